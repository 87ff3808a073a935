package com.alvonex.doushuxuezi_xqb.System;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Shows the fed words at random places. go2Show type 1 flies them in from outside the view, type 2
 * out of its centre; a tapped word's TextView goes to the item click listener.
 */
public class KeywordsFlow extends FrameLayout {
    private final ArrayList<String> keywords = new ArrayList<>();
    private final Random random = new Random();
    private long duration = 800;
    private View.OnClickListener itemClickListener;

    public KeywordsFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public boolean feedKeyword(String keyword) {
        return keywords.add(keyword);
    }

    public boolean go2Show(final int animType) {
        // The places need the view's size: before the first layout the show waits for it.
        if (!isLaidOut()) {
            return post(new Runnable() {
                public void run() {
                    go2Show(animType);
                }
            });
        }
        removeAllViews();
        int w = getWidth(), h = getHeight(), n = keywords.size();
        for (int i = 0; i < n; i++) {
            String word = keywords.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(word);
            tv.setTextSize(16 + random.nextInt(10));
            tv.setTextColor(Color.rgb(random.nextInt(180), random.nextInt(180), random.nextInt(180)));
            tv.setOnClickListener(itemClickListener);
            tv.measure(0, 0);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = random.nextInt(Math.max(1, w - tv.getMeasuredWidth()));
            // Each word gets its own band of the height, so words don't cover each other.
            lp.topMargin = i * h / n + random.nextInt(Math.max(1, h / n - tv.getMeasuredHeight()));
            addView(tv, lp);

            AnimationSet anim = new AnimationSet(true);
            if (animType == 1) {
                // From beyond the nearer side edge.
                anim.addAnimation(new TranslateAnimation(lp.leftMargin < w / 2 ? -w : w, 0, 0, 0));
            } else {
                anim.addAnimation(new TranslateAnimation(w / 2f - lp.leftMargin - tv.getMeasuredWidth() / 2f, 0,
                        h / 2f - lp.topMargin - tv.getMeasuredHeight() / 2f, 0));
                anim.addAnimation(new ScaleAnimation(0, 1, 0, 1));
            }
            anim.addAnimation(new AlphaAnimation(0, 1));
            anim.setDuration(duration);
            tv.startAnimation(anim);
        }
        return true;
    }

    public void rubKeywords() {
        keywords.clear();
        removeAllViews();
    }
}
