package com.miribex.libmakeup.data;

/**
 * A theme's parameters (theme_params.txt); eyebrows names the theme's brow image and gives its points
 * in the brow template, as a brow style's parameters do.
 */
public class ThemeParam {
    public Eyebrows eyebrows;

    public Eyebrows getEyebrows() {
        return eyebrows;
    }

    public static class Eyebrows extends BrowParam {
        public String res_name;

        public String getRes_name() {
            return res_name;
        }
    }
}
