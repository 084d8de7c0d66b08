/*
 * Checks launch from the splash with the real MyApplication: the config fetch, Privacy on a first
 * run and UserInfo later, the offline dialog, and the fallbacks when the server address fails or
 * answers with plain JSON. A ConfigServer on port 8088 serves config.json and collects reports.
 * launch waits up to 30 s of looper time for the next started activity. relaunch reruns
 * MyApplication.onCreate first, so each launch fetches again.
 */
package com.brimevex.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.brimevex.free.ui.MyApplication;
import com.brimevex.free.ui.Privacy;
import com.brimevex.free.ui.Starter;
import com.brimevex.free.ui.UserInfo;
import com.brimevex.free.util.AppConfig;
import com.brimevex.free.util.Variables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import server.ConfigServer;

/**
 * The launch jobs, from the real MyApplication and ui.Starter, with the config server stand-in
 * answering where remote_config_defaults points. The application is created when a test first
 * asks for it, so the server is up before; a later launch calls its onCreate again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartupTest {
    private static final String URL = "http://127.0.0.1:8088/config";
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        Host.newProcess();
        // Starting the server before anything asks for the application lets the lazily created
        // MyApplication reach it on its first fetch.
        server = new ConfigServer(8088, Host.config().toString());
    }

    @After
    public void stopServer() {
        // The port is fixed, so each server must stop before the next test binds it.
        server.stop();
    }

    private static SharedPreferences appPref() {
        return Host.app().getSharedPreferences("app_pref", 0);
    }

    /** Starts the splash and returns the name of the activity it moves on to, if any. */
    private static String launch() {
        Robolectric.buildActivity(Starter.class).setup();
        // Null when the splash starts nothing, as when it shows an error dialog instead.
        android.content.Intent next = Host.nextActivity(30_000);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A new start of the app's process, then its splash. */
    private static String relaunch() {
        Host.restartApp();
        return launch();
    }

    private boolean reported(String text) {
        // Reports reach the server from other threads, so the clock runs until the text shows up,
        // for at most 5 s.
        return Host.runUntil(5_000, () -> server.reports.toString().contains(text));
    }

    @Test
    public void firstLaunchFetchesTheConfigAndShowsPrivacy() {
        assertEquals(Privacy.class.getName(), launch());
        // A new AppConfig reloads the saved config into the statics, so the fetched servers can be
        // read.
        new AppConfig(Host.app());
        assertEquals("Netherlands", AppConfig.getServerConfig(1, "name"));
        assertTrue(reported("event=open_app"));
        // Remote Config's url is kept as the server address
        assertEquals(URL, appPref().getString("server_address", null));
        assertEquals(URL, new Variables().getAddress(Host.app()));
    }

    @Test
    public void laterLaunchOpensTheMainScreen() {
        launch();
        assertEquals(UserInfo.class.getName(), relaunch());
    }

    @Test
    public void withoutNetworkTheSplashShowsInternetError() {
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and the server stopped, the splash must stay where it is and show
        // the error dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(relaunch());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Error", shadowOf(dialog).getTitle().toString());
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void unreachableOrFailingServerFallsBackToTheCachedConfigAndReports() {
        launch();
        // The request to this address must fail; the first launch's cached config still opens
        // UserInfo, and the address goes back to URL.
        appPref().edit().putString("server_address", "http://127.0.0.1:9/config").commit();
        assertEquals(UserInfo.class.getName(), relaunch());
        assertTrue(reported("FAILED%20REQUEST"));
        assertEquals(URL, appPref().getString("server_address", null));

        // The right server but an unknown path gives an unsuccessful response, reported and
        // recovered from in the same way.
        appPref().edit().putString("server_address", "http://127.0.0.1:8088/missing").commit();
        assertEquals(UserInfo.class.getName(), relaunch());
        assertTrue(reported("Unsuccessfull%20response"));
        assertEquals(URL, appPref().getString("server_address", null));
    }

    @Test
    public void anAnswerThatIsNotTheEncryptedConfigIsReportedAndNotSaved() throws Exception {
        launch();
        String cached = appPref().getString("json", null);
        try (MockWebServer other = new MockWebServer()) {
            // A plain JSON body is not the expected encrypted config; the second queued response
            // answers the report that follows it.
            other.enqueue(new MockResponse().setBody("{\"servers\": []}"));
            other.enqueue(new MockResponse());
            appPref().edit().putString("server_address", other.url("/config").toString()).commit();
            assertNull(relaunch());
            // The first request is the config GET; the second carries the JSON INVALID report. The
            // splash starts nothing and the cached json stays as it was.
            assertEquals("GET", other.takeRequest().getMethod());
            assertTrue(other.takeRequest().getBody().readUtf8().contains("JSON%20INVALID"));
        }
        assertEquals(cached, appPref().getString("json", null));
    }
}
