/*
 * A single-photo picker screen that shows a folder list and gallery ads, then passes the chosen
 * image on to the next screen. The gallery, camera and photo-picked callbacks all go to
 * handlePickedUri. That method decodes the bitmap into the static BmpData.sCameraBmp. It then
 * starts the preview screen when the inherited fromCamera flag is set, or the makeup editor
 * otherwise. Both the on-screen back button and the hardware back key first close an open folder
 * list. Only when no list is open do they leave for the sticker camera or the home screen. Each of
 * these exits releases the image loader cache first.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.util.BitmapLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.melralin.libcmadvertisement.util.AdUnitIds;
import com.melralin.libcmadvertisement.businessbatmobi.viewBusinessBanner;
import com.melralin.libcmadvertisement.businessbatmobi.viewBusinessInterstitalTrigger;

import org.photoart.lib.loader.ImageLoaderHolder;
import org.syneno.libadphotoselect.photoselect.BaseSingleSelectActivity;

public class MySinglePhotoSelectorActivity extends BaseSingleSelectActivity {
    private viewBusinessBanner adBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android only accepts window features before content is set, so this has to run before
        // super.onCreate builds the layout.
        this.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);

        setDirShown(true);
        findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An open folder list takes priority: this press only closes it and restores the
                // folder icon, and the screen stays open.
                if (dirListShowing) {
                    hideDirList();
                    dirListShowing = false;
                    ImageView selectDocView = (ImageView) findViewById(R.id.selectDoc);
                    selectDocView.setImageResource(R.drawable.ps_ic_select_dir);
                } else {
                    if (fromCamera) {
                        openStickerCamera();
                    } else {
                        backToHome();
                    }
                }
            }
        });

        // A tap on the mask outside the folder list closes the list the same way; with the list
        // closed, the tap does nothing.
        findViewById(R.id.touch_mask_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dirListShowing) {
                    hideDirList();
                    dirListShowing = false;
                    ImageView selectDocView = (ImageView) findViewById(R.id.selectDoc);
                    selectDocView.setImageResource(R.drawable.ps_ic_select_dir);
                }
            }
        });

        // When this screen is entered from the camera flow, the tools bar is hidden.
        if (fromCamera)
            findViewById(R.id.single_select_tools_bar).setVisibility(View.GONE);

        loadAds();
    }

    /**
     * Sets up the gallery banner, the interstitial trigger button and its animated icon.
     */
    private void loadAds() {
        FrameLayout adPlaceholderContainer = (FrameLayout) findViewById(R.id.ad_banner);
        adPlaceholderContainer.setVisibility(View.VISIBLE);
        // The banner is kept in a field so that onDestroy can destroy it.
        adBanner = new viewBusinessBanner(this).setContainer(adPlaceholderContainer);
        adBanner.load("mue_ad_businesssdk_gallery_banner");

        new viewBusinessInterstitalTrigger(this).setPlacement(AdUnitIds.BATMOBI_UNIT_A)
                .bindButton(findViewById(R.id.trigger_container), "mue_ad_businesssdk_gallery_trigger");

        ImageView adTrigger = (ImageView) findViewById(R.id.imgview_ad_trigger);
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.gif_topbar_ad_btn))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(adTrigger);
    }

    @Override
    public void onPhotoPicked(Uri selected) {
        handlePickedUri(selected);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This mirrors the back button's logic. Returning true on both back paths stops the base
        // class from also handling the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dirListShowing) {
                hideDirList();
                dirListShowing = false;
                ImageView selectDocView = (ImageView) findViewById(R.id.selectDoc);
                selectDocView.setImageResource(R.drawable.ps_ic_select_dir);
                return true;
            }

            if (fromCamera) {
                openStickerCamera();
            } else {
                backToHome();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves for HomeActivity with the "shared" flag and finishes this screen.
     */
    private void backToHome() {
        releaseResources();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("shared", true);
        // CLEAR_TOP returns to an existing HomeActivity in the task and finishes the activities
        // above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 打开自拍相机
     */
    private void openStickerCamera() {
        // The loader cache is released before the camera starts, and this picker finishes so that
        // it does not stay under the camera.
        releaseResources();
        Intent it = new Intent(this, StickerCameraActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        finish();
    }

    @Override
    public void onGalleryResult(Uri selected) {
        handlePickedUri(selected);
    }

    @Override
    public void showTip(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCameraResult(Uri uri) {
        handlePickedUri(uri);
    }

    @Override
    public void showToast(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        if (adBanner != null)
            adBanner.destroy();
        super.onDestroy();
    }

    private void releaseResources() {
        ImageLoaderHolder.getInstance().release();
    }

    private void handlePickedUri(Uri uri) {
        // The loader cache is released before the selected image is decoded at full size.
        releaseResources();
        if (fromCamera) {
            // Both branches finish the picker even when decoding fails. In that case the user
            // leaves without any next screen being started.
            Bitmap bmp = BitmapLoader.loadBitmap(this, uri);
            if (bmp != null && !bmp.isRecycled()) {
                // The bitmap is handed over through this static field rather than through the
                // intent.
                BmpData.sCameraBmp = bmp;
                Intent intent = new Intent(this, PreviewActivity.class);
                // pic_ratio is height divided by width as a float; for example, a 3000×4000 (w×h)
                // image gives 4000 / 3000 ≈ 1.333.
                intent.putExtra("pic_ratio", bmp.getHeight() / (bmp.getWidth() * 1.0f));
                intent.putExtra("isFromAblum", true);
                startActivity(intent);
            }
            finish();
        } else {
            Bitmap bmp = BitmapLoader.loadBitmap(this, uri);
            if (bmp != null && !bmp.isRecycled()) {
                BmpData.sCameraBmp = bmp;
                startActivity(new Intent(this, MakeUpActivity.class));
            }
            finish();
        }
    }
}
