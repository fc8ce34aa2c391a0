/*
 * Builds an index of eyelid resource assets behind a leading null slot, gives it and the storage's
 * eyelid material list to a MaterialResLoader, and passes count, bitmap and availability requests
 * to that loader.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libmakeup.data.WBMaterialResStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EyelidResMaterials implements MaterialProvider {

	private MaterialResLoader resLoader;

	public EyelidResMaterials(Context context) {
		resLoader = new MaterialResLoader(context);

		List<String> paths = new ArrayList<String>();
		// Index 0 has no file; because it is added before listing, a listing failure still leaves
		// the loader a one-entry path list and its resources.
		paths.add(null);
		try {
			String[] files = context.getAssets().list("makeup/eyelid/res");
			for (String file : files) {
				paths.add("makeup/eyelid/res/" + file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		resLoader.setPaths(paths);
		resLoader.setResources(WBMaterialResStorage.getSingletonInstance().getEyelidMaterialResList());
	}

	@Override
	public int getCount() {
		return resLoader.getCount();
	}

	@Override
	public Bitmap getBitmap(int i) {
		return resLoader.loadBitmap(i);
	}

	public boolean isAvailable(int i) {
		return resLoader.hasFile(i);
	}
}
