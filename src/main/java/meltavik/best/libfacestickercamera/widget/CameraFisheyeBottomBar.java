package meltavik.best.libfacestickercamera.widget;

/** The fisheye styles of the camera; only the black one exists. */
public class CameraFisheyeBottomBar {

    public enum FisheyeStyle {
        FISHEYE_BLACK
    }
}
