/*
 * Converts a length in dp to whole pixels by multiplying by the display's density and rounding to
 * the nearest int.
 */
package com.braretix.headline.view.editchannel.helper;

import android.content.Context;

public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
