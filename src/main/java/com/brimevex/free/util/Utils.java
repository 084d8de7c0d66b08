/*
 * Runs a task on the main looper after a delay and returns the handle.
 */
package com.brimevex.free.util;

public class Utils {

    public static TaskScheduler.DelayedTask setTimeout(Runnable task, int delayMillis) {
        return new TaskScheduler.DelayedTask(task, delayMillis);
    }
}
