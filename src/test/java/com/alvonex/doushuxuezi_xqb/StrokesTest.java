/*
 * Checks the stroke-order view HzStrokesClass in three places: on the full stroke page, in a
 * lesson grid cell, and on its own. Each check renders the view into a bitmap and reads pixels at
 * points of a character's stroke medians, which come from GetHZData(...).zminfo in a 1024 square.
 * Demos and step animations run on time, so the tests advance the clock with idle(ms) before they
 * read pixels or modes. The view also reports its button state in a "strokesshow" broadcast, which
 * lastBtnShow reads.
 */
package com.alvonex.doushuxuezi_xqb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvonex.doushuxuezi_xqb.HZInput.HzStrokesClass;
import com.alvonex.doushuxuezi_xqb.HZInput.HzStrokesMainActivity;
import com.alvonex.doushuxuezi_xqb.Main.ShiZhiShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Native graphics make draw() produce real pixels, which every pixel assertion here depends on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrokesTest extends AppTest {
    /**
     * The resource id the icon was created from, used to tell the play icon from the stop icon.
     */
    private static int icon(ImageView v) { return shadowOf(v.getDrawable()).getCreatedFromResId(); }

    // colour of the view at point k of median m (1024 square)
    private static int px(View v, short[] m, int k) {
        // Draws the whole view into a fresh bitmap and scales median coordinates by width / 1024;
        // for a 512-px view, x = 600 maps to pixel 300. k indexes an x, so it must be even. The y
        // is scaled by the width as well, which fits only because the view is square.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        float s = v.getWidth() / 1024f;
        return b.getPixel((int) (m[k] * s), (int) (m[k + 1] * s));
    }

    private static int lastBtnShow() {
        List<Intent> sent = shadowOf(global()).getBroadcastIntents();
        // The last broadcast must be the stroke-show one; a missing btnshow extra reads as 0.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.alvonex.doushuxuezi_xqb.strokesshow", last.getAction());
        return last.getIntExtra("btnshow", 0);
    }

    @Test
    public void strokeOrderPage() {
        // visible() attaches the window, so layout gives the views a real size.
        HzStrokesMainActivity a = Robolectric.buildActivity(HzStrokesMainActivity.class,
                new Intent(global(), HzStrokesMainActivity.class).putExtra("hz", "天")).setup().visible().get();
        idle(0);
        short[][] zm = global().mydoushuxuezi.GetHZData('天').zminfo;
        int sel = global().HzSelectColor;
        ViewGroup thumbs = a.findViewById(R.id.ll_hz_strokes_main_bi_shun_all);
        assertEquals(4, zm.length); // 天's strokes, y pointing down: the top line first
        assertTrue(zm[0][1] < zm[1][1]);
        assertEquals(zm.length, thumbs.getChildCount());
        for (int i = 0; i < zm.length; i++) {//缩略图i的第i笔为标记色
            Bitmap b = ((BitmapDrawable) ((ImageView) thumbs.getChildAt(i)).getDrawable()).getBitmap();
            // The red point is sampled at each thumbnail's own size, scaling the 1024-square
            // coordinates the same way px does.
            assertEquals(0xffff0000, b.getPixel(zm[i][0] * b.getWidth() / 1024, zm[i][1] * b.getHeight() / 1024));
        }
        HzStrokesClass v = a.findViewById(R.id.kj_hz_strokes_main_strokes);
        assertTrue(v.getWidth() > 0 && v.getWidth() == v.getHeight());
        // Before any demo, the whole character is drawn in HzColor, sampled here at the first
        // point of stroke 2.
        assertEquals(global().HzColor, px(v, zm[2], 0));

        ImageView demo = a.findViewById(R.id.iv_hz_strokes_main_strokes_zm_demo);
        View clear = a.findViewById(R.id.iv_hz_strokes_main_strokes_zm_clear);
        // Starting a demo switches the icon to stop and sets show mode 1; 60 seconds of clock is
        // enough for it to end by itself.
        demo.performClick();//自行结束
        assertEquals(R.drawable.strokes_stop_normal, icon(demo));
        assertEquals(1, v.GetShowMode());
        idle(60000);
        assertEquals(0, v.GetShowMode());
        assertEquals(R.drawable.strokes_play_normal, icon(demo));
        demo.performClick();//点击停止
        idle(100);
        demo.performClick();
        idle(0);
        assertEquals(R.drawable.strokes_play_normal, icon(demo));
        demo.performClick();//返回键停止，不退出
        // The back key is consumed (true) and only stops the demo.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle(0);
        assertEquals(R.drawable.strokes_play_normal, icon(demo));
        demo.performClick();//返回箭头停止，不退出
        a.findViewById(R.id.actionbar_title_hz_strokes_main_esc).performClick();
        idle(0);
        assertEquals(R.drawable.strokes_play_normal, icon(demo));
        assertEquals(0, v.GetShowMode());
        assertFalse(a.isFinishing());

        // Step mode draws stroke 0 in the selection colour and shows the clear button. Next then
        // draws stroke 1 through to its last point, whose x sits at length - 2.
        a.findViewById(R.id.iv_hz_strokes_main_strokes_zm_substep).performClick();//分步
        idle(10000);
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(sel, px(v, zm[0], 0));
        a.findViewById(R.id.iv_hz_strokes_main_strokes_zm_next).performClick();
        idle(10000);
        assertEquals(sel, px(v, zm[1], zm[1].length - 2));
        a.findViewById(R.id.iv_hz_strokes_main_strokes_zm_repeat).performClick();//重画这一笔
        // 40 ms after the repeat tap, the redraw has not yet reached the stroke's last point.
        idle(40);
        assertNotEquals(sel, px(v, zm[1], zm[1].length - 2));
        idle(10000);
        assertEquals(sel, px(v, zm[1], zm[1].length - 2));
        // Clearing ends step mode (flag 0) and restores the character colour.
        clear.performClick();
        assertEquals(0, v.GetZMSubstepFlag());
        assertEquals(global().HzColor, px(v, zm[1], 0));

        // Tapping thumbnail 3 enters step mode at stroke 3.
        thumbs.getChildAt(3).performClick();//缩略图显示其笔画
        idle(10000);
        assertEquals(sel, px(v, zm[3], 0));
        assertNotEquals(0, v.GetZMSubstepFlag());
        // With nothing running, the back arrow finishes the page, unlike its tap during the demo
        // above.
        a.findViewById(R.id.actionbar_title_hz_strokes_main_esc).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void lessonCellDemo() {
        // Mulu0 and Mulu1 set to 0 open the first lesson, whose second cell the test expects to
        // show the character read below.
        ShiZhiShowActivity a = Robolectric.buildActivity(ShiZhiShowActivity.class,
                new Intent(global(), ShiZhiShowActivity.class).putExtra("Mulu0", 0).putExtra("Mulu1", 0)).setup().visible().get();
        idle(0);
        View cell = ((ViewGroup) a.findViewById(R.id.gridview_shi_zhi_show_list_hz)).getChildAt(1);
        HzStrokesClass v = cell.findViewById(R.id.kj_shi_zhi_show_list_hz_strokes);
        short[][] zm = global().mydoushuxuezi.GetHZData('地').zminfo;
        // The colour at the last stroke's first point before the demo, compared again once the
        // demo has ended.
        int whole = px(v, zm[zm.length - 1], 0);
        assertEquals(global().HzColor, whole);
        cell.findViewById(R.id.iv_shi_zhi_show_list_hz_zm_demo).performClick();
        assertEquals(1, v.GetShowMode());
        idle(100);//演示中：最后一笔尚未画出
        assertNotEquals(whole, px(v, zm[zm.length - 1], 0));
        idle(60000);
        assertEquals(0, v.GetShowMode());
        assertEquals(whole, px(v, zm[zm.length - 1], 0));
    }

    @Test
    public void viewRules() {
        // Built with no attributes and laid out by hand at 200 by 200, with no activity around it.
        HzStrokesClass v = new HzStrokesClass(global(), null);
        v.layout(0, 0, 200, 200);
        v.SetDisplayHz("人");
        v.ZMSubstepStart();//分步时不能演示
        // Entering step mode broadcasts btnshow 1, and the demo call after it is refused.
        assertEquals(1, lastBtnShow());
        v.StartStrokesDemo();
        assertEquals(0, v.GetShowMode());
        // Clearing leaves step mode, so the demo can start; during the demo, both step start and
        // ShowBiHua are ignored.
        v.BiHuaClear();
        v.StartStrokesDemo();//演示时不能分步
        v.ZMSubstepStart();
        v.ShowBiHua(1);
        assertEquals(0, v.GetZMSubstepFlag());
        assertEquals(1, v.GetShowMode());
        idle(60000);
        assertEquals(0, v.GetShowMode());
        assertEquals(2, lastBtnShow());//演示结束广播

        // A character with no stroke data falls back to drawn text in HzColor; more than 100
        // pixels of that colour show it was drawn, and step mode is refused.
        v.SetDisplayHz("A");//无笔画数据：显示文字
        v.ZMSubstepStart();
        assertEquals(0, v.GetZMSubstepFlag());
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int n = 0;
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) if (b.getPixel(x, y) == global().HzColor) n++;
        assertTrue(n > 100);
    }
}
