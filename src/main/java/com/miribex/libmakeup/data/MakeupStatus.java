package com.miribex.libmakeup.data;

/** What the user has chosen in each makeup tool; -1 means nothing chosen. */
public class MakeupStatus {
    public static class LipStickStatus {
        public static int sCurSelectLipColorPos = -1;
    }

    public static class BrowStatus {
        public static int sCurSelectBrowPos = -1;
    }

    public static class EyeLineStatus {
        public static int sCurSelectEyeLinePos = -1;
    }

    public static class EyeShadowStatus {
        public static int sCurSelectEyeShadowPos = -1;
    }

    public static class EyeLashStatus {
        public static int sCurSelectEyeLashPos = -1;
    }

    public static class FoundationStatus {
        public static int sCurSelectFoundationPos = -1;
    }

    public static class EyeContactStatus {
        public static int sCurSelectEyeContactPos = -1;
    }

    public static class BlushStatus {
        public static int sCurSelectBlushPos = -1;
    }

    public static class HairColorStatus {
        public static int sCurSelectHairColorPos = -1;
    }

    public static class StereoFaceStatus {
        public static int sCurSelectStereoFacePos = -1;
    }

    public static class NoseShadowStatus {
        public static int sCurNoseShadowProgress = -1;
    }

    public static class WhiteToothStatus {
        public static int sCurWhiteToothProgress = -1;
    }

    public static class DeGlossStatus {
        public static int sCurDeGlossProgress = -1;
    }

    public static class RemovePouchStatus {
        public static int sCurRemovePouchProgress = -1;
    }

    public static class EyeLidStatus {
        public static int sCurSelectEyelidPos = -1;
    }

    public static class WigStatus {
        public static int sCurSelectWigPos = -1;
    }

    public static class EyewearStatus {
        public static int sCurSelectEyewearPos = -1;
    }

    public static class HatStatus {
        public static int sCurSelectHatPos = -1;
    }

    public static class NecklaceStatus {
        public static int sCurSelectNecklacePos = -1;
    }

    public static class EarringStatus {
        public static int sCurSelectEarringPos = -1;
    }

    public static class ThemeStatus {
        public static int sCurSelectThemePos = -1;
    }
}
