package photo.photoeditor.makeover.makeupcam.makeupeditor.dialog;

import android.app.Activity;

import com.melralin.libcmadvertisement.businessbatmobi.viewBusinessInterstitalTrigger;
import com.melralin.libcmadvertisement.util.AdUnitIds;

/**
 * Shows an interstitial over the activity now: the loading overlay appears, the ad shows once
 * loaded, and the overlay goes away again when none can be had.
 */
public class AdInterstitialHelper {

    public static void show(Activity activity) {
        new viewBusinessInterstitalTrigger(activity).setPlacement(AdUnitIds.BATMOBI_UNIT_C).show();
    }
}
