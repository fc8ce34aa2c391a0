/*
 * Sends analytics events through the Umeng MobclickAgent library, one static method per user
 * action, with no instances needed. Most methods wrap one string in a one-entry map whose key
 * equals the event id and report it with a numeric value of 1. trackShareSelection instead reads
 * the current selection positions held in static fields of MakeupStatus and joins them into one
 * string. recordPathEvent gathers step names in a static buffer shared by all callers and sends it
 * only when told to reset.
 */
package photo.photoeditor.makeover.makeupcam.makeupeditor.util;

import android.content.Context;

import com.miribex.libmakeup.data.MakeupStatus;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {

    /**
     * The map key repeats the event id, and 1 is passed as the numeric value of every report, so
     * each click counts once.
     */
    public static void logHomeItem(Context context, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("home_item_click", value);
        MobclickAgent.onEventValue(context, "home_item_click", map, 1);
    }

    public static void trackMakeupBottomItemClick(Context context, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("makeup_bottom_item_click", value);
        MobclickAgent.onEventValue(context, "makeup_bottom_item_click", map, 1);
    }

    public static void trackExitShareItemClick(Context context, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("makeup_exit_share_item_click", value);
        MobclickAgent.onEventValue(context, "makeup_exit_share_item_click", map, 1);
    }

    public static void trackCameraItemClick(Context context, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("camera_item_click", value);
        MobclickAgent.onEventValue(context, "camera_item_click", map, 1);
    }

    /**
     * Formats one category as name, position in parentheses, then a dash: "lipstick" with 3 gives
     * "lipstick(3)-", and the dash separates it from the next entry.
     */
    private static String formatPosition(String itemName, int pos) {
        return itemName + "(" + pos + ")-";
    }

    /**
     * Joins the seventeen current selection positions in a fixed order and ends with "share",
     * giving for example "theme(2)-foundation(0)-…-eyewear(1)-share", then reports that as one
     * event. The positions are read at call time, so the record shows whatever was last selected.
     */
    public static void trackShareSelection(Context context) {
        String record =
                formatPosition("theme", MakeupStatus.ThemeStatus.sCurSelectThemePos) +
                formatPosition("foundation", MakeupStatus.FoundationStatus.sCurSelectFoundationPos) +
                formatPosition("lipstick", MakeupStatus.LipStickStatus.sCurSelectLipColorPos) +
                formatPosition("eyeshadow", MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos) +
                formatPosition("eyeline", MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos) +
                formatPosition("eyelash", MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos) +
                formatPosition("blush", MakeupStatus.BlushStatus.sCurSelectBlushPos) +
                formatPosition("eyelid", MakeupStatus.EyeLidStatus.sCurSelectEyelidPos) +
                formatPosition("wig", MakeupStatus.WigStatus.sCurSelectWigPos) +
                formatPosition("haircolor", MakeupStatus.HairColorStatus.sCurSelectHairColorPos) +
                formatPosition("brow", MakeupStatus.BrowStatus.sCurSelectBrowPos) +
                formatPosition("stereoface", MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos) +
                formatPosition("eyecontact", MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos) +
                formatPosition("hat", MakeupStatus.HatStatus.sCurSelectHatPos) +
                formatPosition("necklace", MakeupStatus.NecklaceStatus.sCurSelectNecklacePos) +
                formatPosition("earring", MakeupStatus.EarringStatus.sCurSelectEarringPos) +
                formatPosition("eyewear", MakeupStatus.EyewearStatus.sCurSelectEyewearPos) + "share";

        Map<String, String> map = new HashMap<>();
        map.put("share_selected_resource", record);
        MobclickAgent.onEventValue(context, "share_selected_resource", map, 1);
    }

    /**
     * Shared by every caller; holds the steps added since the last reset, each one followed by a
     * dash.
     */
    private static String path = "";

    /**
     * The value is appended before the reset check, so the sent path includes it and the buffer is
     * then cleared. For example, "home", then "edit", then "save" with isReset true sends
     * "home-edit-save-".
     */
    public static void recordPathEvent(Context context, String value, boolean isReset) {
        path += value + "-";
        if (isReset) {
            MobclickAgent.onEvent(context, "MakeupPath", path);
            path = "";
        }
    }

    public static void trackShareItemClick(Context context, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("share_item_click", value);
        MobclickAgent.onEventValue(context, "share_item_click", map, 1);
    }

    public static void trackEnterCamera(Context context, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("enter_camera", value);
        MobclickAgent.onEventValue(context, "enter_camera", map, 1);
    }

    public static void trackEnterMakeup(Context context, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("enter_makeup", value);
        MobclickAgent.onEventValue(context, "enter_makeup", map, 1);
    }

    public static void trackCameraRecordVideo(Context context, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("camera_record_video", value);
        MobclickAgent.onEventValue(context, "camera_record_video", map, 1);
    }

    public static void trackCameraTakePhoto(Context context, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("camera_take_photo", value);
        MobclickAgent.onEventValue(context, "camera_take_photo", map, 1);
    }
}
