/*
 * setProgress stores the share and asks for a redraw. onDraw then paints a grey track across the
 * full size, a magenta fill from the left to width times the share, and the rounded percent
 * centred over both.
 */
package com.alvonex.doushuxuezi_xqb.System;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A download's progress: a bar filled by the share done (0..1) with the percent written over it. */
public class NumProgressView extends View {
    float fProgress = 0;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The value is not clamped, so the caller must keep it within 0..1 or the fill and the percent
     * go past the bar.
     */
    public void setProgress(float progress) {
        fProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(Color.MAGENTA);
        canvas.drawRect(0, 0, w * fProgress, h, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(h * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Math.round gives the nearest whole percent, so 0.375 shows 38%. The text is 0.6 of the
        // height tall, with its baseline at 0.7 of the height.
        canvas.drawText(Math.round(fProgress * 100) + "%", w / 2f, h * 0.7f, paint);
    }
}
