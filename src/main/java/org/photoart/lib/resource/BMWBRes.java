package org.photoart.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

import org.photoart.lib.bitmap.loader.BitmapLoader;

/** One item of a resource list: its name, the text shown under it and its icon. */
public class BMWBRes {

    public enum LocationType {
        ASSERT
    }

    protected Context context;
    private String name;
    private String showText;
    private String iconFileName;
    private LocationType iconType;
    private boolean isNewValue;

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public void setIsNewValue(boolean isNewValue) {
        this.isNewValue = isNewValue;
    }

    /** The icon, from the assets when its type is ASSERT; null without a context or a file. */
    public Bitmap getIconBitmap() {
        if (context == null || iconFileName == null || iconType != LocationType.ASSERT) {
            return null;
        }
        return BitmapLoader.loadBitmap(context, iconFileName);
    }

    public void getAsyncIconBitmap(AsyncIconListener listener) {
        listener.onIconLoaded(getIconBitmap());
    }
}
