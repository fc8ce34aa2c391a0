package meltavik.best.libfacestickercamera.resource.onlinestore.resource;

/**
 * One-time set-up of the face-sticker resources; it records that it ran.
 */
public class FaceStickerResourceHelper {
    private static boolean initialized;

    public static void init() {
        initialized = true;
    }
}
