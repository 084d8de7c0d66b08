/*
 * Ticks the fragment's shared elapsedSeconds once a second and shows it as "HH : MM : SS" in the
 * status text on the UI thread, leaving the speed views alone. HomeFragment.startTimer schedules
 * it when the VPN service is not found running.
 */
package com.brimevex.free.ui.vpn.home;

import android.app.Activity;

import java.util.TimerTask;

final class ElapsedTimerTask extends TimerTask {

    final HomeFragment fragment;

    ElapsedTimerTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    private void setTimerText(String format) {
        this.fragment.statusText.setText(format);
    }

    @Override
    public final void run() {
        this.fragment.elapsedSeconds++;
        int hours = this.fragment.elapsedSeconds / 3600;
        int minutes = (this.fragment.elapsedSeconds % 3600) / 60;
        int seconds = this.fragment.elapsedSeconds % 60;
        String format = String.format("%02d : %02d : %02d", hours, minutes, seconds);
        // While detached the counter still advances, and only the text update is skipped.
        Activity activity = this.fragment.getActivity();
        if (activity != null) activity.runOnUiThread(() -> setTimerText(format));
    }
}
