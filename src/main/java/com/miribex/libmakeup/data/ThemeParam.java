package com.miribex.libmakeup.data;

/** A theme's parameters (theme_params.txt); eyebrows names the theme's brow image. */
public class ThemeParam {
    public Eyebrows eyebrows;

    public Eyebrows getEyebrows() {
        return eyebrows;
    }

    public static class Eyebrows {
        public String res_name;

        public String getRes_name() {
            return res_name;
        }
    }
}
