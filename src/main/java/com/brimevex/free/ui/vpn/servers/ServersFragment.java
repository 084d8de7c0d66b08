package com.brimevex.free.ui.vpn.servers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brimevex.free.ui.vpn.home.HomeFragment;
import com.brimevex.free.util.AppConfig;
import com.brimevex.vpn.free.R;
import com.bumptech.glide.Glide;

/**
 * Lists every configured server (flag and name). A tap stores the index as "current_server" in
 * app_pref, asks HomeFragment to (re)connect with a type 10 "connectionState" broadcast, and goes
 * back.
 */
public class ServersFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_servers, container, false);
        LinearLayout list = root.findViewById(R.id.servers_list);
        LayoutInflater itemInflater = LayoutInflater.from(list.getContext());
        int count = AppConfig.getArray("servers").length();
        for (int i = 0; i < count; i++) {
            String name = AppConfig.getServerConfig(i, "name");
            if (name == null) name = "Server " + (i + 1);
            View item = itemInflater.inflate(R.layout.item_server, list, false);
            ((TextView) item.findViewById(R.id.server_name)).setText(name);
            loadFlag(this, item.findViewById(R.id.server_flag), name);
            final int index = i;
            item.setTag(index);
            item.setOnClickListener(v -> selectServer(index));
            list.addView(item);
        }
        root.findViewById(R.id.servers_empty).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        return root;
    }

    private void selectServer(int index) {
        Context context = requireContext();
        context.getSharedPreferences("app_pref", Context.MODE_PRIVATE)
                .edit().putInt("current_server", index).apply();
        Intent intent = new Intent("connectionState");
        intent.putExtra("type", 10);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        requireActivity().onBackPressed();
    }

    /**
     * Shows the flag of the country called countryName in view, loaded like HomeFragment does
     * (flags option + country code + ".png"). ic_location stays while loading, on error, and when
     * there is no flag URL or no known country code.
     */
    public static void loadFlag(Fragment fragment, ImageView view, String countryName) {
        view.setImageResource(R.drawable.ic_location);
        String flags = AppConfig.getOption("flags");
        String code = HomeFragment.getCountryCode(countryName);
        if (flags == null || code.isEmpty()) return;
        try {
            Glide.with(fragment)
                    .load(flags + code + ".png")
                    .placeholder(R.drawable.ic_location)
                    .error(R.drawable.ic_location)
                    .fallback(R.drawable.ic_location)
                    .circleCrop()
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
            view.setImageResource(R.drawable.ic_location);
        }
    }
}
