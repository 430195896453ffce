package com.syverio.elinuprewards.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp conversion. Every value returned is in pixels.
 */
public class DeviceDimens {

    /**
     * Converts dp to pixels with the screen density; needs no Context. For example 32 dp at
     * density 3 gives 96 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns {width, height} of the screen in pixels.
     */
    public static int[] getDeviceDimensions(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Half the screen width, in pixels: 540 on a 1080 px wide screen.
     */
    public static int getHalfScreenWidthPx(Context context) {
        return getDeviceDimensions(context)[0] / 2;
    }
}
