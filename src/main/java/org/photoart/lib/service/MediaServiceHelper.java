package org.photoart.lib.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background thread that media scans run on. stop() lets queued scans finish and ends the
 * thread; the next scan starts it again.
 */
public class MediaServiceHelper {
    private static ExecutorService executor;

    public static synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void stop() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    static synchronized void execute(Runnable job) {
        start();
        executor.execute(job);
    }
}
