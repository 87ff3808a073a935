/*
 * Reads screen figures from the context's display metrics. Only dip2px is static; the other three
 * need an instance.
 */
package com.alvonex.doushuxuezi_xqb.System;

import android.content.Context;

public class MyDensityUtil {
    public int getScreendensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The added 0.5 makes an int cast round to the nearest pixel: 5 dp at density 1.5 gives 8.0,
     * so 8, where plain truncation of 7.5 would give 7.
     */
    public static float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
