/*
 * Lists the hair-colour thumbnail assets once at construction and decodes one by index; unlike the
 * other thumbnail providers here, it offers no material list.
 */
package com.miribex.libmakeup.cosmetic;

import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.libbeautycommon.util.BitmapUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HairColorThumbMaterials implements MaterialProvider {

	private List<String> thumbPaths;
	private Context context;

	public HairColorThumbMaterials(Context context) {
		this.context = context;
		// The list is allocated before listing, so a failure leaves it empty and getCount returns
		// 0.
		thumbPaths = new ArrayList<String>();
		try {
			String[] files = this.context.getAssets().list("makeup/hair_color_thumb");

			thumbPaths = new ArrayList<String>();
			for (String s : files) {
				thumbPaths.add("makeup/hair_color_thumb/" + s);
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
		// The index must lie in 0..count-1, or the list throws.
		return BitmapUtil.decodeAsset(context.getResources(), thumbPaths.get(i));
	}
}
