package com.brimevex.free.ui.vpn.dns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brimevex.free.util.AppConfig;
import com.brimevex.vpn.free.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the config's "dns" choices as radio buttons. The chosen address is stored as
 * "dns_server" in app_pref; the stored one shows as checked.
 */
public class DnsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dns, container, false);
        RadioGroup group = root.findViewById(R.id.dns_group);
        SharedPreferences prefs = requireContext().getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        String current = prefs.getString("dns_server", null);
        LayoutInflater itemInflater = LayoutInflater.from(group.getContext());
        JSONArray dns = AppConfig.getArray("dns");
        int checkedId = View.NO_ID;
        int added = 0;
        for (int i = 0; i < dns.length(); i++) {
            JSONObject entry = dns.optJSONObject(i);
            if (entry == null || entry.isNull("address")) continue;
            String address = entry.optString("address");
            String name = entry.isNull("name") ? address : entry.optString("name");
            RadioButton option = (RadioButton) itemInflater.inflate(R.layout.item_dns, group, false);
            option.setId(View.generateViewId());
            option.setText(name + "\n" + address);
            option.setTag(address);
            group.addView(option);
            added++;
            if (checkedId == View.NO_ID && address.equals(current)) checkedId = option.getId();
        }
        if (checkedId != View.NO_ID) group.check(checkedId);
        // Set after restoring the saved choice, so opening the screen writes nothing.
        group.setOnCheckedChangeListener((g, id) -> {
            View option = g.findViewById(id);
            if (option == null || !(option.getTag() instanceof String)) return;
            prefs.edit().putString("dns_server", (String) option.getTag()).apply();
        });
        root.findViewById(R.id.dns_empty).setVisibility(added == 0 ? View.VISIBLE : View.GONE);
        return root;
    }
}
