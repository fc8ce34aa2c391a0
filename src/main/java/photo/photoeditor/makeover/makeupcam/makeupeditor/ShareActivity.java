/*
 * The screen shown after an edited photo is saved. It gets the bitmap from a URI extra, from a
 * named file cache, or from a file-path fallback, and it closes at once if all of these fail. It
 * shows a thumbnail, the saved path and a native ad. It also offers Facebook, Instagram and
 * generic sharing, and buttons to go home or pick another photo. Tapping the thumbnail scales a
 * large preview to fit the screen around a computed pivot; the mask or the back key shrinks it
 * again. On the first resume, a stored counter alternates between a rating dialog and a delayed
 * interstitial.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import meltavik.best.libfacestickercamera.utils.UriPathResolver;
import com.miribex.libbeautycommon.util.share.ShareFacebookHandler;
import com.miribex.libbeautycommon.util.share.ShareInstagramHandler;
import com.miribex.libbeautycommon.util.share.ShareMoreHandler;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.util.AdUnitIds;
import com.melralin.libcmadvertisement.businessbatmobi.viewBusinessNative;

import java.util.HashMap;

import org.photoart.lib.bitmap.BitmapDecoder;
import org.photoart.lib.bitmap.BitmapScaler;
import org.photoart.lib.io.FileUtils;
import org.photoart.lib.util.PreferenceUtil;
import org.photoart.lib.util.ScreenUtils;

import photo.photoeditor.makeover.makeupcam.makeupeditor.dialog.AdInterstitialHelper;
import photo.photoeditor.makeover.makeupcam.makeupeditor.dialog.RateDialog;
import photo.photoeditor.makeover.makeupcam.makeupeditor.util.EventLogger;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    private Bitmap shareBitmap;
    private String savedPath;
    private ImageView previewView;
    private View touchMaskView;

    /**
     * Both values are computed lazily, once, by prepareAnimationPivot, and are reused by both the
     * grow and the shrink animations.
     */
    private float scale;
    private float[] pivot;

    /**
     * This makes the rating and ad logic run once per activity instance, not again each time the
     * user comes back from a share app.
     */
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Intent intent = getIntent();
        if (intent != null) {
            String bitmapUri = intent.getStringExtra("keyShareBmp");
            savedPath = intent.getStringExtra("keyShareBmpPath");
            if (bitmapUri != null) {
                // 960 is the decode limit used when the extra holds no int value.
                int limit = intent.getIntExtra("keyShareBmp", 960);
                shareBitmap = BitmapDecoder.decode(this, Uri.parse(bitmapUri), limit);
            } else {
                // Without a URI, the bitmap is loaded from the named file-cache entry instead.
                shareBitmap = FileUtils.loadBitmap("com.miribex.lisquaresnap.ShareBmp");
            }
            // A URI that failed to decode is tried once more as a plain file path resolved from
            // the URI.
            if ((shareBitmap == null || shareBitmap.isRecycled()) && bitmapUri != null)
                shareBitmap = BitmapFactory.decodeFile(UriPathResolver.getFilePath(this, Uri.parse(bitmapUri)));
        }

        // Returning here keeps initViews and the ad from running without a bitmap.
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            Toast.makeText(this, R.string.tips_share_error, Toast.LENGTH_SHORT).show();
            setResult(1);
            finish();
            return;
        }

        initViews();

        loadNativeAd();
    }

    private void loadNativeAd() {
        viewBusinessNative nativeAdView = new viewBusinessNative(this);
        nativeAdView.loadAd(AdUnitIds.BATMOBI_UNIT_G, "mue_ad_businesssdk_share_native");
        ViewGroup bottomAdContainer = (ViewGroup) findViewById(R.id.ly_bottomad_container);
        bottomAdContainer.addView(nativeAdView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        if (firstResume) {
            // 计数在0和1之间切换，为1时延迟弹出插屏广告
            String shareToNum = PreferenceUtil.getValue(this, "pretty_makeup", "pretty_makeup_share_into_num");
            // A null or 0 counter stores 1 and shows the rating dialog. A value of 1 schedules an
            // interstitial one second later and stores 0. A value of 100, like any other value,
            // does nothing, so both the dialog and the ad stop.
            if (shareToNum == null || Integer.parseInt(shareToNum) == 0) {
                HashMap<String, String> values = new HashMap<String, String>();
                values.put("pretty_makeup_share_into_num", String.valueOf(1));
                PreferenceUtil.putValues(this, "pretty_makeup", values);
                new RateDialog(this).show();
            } else if (Integer.parseInt(shareToNum) == 100) {
            } else if (Integer.parseInt(shareToNum) == 1) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This skips the interstitial if the screen was closed during the
                        // one-second delay.
                        if (isFinishing())
                            return;
                        new AdInterstitialHelper().show(ShareActivity.this);
                    }
                }, 1000);
                // The counter is reset right away, whether or not the delayed ad ends up shown.
                HashMap<String, String> values1 = new HashMap<String, String>();
                values1.put("pretty_makeup_share_into_num", String.valueOf(0));
                PreferenceUtil.putValues(this, "pretty_makeup", values1);
            }
            firstResume = false;
        }
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_back_home).setOnClickListener(this);
        findViewById(R.id.btn_make_another_pic).setOnClickListener(this);

        findViewById(R.id.btn_share_instagram).setOnClickListener(this);
        findViewById(R.id.btn_share_facebook).setOnClickListener(this);
        findViewById(R.id.btn_share_more).setOnClickListener(this);

        TextView savedPathView = (TextView) findViewById(R.id.txt_save_path);
        savedPathView.setText(savedPath);

        previewView = (ImageView) findViewById(R.id.iv_share_big_bmp_preview);
        touchMaskView = findViewById(R.id.touch_event_mask_view);
        touchMaskView.setOnClickListener(this);

        ImageView homeImageView = (ImageView) findViewById(R.id.img_home);
        homeImageView.setColorFilter(0xff2c2e30);

        ImageView shareBmpImageView = (ImageView) findViewById(R.id.iv_share_bmp_preview);
        // The shorter side of the bitmap is passed as the size; for example, a 1000×1500 bitmap
        // gives 1000.
        Bitmap thumbBmp = BitmapScaler.resize(shareBitmap, shareBitmap.getWidth() < shareBitmap.getHeight() ? shareBitmap.getWidth() : shareBitmap.getHeight());
        shareBmpImageView.setImageBitmap(thumbBmp);
        shareBmpImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                cleanup();
                setResult(1);
                finish();
                break;
            case R.id.btn_back_home:
                returnHome();
                break;
            case R.id.btn_make_another_pic:
                cleanup();
                startActivity(new Intent(this, MySinglePhotoSelectorActivity.class));
                // The editor and preview instances are finished so that the new picker does not
                // sit above them in the back stack. clearResources runs after the finish request.
                if (MakeUpActivity.instance != null) {
                    MakeUpActivity.instance.finish();
                    MakeUpActivity.instance.clearResources();
                }
                if (PreviewActivity.instance != null) {
                    PreviewActivity.instance.finish();
                }
                setResult(1);
                finish();
                break;
            case R.id.btn_share_facebook:
                EventLogger.trackShareItemClick(this, "facebook");
                ShareFacebookHandler.share(this, shareBitmap);
                break;
            case R.id.btn_share_instagram:
                EventLogger.trackShareItemClick(this, "instagram");
                ShareInstagramHandler.share(this, shareBitmap, false);
                break;
            case R.id.btn_share_more:
                EventLogger.trackShareItemClick(this, "more");
                ShareMoreHandler.share(this, shareBitmap);
                break;

            case R.id.iv_share_bmp_preview:
                showLargePreview();
                break;

            case R.id.touch_event_mask_view:
                hidePreview();
                break;
        }
    }

    private void cleanup() {
    }

    private void returnHome() {
        cleanup();
        Intent it = new Intent(this, HomeActivity.class);
        it.putExtra("shared", true);
        startActivity(it);
        if (MakeUpActivity.instance != null) {
            MakeUpActivity.instance.finish();
            MakeUpActivity.instance.clearResources();
        }
        if (PreviewActivity.instance != null) {
            PreviewActivity.instance.finish();
        }
        setResult(1);
        finish();
    }

    private void prepareAnimationPivot() {
        // This starts as the view's width and is multiplied by the bitmap's height-to-width ratio.
        // For example, width 500 with a 1000×1500 bitmap gives 500 × 1.5 = 750.
        int previewHeight = previewView.getWidth();
        float ratio = shareBitmap.getHeight() * 1.0f / shareBitmap.getWidth();
        previewHeight *= ratio;

        ViewGroup.LayoutParams lp = previewView.getLayoutParams();
        lp.height = previewHeight;
        previewView.setLayoutParams(lp);
        previewView.setImageBitmap(shareBitmap);

        float screenContentWidth = ScreenUtils.getScreenWidth(this);
        float screenContentHeight = ScreenUtils.getScreenHeight(this);
        float imgWidth = previewView.getWidth();
        float imgHeight = previewHeight;
        // The largest scale that still fits both dimensions. For example, on a 1080×1920 screen:
        // min(1080/500, 1920/750) = min(2.16, 2.56) = 2.16.
        scale = Math.min(screenContentWidth / imgWidth, screenContentHeight / imgHeight);
        // This is the top-left corner that centres the scaled image. In the same example: left =
        // round((1080 − 1080) × 0.5) = 0, top = round((1920 − 1620) × 0.5) = 150.
        float imgTargetLeft = Math.round((screenContentWidth - imgWidth * scale) * 0.5f);
        float imgTargetTop = Math.round((screenContentHeight - imgHeight * scale) * 0.5f);
        int[] viewLocation = new int[2];
        previewView.getLocationOnScreen(viewLocation);
        // The offset from the view's current screen position to that centred corner.
        float transX = imgTargetLeft - viewLocation[0];
        float transY = imgTargetTop - viewLocation[1];

        // The pivot is chosen so that scaling about it moves the view's local origin (0,0) by
        // exactly this offset.
        pivot = computePivot(new float[]{0, 0}, new float[]{transX, transY}, scale);
    }

    private void showLargePreview() {
        touchMaskView.setVisibility(View.VISIBLE);
        previewView.setVisibility(View.VISIBLE);
        if (pivot == null) prepareAnimationPivot();

        // fillAfter keeps the enlarged state after the 300 ms animation ends.
        ScaleAnimation sa = new ScaleAnimation(1.0f, scale, 1.0f, scale, pivot[0], pivot[1]);
        sa.setDuration(300);
        sa.setFillAfter(true);
        previewView.setAnimation(sa);
        sa.start();
    }

    private void hidePreview() {
        touchMaskView.setVisibility(View.GONE);
        previewView.setVisibility(View.INVISIBLE);
        if (pivot == null) prepareAnimationPivot();

        // Without fillAfter, the view returns to its unscaled state after this animation, so the
        // next showLargePreview starts again from scale 1.
        ScaleAnimation sa = new ScaleAnimation(scale, 1.0f, scale, 1.0f, pivot[0], pivot[1]);
        sa.setDuration(300);
        previewView.setAnimation(sa);
        sa.start();
    }

    /**
     * Scaling by s about p sends x to s·x + (1 − s)·p. Solving for where start must land gives p =
     * (end − s·start) / (1 − s). For example, s = 2, start 0 and end −100 give p = 100. When s is
     * 1 it returns (0,0), which avoids dividing by zero.
     */
    private float[] computePivot(float[] startXY, float[] endXY, float scale) {
        float[] out = new float[2];
        if (scale != 1.0f) {
            out[0] = (endXY[0] - startXY[0] * scale) / (1.0f - scale);
            out[1] = (endXY[1] - startXY[1] * scale) / (1.0f - scale);
        }
        return out;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the large preview is visible, back only shrinks it.
        if (keyCode == KeyEvent.KEYCODE_BACK && previewView.getVisibility() == View.VISIBLE) {
            hidePreview();
            return true;
        }

        // Otherwise result 1 is set before the default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1);
            cleanup();
        }
        return super.onKeyDown(keyCode, event);
    }
}
