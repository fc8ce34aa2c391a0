/*
 * Checks the order in which IntentUriUtil.getUri looks for a Uri in an Intent. It tries the data
 * Uri first, then the EXTRA_STREAM extra, then a "data" string extra read as a file path. Any
 * other extra, an empty Intent or a null Intent gives null.
 */
package org.photoart.lib.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntentUriUtilTest {

    @Test
    public void uriComesFromTheDataElseFromTheExtras() {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Uri other = Uri.parse("content://media/external/images/media/8");
        // The data Uri wins even when a stream extra is also set.
        assertEquals(picked, IntentUriUtil.getUri(new Intent().setData(picked).putExtra(Intent.EXTRA_STREAM, other)));
        assertEquals(picked, IntentUriUtil.getUri(new Intent().putExtra(Intent.EXTRA_STREAM, picked)));
        // A "data" string becomes a file Uri built from that path.
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/a.jpg")),
                IntentUriUtil.getUri(new Intent().putExtra("data", "/sdcard/DCIM/a.jpg")));
        // An unrelated string extra is not read as a path.
        assertNull(IntentUriUtil.getUri(new Intent().putExtra("title", "a.jpg")));
        assertNull(IntentUriUtil.getUri(new Intent()));
        assertNull(IntentUriUtil.getUri(null));
    }
}
