/*
 * Adapts a library camera screen to this app by telling the base class which of this app's
 * activities to open for preview, editing, sharing, settings and results. It also forwards the
 * base class's callbacks to analytics: entering the camera, item clicks, recorded videos and taken
 * photos each go to EventLogger. Resume and pause are reported to MobclickAgent.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.content.Intent;
import android.os.Bundle;

import photo.photoeditor.makeover.makeupcam.makeupeditor.util.EventLogger;

import com.umeng.analytics.MobclickAgent;

public class StickerCameraActivity extends meltavik.best.libfacestickercamera.camera.StickerCameraActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged only after the base class has finished its own setup, under the fixed source
        // label "camera".
        EventLogger.trackEnterCamera(this,"camera");
    }

    @Override
    protected void reloadCamera() {
        // Instead of reinitialising the camera, this override hands off to the share activity.
        // Passing zero for both animations makes the switch happen without a transition.
        openShareActivity();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume report is paired with the pause report in onPause so the analytics library
        // can measure time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public String getOriginalImageName() {
        return super.getOriginalImageName();
    }

    @Override
    public Class getPreviewActivityClass() {
        return PreviewActivity.class;
    }

    @Override
    public Class getVideoPreviewActivityClass() {
        return VideoPreviewActivity.class;
    }

    @Override
    public Class getEditActivityClass() {
        return CameraPhotoSelectorActivity.class;
    }

    @Override
    public Class getShareActivityClass() {
        return ShareActivity.class;
    }

    @Override
    public Class getShareVideoActivityClass() {
        return VideoShareActivity.class;
    }

    @Override
    public Class getSettingActivityClass() {
        return SettingActivity.class;
    }

    @Override
    protected Class getResultActivityClass() {
        // The base class uses this as its result destination, which here is the home screen rather
        // than another camera screen.
        return HomeActivity.class;
    }

    @Override
    public void trackEvent(String id) {

        EventLogger.trackCameraItemClick(this, id);
    }

    @Override
    protected void onVideoRecorded(String id) {
        EventLogger.trackCameraRecordVideo(this, id);
    }

    @Override
    protected void onPhotoTaken(String id) {
        EventLogger.trackCameraTakePhoto(this, id);
    }

    @Override
    public void onAlbumClicked() {
        // The album button hands off to the single-photo selector, flagged as coming from the
        // camera. This screen then finishes, so back does not return to it.
        Intent intent = new Intent(StickerCameraActivity.this, MySinglePhotoSelectorActivity.class);
        intent.putExtra("from_camera", true);
        startActivity(intent);
        finish();
    }
}
