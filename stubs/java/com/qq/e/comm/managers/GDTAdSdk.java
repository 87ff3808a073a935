// Stand-in for the GDT ad SDK (not served): an ad service that has no ads. Every load reports onNoAD, so ad containers hide.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    public interface OnStartListener {
        void onStartSuccess();
        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
    }

    public static void start(OnStartListener listener) {
        listener.onStartFailed(new Exception("no ad service"));
    }
}
