/*
 * A photo picker built on the square selector. Its first selected photo either opens the
 * single-photo editor (function mode 1, the default) or returns the URI under result code 2 (mode
 * 2). It also shows the gallery banner and the interstitial trigger, reports resume and pause to
 * analytics, and releases the image loader after destroy.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;
import com.melralin.libcmadvertisement.util.AdUnitIds;
import com.melralin.libcmadvertisement.businessbatmobi.viewBusinessBanner;
import com.melralin.libcmadvertisement.businessbatmobi.viewBusinessInterstitalTrigger;
import com.melralin.snappic.activity.SquarePhotoSelectorActivity;

import org.photoart.lib.loader.ImageLoaderHolder;

public class SinglePhotoSelectorActivity extends SquarePhotoSelectorActivity {
	/**
	 * This flag is set on the first callback and never cleared. Later selections are ignored even
	 * if the first one did nothing, as with a null URI, an isFromPattern extra or an unknown mode.
	 */
	private boolean handled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		functionMode = intent.getIntExtra("function", 1);
		setDirShown(true);

		// A tap on the mask outside an open folder list closes the list and restores the folder
		// icon.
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

		loadAds();
	}

	private viewBusinessBanner adBanner;

	private void loadAds() {
		FrameLayout adPlaceholderContainer = (FrameLayout) findViewById(R.id.ad_banner);
		adPlaceholderContainer.setVisibility(View.VISIBLE);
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
	protected void onPhotoSelected(Uri uri) {
		if (handled) return;
		handled = true;

		// When the isFromPattern extra is present, neither branch runs.
		if (uri != null && getIntent().getStringExtra("isFromPattern") == null) {
			if (functionMode == 1) {
				Intent it = new Intent(this, SingleActivity.class);
				it.putExtra("uri", uri);
				// The incoming effect and sticker extras are forwarded to the editor unchanged.
				it.putExtra("effect_home_select", getIntent().getSerializableExtra("effect_home_select"));
				it.putExtra("sticker_home", getIntent().getSerializableExtra("sticker_home"));
				startActivity(it);
				finish();
			} else if (functionMode == 2) {
				Intent it = new Intent();
				it.putExtra("uri", uri);
				this.setResult(2, it);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if (adBanner != null)
			adBanner.destroy();
		super.onDestroy();

		// The loader cache is released after super.onDestroy has finished.
		ImageLoaderHolder.getInstance().release();
	}
}
