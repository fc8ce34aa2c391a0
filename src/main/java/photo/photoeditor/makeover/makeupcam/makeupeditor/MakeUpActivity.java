package photo.photoeditor.makeover.makeupcam.makeupeditor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.miribex.libbeautycommon.data.BmpData;

/**
 * The makeup editor in its first form: it shows the picked photo (BmpData.sCameraBmp). The share
 * screen closes it through instance and clearResources().
 */
public class MakeUpActivity extends Activity {
    public static MakeUpActivity instance;
    /** Set while the editor prepares the photo; the loading overlay then says so. */
    public static boolean isLoading;

    private ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_makeup);
        photoView = (ImageView) findViewById(R.id.iv_makeup_photo);
        photoView.setImageBitmap(BmpData.sCameraBmp);
    }

    /** Lets go of the photo and of the static instance. */
    public void clearResources() {
        photoView.setImageBitmap(null);
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
