package com.brimevex.free.ui.vpn.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brimevex.free.ui.vpn.servers.ServersFragment;
import com.brimevex.free.util.ServerNames;
import com.brimevex.vpn.free.R;

/**
 * Shown by HomeFragment once a session is up. Args: int "index" (the server) and String
 * "address" (its config). Shows a "Connected" title and the server's name and flag.
 */
public class ConnectedFragment extends Fragment {
    private int index = 0;
    private String address = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_connected, container, false);
        Bundle args = getArguments();
        if (args != null) {
            index = args.getInt("index", 0);
            address = args.getString("address");
        }
        String name = ServerNames.getName(index);
        if (name == null) name = "";
        ((TextView) root.findViewById(R.id.connected_server_name)).setText(name);
        ServersFragment.loadFlag(this, root.findViewById(R.id.connected_flag), name);
        root.findViewById(R.id.connected_back).setOnClickListener(v -> requireActivity().onBackPressed());
        return root;
    }

    public int getServerIndex() {
        return index;
    }

    public String getServerAddress() {
        return address;
    }
}
