/*
 * Lists launchable apps sorted by display name, one row per package, leaving out this app's own
 * package. Each row has a label, an icon and a checkbox. The boxes start from the app_pref
 * "excluded_apps" set. Each toggle edits a working copy of that set and saves the whole copy back,
 * so packages saved earlier but not listed now stay in the set.
 */
package com.brimevex.free.ui.vpn.excludedApps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brimevex.vpn.free.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The installed apps (but this one) with a check each; the checked packages are saved as "excluded_apps" in app_pref. */
public class ExcludedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_excluded, container, false);
        LinearLayout list = root.findViewById(R.id.excluded_list);
        SharedPreferences prefs = requireContext().getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        // The set from getStringSet must not be modified, so a copy is made; the row listeners all
        // share and edit this copy.
        Set<String> excluded = new HashSet<>(prefs.getStringSet("excluded_apps", new HashSet<>()));
        PackageManager pm = requireContext().getPackageManager();
        // Only activities with MAIN and LAUNCHER are found, so an app with no launcher entry never
        // gets a row.
        List<ResolveInfo> apps = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        apps.sort(new ResolveInfo.DisplayNameComparator(pm));
        Set<String> listed = new HashSet<>();
        // Seeding the set with this app's own package makes the add below fail for it, so it is
        // skipped the same way as a second launcher activity of a package already listed.
        listed.add(requireContext().getPackageName());
        for (ResolveInfo app : apps) {
            String pkg = app.activityInfo.packageName;
            if (!listed.add(pkg)) continue; // this app, or one already listed
            View item = inflater.inflate(R.layout.item_app, list, false);
            ((TextView) item.findViewById(R.id.app_label)).setText(app.loadLabel(pm));
            ((ImageView) item.findViewById(R.id.app_icon)).setImageDrawable(app.loadIcon(pm));
            CheckBox check = item.findViewById(R.id.app_check);
            check.setChecked(excluded.contains(pkg));
            check.setOnCheckedChangeListener((b, checked) -> {
                if (checked) excluded.add(pkg);
                else excluded.remove(pkg);
                // A new set is stored each time rather than the working copy, so the stored value
                // is never the object that the next toggle edits.
                prefs.edit().putStringSet("excluded_apps", new HashSet<>(excluded)).apply();
            });
            // A tap anywhere on the row toggles the box, which fires the listener above and saves.
            item.setOnClickListener(v -> check.toggle());
            list.addView(item);
        }
        return root;
    }
}
