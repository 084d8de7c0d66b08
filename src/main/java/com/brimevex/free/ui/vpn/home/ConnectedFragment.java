/*
 * Shows the server chosen by the "index" argument, with its name and its flag, plus a back button.
 */
package com.brimevex.free.ui.vpn.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brimevex.free.ui.vpn.servers.ServersFragment;
import com.brimevex.free.util.ServerNames;
import com.brimevex.vpn.free.R;

/** Shown by HomeFragment once connected: the server of the "index" arg, by name and flag. */
public class ConnectedFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connected, container, false);
        // requireArguments throws when the fragment has no arguments; a missing "index" reads as
        // 0, and an index past the end of the server list gives a null name.
        String name = ServerNames.getName(requireArguments().getInt("index"));
        ((TextView) root.findViewById(R.id.connected_server_name)).setText(name);
        // Uses the same loader as the server list, so the flag matches the one in that list.
        ServersFragment.loadFlag(this, root.findViewById(R.id.connected_flag), name);
        // The back button acts like the system back key.
        root.findViewById(R.id.connected_back).setOnClickListener(v -> requireActivity().onBackPressed());
        return root;
    }
}
