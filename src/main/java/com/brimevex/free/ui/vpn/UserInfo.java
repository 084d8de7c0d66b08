/*
 * Activity screen whose lifecycle, menu and navigation behavior run in native code that is bound
 * when the class loads. The static initializer registers those natives and then runs a native
 * class-init step, so every native call here depends on that block having finished. The public
 * static bridge methods let the separate Runnable and menu-listener classes reach native logic,
 * each receiving the UserInfo instance as an explicit argument. Each instance also owns a
 * BroadcastReceiver that shows rewarded ads on this screen.
 */
package com.brimevex.free.ui.vpn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.ui.AppBarConfiguration;

import arm.Loader;

public class UserInfo extends AppCompatActivity {


    public DrawerLayout drawerLayout;

    /**
     * Read by the broadcast receiver as the Activity that hosts rewarded ads; nothing in this
     * class's Java body assigns it.
     */
    Activity activity;

    /**
     * Static, so one value is shared by every UserInfo instance.
     */
    private static FragmentManager fragmentManager;

    private AppBarConfiguration mAppBarConfiguration;
    public static int instanceCount = 0;


    @Override
    public native void onBackPressed();

    // Binds the native implementations of this class before first use
    static {
        Loader.registerNativesForClass(5);
        // Called only after registration, because it is itself a native method of this class and
        // must be bound first.
        native_special_clinit16();
    }


    @Override
    public native void onCreate(Bundle savedInstanceState);

    /**
     * Static entry points for the wrapper classes: the void ones are run as Runnables and the
     * boolean ones serve as menu-click listeners whose result says whether the click was handled.
     */
    public static native void $r8$lambda$d5Ig9c_Zaq1kcvWTfcLcuXKydBI(UserInfo object);

    public static native boolean $r8$lambda$EIwiOvzBGy_gWqgk4K38fLhvfN8(UserInfo object, MenuItem menuItem);

    public static native boolean $r8$lambda$lWr92NWeiMfWOgr4CRArfhy99Mk(UserInfo object, MenuItem menuItem);

    public static native boolean $r8$lambda$mGVUMZrz6_LQGIqR577weoYoeDk(UserInfo object, MenuItem menuItem);

    public static native boolean $r8$lambda$rYlnHIdd40XFOJvpe0D9HKMil2E(UserInfo object, MenuItem menuItem);

    public static native boolean $r8$lambda$vE_vm_LpqdtoE2F_WSc2sRQFano(UserInfo object, MenuItem menuItem);

    public static native boolean $r8$lambda$0_bkkcZ5otNyx4OqX3cXeJdEoyE(UserInfo object, MenuItem menuItem);

    public static native boolean $r8$lambda$1qGMv9h6HSXNqCrIx5WgQEQ3hvk(UserInfo object, MenuItem menuItem);

    public static native boolean $r8$lambda$RdxG0I0xYgx8Ptn4AvLjgkXuf3o(UserInfo object, MenuItem menuItem);

    public static native void $r8$lambda$iUVCPN8YO5f_JCjDfBZDdwJR04c(UserInfo object);

    public static native void $r8$lambda$CeRJh972hkmyj20iLOf8LcehhRY(UserInfo object);

    public static native void $r8$lambda$mjSlj_HN8zZWHIpb_BL4FirFCBQ(UserInfo object);

    public static native void $r8$lambda$kwCCzB_Kl74Vj1tmgPq0YmMwT_g(UserInfo object);

    public static native void $r8$lambda$ka24JO7PhmLWi9Elk8zD0sdHTM4(UserInfo object);

    public static native void $r8$lambda$9HwGSd42fjfoQl5H6qXA2J3RQLk(UserInfo object);

    public static native void $r8$lambda$3_gcKiVW86b6dZiJPw89Ww42h_w(UserInfo object);

    private native boolean e(MenuItem item);

    private native boolean f(MenuItem item);

    private native boolean g(MenuItem item);

    private native boolean h(MenuItem item);

    private native boolean a(MenuItem item);

    private native boolean b(MenuItem item);

    private native boolean c(MenuItem item);

    private native boolean d(MenuItem item);

    private native void m();

    private native void n();

    private static native void native_special_clinit16();

    private native void o();

    private native void p();

    private native void q();

    private native void r();

    private native void s();

    private native void t();

    public final native void a(Fragment instance, boolean flag);

    @Override
    public native boolean onCreateOptionsMenu(Menu menu);

    @Override
    public final native boolean onSupportNavigateUp();

    @Override
    public native boolean onOptionsItemSelected(MenuItem item);

    @Override
    public native void onDestroy();


    /**
     * Created with each instance and given this screen as its owner, so its ad callbacks act on
     * this UserInfo; field initializers run during construction, before onCreate.
     */
    private BroadcastReceiver receiver = new UserInfo$1(this);


}
