/*
 * Holds the camera screen's current settings as static fields with static getters and setters, so
 * every caller in the process reads and writes one shared copy rather than an instance. Values
 * last only for the life of the process and start at the field initialisers: a 4:3 aspect ratio,
 * no GPU filter, black fisheye style, autofocus and guide lines on, and a rectangle frame shape.
 * No setter checks its argument, so any value, including null, is stored as given.
 */
package meltavik.best.libfacestickercamera.state;

import android.net.Uri;

import meltavik.best.libfacestickercamera.Border.FSBorderInfo;
import meltavik.best.libfacestickercamera.Border.Resource.FSFrameBorderManager;
import meltavik.best.libfacestickercamera.widget.CameraFisheyeBottomBar;

import org.photoart.lib.filter.gpu.GPUFilterType;

public class CameraSettings {

    // 摄像头设置默认是否可用
    private static boolean enabled;
    private static boolean ready;
    private static boolean locked;
    /**
     * Starts false and changes only through setRecording.
     */
    private static boolean recording;

    // 视图区域比例
    private static float aspectRatio = 4.0f / 3;

    // 样式索引
    private static int styleIndex;

    // 场景索引
    private static int sceneIndex;

    // 滤镜类型
    private static GPUFilterType filterType = GPUFilterType.NOFILTER;

    // 拍摄图片链接
    private static Uri imageUri;

    /**
     * Starts as FISHEYE_BLACK from the bottom bar's fisheye style enum.
     */
    private static CameraFisheyeBottomBar.FisheyeStyle fisheyeStyle = CameraFisheyeBottomBar.FisheyeStyle.FISHEYE_BLACK;

    // 自动对焦
    private static boolean autoFocus = true;

    /**
     * Starts at 0.0f; setExposure stores any float without clamping it to a range.
     */
    private static float exposure;

    // 自拍镜像
    private static boolean mirrored;

    /**
     * Has no initialiser, so it stays null until setBorderType is called.
     */
    private static FSBorderInfo.BorderType borderType;

    /**
     * Starts as RECTANGLE until setFrameShape replaces it.
     */
    private static FSFrameBorderManager.FrameShape frameShape = FSFrameBorderManager.FrameShape.RECTANGLE;

    /**
     * 名称：摄像头是否显示参考线
     */
    private static boolean showGuide = true;

    /**
     * 名称：闪光灯
     */
    private static boolean flashOn;

    public static void setEnabled(boolean enabled) {
        CameraSettings.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isLocked() {
        return locked;
    }

    /**
     * Stored as a single float ratio, e.g. the default 4.0f / 3 is about 1.333.
     */
    public static void setAspectRatio(float aspectRatio) {
        CameraSettings.aspectRatio = aspectRatio;
    }

    public static float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Any int is accepted, negatives included; nothing here bounds it to the number of styles.
     */
    public static void setStyleIndex(int styleIndex) {
        CameraSettings.styleIndex = styleIndex;
    }

    public static int getStyleIndex() {
        return styleIndex;
    }

    /**
     * Like the style index, any int is stored unchecked.
     */
    public static void setSceneIndex(int sceneIndex) {
        CameraSettings.sceneIndex = sceneIndex;
    }

    public static int getSceneIndex() {
        return sceneIndex;
    }

    public static void setImageUri(Uri imageUri) {
        CameraSettings.imageUri = imageUri;
    }

    /**
     * Passing null replaces the NOFILTER default with null, which getFilterType then returns.
     */
    public static void setFilterType(GPUFilterType filterType) {
        CameraSettings.filterType = filterType;
    }

    public static GPUFilterType getFilterType() {
        return filterType;
    }

    public static boolean isAutoFocus() {
        return autoFocus;
    }

    public static void setAutoFocus(boolean autoFocus) {
        CameraSettings.autoFocus = autoFocus;
    }

    public static void setExposure(float exposure) {
        CameraSettings.exposure = exposure;
    }

    public static float getExposure() {
        return exposure;
    }

    public static void setMirrored(boolean mirrored) {
        CameraSettings.mirrored = mirrored;
    }

    public static boolean isMirrored() {
        return mirrored;
    }

    public static void setShowGuide(boolean showGuide) {
        CameraSettings.showGuide = showGuide;
    }

    public static boolean isShowGuide() {
        return CameraSettings.showGuide;
    }

    public static void setFlashOn(boolean flashOn) {
        CameraSettings.flashOn = flashOn;
    }

    public static boolean isFlashOn() {
        return flashOn;
    }

    public static boolean isRecording() {
        return recording;
    }

    public static void setRecording(boolean recording) {
        CameraSettings.recording = recording;
    }

    public static void setBorderType(FSBorderInfo.BorderType borderType) {
        CameraSettings.borderType = borderType;
    }

    public static void setFrameShape(FSFrameBorderManager.FrameShape shape) {
        CameraSettings.frameShape = shape;
    }
}
