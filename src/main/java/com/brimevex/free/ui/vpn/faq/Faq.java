/*
 * Fills a list with one row per entry of the config's "faq" array, showing its question above its
 * answer.
 */
package com.brimevex.free.ui.vpn.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brimevex.free.util.AppConfig;
import com.brimevex.vpn.free.R;

import org.json.JSONArray;

/** The questions and answers of the config's "faq" list. */
public class Faq extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_faq, container, false);
        LinearLayout list = root.findViewById(R.id.faq_list);
        // An empty array when "faq" is absent, so the list then has no rows.
        JSONArray faq = AppConfig.getArray("faq");
        for (int i = 0; i < faq.length(); i++) {
            View item = inflater.inflate(R.layout.item_faq, list, false);
            ((TextView) item.findViewById(R.id.faq_question)).setText(faq.optJSONObject(i).optString("question"));
            ((TextView) item.findViewById(R.id.faq_answer)).setText(faq.optJSONObject(i).optString("answer"));
            list.addView(item);
        }
        return root;
    }
}
