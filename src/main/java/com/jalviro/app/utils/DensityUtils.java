/*
 * Converts between sp, dp and pixels using the display metrics of the given context, rounding by
 * adding 0.5 before truncating.
 */
package com.jalviro.app.utils;

import android.content.Context;

public class DensityUtils {
    public static float spToPx(Context context, float spValue) {
        return scaleFloat(spValue, context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int divideRounded(float dividend, float divisor) {
        // Example: 100 px at density 3 gives 33.33 + 0.5 = 33.83, truncated to 33.
        return (int) ((dividend / divisor) + 0.5f);
    }

    public static int dpToPx(Context context, int i) {
        return multiplyRounded((float) i, context.getResources().getDisplayMetrics().density);
    }

    public static int multiplyRounded(float f, float multiplier) {
        // Example: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) ((f * multiplier) + 0.5f);
    }

    public static int pxToDp(Context context, int pxValue) {
        return divideRounded((float) pxValue, context.getResources().getDisplayMetrics().density);
    }

    public static float scaleFloat(float f, float scaleFactor) {
        // Adds 0.5 but keeps the float, so 14 sp at scaledDensity 2 returns 28.5, not 28.
        return (f * scaleFactor) + 0.5f;
    }
}
