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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brimevex.vpn.free.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the launchable installed apps (except this one) with a check box each. The checked
 * packages are stored as the string set "excluded_apps" in app_pref on every change.
 */
public class ExcludedFragment extends Fragment {
    private final Set<String> excluded = new HashSet<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_excluded, container, false);
        LinearLayout list = root.findViewById(R.id.excluded_list);
        Context context = requireContext();
        SharedPreferences prefs = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        excluded.clear();
        excluded.addAll(prefs.getStringSet("excluded_apps", Collections.<String>emptySet()));

        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> found;
        try {
            found = pm.queryIntentActivities(launcher, 0);
        } catch (Exception e) {
            e.printStackTrace();
            found = new ArrayList<>();
        }
        // One row per package; an app with several launcher activities is listed once.
        Map<String, ResolveInfo> apps = new LinkedHashMap<>();
        for (ResolveInfo info : found) {
            if (info == null || info.activityInfo == null) continue;
            String pkg = info.activityInfo.packageName;
            if (pkg == null || pkg.equals(context.getPackageName())) continue;
            if (!apps.containsKey(pkg)) apps.put(pkg, info);
        }
        List<String[]> rows = new ArrayList<>(); // {label, package}
        for (Map.Entry<String, ResolveInfo> e : apps.entrySet()) {
            rows.add(new String[]{label(e.getValue(), pm, e.getKey()), e.getKey()});
        }
        Collections.sort(rows, (a, b) -> a[0].compareToIgnoreCase(b[0]));

        LayoutInflater itemInflater = LayoutInflater.from(list.getContext());
        for (String[] row : rows) {
            String pkg = row[1];
            View item = itemInflater.inflate(R.layout.item_app, list, false);
            item.setTag(pkg);
            ((TextView) item.findViewById(R.id.app_label)).setText(row[0]);
            ((TextView) item.findViewById(R.id.app_package)).setText(pkg);
            ImageView icon = item.findViewById(R.id.app_icon);
            try {
                icon.setImageDrawable(apps.get(pkg).loadIcon(pm));
            } catch (Exception e) {
                icon.setImageResource(android.R.drawable.sym_def_app_icon);
            }
            if (icon.getDrawable() == null) icon.setImageResource(android.R.drawable.sym_def_app_icon);
            CheckBox check = item.findViewById(R.id.app_check);
            check.setTag(pkg);
            check.setChecked(excluded.contains(pkg));
            check.setOnCheckedChangeListener((b, isChecked) -> {
                if (isChecked) excluded.add(pkg);
                else excluded.remove(pkg);
                prefs.edit().putStringSet("excluded_apps", new HashSet<>(excluded)).apply();
            });
            item.setOnClickListener(v -> check.toggle());
            list.addView(item);
        }
        root.findViewById(R.id.excluded_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        return root;
    }

    private static String label(ResolveInfo info, PackageManager pm, String fallback) {
        try {
            CharSequence label = info.loadLabel(pm);
            if (label != null && label.length() > 0) return label.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fallback;
    }
}
