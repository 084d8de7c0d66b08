/*
 * Drives the VPN home screen: it shows the connection state, starts and stops the V2Ray service
 * and reacts to "connectionState" local broadcasts. A connect passes the VpnService consent check
 * and then runs connectSelectedServer on a worker thread, which imports the chosen server, starts
 * the service and calls onConnectReady after connect_delay. Meanwhile a timeout may call
 * tryNextServer, which advances current_server and retries. onConnectionStateChanged is the common
 * sink for the views, the connecting and connected flags and pendingTimeout. The timer tasks in
 * this package read and write elapsedSeconds and the status and speed views.
 */
package com.brimevex.free.ui.vpn.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.brimevex.free.ads.AdHelper;
import com.brimevex.free.ads.AdLoader;
import com.brimevex.free.ui.UserInfo;
import com.brimevex.free.ui.vpn.servers.ServersFragment;
import com.brimevex.free.util.AppConfig;
import com.brimevex.free.util.AppOpenManager;
import com.brimevex.free.util.BannerLoader;
import com.brimevex.free.util.InterstitialLoader;
import com.brimevex.free.util.LinkOpener;
import com.brimevex.free.util.NetworkUtil;
import com.brimevex.free.util.ServerNames;
import com.brimevex.free.util.TaskScheduler;
import com.brimevex.vpn.free.R;
import com.v2ray.ang.dto.EConfigType;
import com.v2ray.ang.dto.ServerConfig;
import com.v2ray.ang.dto.V2rayConfig;
import com.v2ray.ang.service.V2RayServiceManager;
import com.v2ray.ang.service.V2RayVpnService;
import com.v2ray.ang.util.AngConfigManager;
import com.v2ray.ang.util.MmkvManager;

import java.util.Iterator;
import java.util.Locale;
import java.util.Timer;

import kotlin.random.Random;

/**
 * The host activity must be a UserInfo, because navigation, the drawer and the back-stack counter
 * are reached by casting getActivity(). Most methods also need the fragment attached, since they
 * call getActivity() or getContext() without a null check.
 */
public class HomeFragment extends Fragment {
    private View rootView = null;
    /**
     * Volatile because it is written on the connect worker thread through onConnectionStateChanged
     * and read on the UI thread; connecting below is shared the same way.
     */
    private volatile boolean connected = false;
    private ImageView connectButton = null;
    AppConfig appConfig = null;
    /**
     * Session clock in seconds, incremented by ConnectedTimerTask and ElapsedTimerTask on the
     * Timer thread. startTimer resets it only when it replaces an existing timer.
     */
    int elapsedSeconds = 0;
    TextView uploadSpeedView = null;
    TextView downloadSpeedView = null;
    private CircularProgressBar progressBar = null;
    TextView statusText = null;
    /**
     * Makes the ad handling in onResume run once per fragment instance.
     */
    private boolean started = false;
    /**
     * At most one Timer is kept here: startTimer cancels the old one before creating another, and
     * onDestroy cancels it.
     */
    private Timer timer = null;
    private volatile boolean connecting = false;
    /**
     * Set to TRUE by onCreateView and onResume and to FALSE by onPause. onConnectReady and
     * onLinkConnectReady read it to decide whether a new connection is kept or killed.
     */
    private Boolean resumed = null;
    /**
     * Checked before the back ad in toggleConnection and cleared by both buttons of the disconnect
     * dialog.
     */
    private Boolean disconnectDialogShown = false;
    /**
     * Connect timeout armed by startTimeoutWatch to run tryNextServer. startTimeoutWatch, both
     * CONNECTED and DISCONNECTED handling and onCreateView with a running service all null its
     * task field.
     */
    private TaskScheduler.DelayedTask pendingTimeout;

    /**
     * Registered in onCreateView and unregistered in onDestroy. It dispatches on the int extra
     * "type": -200 reloads AppConfig, -150 stops the service, 0 carries a state name, 10 toggles,
     * 6 is ignored and any other value carries traffic text.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                Log.d("HomeFragment", "REC");
                if (intent.getIntExtra("type", 0) == -200) {
                    appConfig = new AppConfig();
                    return;
                }
                // connectSelectedServer stores a fresh random token on every connect, so a -150
                // carrying an earlier session's token no longer matches and is ignored.
                if (intent.getIntExtra("type", 0) == -150) {
                    if (prefs.getInt("disconnect_arg", 0) == intent.getIntExtra("disconnect_arg", 0))
                        killVpnService();
                    return;
                }
                // These checks default to 1 rather than 0 for a missing "type". An intent without
                // "type" passes the checks above, and then falls through here as a
                // traffic update.
                if (intent.getIntExtra("type", 1) == 0) {
                    // A type-0 intent without "state" throws here, and the catch below logs it.
                    // The timer check ignores case, but onConnectionStateChanged matches exact
                    // upper-case names, so only "CONNECTED" also gets the connected handling.
                    if (intent.getStringExtra("state").equalsIgnoreCase("connected"))
                        startTimer(0);
                    onConnectionStateChanged(intent.getStringExtra("state"));
                    return;
                }
                // Type 10 toggles the connection: it connects when no service is running,
                // otherwise it stops and then reconnects through switchServer.
                if (intent.getIntExtra("type", 1) == 10) {
                    if (!isVpnServiceRunning()) {
                        toggleConnection();
                        return;
                    }
                    switchServer();
                    return;
                }
                // The speed views take the "byteIn" and "byteOut" strings as sent, with no
                // formatting.
                if (intent.getIntExtra("type", 1) != 6) {
                    downloadSpeedView.setText(intent.getStringExtra("byteIn"));
                    uploadSpeedView.setText(intent.getStringExtra("byteOut"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    SharedPreferences prefs;

    /**
     * Scans every ISO country code and compares the name against getDisplayCountry(), which with
     * no argument uses the default display locale, so a match depends on the device language. On
     * an English device, "germany" matches "Germany" and returns "de". A null or unmatched name
     * returns "".
     */
    public static String getCountryCode(String countryName) {
        if (countryName == null) {
            return "";
        }

        String[] isoCountries = Locale.getISOCountries();
        for (String country : isoCountries) {
            Locale locale = new Locale("en", country);
            String displayCountry = locale.getDisplayCountry();
            if (countryName.equalsIgnoreCase(displayCountry)) {
                return country.toLowerCase();
            }
        }

        return "";
    }

