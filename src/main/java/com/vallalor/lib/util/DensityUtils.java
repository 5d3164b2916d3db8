/*
 * Multiplies dp by display density: 10 dp at density 2 gives 20 px.
 */
package com.vallalor.lib.util;

import android.content.Context;

public class DensityUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
