/*
 * Loads one frame of the recorded clip into the view through MediaMetadataRetriever, then forwards
 * the unchanged path to the share screen the caller names.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a frame of the clip the camera recorded ("videopath") and opens the video share screen
 * the camera names ("ShareVideoActivity") on it, passing the path as "uri".
 */
public class VideoPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        final String videoPath = getIntent().getStringExtra("videopath");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // A bad or unreadable path throws a runtime exception here. It is logged and the view
        // stays empty, while the next button still works.
        try {
            retriever.setDataSource(videoPath);
            ((ImageView) findViewById(R.id.iv_video_preview)).setImageBitmap(retriever.getFrameAtTime());
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Released in finally, so the retriever is freed whether or not a frame was read;
                // a failure while releasing is only logged.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        findViewById(R.id.btn_video_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The class name is taken from the extra as is, with no default screen.
                intent.setClassName(VideoPreviewActivity.this, getIntent().getStringExtra("ShareVideoActivity"));
                intent.putExtra("uri", videoPath);
                startActivity(intent);
            }
        });
    }
}
