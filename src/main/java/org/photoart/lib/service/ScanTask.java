/*
 * Runs MediaScanner.scanAll on the single scan thread owned by MediaServiceHelper, then posts the
 * result to the main looper. There, whichever callback is set at that moment receives it. The
 * field is volatile because it is written from the main thread and may change while a scan is
 * running.
 */
package org.photoart.lib.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Scans every image folder of the device in the background and hands the result to the callback
 * on the main thread.
 */
public class ScanTask {
    private final Context context;
    private final MediaScanner scanner;
    private volatile ScanCallback callback;

    public ScanTask(Context context, MediaScanner scanner) {
        // Only the application context is kept, so a scan that outlives an activity does not hold
        // on to that activity.
        this.context = context.getApplicationContext();
        this.scanner = scanner;
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        MediaServiceHelper.execute(new Runnable() {
            @Override
            public void run() {
                final MediaScanResult result = scanner.scanAll(context);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read once into a local. If it was cleared before this
                        // runs, as ScanLoader.release does, the result is dropped.
                        ScanCallback target = callback;
                        if (target != null) {
                            target.onScanFinished(result);
                        }
                    }
                });
            }
        });
    }
}
