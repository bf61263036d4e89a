/*
 * Wraps one static single-thread scheduler that every controller shares. Tasks never run at the
 * same time, and a slow task holds back the tasks queued after it.
 */
package com.belvirex.toolkit;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The one background thread for the ads' work: load requests, delays and revenue records.
 */
public class AdsExecutor {
    private static final ScheduledExecutorService sExecutor = Executors.newSingleThreadScheduledExecutor();

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }

    public static void schedule(Runnable runnable, long delayMillis) {
        sExecutor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
