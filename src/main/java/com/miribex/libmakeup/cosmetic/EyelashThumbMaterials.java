/*
 * Lists the eyelash thumbnail assets at construction, decodes them by index, and also supplies the
 * reward dialog's image, title, message and limiter key. The constructor ends by calling
 * onRewardGranted, so the flag read by isAdReady reflects RewardLimiter's state for
 * "lock_material_eyelash" at creation time. After that, the flag changes only when onRewardGranted
 * runs again.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.material.model.MaterialItem;
import com.miribex.libbeautycommon.util.BitmapUtil;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.data.WBMaterialResStorage;
import com.melralin.libcmadvertisement.rewardad.RewardDialogInfo;
import com.melralin.libcmadvertisement.rewardad.RewardLimiter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EyelashThumbMaterials implements  MaterialProvider, MaterialListProvider, RewardDialogInfo {

	private List<String> thumbPaths;
	private Context context;

	public EyelashThumbMaterials(Context context) {
		this.context = context;

		try {
			String[] files = this.context.getResources().getAssets().list("makeup/eyelash/thumb");

			// The list is created only after listing succeeds; on an IOException it stays null and
			// getCount throws.
			thumbPaths = new ArrayList<String>();
			for (String s : files) {
				thumbPaths.add("makeup/eyelash/thumb/" + s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This call must come after context is assigned, because RewardLimiter.isLocked receives
		// it.
		onRewardGranted();
	}

	@Override
	public int getCount() {
		return thumbPaths.size();
	}

	@Override
	public Bitmap getBitmap(int i) {
		return BitmapUtil.decodeAsset(context.getResources(), thumbPaths.get(i));
	}

	@Override
	public List<MaterialItem> getMaterialResList() {
		return WBMaterialResStorage.getSingletonInstance().getEyelashMaterialResList();
	}
	/**
	 * Holds the negation of RewardLimiter.isLocked for getMaterialName(), and isAdReady returns it
	 * unchanged.
	 */
	private boolean locked = false;
	@Override
	public void onRewardGranted() {
		locked = !RewardLimiter.isLocked(context, getMaterialName());
	}

	@Override
	public boolean isAdReady() {
		return locked;
	}

	@Override
	public int getDialogImgID() {
		return R.drawable.tips_lockdialog_eyelash;
	}

	@Override
	public String getDialogTitle() {
		return context.getString(R.string.reward_dialog_tips_eyelash_title);
	}

	@Override
	public String getDialogMessage() {
		return context.getString(R.string.reward_dialog_tips_eyelash_message);
	}

	@Override
	public String getMaterialName() {
		return "lock_material_eyelash";
	}
}
