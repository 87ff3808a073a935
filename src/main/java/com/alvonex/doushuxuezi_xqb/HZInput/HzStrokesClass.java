/*
 * Draws a character from its stroke medians, fetched by SetDisplayHz and scaled from a 1024 square
 * into the view's largest centred square. onDraw paints the first iShowNum strokes, drawing the
 * last of them only up to fPart of its length, and paints stroke iMark in the select colour.
 * Motion comes from the tick runnable on the main looper. Grow restarts it to redraw the last
 * stroke from zero, and in demo mode it moves on stroke by stroke until all are drawn. Demo mode
 * (iShowMode) and stepwise mode (iSubstepFlag) each refuse to start while the other is running.
 * The btnshow broadcast sends 1 when stepwise mode starts, and 2 when a demo ends, is stopped or
 * finds no strokes.
 */
package com.alvonex.doushuxuezi_xqb.HZInput;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.mylibrary.hzfunc.HZInfoClass;

/**
 * Draws one character from its stroke medians (1024 square, y down) as thick round-capped lines:
 * whole, as a timed demo growing stroke by stroke, or by hand stroke by stroke with the current
 * stroke marked. A character without strokes is drawn as text.
 */
public class HzStrokesClass extends View {
    Global global;
    String CurrHz = "";
    short[][] zminfo = null;//笔画中线，无笔画数据时为null
    float fFontSize = 0;//文字显示的字号(sp)，0为随控件大小
    boolean bZMWriteMode = true;

    int iShowMode = 0;//1:动态演示中
    int iSubstepFlag = 0;//非0:分步显示中
    int iShowNum = 0;//显示的笔画数，最后一笔画到fPart
    /**
     * Fraction, from 0 to 1, of the last shown stroke's length that gets drawn.
     */
    float fPart = 1;
    int iMark = 0;//标记的笔画(从1起)，0为不标记

    static final int FRAME_MS = 30;
    /**
     * At speed 0, each 30 ms tick adds 30/1600 = 0.01875, so one stroke takes 54 ticks. At speed
     * 3, each tick adds 30/300 = 0.1, so one stroke takes 10 ticks.
     */
    static final int[] STROKE_MS = {1600, 1000, 600, 300};//每笔用时，按StrokesSpeed(0慢..3很快)

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Handler handler = new Handler(Looper.getMainLooper());

    public HzStrokesClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        global = (Global) context.getApplicationContext();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void SetDisplayHz(String hz) {
        // Pending ticks are cancelled first, so no animation of the previous character carries on
        // over the new one.
        handler.removeCallbacks(tick);
        CurrHz = hz;
        // Only the first char of hz is looked up, so hz must be non-empty.
        HZInfoClass.struOneHzInfo info = global.mydoushuxuezi.GetHZData(CurrHz.charAt(0));
        zminfo = info == null ? null : info.zminfo;
        iShowMode = 0;
        iSubstepFlag = 0;
        ShowWhole();
    }

    public void SetBiHuaFontSize(float size) {
        fFontSize = size;
        invalidate();
    }

    public void setZMWriteMode(boolean mode) {
        bZMWriteMode = mode;
    }

    public void StartStrokesDemo() {
        if (iSubstepFlag != 0) return;
        if (zminfo == null) {//无笔画可演示，演示即结束
            SendBtnShow(2);
            return;
        }
        iShowMode = 1;
        // The demo starts with stroke 1 marked and grown from zero; tick adds each further stroke.
        iShowNum = 1;
        iMark = 1;
        Grow();
    }

    public void StopStrokesDemo() {
        handler.removeCallbacks(tick);
        if (iShowMode == 1) {//停止演示也让播放键复原(返回键、返回箭头)
            iShowMode = 0;
            ShowWhole();
            SendBtnShow(2);
        }
    }

    public int GetShowMode() { return iShowMode; }

    public void ZMSubstepStart() {
        if (iShowMode == 1 || zminfo == null) return;
        ShowBiHua(1);
    }

    public void ZMSubstepNext() {
        if (iSubstepFlag == 0) return;
        // At the last stroke the count stays where it is, so next regrows the last stroke again.
        if (iShowNum < zminfo.length) iShowNum++;
        iMark = iShowNum;
        Grow();
    }

    public void ZMSubstepRepeat() {
        if (iSubstepFlag != 0) Grow();
    }

    public int GetZMSubstepFlag() { return iSubstepFlag; }

    public void ShowBiHua(int n) {
        if (iShowMode == 1 || zminfo == null) return;
        iSubstepFlag = 1;
        // Shows strokes 1 to n, with stroke n growing and marked; ZMSubstepStart passes 1.
        iShowNum = n;
        iMark = n;
        Grow();
        SendBtnShow(1);
    }

