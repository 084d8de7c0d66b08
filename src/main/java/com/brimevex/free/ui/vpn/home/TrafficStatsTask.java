/*
 * Refreshes the fragment's download and upload views once a second with random figures, using the
 * same ranges and string as ConnectedTimerTask. Unlike that task, it does not advance
 * elapsedSeconds or set the status text. onCreateView schedules it when the VPN service is already
 * running.
 */
package com.brimevex.free.ui.vpn.home;

import android.app.Activity;

import com.brimevex.vpn.free.R;

import java.util.TimerTask;

import kotlin.random.Random;

final class TrafficStatsTask extends TimerTask {

    final HomeFragment fragment;

    TrafficStatsTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    private void updateTrafficStats() {
        int downloadBytes = Random.Default.nextInt(1024, 2024);
        int uploadBytes = Random.Default.nextInt(700, 1450);
        fragment.downloadSpeedView.setText(fragment.requireContext().getResources().getString(R.string.transfer_bytes, downloadBytes));
        fragment.uploadSpeedView.setText(fragment.requireContext().getResources().getString(R.string.transfer_bytes, uploadBytes));
    }

    @Override
    public final void run() {
        // Skipped while detached: a timer that onCreateView replaces is not cancelled.
        Activity activity = fragment.getActivity();
        if (activity != null) activity.runOnUiThread(() -> {
            updateTrafficStats();
        });
    }
}
