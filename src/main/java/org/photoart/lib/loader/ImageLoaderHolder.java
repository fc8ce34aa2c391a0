package org.photoart.lib.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.photoart.lib.bitmap.BitmapDecoder;
import org.photoart.lib.service.BMImageMediaItem;

/**
 * Thumbnails for the photo pickers, decoded in the background and kept in a memory cache shared
 * by every picker. While paused, new decodes wait until resume().
 */
public class ImageLoaderHolder {
    private static ImageLoaderHolder instance;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> waiting = new ArrayList<>();
    private ExecutorService executor;
    private boolean paused;

    public static synchronized ImageLoaderHolder getInstance() {
        if (instance == null) {
            instance = new ImageLoaderHolder();
        }
        return instance;
    }

    /**
     * The cached thumbnail of item, or null; in that case it is decoded (its longer side at most
     * the larger of width and height) and handed to callback on the main thread.
     */
    public Bitmap loadImage(Context context, BMImageMediaItem item, int width, int height, final ImageLoadCallback callback) {
        final String path = item.getPath();
        if (path == null) {
            return null;
        }
        final String key = path + "@" + Math.max(width, height);
        Bitmap cached = cache.get(key);
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        final Context appContext = context.getApplicationContext();
        final int maxSize = Math.max(width, height);
        Runnable job = new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapDecoder.decode(appContext, Uri.fromFile(new File(path)), maxSize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            cache.put(key, bitmap);
                        }
                        if (callback != null) {
                            callback.onImageLoaded(bitmap, path);
                        }
                    }
                });
            }
        };
        synchronized (this) {
            if (paused) {
                waiting.add(job);
            } else {
                executor().execute(job);
            }
        }
        return null;
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        for (Runnable job : waiting) {
            executor().execute(job);
        }
        waiting.clear();
    }

    /** Empties the cache and drops the decodes waiting for resume(). */
    public synchronized void clear() {
        cache.evictAll();
        waiting.clear();
    }

    /** clear(), and stops the decodes under way. */
    public synchronized void release() {
        clear();
        paused = false;
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(2);
        }
        return executor;
    }
}
