/*
 * Drives the app's screens under Robolectric with native graphics, the way a user would. Each test
 * builds an activity, lets the main looper run, and then reads views by resource id through the
 * inherited text helper. Navigation follows a click: the intent the shadow recorded as started
 * next is opened as its own activity, so one test can walk from a list to a category to a lesson.
 * The checks cover pager and button sync, the double-back exit and the teardown of the embedded
 * pages, list and grid texts, picture pixels and pinyin output.
 */
package com.alvonex.doushuxuezi_xqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alvonex.doushuxuezi_xqb.ChineseLearn.HzToPyActivity;
import com.alvonex.doushuxuezi_xqb.Main.MainPageActivity;
import com.alvonex.doushuxuezi_xqb.Main.ShiZhiKanTuMainActivity;
import com.alvonex.doushuxuezi_xqb.Main.ShiZhiKanTuShowActivity;
import com.alvonex.doushuxuezi_xqb.Main.ShiZhiMainActivity;
import com.alvonex.doushuxuezi_xqb.learn.HzWuXingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The main page, the book, the pictures, the five elements' lists and pinyin conversion, as a user opens them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookPagesTest extends AppTest {
    /**
     * Builds the activity through create, start, resume and visible, then drains the main looper
     * so anything posted during setup has run before the test reads views.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Clicks v and opens whatever activity that click started, resolving the class from the
     * intent's explicit component name. If the click started nothing, next is null and the call
     * throws a NullPointerException.
     */
    private static Activity tap(Activity from, View v) {
        v.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void mainPageKeepsPagesAndButtonsInStepAndBackTwiceExitsEndingItsPages() throws InterruptedException {
        // The controller is kept so that the activity can be destroyed at the end and its pages'
        // lifecycle checked.
        ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class).setup();
        ShadowLooper.idleMainLooper();
        MainPageActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.vp_main_content);
        RadioGroup buttons = main.findViewById(R.id.rg_main_page_select_pg);
        // There are four pages, and the pager opens on index 1, which pairs with the book button.
        // Clicking the picture button moves the pager to 2, and setting page 0 checks the search
        // button, so the sync runs both ways.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.rb_main_page_book, buttons.getCheckedRadioButtonId());
        main.findViewById(R.id.rb_main_page_picture).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0); // a swipe
        assertEquals(R.id.rb_main_page_search, buttons.getCheckedRadioButtonId());

        // The first back shows the exit toast. After a real sleep past the 2 s window, the next
        // back only shows the toast again, and a third back inside the window finishes the
        // activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.str_main_exit), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the app reads the wall clock
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
        // The embedded pages A to D are taken from the private LocalActivityManager before
        // destroy, because destroying the main activity must destroy each of them.
        LocalActivityManager manager = ReflectionHelpers.getField(main, "manager");
        List<Activity> pages = new ArrayList<>();
        for (String id : new String[]{"A", "B", "C", "D"}) pages.add(manager.getActivity(id));
        controller.pause().stop().destroy();
        for (Activity page : pages) assertTrue(page.isDestroyed());
    }

    @Test
    public void bookListsCategoriesLessonsAndALessonsGrid() {
        // The root lists four category rows, and each row shows its word and its character count.
        ShiZhiMainActivity book = open(ShiZhiMainActivity.class, null);
        ViewGroup rows = book.findViewById(R.id.ll_shi_zhi_main);
        assertEquals(4, rows.getChildCount());
        assertEquals("动物", text(rows.getChildAt(3), R.id.tv_shi_zhi_main_mulu_word));
        assertEquals("共计 16字", text(rows.getChildAt(3), R.id.tv_shi_zhi_main_mulu_num));

        // Row 0 opens a category with two lessons, each row holding its number and its characters
        // joined by spaces. Lesson 2's page joins category and lesson in its title and holds an
        // eight-cell grid with pinyin per cell.
        Activity category = tap(book, rows.getChildAt(0).findViewById(R.id.rl_shi_zhi_main_mulu_bk));
        ViewGroup lessons = category.findViewById(R.id.ll_shi_zhi_list);
        assertEquals("自然", text(category.getWindow().getDecorView(), R.id.actionbar_title_shi_zhi_list_name));
        assertEquals(2, lessons.getChildCount());
        assertEquals("2", text(lessons.getChildAt(1), R.id.tv_shi_zhi_list_num));
        assertEquals("天 地 日 月 山 水 火 土", text(lessons.getChildAt(0), R.id.tv_shi_zhi_list_hz));

        Activity lesson = tap(category, lessons.getChildAt(1).findViewById(R.id.ll_shi_zhi_list_all_hz));
        assertEquals("自然 - 第2课", text(lesson.getWindow().getDecorView(), R.id.actionbar_title_shi_zhi_show_name));
        AdapterView<?> grid = lesson.findViewById(R.id.gridview_shi_zhi_show_list_hz);
        assertEquals(8, grid.getChildCount());
        assertEquals("fēng", text(grid.getChildAt(0), R.id.tv_shi_zhi_show_list_hz_py));
    }

    @Test
    public void picturePagesShowThePicturesWithCharacterAndPinyin() {
        ShiZhiKanTuMainActivity pictures = open(ShiZhiKanTuMainActivity.class, null);
        AdapterView<?> grid = pictures.findViewById(R.id.gridview_shi_zhi_kan_tu_main_list_content);
        assertEquals(4, grid.getChildCount());
        assertEquals("果guǒ", text(grid.getChildAt(0), R.id.tv_shi_zhi_kan_tu_content_list_chi)
                + text(grid.getChildAt(0), R.id.tv_shi_zhi_kan_tu_content_list_py));
        // Two centre colours that differ and are not white show that each cell got its own drawn
        // picture, which needs native graphics mode.
        int first = centre(grid.getChildAt(0)), second = centre(grid.getChildAt(1));
        assertTrue(first != second && first != 0xffffffff && second != 0xffffffff);

        // Clicking cell 1 starts the item page, with the character and its bracketed pinyin passed
        // as the Name extra. That page then lists five cells.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(pictures).getNextStartedActivity();
        assertEquals("衣(yī)", next.getStringExtra("Name"));
        Activity items = open(ShiZhiKanTuShowActivity.class, next);
        AdapterView<?> itemGrid = items.findViewById(R.id.gridview_shi_zhi_kan_tu_show_list_content);
        assertEquals(5, itemGrid.getChildCount());
        assertEquals("裤kù", text(itemGrid.getChildAt(4), R.id.tv_shi_zhi_kan_tu_content_list_chi)
                + text(itemGrid.getChildAt(4), R.id.tv_shi_zhi_kan_tu_content_list_py));
        assertTrue(centre(itemGrid.getChildAt(4)) != 0xffffffff);
    }

    /**
     * Checks that the picture is 64 px wide with a white pixel at (1,1), then returns the pixel at
     * (32,32), the middle of that width.
     */
    private static int centre(View cell) {
        Bitmap b = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.iv_shi_zhi_kan_tu_content_list_pic)).getDrawable()).getBitmap();
        assertEquals(64, b.getWidth());
        assertEquals(0xffffffff, b.getPixel(1, 1)); // white around the shape
        return b.getPixel(32, 32);
    }

    /**
     * Mode runs from 0 to 4, and name is the one character at that index of the five-element
     * string. For example, mode 2 passes substring(2,3) and expects 河 first among its eight
     * characters.
     */
    @Test
    public void eachElementListsItsCharacters() {
        String[] first = {"钱", "林", "河", "灯", "地"};
        for (int mode = 0; mode < 5; mode++) {
            Intent intent = new Intent().putExtra("mode", mode).putExtra("name", "金木水火土".substring(mode, mode + 1));
            HzWuXingActivity element = open(HzWuXingActivity.class, intent);
            AdapterView<?> grid = element.findViewById(R.id.gv_wuxing_hz_list);
            assertEquals(8, grid.getAdapter().getCount());
            assertEquals(first[mode], text(grid.getChildAt(0), R.id.pyhz_hz));
        }
    }

    /**
     * Conversion runs on the button. Syllables are separated by single spaces and the comma is
     * kept as its own token. One character gives its one syllable, and empty input leaves the
     * previous output in place.
     */
    @Test
    public void pinyinConversionConvertsTextAndOneCharacter() {
        HzToPyActivity page = open(HzToPyActivity.class, null);
        TextView in = page.findViewById(R.id.et_input_hz), out = page.findViewById(R.id.et_output_hzpy);
        in.setText("你好, 世界"); // spaces dropped, what the table lacks kept
        page.findViewById(R.id.iv_hzpy_zhuanhuan).performClick();
        assertEquals("nǐ hǎo , shì jiè", out.getText().toString());
        in.setText("天");
        page.findViewById(R.id.iv_hzpy_zhuanhuan).performClick();
        assertEquals("tiān", out.getText().toString());
        in.setText("");
        page.findViewById(R.id.iv_hzpy_zhuanhuan).performClick();
        assertEquals("tiān", out.getText().toString());
    }
}
