/*
 * Tests for the single-photo selector and the single editor it leads to. Setup writes a 120x80
 * JPEG into the DCIM Camera folder and keeps its file URI. In the default mode, a pick starts the
 * single editor once and finishes the picker; the test then launches the editor from that intent
 * and follows its share button. With function 2 in the intent, a gallery result is returned to the
 * caller instead.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SinglePhotoSelectorActivityTest {
    private Uri photo;

    @Before
    public void aGalleryPhoto() throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_1.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        photo = Uri.fromFile(file);
    }

    @Test
    public void theFirstPickOpensTheSingleEditorWhichGoesOnToShare() {
        SinglePhotoSelectorActivity picker = Robolectric.buildActivity(SinglePhotoSelectorActivity.class).setup().get();
        // Picking twice must start only one screen: the second getNextStartedActivity call returns
        // null.
        picker.onPhotoPicked(photo);
        picker.onPhotoPicked(photo);
        Intent single = shadowOf(picker).getNextStartedActivity();
        assertEquals(SingleActivity.class.getName(), single.getComponent().getClassName());
        assertEquals(photo, single.getParcelableExtra("uri"));
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertTrue(picker.isFinishing());

        // The intent the picker started is reused to launch the editor, so the uri extra comes
        // straight from the picker.
        SingleActivity editor = Robolectric.buildActivity(SingleActivity.class, single).setup().get();
        assertNotNull(((ImageView) editor.findViewById(R.id.iv_single_photo)).getDrawable());
        editor.findViewById(R.id.btn_single_share).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the picked URI string, not the path of a new file.
        assertEquals(photo.toString(), share.getStringExtra("keyShareBmp"));
    }

    @Test
    public void inReturnModeThePickIsTheResult() {
        // With function 2 the pick is returned as the result: code 2, with the URI under "uri".
        SinglePhotoSelectorActivity picker = Robolectric.buildActivity(SinglePhotoSelectorActivity.class,
                new Intent().putExtra("function", 2)).setup().get();
        picker.onGalleryResult(photo);
        assertEquals(2, shadowOf(picker).getResultCode());
        assertEquals(photo, shadowOf(picker).getResultIntent().getParcelableExtra("uri"));
        assertTrue(picker.isFinishing());
    }
}
