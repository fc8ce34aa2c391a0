/*
 * Holds the current makeup choices as public static fields in one nested class per tool, shared by
 * whatever reads or writes them. reset puts every field back to the value it is initialised with,
 * and each initBySkinLevel restores one tool's progress only while that tool has no choice. The
 * wig, eyewear, hat and earring progress starts at 100, the progress-only tools at -1.
 */
package com.miribex.libmakeup.data;

/**
 * What the user has chosen in each makeup tool; -1 means nothing chosen. Progress is 0..100: the
 * strength of a filter, or a sticker's opacity (100 opaque); colour positions start at the first.
 */
public class MakeupStatus {
    /**
     * The starting progress of most tools; reset and the initBySkinLevel methods use it too, so
     * changing it moves all of them together.
     */
    public static final int DEFAULT_PROGRESS = 60;

    /** Every tool back to its first value (as the fields start), as for a new photo. */
    public static void reset() {
        // Each assignment here must match its field's initialiser below: a field added to a status
        // class without a line here keeps its old value across reset.
        LipStickStatus.sCurSelectLipColorPos = -1;
        BrowStatus.sCurSelectBrowPos = -1;
        // Colour positions go back to 0, the first colour, rather than -1.
        BrowStatus.sCurSelectBrowColorPos = 0;
        BrowStatus.sCurBrowColorProgress = DEFAULT_PROGRESS;
        BrowStatus.sCurBrowBlurProgress = 50;
        EyeLineStatus.sCurSelectEyeLinePos = -1;
        EyeLineStatus.sCurSelectEyelineColorPos = 0;
        EyeLineStatus.sCurEyelineProgress = DEFAULT_PROGRESS;
        EyeShadowStatus.sCurSelectEyeShadowPos = -1;
        EyeShadowStatus.sCurEyeshadowProgress = DEFAULT_PROGRESS;
        EyeLashStatus.sCurSelectEyeLashPos = -1;
        EyeLashStatus.sCurSelectEyelashColorPos = 0;
        EyeLashStatus.sCurEyelashProgress = DEFAULT_PROGRESS;
        FoundationStatus.sCurSelectFoundationPos = -1;
        EyeContactStatus.sCurSelectEyeContactPos = -1;
        EyeContactStatus.sCurEyeContactColorProgress = DEFAULT_PROGRESS;
        BlushStatus.sCurSelectBlushPos = -1;
        BlushStatus.sCurSelectBlushColorPos = 0;
        BlushStatus.sCurBlushProgress = DEFAULT_PROGRESS;
        // Hair colour and stereo face keep only a selection.
        HairColorStatus.sCurSelectHairColorPos = -1;
        StereoFaceStatus.sCurSelectStereoFacePos = -1;
        // These tools have only a progress, so -1 in the progress itself marks the effect as not
        // chosen.
        NoseShadowStatus.sCurNoseShadowProgress = -1;
        WhiteToothStatus.sCurWhiteToothProgress = -1;
        DeGlossStatus.sCurDeGlossProgress = -1;
        FairStatus.sCurFairProgress = -1;
        RemovePouchStatus.sCurRemovePouchProgress = -1;
        EyeLidStatus.sCurSelectEyelidPos = -1;
        EyeLidStatus.sCurEyelidProgress = DEFAULT_PROGRESS;
        WigStatus.sCurSelectWigPos = -1;
        WigStatus.sCurSelectWigColorPos = 0;
        // Wig recolouring strength starts at 0 while the wig itself starts fully opaque at 100.
        WigStatus.sCurWigColorProgress = 0;
        WigStatus.sCurWigProgress = 100;
        EyewearStatus.sCurSelectEyewearPos = -1;
        EyewearStatus.sCurEyewearProgress = 100;
        HatStatus.sCurSelectHatPos = -1;
        HatStatus.sCurHatProgress = 100;
        // The necklace has no progress field, so only its selection is reset.
        NecklaceStatus.sCurSelectNecklacePos = -1;
        EarringStatus.sCurSelectEarringPos = -1;
        EarringStatus.sCurEarringProgress = 100;
        ThemeStatus.sCurSelectThemePos = -1;
    }

