/*
 * Builds one radio option per entry of the config's "dns" array, labelled with its name above its
 * address. Tapping an option saves that address as app_pref "dns_server". When the view is built,
 * the option whose address equals the saved value starts out checked.
 */
package com.brimevex.free.ui.vpn.dns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.brimevex.free.util.AppConfig;
import com.brimevex.vpn.free.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** The config's "dns" choices; the chosen address is saved as "dns_server" in app_pref and shown checked. */
public class DnsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dns, container, false);
        RadioGroup group = root.findViewById(R.id.dns_group);
        SharedPreferences prefs = requireContext().getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        // getArray gives an empty array when "dns" is absent, so the list is then left empty.
        JSONArray dns = AppConfig.getArray("dns");
        for (int i = 0; i < dns.length(); i++) {
            JSONObject entry = dns.optJSONObject(i);
            String address = entry.optString("address");
            RadioButton option = (RadioButton) inflater.inflate(R.layout.item_dns, group, false);
            option.setText(entry.optString("name") + "\n" + address);
            // Each click saves again, even on the option already checked; apply writes to disk in
            // the background.
            option.setOnClickListener(v -> prefs.edit().putString("dns_server", address).apply());
            group.addView(option);
            option.setChecked(address.equals(prefs.getString("dns_server", null))); // after addView, so the group unchecks it when another is picked
        }
        return root;
    }
}
