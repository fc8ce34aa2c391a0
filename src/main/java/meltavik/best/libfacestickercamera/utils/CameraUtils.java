package meltavik.best.libfacestickercamera.utils;

import android.content.Context;

import java.io.File;

/** Set up once by the camera screen: where the camera keeps its pictures between screens. */
public class CameraUtils {
    private static File storeDir;

    public static void initialize(Context context) {
        storeDir = new File(context.getApplicationContext().getFilesDir(), "camera");
        storeDir.mkdirs();
    }

    /** The file of a picture kept under that name. */
    static File storeFile(String name) {
        return new File(storeDir, name);
    }
}
