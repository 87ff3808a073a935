package com.alvonex.doushuxuezi_xqb.System;

import android.os.Build;

public class MySystemUtil {
    /** The Android API level the app runs on. */
    public static int getSystemVersionNo() {
        return Build.VERSION.SDK_INT;
    }
}
