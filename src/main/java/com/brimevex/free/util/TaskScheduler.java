package com.brimevex.free.util;

import android.os.Handler;
import android.os.Looper;

public class TaskScheduler {

    /** Runs task on the main looper after the delay, unless task was set to null before. */
    public static class DelayedTask {
        /**
         * volatile so that setting it to null from another thread is seen when the post runs.
         */
        public volatile Runnable task;

        public DelayedTask(Runnable task, long delayMillis) {
            this.task = task;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Read once, so a clear between the check and the run cannot leave it null.
                Runnable pending = this.task;
                if (pending != null) pending.run();
            }, delayMillis);
        }
    }
}
