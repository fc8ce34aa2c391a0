/*
 * A single test of the video preview screen. It registers a 16x9 frame for a video path with the
 * metadata retriever shadow. It then opens the screen with that path and the share screen's class
 * name as extras, checks that the frame is shown, and checks that next starts the named class with
 * the path as "uri".
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    @Test
    public void showsAFrameAndHandsThePathToTheVideoShareScreen() {
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        // The frame is registered for this exact path string, at time 1. The screen's preview is 9
        // px high only if it read the frame for that path.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("/sdcard/VID_1.mp4"), 1, frame);
        Intent intent = new Intent().putExtra("videopath", "/sdcard/VID_1.mp4")
                .putExtra("ShareVideoActivity", "photo.photoeditor.makeover.makeupcam.makeupeditor.VideoShareActivity");
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        ImageView preview = (ImageView) activity.findViewById(R.id.iv_video_preview);
        assertEquals(9, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());

        activity.findViewById(R.id.btn_video_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("photo.photoeditor.makeover.makeupcam.makeupeditor.VideoShareActivity", next.getComponent().getClassName());
        assertEquals("/sdcard/VID_1.mp4", next.getStringExtra("uri"));
    }
}
