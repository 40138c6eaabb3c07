/*
 * Runs one-off tasks on a shared two-thread scheduled pool. Repeating tasks get a fresh
 * single-thread executor per call, which the caller owns and must end with releaseThreadPool.
 */
package com.zenbefen.android.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Background and timed work. */
public class ThreadPoolUtil {

    private static final ScheduledExecutorService shared = Executors.newScheduledThreadPool(2);

    public static void executeScheduledThread(Runnable task, long delayMs) {
        shared.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    public static void execute(Runnable task) {
        shared.execute(task);
    }

    /** A new executor running task every period ms; release it with releaseThreadPool. */
    public static ScheduledExecutorService executeScheduleAtFixedRate(Runnable task, long initialDelay, long period) {
        ScheduledExecutorService s = Executors.newSingleThreadScheduledExecutor();
        // Runs never overlap: a run longer than the period delays the next one, and a run that
        // throws stops all later ones.
        s.scheduleAtFixedRate(task, initialDelay, period, TimeUnit.MILLISECONDS);
        return s;
    }

    public static ScheduledExecutorService executeScheduleAtFixedRate(Runnable task, long period) {
        return executeScheduleAtFixedRate(task, 0, period);
    }

    public static void releaseThreadPool(ScheduledExecutorService s) {
        if (s != null && !s.isShutdown()) {
            // shutdownNow also interrupts a run in progress; null or already stopped executors are
            // ignored.
            s.shutdownNow();
        }
    }
}
