package com.brimevex.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;

import com.brimevex.free.ui.Privacy;
import com.brimevex.free.ui.Starter;
import com.brimevex.free.util.AppConfig;
import com.brimevex.free.util.Variables;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.file.Files;
import java.nio.file.Paths;

import server.ConfigServer;

/** The launch jobs, from the real MyApplication and ui.Starter, with the config server answering. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartupTest {
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = new ConfigServer(8088, new String(Files.readAllBytes(Paths.get("stubs/server/config.json"))));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static SharedPreferences appPref() {
        return Host.app().getSharedPreferences("app_pref", 0);
    }

    @Test
    public void firstLaunchFetchesTheConfigAndShowsPrivacy() {
        Robolectric.buildActivity(Starter.class).setup();
        Intent next = Host.nextActivity(30_000);
        assertNotNull("splash never moved on", next);
        assertEquals(Privacy.class.getName(), next.getComponent().getClassName());
        new AppConfig(Host.app());
        assertEquals("Netherlands", AppConfig.getServerConfig(1, "name"));
        assertTrue(Host.runUntil(5_000, () -> server.reports.toString().contains("event=open_app")));
        assertEquals("http://127.0.0.1:8088/config", appPref().getString("server_address", null));
        assertEquals("http://127.0.0.1:8088/config", new Variables().getAddress(Host.app()));
    }
}