    /**
     * The name comes from "servername" in kotlin-pref, which connectSelectedServer writes, and
     * defaults to "germany". The flag URL is the "flags" option plus the lower-case country code
     * plus ".png", so an unknown name yields a URL ending in just ".png".
     */
    private void showServerInfo() {
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("kotlin-pref", Context.MODE_PRIVATE);
            String name = sharedPreferences.getString("servername", "germany");
            ImageView flag = rootView.findViewById(R.id.image_country);
            String flags = AppConfig.getOption("flags");
            Glide.with(getActivity().getApplicationContext()).load(flags + getCountryCode(name) + ".png").circleCrop().into(flag);
            flag.setClipToOutline(true);
            TextView countryName = rootView.findViewById(R.id.text_country);
            countryName.setText(name.toUpperCase());
            rootView.findViewById(R.id.timer_box).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showChangingView() {
        TextView connectState = rootView.findViewById(R.id.connect_state);
        connectState.setText("Changing...");
        connectState.setTextColor(Color.WHITE);
    }

    /**
     * The seconds argument is applied only when a timer already exists; on a first call
     * elapsedSeconds keeps its value. Both task types first fire after 1 s and then every 1 s, and
     * the status text is made visible on the UI thread.
     */
    final void startTimer(int seconds) {
        if (this.timer != null) {
            this.timer.cancel();
            this.elapsedSeconds = seconds;
        }
        this.timer = new Timer();
        if (isVpnServiceRunning()) {
            this.timer.schedule(new ConnectedTimerTask(this), 1000L, 1000L);
        } else {
            this.timer.schedule(new ElapsedTimerTask(this), 1000L, 1000L);
        }
        getActivity().runOnUiThread(this::showStatusText);
    }

    private void openServerList() {
        // The counter is raised before navigating; onConnectionStateChanged raises it the same way
        // for ConnectedFragment.
        UserInfo.backStackDepth++;
        Bundle args = new Bundle();
        args.putString("type", "1");
        Fragment serverFrag = new ServersFragment();
        serverFrag.setArguments(args);
        UserInfo info = (UserInfo) getActivity();
        info.goTo(serverFrag, true);
    }

    /**
     * Vibrates for 100 ms only when connected, then tries the "connect" ad placement and falls
     * back to AdLoader.showExitAd when tryShow returns false. It touches views and getActivity(),
     * so callers on other threads post it to the UI thread.
     */
    private void vibrateAndShowConnectAd() {
        if (connected) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(100L, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(100L);
            }
        }
        if (new AdLoader(appConfig).tryShow(getActivity(), "connect"))
            return;
        AdLoader.showExitAd(getActivity());
    }

    /**
     * When the "disconnect" ad shows, the service is checked and killed right away. Otherwise the
     * stop goes through a -150 broadcast that carries the session's token.
     */
    private void disconnectVpn() {
        AdLoader adLoader = new AdLoader(appConfig);
        if (adLoader.tryShow(getActivity(), "disconnect")) {
            killVpnService();
        } else {
            Activity activity = getActivity();
            Boolean adEnabled = AppConfig.isEnabled("admob", "disconnect", "status");
            // This token lets the receiver match the -150 broadcast, sent now or by AdHelper a
            // second later, to the current session.
            int arg = activity.getSharedPreferences("app_pref", Context.MODE_PRIVATE).getInt("disconnect_arg", 0);
            // With the disconnect ad setting off, the -150 broadcast goes out at once and
            // stateReceiver kills the service if the token still matches.
            if (!adEnabled) {
                Intent intent = new Intent("connectionState");
                intent.putExtra("type", -150);
                intent.putExtra("disconnect_arg", arg);
                LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
            } else {
                AdHelper.scheduleDisconnect(activity, arg);
            }
        }
    }

    private void onServerDialogConfirm(AlertDialog dialog, View view) {
        dialog.dismiss();
        openServerList();
    }

    /**
     * The store link is built from the "google_play" option and opened through LinkOpener.
     */
    private void openStorePage(DialogInterface dialog, int which) {
        dialog.dismiss();
        String storePage = "https://play.google.com/store/apps/details?id=" + AppConfig.getOption("google_play");
        LinkOpener.openLink(storePage, getActivity());
    }

    private void onPickServer(View v) {
        openServerList();
    }


