package photo.photoeditor.makeover.makeupcam.makeupeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app in its host. It starts the launcher activity, lets
 * time pass, follows every screen a screen opens, and saves a PNG of each under target/screens.
 * From Home it then taps Settings, and Makeup, where it picks the first example face.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private final File screens = new File("target/screens");
    private int shots;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user's answer to the permission dialogs
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        screens.mkdirs();
        Activity home = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        home.findViewById(R.id.btn_home_settings).performClick();
        follow(home);
        home.findViewById(R.id.ly_home_makeup).performClick();
        Activity picker = follow(home);
        // the photo grid: the "model faces" header, then the first example face
        ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.container)).getChildAt(0)).getChildAt(1).performClick();
        follow(picker);
    }

    /** Starts the screen the intent names, then each screen it opens in turn; the last one reached. */
    private Activity follow(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && MakeUpActivity.isLoading; i++) {
            Thread.sleep(20); // the editor looks for the face
            shadowOf(Looper.getMainLooper()).idle();
        }
        save(screen);
        return follow(screen);
    }

    /** Lets up to ten seconds pass while the screen is shown; follows the first screen it opens. */
    private Activity follow(Activity screen) throws Exception {
        for (int i = 0; i < 40; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            while (next != null && (next.getComponent() == null || PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()))) {
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next != null) {
                return follow(next);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        return screen;
    }

    private void save(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shots, screen.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
