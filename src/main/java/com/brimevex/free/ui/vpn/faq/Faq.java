package com.brimevex.free.ui.vpn.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brimevex.free.util.AppConfig;
import com.brimevex.vpn.free.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** Shows the questions and answers of the config's "faq" list. */
public class Faq extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_faq, container, false);
        LinearLayout list = root.findViewById(R.id.faq_list);
        LayoutInflater itemInflater = LayoutInflater.from(list.getContext());
        JSONArray faq = AppConfig.getArray("faq");
        int added = 0;
        for (int i = 0; i < faq.length(); i++) {
            JSONObject entry = faq.optJSONObject(i);
            if (entry == null) continue;
            View item = itemInflater.inflate(R.layout.item_faq, list, false);
            ((TextView) item.findViewById(R.id.faq_question)).setText(entry.isNull("question") ? "" : entry.optString("question"));
            ((TextView) item.findViewById(R.id.faq_answer)).setText(entry.isNull("answer") ? "" : entry.optString("answer"));
            list.addView(item);
            added++;
        }
        root.findViewById(R.id.faq_empty).setVisibility(added == 0 ? View.VISIBLE : View.GONE);
        return root;
    }
}