    private void openSnackLink(Snackbar snackbar, View view) {
        String link = AppConfig.getConfig("custom_banner", "snack", "link");
        LinkOpener.openLink(link, getActivity());
        snackbar.dismiss();
    }

    private void notifyAdLoaded(AdLoader adLoader) {
        // Posted from the v2ray branch of connectSelectedServer one second after the service
        // starts.
        getActivity().runOnUiThread(() -> showAdOnLoad(adLoader));
    }

    /**
     * Records that the fragment is in the foreground before the
     * first-run ad handling.
     */
    @Override
    public final void onResume() {
        this.resumed = Boolean.TRUE;
        // On the first resume only: with no service running it preloads ads; with one running it
        // tries the "back" placement.
        if (!this.started) {
            this.started = true;
            if (!isVpnServiceRunning()) {
                AdLoader.preload(getActivity());
            } else {
                if (!AppOpenManager.isShowingAd) {
                    AppConfig.getValue("back_to_app");
                }
                new AdLoader(appConfig)
                        .tryShow(getActivity(), "back");
            }
        }
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Stops the timer and unregisters the receiver registered in
     * onCreateView. Skipping the unregister would leave the receiver holding this fragment.
     */
    @Override
    public final void onDestroy() {
        // appConfig is cleared only when a timer existed.
        if (this.timer != null) {
            this.timer.cancel();
            this.appConfig = null;
        }
        Log.d("HomeFragment", "DESTROY");
        // Uses getActivity() as the context, so it relies on the activity still being reachable
        // during onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.stateReceiver);
        super.onDestroy();
    }

    /**
     * After this, connect callbacks take the not-resumed branch.
     */
    @Override
    public final void onPause() {
        this.resumed = Boolean.FALSE;
        super.onPause();
    }

    /**
     * Matches V2RayVpnService by class name ignoring case, and only within this app's package.
     * Since Android 8, getRunningServices lists only the caller's own services, which covers this
     * check.
     */
    final boolean isVpnServiceRunning() {
        for (ActivityManager.RunningServiceInfo i : ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (V2RayVpnService.class.getName().equalsIgnoreCase(i.service.getClassName()) && i.service.getPackageName().equalsIgnoreCase(getContext().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    protected final void killVpnService() {
        // The search below matches the class name exactly and takes the first entry, then kills
        // that entry's process by pid. Whether or not a service was running, the method ends with
        // the DISCONNECTED handling.
        if (isVpnServiceRunning()) {
            ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningServiceInfo runningService = null;
            Iterator<ActivityManager.RunningServiceInfo> it = manager.getRunningServices(Integer.MAX_VALUE).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ActivityManager.RunningServiceInfo service = it.next();
                if (V2RayVpnService.class.getName().equals(service.service.getClassName())) {
                    runningService = service;
                    break;
                }
            }
            if (runningService != null) {
                android.os.Process.killProcess(runningService.pid);
            }
            V2RayServiceManager.INSTANCE.isRunnig(getActivity().getApplicationContext());
        }
        onConnectionStateChanged("DISCONNECTED");
    }

    // true when some network uses the VPN transport
    private static boolean hasNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] allNetworks = connectivityManager.getAllNetworks();
        if (allNetworks == null) return false;
        for (Network network : allNetworks) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) && !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) return true;
        }
        return false;
    }

    private void showAdOnLoad(AdLoader adLoader) {
        Activity activity = getActivity();
        // Only the presence of "exit_connect_time" is tested, not its value; showAdAfterConnect
        // has the same body.
        if (AppConfig.getValue("exit_connect_time") != null) {
            new AdHelper(activity.getApplicationContext()).showExitAd(activity.getApplicationContext());
        }
    }

    private void showAdAfterConnect(AdLoader adLoader) {
        Activity activity = getActivity();
        if (AppConfig.getValue("exit_connect_time") != null) {
            new AdHelper(activity.getApplicationContext()).showExitAd(activity.getApplicationContext());
        }
    }

    /**
     * Result of the VpnService.prepare consent screen, started with request code 1. The
     * connect runs off the UI thread because connectSelectedServer blocks in
     * Looper.loop.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            new Thread(this::connectSelectedServer).start();
        } else {
            // On denial the toast shows, and onPermissionDenied then resets the connect view
            // through updateUi.
            getActivity().runOnUiThread(() -> showToast("Permission Deny !! "));
            getActivity().runOnUiThread(this::onPermissionDenied);
        }
    }

    /**
     * Handler for the disconnect_confirm button: it stops the connection through disconnectVpn and
     * again through stopV2rayPoint, then applies the DISCONNECTED handling.
     */
    private void onStopConfirm(AlertDialog dialog, View view) {
        disconnectVpn();
        dialog.dismiss();
        try {
            V2RayServiceManager.INSTANCE.stopV2rayPoint();
            onConnectionStateChanged("DISCONNECTED");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.disconnectDialogShown = false;
    }

    /**
     * Bound to the back_to_main button, yet it also runs disconnectVpn; unlike onStopConfirm, it
     * does not call stopV2rayPoint itself.
     */
    private void onDisconnectConfirm(AlertDialog dialog, View view) {
        disconnectVpn();
        dialog.dismiss();
        this.disconnectDialogShown = false;
    }

    /**
     * Falls back to 0 when no index is stored, and also when prefs is still null, because the
     * resulting exception is caught.
     */
    private int getCurrentServer() {
        try {
            return prefs.getInt("current_server", 0);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Bound to typeBtn. It shares a text message with the store link built from the "google_play"
     * option.
     */
    private void shareApp(View v) {
        String pn = AppConfig.getOption("google_play");
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, requireContext().getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "Let me recommend you this application\n" + "https://play.google.com/store/apps/details?id=" + pn);
            startActivity(Intent.createChooser(intent, "Choose .."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        this.appConfig = new AppConfig();
        // Registered on every view creation; onDestroy is the only place it is unregistered.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.stateReceiver,
                new IntentFilter("connectionState"));
        this.rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // The same "app_pref" file holds current_server and the disconnect_arg token that
        // disconnectVpn reads.
        prefs = getActivity().getApplicationContext().getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        AdLoader adLoader = new AdLoader(this.appConfig);
        adLoader.attachView(getActivity(), this.rootView);
        this.progressBar = rootView.findViewById(R.id.circularProgressBar);
        this.statusText = this.rootView.findViewById(R.id.textView);
        this.connectButton = this.rootView.findViewById(R.id.connect);
        this.uploadSpeedView = this.rootView.findViewById(R.id.upload_speed);
        this.uploadSpeedView.setText(requireContext().getResources().getString(R.string.transfer_bytes, 0));
        this.downloadSpeedView = this.rootView.findViewById(R.id.download_speed);
        this.downloadSpeedView.setText(requireContext().getResources().getString(R.string.transfer_bytes, 0));
        if (isVpnActive()) {
            // Restores the connected look for a service that is already running without going
            // through onConnectionStateChanged, so no navigation, banner or connect ad happens
            // here. TrafficStatsTask is used instead of startTimer, so elapsedSeconds does not
            // advance on this path.
            if (isVpnServiceRunning()) {
                timer = new Timer();
                timer.schedule(new TrafficStatsTask(this), 1000L, 1000L);
                try {
                    try {
                        if (pendingTimeout != null) pendingTimeout.task = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    connecting = false;
                    connected = true;
                    showServerInfo();
                    getActivity().runOnUiThread(this::showConnectedView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    statusText.setText("");
                    statusText.setVisibility(View.VISIBLE);
                    try {
                        if (pendingTimeout != null) pendingTimeout.task = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    connecting = false;
                    connected = true;
                    showServerInfo();
                    try {
                        String[] parts = "".split(":");
                        int seconds = (Integer.parseInt(parts[0]) * 60 * 60) + (Integer.parseInt(parts[1]) * 60) + (Integer.parseInt(parts[2]));
                        elapsedSeconds += seconds;
                        startTimer(seconds);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getActivity().runOnUiThread(() -> showConnectedView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // No running service: the timer box is hidden but keeps its layout space, since
            // INVISIBLE is used rather than GONE.
            LinearLayout timerBox = this.rootView.findViewById(R.id.timer_box);
            timerBox.setVisibility(View.INVISIBLE);
            new BannerLoader().showBanner(getContext(), appConfig);
        }
        // When not connected the main button opens the server list, and the connect itself starts
        // from there. When connected it goes to toggleConnection, which shows the disconnect
        // dialog.
        connectButton.setOnClickListener(this::onMainButton);
        LinearLayout connectCountry = rootView.findViewById(R.id.connect_country);
        connectCountry.setOnClickListener(this::onPickServer);
        try {
            LinearLayout customBanner = this.rootView.findViewById(R.id.linearLayout);
            // onTouchScale returns true for down and up, consuming the touch, so the banner's
            // action is the onConnectButton call at the end of its release animation.
            customBanner.setOnTouchListener(this::onTouchScale);
            ImageButton menuBtn = rootView.findViewById(R.id.menuBtn);
            ImageButton serversBtn = rootView.findViewById(R.id.serversBtn);
            ImageButton typeBtn = rootView.findViewById(R.id.typeBtn);
            menuBtn.setOnClickListener(this::onMenuTapped);
            serversBtn.setOnClickListener(this::onServersTapped);
            typeBtn.setOnClickListener(this::shareApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only with no running service: the banner loads and, 2 s later, showRateOrBanner runs.
        if (!isVpnActive()) {
            new BannerLoader().loadBanner(getActivity(), appConfig);
            new TaskScheduler.DelayedTask(this::showRateOrBanner, 2000L);
        }
        // Clears the stored server configs on each view creation; both connect branches import the
        // selected server again before starting.
        MmkvManager.INSTANCE.removeAllServer();
        this.resumed = true;
        return this.rootView;
    }

    private void onMenuTapped(View view) {
        UserInfo act = (UserInfo) getActivity();
        DrawerLayout drawer = act.drawer;
        // Opens the start-gravity drawer child. A layout without one fails with
        // "No drawer view found with gravity LEFT".
        drawer.openDrawer(GravityCompat.START);
    }

    private void onMainButton(View view) {
        if (!connected)
            openServerList();
        else
            toggleConnection();
    }

    private void onServersTapped(View view) {
        openServerList();
    }


    /**
     * Runs 2 s after view creation through TaskScheduler, so it checks that the fragment still has
     * a context. Each call with a non-null "review" option adds one to lunch_count in the "timers"
     * prefs. With "review" set to "in-app" and review_lunch_count 3, the interstitial shows on the
     * third such call only.
     */
    final void showRateOrBanner() {
        if (getContext() == null) {
            return;
        }
        try {
            if (getContext() == null) {
                return;
            }
            int version = AppConfig.getIntOption("version");
            String review = AppConfig.getOption("review");
            int reviewLunchCount = AppConfig.getIntOption("review_lunch_count");
            SharedPreferences prefs = getContext().getSharedPreferences("timers", Context.MODE_PRIVATE);
            int lunch_count = prefs.getInt("lunch_count", 0) + 1;
            if (review == null)
                return;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("lunch_count", lunch_count); // value to store
            editor.apply();
            if (review.equalsIgnoreCase("in-app") && ((reviewLunchCount != -1 || lunch_count != -1)
                    && (lunch_count == reviewLunchCount))) {
                InterstitialLoader interstitial = new InterstitialLoader(getActivity());
                interstitial.show();
            }
            // A "version" option of 9 or more shows the store dialog on every call, and the snack
            // branch is then never reached.
            if (9 <= version) {
                AlertDialog dialog = new AlertDialog.Builder(getContext(),
                        R.style.AlertDialogCustom).create();
                dialog.setTitle(AppConfig.getText("text-13"));
                dialog.setMessage(AppConfig.getText("text-14"));
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, AppConfig.getText("text-15"),
                        this::openStorePage);
                dialog.show();
            } else if (AppConfig.isEnabled("custom_banner", "snack", "status")) {
                FrameLayout topbanner = rootView.findViewById(R.id.topbanner);
                int expire = AppConfig.getInt("custom_banner", "snack", "expire");
                SharedPreferences p = getContext().getSharedPreferences("timers", Context.MODE_PRIVATE);
                Long snackShowTime = p.getLong("snack", 0);
                // Times are in seconds. With expire 3600 and a last show 1000 s ago the snack is
                // skipped. A stored time of 0 or an expire of 0 always lets it show, and each show
                // stores the new time.
                if (!(snackShowTime != 0 && expire != 0 && (System.currentTimeMillis() / 1000 - snackShowTime) < expire)) {
                    Snackbar snack = Snackbar.make(topbanner, AppConfig.getConfig("custom_banner", "snack", "text"), Snackbar.LENGTH_LONG);
                    snack.setAction("Dismiss", view -> dismissSnackbar(snack, view));
                    snack.setDuration(6000);
                    snack.getView().setBackgroundColor(Color.parseColor("#000000"));
                    snack.getView().setOnClickListener(view -> openSnackLink(snack, view));
                    Long tsLong = System.currentTimeMillis() / 1000;
                    SharedPreferences.Editor snackEditor = p.edit();
                    snackEditor.putLong("snack", tsLong); // value to store
                    snackEditor.apply();
                    snack.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has three paths. While connecting, a tap aborts: it stops the V2Ray point and applies the
     * DISCONNECTED handling. When not connected, it checks the network, shows the spinner and
     * starts the connect. When connected, it shows the disconnect dialog.
     */
    final void toggleConnection() {
        try {
            if (connecting) {
                try {
                    V2RayServiceManager.INSTANCE.stopV2rayPoint();
                    onConnectionStateChanged("DISCONNECTED");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (!connected) {

                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    showInternetError();
                    return;
                }
                // Set before the consent check, so a tap while the consent screen is open takes
                // the abort path above.
                connecting = true;
                MmkvManager.INSTANCE.removeAllServer();
                int timeout = AppConfig.getIntValue("timeout");
                progressBar.setProgressBarColorStart(Color.BLUE);
                progressBar.setProgressBarColorEnd(Color.YELLOW);
                progressBar.setProgressBarColorDirection(CircularProgressBar.GradientDirection.TOP_TO_BOTTOM);
                // The ring animates back to 0 over the configured timeout in ms, then turns
                // indeterminate.
                progressBar.setProgressWithAnimation(0, (long) timeout);
                progressBar.setIndeterminateMode(true);
                progressBar.setProgressBarColorStart(Color.BLUE);
                progressBar.setProgressBarColorEnd(Color.YELLOW);
                progressBar.setProgressBarColorDirection(CircularProgressBar.GradientDirection.TOP_TO_BOTTOM);
                progressBar.setProgressWithAnimation(0, (long) timeout);
                progressBar.setIndeterminateMode(true);
                // When consent is needed, the worker thread is not started here; onActivityResult
                // starts it once the result is RESULT_OK.
                if (!requestVpnPermission()) return;
                new Thread(this::connectSelectedServer).start();
                return;
            } else {
                if (!disconnectDialogShown) {
                    AdLoader.showBackAd(getActivity());
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.disconnect, null);
            builder.setView(view);
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            Button disconnect = view.findViewById(R.id.disconnect_confirm);
            Button back = view.findViewById(R.id.back_to_main);
            ProgressBar progress = view.findViewById(R.id.progressBar3);
            progress.setVisibility(View.VISIBLE);
            // The confirm button starts disabled with the spinner showing;
            // AdHelper.showDisconnectAd receives the dialog view.
            disconnect.setEnabled(false);
            disconnect.setActivated(false);
            Activity activity = getActivity();
            new AdHelper(activity.getApplicationContext()).showDisconnectAd(view, activity.getApplicationContext());
            disconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    onStopConfirm(dialog, view2);
                }
            });
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    onDisconnectConfirm(dialog, view2);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isVpnActive() {
        return isVpnServiceRunning();
    }

    /**
     * Returns false after starting the consent screen with request code 1. It returns true when
     * consent is already granted, and also when prepare throws.
     */
    private boolean requestVpnPermission() {
        try {
            Intent intent = VpnService.prepare(getContext());
            if (intent != null) {
                startActivityForResult(intent, 1);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    private void showAd(AdLoader adLoader) {
        getActivity().runOnUiThread(() -> showAdAfterConnect(adLoader));
    }

    /**
     * Same steps as the not-connected path of toggleConnection, but without the network check.
     * switchServer runs it 1.5 s after stopping the current connection.
     */
    final void startPermissionConnect() {
        MmkvManager.INSTANCE.removeAllServer();
        int timeout = AppConfig.getIntValue("timeout");
        connecting = true;
        progressBar.setProgressBarColorStart(Color.BLUE);
        progressBar.setProgressBarColorEnd(Color.YELLOW);
        progressBar.setProgressBarColorDirection(CircularProgressBar.GradientDirection.TOP_TO_BOTTOM);
        progressBar.setProgressWithAnimation(0, (long) timeout);
        progressBar.setIndeterminateMode(true);
        progressBar.setProgressBarColorStart(Color.BLUE);
        progressBar.setProgressBarColorEnd(Color.YELLOW);
        progressBar.setProgressBarColorDirection(CircularProgressBar.GradientDirection.TOP_TO_BOTTOM);
        progressBar.setProgressWithAnimation(0, (long) timeout);
        progressBar.setIndeterminateMode(true);
        if (!requestVpnPermission()) return;
        new Thread(this::connectSelectedServer).start();
    }

    protected void updateUi() {
        getActivity().runOnUiThread(() -> {
            resetConnectView();
        });
    }

    /**
     * Runs on the worker's looper thread after connect_delay ms. If the fragment is paused by
     * then, the new connection is killed and the view is reset. If no VPN network is seen, nothing
     * changes here and the armed timeout decides what follows.
     */
    final void onConnectReady() {
        if (!this.resumed) {
            killVpnService();
            updateUi();
            return;
        }
        if (hasNetwork(getContext())) {
            onConnectionStateChanged("CONNECTED");
            startTimer(0);
        }
    }

    /**
     * Runs on the UI thread. The previous watch is disarmed before a new one is set to call
     * tryNextServer after "timeout" ms.
     */
    private void startTimeoutWatch() {
        try {
            int timeout = AppConfig.getIntValue("timeout");
            if (this.pendingTimeout != null) this.pendingTimeout.task = null;
            this.pendingTimeout = new TaskScheduler.DelayedTask(this::tryNextServer, timeout);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    final void showConnectingView() {
        TextView connectState = rootView.findViewById(R.id.connect_state);
        connectState.setText(requireContext().getResources().getString(R.string.connecting));
        connectState.setTextColor(Color.GREEN);
        connectState.setVisibility(View.VISIBLE);
        connectState.animate().alpha(1.0f).setDuration(1000);
    }

    /**
     * Runs on a worker thread started by toggleConnection, startPermissionConnect or
     * onActivityResult. An index with no address falls back to server 0, and a missing server 0
     * shows the connection error. Only the "v2ray" and "custom" protocol values do anything.
     */
    final void connectSelectedServer() {
        int currentServer = getCurrentServer();
        String currentServerAddress = AppConfig.getServerConfig(currentServer, "address");
        String currentServerProtocol = AppConfig.getServerConfig(currentServer, "no");
        if (currentServerAddress == null) {
            currentServer = 0;
            currentServerAddress = AppConfig.getServerConfig(0, "address");
            currentServerProtocol = AppConfig.getServerConfig(0, "no");
            if (currentServerAddress == null) {
                getActivity().runOnUiThread(this::showConnectionError);
                return;
            }
        }
        if (currentServerProtocol.equalsIgnoreCase("v2ray") || currentServerProtocol.equalsIgnoreCase("custom")) {

            getActivity().runOnUiThread(this::startTimeoutWatch);

            // Clears the app's notifications before a new connect begins.
            NotificationManagerCompat.from(getContext()).cancelAll();

            // The token runs from 0 to 999998 and is stored in app_pref. disconnectVpn later sends
            // it in the -150 broadcast, and stateReceiver compares it with the stored value.
            int disconnectToken = Random.Default.nextInt(999999);
            this.prefs.edit().putInt("disconnect_arg", disconnectToken).apply();

            if (currentServerProtocol.equalsIgnoreCase("custom")) {
                ServerConfig config = ServerConfig.Companion.create(EConfigType.CUSTOM);
                config.setRemarks("1");
                // The server's address value is JSON that Gson parses into the full V2Ray config.
                config.setFullConfig(new Gson().fromJson(currentServerAddress, V2rayConfig.class));
                AngConfigManager.INSTANCE.importConfig(currentServerAddress, "", null);
                MmkvManager.INSTANCE.encodeServerConfig("", config);
                // If VPN consent is missing at this point, the method returns before the service
                // starts or the looper runs.
                if (VpnService.prepare(getActivity().getApplicationContext()) != null) return;
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("kotlin-pref", Context.MODE_PRIVATE);
                String name = ServerNames.getName(currentServer);
                // showServerInfo reads this name for the country label and flag.
                sharedPreferences.edit().putString("servername", name).apply();
                V2RayServiceManager.INSTANCE.startV2Ray(getContext());
                AdLoader adLoader = new AdLoader(appConfig);
                onConnectionStateChanged("CONNECTING");
                // Turns this worker into a looper thread so the delayed Handlers can fire. The
                // loop is quit after both, so the thread then ends.
                Looper.prepare();
                new Handler().postDelayed(() -> showAd(adLoader), 1000);
                new Handler().postDelayed(this::
                                onConnectReady,
                        AppConfig.getIntOption("connect_delay"));
                // The quit is delayed by the larger of 1000 ms and connect_delay, so both earlier
                // posts run first. With connect_delay 500, ready fires at 500 ms and the ad and
                // the quit at 1000 ms; messages due at the same time run in posting order, and
                // quitSafely still delivers those already due.
                new Handler().postDelayed(Looper.myLooper()::quitSafely, Math.max(1000, AppConfig.getIntOption("connect_delay")));
                Looper.loop();
                return;
            } else if (currentServerProtocol.equalsIgnoreCase("v2ray")) {
                // The v2ray branch imports the address through importBatchConfig, not as one
                // custom config, and leaves the servername step until after the consent check.
                AngConfigManager.INSTANCE.importBatchConfig(currentServerAddress, "", true);
                if (VpnService.prepare(getActivity().getApplicationContext()) != null) return;
                AdLoader adLoader = new AdLoader(appConfig);
                String name = ServerNames.getName(currentServer);
                getActivity().getSharedPreferences("kotlin-pref", Context.MODE_PRIVATE).edit().putString("servername", name).apply();
                V2RayServiceManager.INSTANCE.startV2Ray(getContext());
                onConnectionStateChanged("CONNECTING");
                Looper.prepare();
                new Handler().postDelayed(() -> notifyAdLoaded(adLoader), 1000);
                // onLinkConnectReady does the same work as onConnectReady.
                new Handler().postDelayed(this::
                                onLinkConnectReady,
                        AppConfig.getIntOption("connect_delay"));
                new Handler().postDelayed(Looper.myLooper()::quitSafely, Math.max(1000, AppConfig.getIntOption("connect_delay")));
                Looper.loop();
            }
        }
    }

    /**
     * Runs on the UI thread. Besides the dialog, it resets the connect view, sets current_server
     * back to 0 and runs the connect vibration and ad.
     */
    final void showConnectionError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.connection_error, null);
        builder.setView(view);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        Button back = view.findViewById(R.id.connection_error_button);
        TextView content = view.findViewById(R.id.connection_error_content);
        content.setText(requireContext().getResources().getString(R.string.server_is_not));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                onServerDialogConfirm(dialog, view2);
            }
        });
        dialog.show();
        getActivity().runOnUiThread(this::onConnectionError);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("current_server", 0).apply();
        vibrateAndShowConnectAd();
    }

    final void tryNextServer() {
        // A running service means the connect got through, so the timeout does nothing.
        if (isVpnServiceRunning()) return;
        try {
            // saveCurrentServer wraps to 0 when the next index has no address. With servers 0 to
            // 2, a failure on 2 tries 3, finds no address and stores 0.
            saveCurrentServer(getCurrentServer() + 1);
            getActivity().runOnUiThread(this::vibrateAndShowConnectAd);
            connecting = false;
            connected = false;
            getActivity().runOnUiThread(() -> {
                showToast("Failed,Going to next server,please wait...!");
            });
            // new Handler() binds to the calling thread's Looper, so this must run on a looper
            // thread. Two seconds later retryConnect calls toggleConnection, which takes its
            // connect path again because both flags were just cleared.
            new Handler().postDelayed(this::retryConnect, 2000);
        } catch (NullPointerException e) {
            e.printStackTrace();
            saveCurrentServer(getCurrentServer() + 1);
            getActivity().runOnUiThread(this::vibrateAndShowConnectAd);
            connecting = false;
            connected = false;
            getActivity().runOnUiThread(() -> {
                showToast("Failed,Going to next server,please wait...!");
            });
            new Handler().postDelayed(this::retryConnect, 2000);
        } catch (Exception ex) {
            ex.printStackTrace();
            saveCurrentServer(getCurrentServer() + 1);
            getActivity().runOnUiThread(this::vibrateAndShowConnectAd);
            connecting = false;
            connected = false;
            getActivity().runOnUiThread(() -> {
                showToast("Failed,Going to next server,please wait...!");
            });
            new Handler().postDelayed(this::retryConnect, 2000);
        }
    }

    /**
     * Stores 0 instead of an index that has no address, so current_server always names a
     * configured slot or 0.
     */
    private void saveCurrentServer(int server) {
        try {
            String address = AppConfig.getServerConfig(server, "address");
            if (address == null) {
                server = 0;
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("current_server", server);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On press the view grows by 0.2 relative to its current scale (1.0 becomes 1.2). On release
     * it returns to 1.0 and then calls onConnectButton. Other actions are not consumed.
     */
    private boolean onTouchScale(View view, MotionEvent event) {
        final float scale = 0.2f;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.animate().cancel();
            view.animate().scaleXBy(scale).setDuration(100).start();
            view.animate().scaleYBy(scale).setDuration(100).start();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.animate().cancel();
            view.animate().scaleX(1.0f).setDuration(100).start();
            view.animate().scaleY(1.0f).setDuration(100).withEndAction(this::onConnectButton).start();
            return true;
        }
        return false;
    }

    final void onConnectButton() {
        if (!connected)
            openServerList();
        else
            toggleConnection();
    }

    private static void dismissSnackbar(Snackbar snack, View view) {
        snack.dismiss();
    }

    /**
     * Must run on the UI thread; updateUi posts it there. The power icon and hidden timer box are
     * applied only if it was connected. The connected and connecting flags are always cleared, and
     * the label and flag return to their defaults.
     */
    private void resetConnectView() {
        if (this.connected) {
            this.connectButton.setBackground(requireContext().getResources().getDrawable(R.drawable.ic_power));
            rootView.findViewById(R.id.timer_box).setVisibility(View.INVISIBLE);
        }
        this.progressBar.setIndeterminateMode(false);
        this.progressBar.setProgressDirection(CircularProgressBar.ProgressDirection.TO_RIGHT);
        this.progressBar.setProgressWithAnimation(0, 2000L);
        this.connected = false;
        this.connecting = false;
        TextView connectState = rootView.findViewById(R.id.connect_state);
        connectState.setText(requireContext().getResources().getString(R.string.tap_to_connect));
        connectState.setTextColor(Color.WHITE);
        TextView country = rootView.findViewById(R.id.text_country);
        country.setText("CHOOSE SERVER");
        ImageView flag = rootView.findViewById(R.id.image_country);
        flag.setImageDrawable(requireContext().getResources().getDrawable(R.drawable.ic_location));
        this.statusText.setVisibility(View.INVISIBLE);
    }

    final void onConnectionError() {
        updateUi();
    }

    final void onPermissionDenied() {
        updateUi();
    }

    final void onLinkConnectReady() {
        if (!this.resumed) {
            killVpnService();
            updateUi();
            return;
        }
        if (hasNetwork(getContext())) {
            onConnectionStateChanged("CONNECTED");
            startTimer(0);
        }
    }

    private void showToast(String s) {
        Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the ring to 100 over 2 s in a flat colour and swaps the button to the checked icon;
     * the label then invites a disconnect.
     */
    private void showConnectedView() {
        this.progressBar.setIndeterminateMode(false);
        this.progressBar.setProgressBarColorStart(Color.parseColor("#faffc8"));
        this.progressBar.setProgressBarColorEnd(Color.parseColor("#faffc8"));
        this.progressBar.setProgressWithAnimation(100, 2000L);
        showServerInfo();
        this.connectButton.setBackground(requireContext().getResources().getDrawable(R.drawable.ic_checked));
        TextView connectState = rootView.findViewById(R.id.connect_state);
        connectState.setText(requireContext().getResources().getString(R.string.disconnect_ask));
        connectState.setTextColor(Color.BLACK);
    }

    private void retryConnect() {
        toggleConnection();
    }

    /**
     * Reached from a type-10 broadcast while the service runs. It stops the point, applies the
     * DISCONNECTED handling, shows "Changing..." and reconnects to the stored current_server 1.5 s
     * later.
     */
    final void switchServer() {
        try {
            V2RayServiceManager.INSTANCE.stopV2rayPoint();
            onConnectionStateChanged("DISCONNECTED");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showInternetError();
            return;
        }
        getActivity().runOnUiThread(this::showChangingView);
        new TaskScheduler.DelayedTask(this::startPermissionConnect, 1500L);
    }

    private void showInternetError() {
        AlertDialog dialog = new AlertDialog.Builder(getContext(),
                R.style.AlertDialogCustom).create();
        dialog.setTitle("Internet Error");
        dialog.setMessage("Please check your internet connection.");
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Exit",
                (dialog1, which) -> dialog1.dismiss());
        dialog.show();
    }

    final void showStatusText() {
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the UI thread, from worker threads and from the receiver, so view work is posted
     * with runOnUiThread. A null state becomes "" and, like any unknown or lower-case name,
     * matches no case.
     */
    final void onConnectionStateChanged(String state) {
        switch (state != null ? state : "") {
            case "CONNECTED":

                try {
                    try {
                        if (this.pendingTimeout != null) this.pendingTimeout.task = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // runOnUiThread runs at once when already on the UI thread, and then
                    // vibrateAndShowConnectAd sees connected still false and skips the vibration.
                    // From a worker thread the call is queued, and it can run after the flags
                    // below are set.
                    getActivity().runOnUiThread(this::vibrateAndShowConnectAd);
                    UserInfo.backStackDepth++;
                    Bundle args = new Bundle();
                    int currentServer = getCurrentServer();
                    String address = AppConfig.getServerConfig(currentServer, "address");
                    args.putInt("index", currentServer);
                    args.putString("address", address);
                    Fragment connectedFragment = new ConnectedFragment();
                    connectedFragment.setArguments(args);
                    UserInfo info = (UserInfo) getActivity();
                    // Navigates to ConnectedFragment with the server index and address. The false
                    // flag is passed to UserInfo.goTo, and its meaning is defined there.
                    info.goTo(connectedFragment, false);
                    getActivity().runOnUiThread(this::showConnectedView);
                    this.connecting = false;
                    this.connected = true;
                    BannerLoader bl = new BannerLoader();
                    bl.showBanner(getActivity(), appConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case "DISCONNECTED":

                try {
                    if (this.pendingTimeout != null) this.pendingTimeout.task = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getActivity().runOnUiThread(this::updateUi);
                this.connected = false;
                this.connecting = false;
                // Cancels all of the app's notifications.
                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                return;
            case "WAIT":
                return;
            case "CONNECTING":
                getActivity().runOnUiThread(this::showConnectingView);
                return;
        }
    }
}
