package com.alvonex.doushuxuezi_xqb.System;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NumProgressView extends View {
    public NumProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
    }
}
