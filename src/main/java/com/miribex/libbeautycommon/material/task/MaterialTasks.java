package com.miribex.libbeautycommon.material.task;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The tasks run for a material, such as its download. */
public class MaterialTasks {
    /** Runs the network work, one task at a time, off the main thread. */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface MaterialTaskListener {
        /** values[0] is the percent done. */
        void onProgress(Integer... values);

        /** A Boolean: true when the task succeeded. */
        void onResult(Object resultObject);

        void onFail();
    }

    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The body of url; with a listener, the percent read is posted to it on the main thread. */
    public static byte[] fetch(String url, final MaterialTaskListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            long length = connection.getContentLength();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int lastPercent = -1;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                final int percent = length > 0 ? (int) (out.size() * 100 / length) : 0;
                if (listener != null && percent != lastPercent) {
                    lastPercent = percent;
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(percent);
                        }
                    });
                }
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
