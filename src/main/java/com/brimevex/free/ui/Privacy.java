/*
 * Shows the privacy screen on first launch. Accept opens UserInfo and finishes this activity, so
 * Back does not return here. The link text opens the "term_of_services_link" value from AppConfig
 * in an external viewer.
 */
package com.brimevex.free.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brimevex.free.util.AppConfig;
import com.brimevex.vpn.free.R;

public class Privacy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        Button accept_btn = findViewById(R.id.accept_btn);
        accept_btn.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), UserInfo.class));
            // finish removes this screen from the task so that Back from UserInfo does not show it
            // again.
            finish();
        });
        TextView link = findViewById(R.id.privacy_link);
        link.setOnClickListener(v -> {
            AppConfig config = new AppConfig(getApplicationContext());
            String link_gen = config.getAppString("term_of_services_link");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link_gen)));

        });

    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
