package com.melralin.snappic.activity;

import android.net.Uri;
import android.widget.Toast;

import org.syneno.libadphotoselect.photoselect.BaseSingleSelectActivity;

/**
 * The square picker's base: the single-photo selector, with every pick (grid, system gallery,
 * system camera) handed to onPhotoSelected(Uri). functionMode tells the subclass what the pick is
 * for.
 */
public abstract class SquarePhotoSelectorActivity extends BaseSingleSelectActivity {
    protected int functionMode = 1;

    protected abstract void onPhotoSelected(Uri uri);

    @Override
    public void onPhotoPicked(Uri picture) {
        onPhotoSelected(picture);
    }

    @Override
    public void onCameraResult(Uri uri) {
        onPhotoSelected(uri);
    }

    @Override
    public void onGalleryResult(Uri uri) {
        onPhotoSelected(uri);
    }

    @Override
    public void showTip(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showToast(String tip) {
        Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
    }
}