    public static class LipStickStatus {
        /**
         * The lipstick tool keeps only a colour position.
         */
        public static int sCurSelectLipColorPos = -1;
    }

    public static class BrowStatus {
        public static int sCurSelectBrowPos = -1;
        public static int sCurSelectBrowColorPos = 0;
        public static int sCurBrowColorProgress = DEFAULT_PROGRESS;
        /**
         * Brow blur alone starts at 50 instead of DEFAULT_PROGRESS; reset repeats that value.
         */
        public static int sCurBrowBlurProgress = 50;
    }

    public static class EyeLineStatus {
        public static int sCurSelectEyeLinePos = -1;
        public static int sCurSelectEyelineColorPos = 0;
        public static int sCurEyelineProgress = DEFAULT_PROGRESS;

        /** While no liner is chosen, its strength starts again from the default level. */
        public static void initBySkinLevel() {
            // Once a liner is chosen its progress is left alone, so the user's level survives
            // later calls; e.g. position -1 with progress 30 goes back to 60.
            if (sCurSelectEyeLinePos == -1) {
                sCurEyelineProgress = DEFAULT_PROGRESS;
            }
        }
    }

    public static class EyeShadowStatus {
        public static int sCurSelectEyeShadowPos = -1;
        public static int sCurEyeshadowProgress = DEFAULT_PROGRESS;

        /** While no shadow is chosen, its strength starts again from the default level. */
        public static void initBySkinLevel() {
            // Same rule as the liner: reset only while nothing is chosen.
            if (sCurSelectEyeShadowPos == -1) {
                sCurEyeshadowProgress = DEFAULT_PROGRESS;
            }
        }
    }

    public static class EyeLashStatus {
        public static int sCurSelectEyeLashPos = -1;
        public static int sCurSelectEyelashColorPos = 0;
        public static int sCurEyelashProgress = DEFAULT_PROGRESS;

        /** While no lashes are chosen, their strength starts again from the default level. */
        public static void initBySkinLevel() {
            if (sCurSelectEyeLashPos == -1) {
                sCurEyelashProgress = DEFAULT_PROGRESS;
            }
        }
    }

    public static class FoundationStatus {
        /**
         * Foundation has a selection but no progress field.
         */
        public static int sCurSelectFoundationPos = -1;
    }

    public static class EyeContactStatus {
        public static int sCurSelectEyeContactPos = -1;
        public static int sCurEyeContactColorProgress = DEFAULT_PROGRESS;
    }

    public static class BlushStatus {
        public static int sCurSelectBlushPos = -1;
        public static int sCurSelectBlushColorPos = 0;
        public static int sCurBlushProgress = DEFAULT_PROGRESS;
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

    public static class FairStatus {
        public static int sCurFairProgress = -1;
    }

    public static class RemovePouchStatus {
        public static int sCurRemovePouchProgress = -1;
    }

    public static class EyeLidStatus {
        public static int sCurSelectEyelidPos = -1;
        /**
         * Eyelid progress starts at DEFAULT_PROGRESS and, unlike liner, shadow and lashes, has no
         * initBySkinLevel.
         */
        public static int sCurEyelidProgress = DEFAULT_PROGRESS;
    }

    public static class WigStatus {
        public static int sCurSelectWigPos = -1;
        public static int sCurSelectWigColorPos = 0;
        /** The strength of the recolouring: none until the user sets it. */
        public static int sCurWigColorProgress = 0;
        public static int sCurWigProgress = 100;
    }

    public static class EyewearStatus {
        public static int sCurSelectEyewearPos = -1;
        public static int sCurEyewearProgress = 100;
    }

    public static class HatStatus {
        public static int sCurSelectHatPos = -1;
        /**
         * Hat progress is its opacity, starting fully opaque.
         */
        public static int sCurHatProgress = 100;
    }

    public static class NecklaceStatus {
        public static int sCurSelectNecklacePos = -1;
    }

    public static class EarringStatus {
        public static int sCurSelectEarringPos = -1;
        public static int sCurEarringProgress = 100;
    }

    public static class ThemeStatus {
        /**
         * A theme is only a selection; reset clears it to -1 like the others.
         */
        public static int sCurSelectThemePos = -1;
    }
}
