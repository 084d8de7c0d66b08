/*
 * Once a second, advances the fragment's shared elapsedSeconds counter and formats it as hours,
 * minutes and seconds. It then hands the text to the UI thread, where the status text is set along
 * with random download and upload figures. HomeFragment.startTimer schedules it when the VPN
 * service is found running.
 */
package com.brimevex.free.ui.vpn.home;

import com.brimevex.vpn.free.R;

import java.util.TimerTask;

import kotlin.random.Random;

final class ConnectedTimerTask extends TimerTask {

    final HomeFragment fragment;

    ConnectedTimerTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    private void updateDisplay(String format) {
        this.fragment.statusText.setText(format);
        // nextInt excludes the upper bound, so download figures fall in 1024 to 2023 and upload
        // figures in 700 to 1449.
        int downloadBytes = Random.Default.nextInt(1024, 2024);
        int uploadBytes = Random.Default.nextInt(700, 1450);
        if (this.fragment.getActivity() == null) {
            return;
        }
        this.fragment.downloadSpeedView.setText(this.fragment.requireContext().getResources().getString(R.string.transfer_bytes, downloadBytes));
        this.fragment.uploadSpeedView.setText(this.fragment.requireContext().getResources().getString(R.string.transfer_bytes, uploadBytes));
    }

    @Override
    public final void run() {
        try {
            this.fragment.elapsedSeconds++;
            // For 3725 seconds: 3725 / 3600 = 1 hour, 125 / 60 = 2 minutes and 3725 % 60 = 5
            // seconds, shown as "01 : 02 : 05".
            int hours = this.fragment.elapsedSeconds / 3600;
            int minutes = (this.fragment.elapsedSeconds % 3600) / 60;
            int seconds = this.fragment.elapsedSeconds % 60;
            if (this.fragment.getActivity() == null) {
                return;
            }
            String format = String.format("%02d : %02d : %02d", hours, minutes, seconds);
            this.fragment.getActivity().runOnUiThread(() -> updateDisplay(format));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
