/*
 * Keeps decoded bitmaps in an LRU cache capped at a quarter of the app's maximum heap, with a
 * shared instance reachable through getInstance. Sizes are counted in kilobytes on both sides: the
 * capacity is maxMemory/1024/4 and each entry weighs rowBytes*height/1024. release() tears
 * everything down once and clears the shared instance, so the next getInstance builds a fresh
 * cache and executor.
 */
package meltavik.best.libfacestickercamera.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class BitmapCache {

    private LruCache<String, Bitmap> cache = null;

    private boolean released = false;

    /**
     * Four worker threads; release() stops them with shutdownNow, which interrupts running tasks.
     */
    private ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(4);

    private ArrayList<Object> pendingTasks = new ArrayList<>();
    private ArrayList<Object> pendingResults = new ArrayList<>();
    private boolean shutdown = false;

    private static BitmapCache instance = new BitmapCache();

    private int maxSize = 50;

    public BitmapCache() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // A 256 MB heap gives 262144 KB, so the cache holds up to 65536 KB of bitmaps.
        final int cacheSize = maxMemory / 4;
        try {
            cache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmapSize(key, bitmap);
                }

                protected int bitmapSize(String key, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // The released flag turns repeated release calls on this object into no-ops.
        if (released) return;
        released = true;

        if (executor != null) {
            try {
                executor.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                executor = null;
            }
        }

        if (cache != null) {
            cache.evictAll();
            cache = null;
        }

        if (pendingTasks != null) {
            pendingTasks.clear();
            pendingTasks = null;
        }

        if (pendingResults != null) {
            pendingResults.clear();
            pendingResults = null;
        }

        instance = null;
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }
}
