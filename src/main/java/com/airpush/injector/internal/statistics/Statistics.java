/*
 * Sends tracking URLs as fire-and-forget GET requests through one shared instance. Each event that
 * has a URL becomes its own task on a single background thread. The requests therefore go out one
 * at a time, in the order they were submitted, and failures are only logged.
 */
package com.airpush.injector.internal.statistics;

import com.airpush.injector.internal.common.Logger;
import com.airpush.injector.internal.skeleton.AdLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the ads' tracking events, each as a request off the main thread.
 */
public class Statistics {
    private static final Statistics INSTANCE = new Statistics();
    /**
     * With one thread, a slow tracking server delays every later event but never the caller.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static Statistics getInstance() {
        return INSTANCE;
    }

    public void logEvent(StatisticsEvent... events) {
        for (final StatisticsEvent event : events) {
            // Null events, and events whose URL is null or empty, are dropped without a log entry.
            if (event == null || event.getUrl() == null || event.getUrl().isEmpty()) {
                continue;
            }
            executor.execute(new Runnable() {
                @Override public void run() {
                    try {
                        AdLoader.get(event.getUrl());
                    } catch (Exception e) {
                        Logger.logInternalError(e);
                    }
                }
            });
        }
    }
}
