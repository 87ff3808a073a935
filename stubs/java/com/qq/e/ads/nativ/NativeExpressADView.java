// Stand-in for the GDT ad SDK (not served): an ad service that has no ads. Every load reports onNoAD, so ad containers hide.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
