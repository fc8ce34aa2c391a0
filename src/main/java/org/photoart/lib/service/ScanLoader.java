package org.photoart.lib.service;

import android.content.Context;

/**
 * The one full scan of the device's image folders; release() drops it, and a result still on its
 * way is then not delivered.
 */
public class ScanLoader {
    private static ScanLoader instance;
    private final ScanTask task;

    private ScanLoader(Context context, MediaScanner scanner) {
        task = new ScanTask(context, scanner);
    }

    public static synchronized void init(Context context, MediaScanner scanner) {
        release();
        instance = new ScanLoader(context, scanner);
    }

    public static synchronized ScanLoader getInstance() {
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.task.setCallback(null);
            instance = null;
        }
    }

    public void setCallback(ScanCallback callback) {
        task.setCallback(callback);
    }

    public void start() {
        task.start();
    }
}