    public void BiHuaClear() {
        handler.removeCallbacks(tick);
        // Leaves stepwise mode and shows the whole character unmarked.
        iSubstepFlag = 0;
        ShowWhole();
    }

    private void ShowWhole() {
        // With no strokes the count is 0, and onDraw falls back to drawing text.
        iShowNum = zminfo == null ? 0 : zminfo.length;
        fPart = 1;
        iMark = 0;
        invalidate();
    }

    //最后一笔从头画起
    private void Grow() {
        handler.removeCallbacks(tick);
        fPart = 0;
        // Posted rather than called directly, so the first step runs on the next turn of the main
        // loop.
        handler.post(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            fPart += (float) FRAME_MS / STROKE_MS[global.StrokesSpeed];
            if (fPart >= 1) {
                // Clamped at 1 so the last stroke is never drawn past its end.
                fPart = 1;
                if (iShowMode == 1) {
                    // Reached only in demo mode, where zminfo is non-null because StartStrokesDemo
                    // returns early otherwise.
                    if (iShowNum < zminfo.length) {//下一笔
                        iShowNum++;
                        iMark = iShowNum;
                        fPart = 0;
                    } else {//演示完毕
                        iShowMode = 0;
                        ShowWhole();
                        SendBtnShow(2);
                        return;
                    }
                }
            }
            invalidate();
            // Stepwise growth stops rescheduling once fPart reaches 1. Demo mode resets fPart to 0
            // for each new stroke, so it keeps going.
            if (fPart < 1) handler.postDelayed(this, FRAME_MS);
        }
    };

    private void SendBtnShow(int btnshow) {
        Intent intent = new Intent("com.alvonex.doushuxuezi_xqb.strokesshow");
        intent.putExtra("btnshow", btnshow);
        getContext().sendBroadcast(intent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // side is the edge of the largest square that fits the view; strokes and text are sized
        // from it.
        float side = Math.min(w, h);
        if (zminfo == null) {//无笔画数据，显示文字
            if (CurrHz.isEmpty()) return;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(global.HzColor);
            paint.setTypeface(global.tf_chi_normal);
            paint.setTextAlign(Paint.Align.CENTER);
            // Uses the fixed sp size if one is set, otherwise 80% of side.
            paint.setTextSize(fFontSize > 0 ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fFontSize, getResources().getDisplayMetrics()) : side * 0.8f);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The baseline (h − ascent − descent)/2 centres the glyph box vertically, ascent being
            // negative. The first code point is drawn whole, so a surrogate pair is not split.
            canvas.drawText(new String(Character.toChars(CurrHz.codePointAt(0))), w / 2f, (h - fm.ascent - fm.descent) / 2f, paint);
            return;
        }
        float scale = side / 1024f;
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is 1/14 of side, for example 70 px on a 980 px square.
        paint.setStrokeWidth(side / 14f);
        for (int i = 0; i < iShowNum; i++) {
            paint.setColor(i + 1 == iMark ? global.HzSelectColor : global.HzColor);
            // The offsets centre the square: for a 1000×800 view, side is 800, dx is 100 and dy is
            // 0.
            canvas.drawPath(MedianPath(zminfo[i], i == iShowNum - 1 ? fPart : 1, scale, (w - side) / 2f, (h - side) / 2f), paint);
        }
    }

    //中线的前part部分(按长度)
    private static Path MedianPath(short[] m, float part, float scale, float dx, float dy) {
        float len = 0;
        // m holds flat x,y pairs. For {0,0, 300,0, 300,400} the segment lengths are 300 and 400,
        // so len is 700.
        for (int k = 2; k + 1 < m.length; k += 2) len += (float) Math.hypot(m[k] - m[k - 2], m[k + 1] - m[k - 1]);
        // With part 0.5, left is 350. The first segment (300) is drawn whole, leaving 50, and the
        // second is cut at t = 50/400 = 0.125, ending at (300, 50).
        float left = len * part;
        Path path = new Path();
        path.moveTo(dx + m[0] * scale, dy + m[1] * scale);
        if (m.length < 4) path.lineTo(dx + m[0] * scale, dy + m[1] * scale);//单点笔画画成圆点
        for (int k = 2; k + 1 < m.length && left > 0; k += 2) {
            float seg = (float) Math.hypot(m[k] - m[k - 2], m[k + 1] - m[k - 1]);
            // t is 1 for a segment that fits within the remaining length. The loop ends once left
            // drops to zero or below.
            float t = seg <= left ? 1 : left / seg;
            left -= seg;
            path.lineTo(dx + (m[k - 2] + (m[k] - m[k - 2]) * t) * scale, dy + (m[k - 1] + (m[k + 1] - m[k - 1]) * t) * scale);
        }
        return path;
    }
}
