/*
 * Reports whether any makeup or accessory option is in effect by reading static selection state in
 * MakeupStatus, where -1 marks an unset entry.
 */
package com.miribex.libmakeup.util;

import com.miribex.libmakeup.data.MakeupStatus;

public class MakeupActiveChecker {

    public static boolean hasAnyMakeupSelected() {
        // A single entry other than -1 makes the result true. The nose shadow, white tooth,
        // degloss and pouch entries are progress values, not positions, so a progress of 0 also
        // counts as active. A category that is not listed here is ignored by this check.
        return (MakeupStatus.LipStickStatus.sCurSelectLipColorPos != -1)
                || MakeupStatus.BrowStatus.sCurSelectBrowPos != -1
                || MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos != -1
                || MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos != -1
                || MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos != -1
                || MakeupStatus.FoundationStatus.sCurSelectFoundationPos != -1
                || MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos != -1
                || MakeupStatus.BlushStatus.sCurSelectBlushPos != -1
                || MakeupStatus.HairColorStatus.sCurSelectHairColorPos != -1
                || MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos != -1
                || MakeupStatus.NoseShadowStatus.sCurNoseShadowProgress != -1
                || MakeupStatus.WhiteToothStatus.sCurWhiteToothProgress != -1
                || MakeupStatus.DeGlossStatus.sCurDeGlossProgress != -1
                || MakeupStatus.RemovePouchStatus.sCurRemovePouchProgress != -1
                || MakeupStatus.EyeLidStatus.sCurSelectEyelidPos != -1
                || MakeupStatus.WigStatus.sCurSelectWigPos != -1
                || MakeupStatus.EyewearStatus.sCurSelectEyewearPos != -1
                || MakeupStatus.HatStatus.sCurSelectHatPos != -1
                || MakeupStatus.NecklaceStatus.sCurSelectNecklacePos != -1
                || MakeupStatus.EarringStatus.sCurSelectEarringPos != -1;
    }
}
