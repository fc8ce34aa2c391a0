/*
 * Takes the photo from the shared static BmpData.sCameraBmp in onCreate and reuses that same
 * reference when saving. A save click calls savePhoto, which returns null on any failure so the
 * listener can show a toast and stop. Otherwise the written file goes to the share screen both as
 * a file URI string and as a plain path. The static instance tracks the latest created preview.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.miribex.libbeautycommon.data.BmpData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.photoart.lib.util.PackageNameUtil;
import org.photoart.lib.util.ScreenUtils;

/**
 * Shows the captured or picked photo (BmpData.sCameraBmp) at the ratio it was taken in. Save
 * writes it to the app's Pictures folder, with the date stamped on when the camera setting asks
 * for it, and opens the share screen named in the extras on it.
 */
public class PreviewActivity extends Activity {
    /**
     * Cleared in onDestroy only while it still refers to that activity, so an older preview
     * closing late leaves a newer one in place.
     */
    public static PreviewActivity instance;

    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_preview);
        photo = BmpData.sCameraBmp;
        ImageView photoView = (ImageView) findViewById(R.id.iv_preview_photo);
        // With no photo the view keeps its layout size, and every save ends in the failure toast.
        if (photo != null) {
            // Falls back to the bitmap's own height/width: a 1080x1440 photo gives 1.333, so on a
            // 720-pixel-wide screen the view is set 960 tall.
            float ratio = getIntent().getFloatExtra("pic_ratio", photo.getHeight() / (float) photo.getWidth());
            photoView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(this) * ratio);
            photoView.setImageBitmap(photo);
        }
        findViewById(R.id.btn_preview_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = savePhoto();
                if (file == null) {
                    Toast.makeText(PreviewActivity.this, R.string.tips_save_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                String shareClass = getIntent().getStringExtra("ShareActivity");
                Intent intent = new Intent();
                // The extra may name another share screen; ShareActivity is the default.
                intent.setClassName(PreviewActivity.this, shareClass != null ? shareClass : ShareActivity.class.getName());
                intent.putExtra("keyShareBmp", Uri.fromFile(file).toString());
                intent.putExtra("keyShareBmpPath", file.getPath());
                startActivity(intent);
            }
        });
    }

    /** The photo as a JPEG in Pictures/<app folder>, or null when it cannot be written. */
    private File savePhoto() {
        if (photo == null || photo.isRecycled()) {
            return null;
        }
        Bitmap out = photo;
        if ("open".equals(getIntent().getStringExtra("time_state"))) {
            String format = getIntent().getStringExtra("time_format");
            // The stamp goes on a mutable copy, so the shared camera bitmap stays unmarked.
            out = photo.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFFFF9800);
            // Text scales with the image: a 1080-wide image gives 54-pixel text. It is
            // right-aligned, ending at 95% of the width with its baseline at 95% of the height (x
            // 1026, y 1368 on 1080x1440).
            paint.setTextSize(out.getWidth() / 20f);
            paint.setTextAlign(Paint.Align.RIGHT);
            String date = new SimpleDateFormat(format != null ? format : SettingActivity.TIME_FORMATS[0], Locale.US).format(new Date());
            new Canvas(out).drawText(date, out.getWidth() * 0.95f, out.getHeight() * 0.95f, paint);
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                PackageNameUtil.getCleanPkgName(getPackageName()));
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        // The folder must exist before the stream opens, or FileOutputStream throws and the save
        // returns null.
        dir.mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Lets the media store index the new file so galleries list it.
        MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
        return file;
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
