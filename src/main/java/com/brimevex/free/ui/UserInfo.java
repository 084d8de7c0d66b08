/*
 * Main screen with a navigation drawer. Before the layout is inflated, it forces the English
 * locale on the application's resources. Drawer entries either replace the nav_host_fragment with
 * a fragment, or they open a link or a share sheet. Fragment entries raise the static
 * backStackDepth counter, and onBackPressed uses that counter to pop one fragment at a time. When
 * the counter is zero, Back sends the task to the background.
 */
package com.brimevex.free.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;
import com.brimevex.free.ads.AdMobInit;
import com.brimevex.free.ui.vpn.dns.DnsFragment;
import com.brimevex.free.ui.vpn.excludedApps.ExcludedFragment;
import com.brimevex.free.ui.vpn.faq.Faq;
import com.brimevex.free.ui.vpn.servers.ServersFragment;
import com.brimevex.free.util.AppConfig;
import com.brimevex.vpn.free.R;

import java.util.Locale;

public class UserInfo extends AppCompatActivity {
    private AppBarConfiguration mAppBarConfiguration;
    public DrawerLayout drawer;
    /**
     * Static, so the count survives activity recreation. For example, opening Servers and then DNS
     * makes it 2. The first two Back presses each pop one fragment, and the third moves the task
     * to the back.
     */
    public static int backStackDepth = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getApplicationContext();
        Resources resources = context.getResources();
        // The locale change happens before setContentView so that the inflated layout's resources
        // resolve in English.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        setContentView(R.layout.activity_user_info);
        initDrawer();


    }

    private void initDrawer() {
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        MenuItem app_using_vpn = menu.findItem(R.id.app_using_vpn);
        MenuItem instagram = menu.findItem(R.id.instagram);
        MenuItem telegram = menu.findItem(R.id.telegram);
        MenuItem share = menu.findItem(R.id.share);
        MenuItem dns = menu.findItem(R.id.dns_setting);
        MenuItem help = menu.findItem(R.id.help);
        MenuItem servers = menu.findItem(R.id.servers);
        MenuItem faq = menu.findItem(R.id.faq);
        app_using_vpn.setOnMenuItemClickListener(item -> {
            runOnUiThread(() -> {
                drawer.closeDrawers();
                // The counter is raised before goTo adds its back-stack entry, so each drawer
                // fragment matches one Back press.
                backStackDepth++;
                goTo(new ExcludedFragment(), false);
            });
            return true;
        });

        servers.setOnMenuItemClickListener(item -> {
            runOnUiThread(() -> {
                drawer.closeDrawers();
                backStackDepth++;
                Fragment fragment = new ServersFragment();
                Bundle args = new Bundle();
                // ServersFragment reads its "type" argument; this entry always passes "free".
                args.putString("type", "free");
                fragment.setArguments(args);
                goTo(fragment, false);
            });
            return true;
        });
        instagram.setOnMenuItemClickListener(item -> {
            runOnUiThread(() -> {
                drawer.closeDrawers();
                AppConfig config = new AppConfig(getApplicationContext());
                // The URL comes from the "instagram" app string and is opened with ACTION_VIEW.
                String url = config.getAppString("instagram");
                openLink(url);
            });
            return true;
        });
        telegram.setOnMenuItemClickListener(item -> {
            runOnUiThread(() -> {
                drawer.closeDrawers();
                AppConfig config = new AppConfig(getApplicationContext());
                String url = config.getAppString("telegram");
                openLink(url);
            });
            return true;
        });
        share.setOnMenuItemClickListener(item -> {
            runOnUiThread(() -> {
                drawer.closeDrawers();
                shareApplication();

            });
            return true;
        });

        dns.setOnMenuItemClickListener(item -> {
            runOnUiThread(() -> {
                drawer.closeDrawers();
                backStackDepth++;
                goTo(new DnsFragment(), false);

            });
            return true;
        });
        faq.setOnMenuItemClickListener(item -> {
            runOnUiThread(() -> {
                drawer.closeDrawers();
                backStackDepth++;
                goTo(new Faq(), false);

            });
            return true;
        });
        help.setOnMenuItemClickListener(item -> {
            runOnUiThread(() -> {
                AppConfig config = new AppConfig(getApplicationContext());
                // Help shares the terms link with the Privacy screen.
                String link_gen = config.getAppString("term_of_services_link");
                openLink(link_gen);
            });
            return true;
        });

        // nav_home and nav_servers are top-level destinations, so they show the drawer toggle
        // rather than an Up arrow. Items that got their own listener above return true, which
        // takes the click before NavigationUI can handle it.
        mAppBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_home, R.id.nav_servers).setDrawerLayout(drawer).build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navigationView, navController);

    }

    public void openDrawer() {
        drawer.openDrawer(GravityCompat.START);


    }

    public void openLink(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.user_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Falls back to the default behaviour when the NavController cannot go up, for example on
        // a top-level destination.
        return NavigationUI.navigateUp(navController, mAppBarConfiguration) || super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        if (backStackDepth != 0) {
            backStackDepth--;
            // popBackStack is asynchronous; the counter goes down at once, while the fragment is
            // removed on the next frame.
            getSupportFragmentManager().popBackStack();
        } else moveTaskToBack(true);
    }

    private void shareApplication() {
        AppConfig config = new AppConfig(getApplicationContext());
        String bundle_id = config.getAppString("google_play");
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareMessage = "Let me recommend you this application\n";
            // The "google_play" value is used as the store id; for example, a value of "x.y" gives
            // a link ending in "?id=x.y".
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + bundle_id;
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(intent, "Choose .."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When backStack is true, every entry is popped first; passing null with
     * POP_BACK_STACK_INCLUSIVE clears the whole stack. The four animations cover enter, exit,
     * pop-enter and pop-exit. Every shown call passes false, so entries pile up on the stack.
     */
    public void goTo(Fragment fragment, boolean backStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (backStack) fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in, R.anim.slide_out).replace(R.id.nav_host_fragment, fragment).addToBackStack(this.getClass().getName()).commit();
    }


    @Override
    protected void onDestroy() {
        try {
            // The drawer reference is cleared before the ad cleanup, so a throw from AdMobInit
            // cannot stop it; super.onDestroy runs after the catch either way.
            drawer = null;
            AdMobInit admob = new AdMobInit(getApplicationContext());
            admob.destory();

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


}
