package meltavik.best.libfacestickercamera.utils;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    @Test
    public void releaseDropsTheSharedCacheSoTheNextOneIsFresh() {
        BitmapCache first = BitmapCache.getInstance();
        assertSame(first, BitmapCache.getInstance());
        first.release();
        first.release();
        assertNotSame(first, BitmapCache.getInstance());
    }
}
