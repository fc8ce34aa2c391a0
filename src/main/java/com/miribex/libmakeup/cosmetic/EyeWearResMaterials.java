/*
 * Builds an index of eyewear resource assets behind a leading null slot and hands it, together
 * with the storage's eyewear material list, to a MaterialResLoader that then serves the count and
 * the bitmaps.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EyeWearResMaterials implements MaterialProvider {

	private MaterialResLoader resLoader;

	public EyeWearResMaterials(Context context) {
		resLoader = new MaterialResLoader(context);

		try {
			String[] files = context.getAssets().list("makeup/eyewear/res");
			List<String> paths = new ArrayList<String>();

			// Index 0 has no file, so the asset files start at index 1.
			paths.add(null);

			for (String file : files) {
				paths.add("makeup/eyewear/res/" + file);
			}

			resLoader.setPaths(paths);
			resLoader.setResources(WBMaterialResStorage.getSingletonInstance().getEyeWearMaterialRes());
		} catch (IOException e) {
			// If listing fails, neither setPaths nor setResources runs.
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return resLoader.getCount();
	}

	@Override
	public Bitmap getBitmap(int i) {
		return resLoader.loadBitmap(i);
	}

}
