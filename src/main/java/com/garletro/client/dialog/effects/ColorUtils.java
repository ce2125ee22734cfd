/*
 * Builds a filter that repaints pixels in one flat RGB color, keeping each pixel's alpha.
 */
package com.garletro.client.dialog.effects;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorUtils {

    public static ColorFilter getColorFilter(int color) {
        int rColor = (0xff << 16 & color) / 65535;
        int gColor = (0xff << 8 & color) / 255;
        int bColor = (0xff & color);

        // Source RGB is ignored; the fifth column adds the constant color and alpha passes
        // through.
        float[] array = {0, 0, 0, 0, rColor,
                0, 0, 0, 0, gColor,
                0, 0, 0, 0, bColor,
                0, 0, 0, 1, 0};

        return new ColorMatrixColorFilter(array);
    }
}
