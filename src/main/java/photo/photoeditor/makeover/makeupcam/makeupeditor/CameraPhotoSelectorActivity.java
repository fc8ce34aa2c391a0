package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.os.Bundle;

/**
 * The camera's gallery: the makeup photo selector in its from-camera mode, so a picked photo goes
 * on to the preview and back returns to the camera.
 */
public class CameraPhotoSelectorActivity extends MySinglePhotoSelectorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("from_camera", true);
        super.onCreate(savedInstanceState);
    }
}
