/*
 * Builds the server list from the config's "servers" array, with one row per entry showing its
 * flag and its name. An empty-list notice is shown only when there are no servers. A tap saves the
 * row's index as app_pref "current_server", sends a local "connectionState" broadcast with type
 * 10, and then goes back.
 */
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

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brimevex.free.ui.vpn.home.HomeFragment;
import com.brimevex.free.util.AppConfig;
import com.brimevex.free.util.ServerNames;
import com.brimevex.vpn.free.R;
import com.bumptech.glide.Glide;

/** The configured servers (flag and name); a tap saves "current_server", asks HomeFragment to connect (type 10) and goes back. */
public class ServersFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_servers, container, false);
        LinearLayout list = root.findViewById(R.id.servers_list);
        // getArray gives an empty array when "servers" is absent, so count is 0 and only the empty
        // notice shows.
        int count = AppConfig.getArray("servers").length();
        for (int i = 0; i < count; i++) {
            // The lambda needs an effectively final copy of the loop index.
            int index = i;
            String name = ServerNames.getName(i);
            View item = inflater.inflate(R.layout.item_server, list, false);
            ((TextView) item.findViewById(R.id.server_name)).setText(name);
            loadFlag(this, item.findViewById(R.id.server_flag), name);
            item.setOnClickListener(v -> selectServer(index));
            list.addView(item);
        }
        root.findViewById(R.id.servers_empty).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        return root;
    }

    private void selectServer(int index) {
        // The index is saved before the broadcast, and apply updates the in-memory prefs at once,
        // so a receiver that reads current_server sees the new value.
        requireContext().getSharedPreferences("app_pref", Context.MODE_PRIVATE).edit().putInt("current_server", index).apply();
        Intent intent = new Intent("connectionState");
        intent.putExtra("type", 10);
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent);
        // Leaves the list right after asking for the connect.
        requireActivity().onBackPressed();
    }

    /** The country's flag as HomeFragment loads it ("flags" + country code + ".png"); ic_location until it loads, or if it cannot. */
    public static void loadFlag(Fragment fragment, ImageView view, String countryName) {
        // The URL is the "flags" option followed by the country code and ".png"; for a prefix P
        // and code "de" it is P + "de.png". Glide.with(fragment) ties the request to the
        // fragment's lifecycle. The placeholder shows while loading, the error drawable shows if
        // the load fails, and circleCrop makes the image round.
        Glide.with(fragment).load(AppConfig.getOption("flags") + HomeFragment.getCountryCode(countryName) + ".png")
                .placeholder(R.drawable.ic_location).error(R.drawable.ic_location).circleCrop().into(view);
    }
}
