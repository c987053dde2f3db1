/*
 * Maps a theme style resource id to a two-color palette of ARGB ints, falling back to the default
 * palette for any id it does not list. Each palette holds the same color twice.
 */
package com.pelnenix.bataria.battery;

import com.pelnenix.bataria.R;

public class ThemePalettes {

    /**
     * Arrays are returned directly, not copied, so a caller writing into one changes it for every
     * later caller.
     */
    private static int defaultPalette[] = new int[]{0xFF313D5E, 0xFF313D5E};

    private static int theme0Palette[] = new int[]{0xFF313D5E, 0xFF313D5E};
    private static int theme1Palette[] = new int[]{0xFF5677FC, 0xFF5677FC};
    private static int theme2Palette[] = new int[]{0xFF03A9F4, 0xFF03A9F4};
    private static int theme3Palette[] = new int[]{0xFF009688, 0xFF009688};
    private static int theme4Palette[] = new int[]{0xFF259B24, 0xFF259B24};
    private static int theme5Palette[] = new int[]{0xFFFF9800, 0xFFFF9800};
    private static int theme6Palette[] = new int[]{0xFFFF5722, 0xFFFF5722};
    private static int theme7Palette[] = new int[]{0xFFE51C23, 0xFFE51C23};
    private static int theme8Palette[] = new int[]{0xFFE91E63, 0xFFE91E63};
    private static int theme9Palette[] = new int[]{0xFF673AB7, 0xFF673AB7};
    private static int theme10Palette[] = new int[]{0xFF444444, 0xFF444444};


    /**
     * Switching on R.style ids works because those fields are constants here; Theme_Styled and any
     * unknown id give defaultPalette, whose colors equal Theme_0's. Example: R.style.Theme_3
     * returns {0xFF009688, 0xFF009688}.
     */
    public static int[] getThemePalette(int themeStyle) {

        switch (themeStyle) {
            case R.style.Theme_Styled:
                return defaultPalette;

            case R.style.Theme_0:
                return theme0Palette;

            case R.style.Theme_1:
                return theme1Palette;

            case R.style.Theme_2:
                return theme2Palette;

            case R.style.Theme_3:
                return theme3Palette;

            case R.style.Theme_4:
                return theme4Palette;

            case R.style.Theme_5:
                return theme5Palette;

            case R.style.Theme_6:
                return theme6Palette;

            case R.style.Theme_7:
                return theme7Palette;

            case R.style.Theme_8:
                return theme8Palette;

            case R.style.Theme_9:
                return theme9Palette;

            case R.style.Theme_10:
                return theme10Palette;

            default:
                return defaultPalette;
        }


    }
}
