/*
 * Builds the whole content view in the constructor: a vertical layout holding the title, then one
 * row for every four swatches. Sizes are given in dp and converted through MyDensityUtil. Each
 * swatch's click listener holds its own colour, reports it to the listener and then closes the
 * dialog, so the listener must not be null.
 */
package com.alvonex.doushuxuezi_xqb.System;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Colour picker: the title over a grid of solid colour squares. A tap on a square hands its colour
 * to the listener and closes the dialog. The palette holds the app's default colours; the starting
 * colour's square is framed.
 */
public class ColorPickerDialog extends Dialog {
    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private static final int[] COLORS = {
            0xff000000, 0xff333399, 0xff336699, 0xff0000ff,
            0xff0099cc, 0xff009944, 0xff669900, 0xffff9900,
            0xffff0000, 0xffcc0066, 0xff990099, 0xff996633};

    public ColorPickerDialog(Context context, int initialColor, String title, OnColorChangedListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The float result is truncated, for example 48 dp at density 2 gives 96.5, which becomes
        // 96 px.
        int size = (int) MyDensityUtil.dip2px(context, 48);
        int gap = (int) MyDensityUtil.dip2px(context, 6);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(gap, gap, gap, gap);
        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextSize(18);
        tvTitle.setPadding(gap, gap, gap, gap);
        grid.addView(tvTitle);
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            // A new row starts at every fourth index, so the twelve colours make three full rows;
            // the row created at index 0 means row is never null when a swatch is added.
            if (i % 4 == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            // A final copy for the click listener to capture, one per swatch.
            final int color = COLORS[i];
            View swatch = new View(context);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(color);
            // Only an exact ARGB match gets a frame, so an initial colour outside the palette
            // frames nothing. The frame is half the gap wide.
            if (color == initialColor) bg.setStroke(gap / 2, 0xff999999);   // the starting colour is framed
            swatch.setBackground(bg);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The colour is reported before dismiss runs.
                    listener.colorChanged(color);
                    dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(gap, gap, gap, gap);
            row.addView(swatch, lp);
        }
        setContentView(grid);
    }
}
