/*
 * Lists the eye-contact thumbnail assets once at construction and decodes one on demand by index;
 * the material list is read from the storage singleton on each call.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.material.model.MaterialItem;
import com.miribex.libbeautycommon.util.BitmapUtil;
import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EyeContactThumbMaterials implements MaterialProvider, MaterialListProvider {

	private List<String> thumbPaths;
	private Context context;

	public EyeContactThumbMaterials(Context context) {
		this.context = context;

		try {
			String[] files = this.context.getAssets().list("makeup/eyecontact/thumb");

			// The list is created only after listing succeeds, so on an IOException it stays null
			// and getCount throws NullPointerException.
			thumbPaths = new ArrayList<String>();
			for (String s : files) {
				thumbPaths.add("makeup/eyecontact/thumb/" + s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return thumbPaths.size();
	}

	@Override
	public Bitmap getBitmap(int i) {
		// An index outside 0..count-1 throws IndexOutOfBoundsException from the list.
		return BitmapUtil.decodeAsset(context.getResources(), thumbPaths.get(i));
	}

	@Override
	public List<MaterialItem> getMaterialResList() {
		return WBMaterialResStorage.getSingletonInstance().getEyecontactMaterialResList();
	}
}
