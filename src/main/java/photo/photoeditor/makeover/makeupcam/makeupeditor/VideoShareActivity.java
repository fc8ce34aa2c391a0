/*
 * Shows a recorded video after capture, with a still preview, the saved path, and buttons to open,
 * share, go back or go home. The video's file path comes from the "uri" intent extra. One frame is
 * pulled from that file into a bitmap before the views are wired, because initViews puts that
 * bitmap in the preview. Every open or share action turns the file into a FileProvider content URI
 * and grants read permission, so the receiving app can read it. The preview bitmap is owned here
 * and recycled in onDestroy.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import com.miribex.libmakeup.util.AppLaunchUtil;
import org.photoart.lib.bitmap.output.share.ShareTextHelper;
import org.photoart.lib.social.SocialPackages;

public class VideoShareActivity extends Activity implements OnClickListener {
    /**
     * Holds a filesystem path despite the extra's name: it is passed to new File and to
     * MediaMetadataRetriever.setDataSource(String). It may be null if the extra is absent.
     */
    private String videoPath;

    private Bitmap previewBitmap;

    private ImageView previewImage;

    TextView savePathView;

    private boolean isBusy = false;
    private boolean isSharing = false;
    private boolean isSaving = false;
    private String extraText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videoshare);

        videoPath = getIntent().getStringExtra("uri");

        // Must run before initViews, which hands previewBitmap to the preview ImageView. If
        // extraction fails, the bitmap is null and the preview stays empty.
        previewBitmap = extractFrame(videoPath);
        initViews();
    }

    public void initViews() {
        ((ImageView) (findViewById(R.id.img_home))).setColorFilter(getResources().getColor(R.color.libui_barview_icon_grey));

        findViewById(R.id.btn_back)
                .setOnClickListener(this);
        findViewById(R.id.btn_back_home).setOnClickListener(this);
        // The home button starts disabled and is re-enabled by the runnable posted below after 500
        // ms. Taps in that first half second are ignored.
        findViewById(R.id.btn_back_home).setEnabled(false);
        findViewById(R.id.btn_share_instagram).setOnClickListener(this);
        findViewById(R.id.btn_share_facebook).setOnClickListener(this);
        findViewById(R.id.btn_share_more).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_share_bmp_preview)).setImageBitmap(previewBitmap);
        findViewById(R.id.ly_preview).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                File file = new File(videoPath);
                if (file == null || !file.exists()) {
                    return;
                }
                openVideo(file);
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.btn_back_home).setEnabled(true);
            }
        }, 500);

        findViewById(R.id.img_zoom_share).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                File file = new File(videoPath);
                if (file == null || !file.exists()) {
                    return;
                }
                openVideo(file);
            }
        });
        previewImage = (ImageView) (findViewById(R.id.iv_share_bmp_preview));
        previewImage.setImageBitmap(previewBitmap);
        savePathView = (TextView) (findViewById(R.id.txt_save_path));
        // The saved location is shown as the localized label followed directly by the raw path.
        savePathView.setText(getResources().getString(R.string.save_path) + videoPath);
    }

    /**
     * Opens the video in whatever app handles ACTION_VIEW for "video/mp4". The read-URI flag lets
     * that app read the content URI without storage permission.
     */
    private void openVideo(File file) {
        Intent mShareIntent = new Intent(Intent.ACTION_VIEW);
        mShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mShareIntent.setDataAndType(getVideoUri(file), "video/mp4");
        startActivity(mShareIntent);
    }

    private Uri getVideoUri(File file) {
        // The authority is the package name plus ".fileprovider", so it must match a provider
        // declared for this app. FileProvider throws IllegalArgumentException for a file outside
        // the provider's configured paths.
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is detached from the view before it is recycled, so the view never tries to
        // draw a recycled bitmap.
        if (previewImage != null) {
            previewImage.setImageBitmap(null);
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_instagram:
                shareToPackage(SocialPackages.INSTAGRAM);
                break;
            case R.id.btn_share_facebook:
                shareToPackage(SocialPackages.FACEBOOK);
                break;
            case R.id.btn_share_more:
                // Both generic sharing and package sharing return silently, with no message, when
                // the path is null or the file no longer exists.
                if (videoPath == null) {
                    return;
                }
                File file = new File(videoPath);
                if (file == null || !file.exists()) {
                    return;
                }
                // No target package is set here, so the system lets the user choose any app that
                // accepts a "video/mp4" stream.
                Intent mShareIntent = new Intent();
                mShareIntent.setAction(Intent.ACTION_SEND);
                mShareIntent.putExtra(Intent.EXTRA_STREAM, getVideoUri(file));
                mShareIntent.setType("video/mp4");
                mShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mShareIntent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
                mShareIntent.putExtra(Intent.EXTRA_TEXT, ShareTextHelper.getShareText(this));

                startActivity(mShareIntent);
                break;
            case R.id.btn_back:
                if (isBusy) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("isSaved", true);
                // Returns to the caller with result code 1006 and isSaved=true, telling it the
                // video was already saved.
                setResult(1006, intent);
                finish();
                break;
            case R.id.btn_back_home:
                if (isBusy) {
                    shareToPackage(SocialPackages.INSTAGRAM);
                    break;
                }
                Intent homeIntent = new Intent(VideoShareActivity.this, HomeActivity.class);
                // With CLEAR_TOP, if HomeActivity is already in the task, every activity above it
                // is finished and that instance is reused. The "shared" extra is passed to it.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeIntent.putExtra("shared", true);
                startActivity(homeIntent);
                break;
            default:
                break;
        }
    }

    public void shareToPackage
            (String packageName) {
        // A null or empty package name does nothing. The path and file are checked first, and then
        // the install check, so a missing app produces the warning toast only when there is a file
        // to share.
        if (packageName != null && packageName.length() > 0) {
            if (videoPath == null) {
                return;
            }
            File file = new File(videoPath);
            if (file == null || !file.exists()) {
                return;
            }
            boolean isInstalled = AppLaunchUtil
                    .isPackageInstalled(this, packageName);

            if (!isInstalled) {
                Toast.makeText(this,
                        getResources().getString(R.string.warning_no_installed),
                        Toast.LENGTH_LONG).show();
                return;
            }
            Intent mShareIntent = new Intent();

            mShareIntent.setAction(Intent.ACTION_SEND);

            mShareIntent.putExtra(Intent.EXTRA_STREAM, getVideoUri(file));
            // setPackage restricts the send to the named app, so no chooser appears. The request
            // code 10001 identifies this share if a result comes back.
            mShareIntent.setPackage(packageName);

            mShareIntent.setType("video/mp4");
            mShareIntent.putExtra(Intent.EXTRA_TITLE, "sharevideo");
            mShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mShareIntent.putExtra(Intent.EXTRA_TEXT,
                    ShareTextHelper.getShareText(this));

            startActivityForResult(mShareIntent, 10001);

        }
    }

    /**
     * Extract frame from video source as bitmap
     */
    public Bitmap extractFrame(String path) {
        // Returns null whenever the source cannot be read. A null or bad path makes setDataSource
        // throw, the exception is logged, and bmp keeps its initial null. The no-argument
        // getFrameAtTime lets the retriever pick a representative frame.
        Bitmap bmp = null;

        Log.i("alexr", "v  filePath:" + path);
        MediaMetadataRetriever mMetadataRetriever =
                new MediaMetadataRetriever();
        try {
            mMetadataRetriever.setDataSource(path);
            bmp = mMetadataRetriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Release runs in finally, so the retriever's native resources are freed on
                // success and on every caught failure.
                mMetadataRetriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bmp;
    }

}
