/*
 * A single Robolectric test of the photo preview screen, run in native graphics mode so saved
 * pixels can be read back. It puts a 90x160 black bitmap into the shared camera bitmap and opens
 * the screen with a 16/9 ratio. It checks the photo view's height, then presses save and checks
 * the intent and file handed to the share screen. stampPixel() looks in the lower right of the
 * saved image for the date stamp.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.miribex.libbeautycommon.data.BmpData;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewActivityTest {

    @Test
    public void showsThePhotoAtItsRatioAndSavesItForTheShareScreen() {
        // 90x160 has a height-to-width ratio of 160/90 = 16/9, the same ratio passed in the
        // intent.
        BmpData.sCameraBmp = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        BmpData.sCameraBmp.eraseColor(Color.BLACK);
        Intent intent = new Intent().putExtra("pic_ratio", 16 / 9f).putExtra("time_state", "open")
                .putExtra("ShareActivity", ShareActivity.class.getName());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        int width = preview.getResources().getDisplayMetrics().widthPixels;
        // The view height is the screen width times the ratio, truncated: a 320 px wide screen
        // gives (int) 568.9 = 568.
        assertEquals((int) (width * 16 / 9f), preview.findViewById(R.id.iv_preview_photo).getLayoutParams().height);

        preview.findViewById(R.id.btn_preview_save).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("keyShareBmpPath"));
        // The file must land in a Pictures/makeupeditor folder, and keyShareBmp carries the same
        // file as a file URI string.
        assertTrue(saved.getParent().endsWith("Pictures/makeupeditor"));
        assertEquals(Uri.fromFile(saved).toString(), share.getStringExtra("keyShareBmp"));
        Bitmap written = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(90, written.getWidth());
        // Width 90 and a black pixel at (5, 5) show the saved file holds the original bitmap
        // rather than a rescaled copy.
        assertEquals(Color.BLACK, written.getPixel(5, 5));
        assertNotEquals("the date is stamped near the bottom right", Color.BLACK, stampPixel(written));
    }

    private static int stampPixel(Bitmap bitmap) {
        // Scans x 40 to 85 and y 140 to 154 for a pixel with red above 128. On an all-black photo
        // only the stamp can supply one, and black is returned when none is found, so the
        // assertion fails.
        for (int y = 140; y < 155; y++) {
            for (int x = 40; x < 86; x++) {
                if (Color.red(bitmap.getPixel(x, y)) > 128) {
                    return bitmap.getPixel(x, y);
                }
            }
        }
        return Color.BLACK;
    }
}
