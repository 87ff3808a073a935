/*
 * Robolectric tests drive the app's pages as a user would: build an activity, tap a view through
 * tap(), then read the intent it started and build the target activity from that intent with
 * next(). Each test begins its own chain, from the search hub or the learn page, and asserts on
 * shown text, intent extras, stored preferences and the service started. Every input is followed
 * by idling the main looper, so work the page posts has run before anything is checked. Helpers
 * such as text() and global() come from the AppTest superclass.
 */
package com.alvonex.doushuxuezi_xqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvonex.doushuxuezi_xqb.ChineseLearn.ChineseLearnMYMainActivity;
import com.alvonex.doushuxuezi_xqb.ChineseLearn.ChineseLearnNJJZWMainActivity;
import com.alvonex.doushuxuezi_xqb.ChineseLearn.HzToPyActivity;
import com.alvonex.doushuxuezi_xqb.HZInput.BaiduDictActivity;
import com.alvonex.doushuxuezi_xqb.HZInput.HzSearchByInputActivity;
import com.alvonex.doushuxuezi_xqb.HZInput.HzSearchMainActivity;
import com.alvonex.doushuxuezi_xqb.HZInput.HzShowMainActivity;
import com.alvonex.doushuxuezi_xqb.HZInput.HzStrokesMainActivity;
import com.alvonex.doushuxuezi_xqb.Main.RandomActivity;
import com.alvonex.doushuxuezi_xqb.System.MusicServiceOne;
import com.alvonex.doushuxuezi_xqb.learn.ChallengHZMenuActivity;
import com.alvonex.doushuxuezi_xqb.learn.ChallengPYMenuActivity;
import com.alvonex.doushuxuezi_xqb.learn.HzKnowledgeActivity;
import com.alvonex.doushuxuezi_xqb.learn.HzWuXingActivity;
import com.alvonex.doushuxuezi_xqb.learn.HzWuXingMenuActivity;
import com.alvonex.doushuxuezi_xqb.learn.LearnActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/** The character page, search, the learn page and five elements, random words: the pages as the user reaches them. */
public class PagesTest extends AppTest {
    /**
     * performClick runs the listener at once, but anything it posts to the main looper only runs
     * on idleMainLooper; without the idle, assertions would see the page as it was before the
     * posted work.
     */
    private static void tap(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The activity `from` started last, of class `cls`, started in turn. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Consumes the next start request recorded for `from`; if the tap started nothing this is
        // null and the getComponent call fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent hands its extras to the new activity; setup() runs
        // create, start, postCreate, resume and visible in that order.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static HzSearchMainActivity hub() {
        return Robolectric.buildActivity(HzSearchMainActivity.class).setup().get();
    }

    /**
     * The grid is read only after the search tap and its looper idle, so its children are those of
     * the new query, not the previous one.
     */
    private static GridView search(HzSearchByInputActivity page, String text) {
        ((EditText) page.findViewById(R.id.et_hz_search_by_input)).setText(text);
        tap(page.findViewById(R.id.iv_hz_search_by_input_search));
        return page.findViewById(R.id.gv_hz_search_by_input_list);
    }

    @Test
    public void searchShowsACellPerCharacterAndOpensItsPageOrTheWebDictionary() {
        HzSearchMainActivity hub = hub();
        tap(hub.findViewById(R.id.tv_hz_search_main_input));
        HzSearchByInputActivity page = next(hub, HzSearchByInputActivity.class);
        // Two characters give two cells in input order, so cell 1 is 地 with its pinyin under it.
        GridView grid = search(page, "天地");
        assertEquals(2, grid.getChildCount());
        assertEquals("地", text(grid.getChildAt(1), R.id.pyhz_hz));
        assertEquals(global().mydoushuxuezi.HzToPinyin("地"), text(grid.getChildAt(1), R.id.pyhz_py));
        // performItemClick(view, position, id) with position 1 opens the second cell's character.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        HzShowMainActivity show = next(page, HzShowMainActivity.class);
        assertEquals("地", text(show.getSupportActionBar().getCustomView(), R.id.actionbar_title_hz_show_main_name));

        // 龘 has no strokes: its cell opens the web dictionary, and 地 keeps its place in the list.
        assertNull(global().mydoushuxuezi.GetHZData('龘'));
        // The Latin letter gets no cell, so four input characters give three cells: 天, 龘, 地, with
        // 龘 at position 1.
        grid = search(page, "天a龘地");
        assertEquals(3, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        BaiduDictActivity dict = next(page, BaiduDictActivity.class);
        assertEquals("https://hanyu.baidu.com/s?wd=%E9%BE%98",
                shadowOf((WebView) dict.findViewById(R.id.wv_show_html)).getLastLoadedUrl());
        // 地 sits at grid position 2 but is sent as position 1 in a two-item hzlist, so the list
        // handed on holds only characters that have stroke data and 龘 is left out.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("position", -1));
        assertEquals(2, ((ArrayList<?>) intent.getSerializableExtra("hzlist")).size());

        // An empty query leaves the grid with no cells.
        assertEquals(0, search(page, "").getChildCount());
    }

    @Test
    public void characterPageStepsWithinItsListTogglesTheFavouriteAndOpensStrokesAndDictionary() throws Exception {
        // A real 8x8 PNG is written to disk so the picture view has a file it can decode, which is
        // what the non-null drawable check relies on.
        File pic = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        for (String hz : new String[]{"天", "地"}) {
            HashMap<String, Object> m = new HashMap<>();
            m.put("hz", hz);
            m.put("py", global().mydoushuxuezi.HzToPinyin(hz));
            m.put("PicAddr", pic.getPath());
            list.add(m);
        }
        // position 0 makes the page open on 天, the first of the two list entries.
        Intent intent = new Intent(global(), HzShowMainActivity.class)
                .putExtra("position", 0).putExtra("hzmode", 1).putExtra("hzlist", list);
        HzShowMainActivity show = Robolectric.buildActivity(HzShowMainActivity.class, intent).setup().get();
        View bar = show.getSupportActionBar().getCustomView();
        ImageView picture = show.findViewById(R.id.iv_hz_show_main_pic);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
        // prev at position 0 keeps 天, so stepping does not wrap to the end.
        tap(show.findViewById(R.id.bt_hz_show_main_prev));
        assertEquals("天", text(bar, R.id.actionbar_title_hz_show_main_name));
        // Two nexts from 0 still end on 地: the first reaches index 1 and the second stops at the
        // last item; with wrapping it would be back on 天.
        tap(show.findViewById(R.id.bt_hz_show_main_next));
        tap(show.findViewById(R.id.bt_hz_show_main_next));
        assertEquals("地", text(bar, R.id.actionbar_title_hz_show_main_name));
        assertEquals(list.get(1).get("py"), text(show.getWindow().getDecorView(), R.id.tv_hz_show_main_py));

        // A freshly built LearnActivity shows 地 as the favourite, so the first tap stores it
        // rather than holding it in the page; the second tap removes it and leaves "Favorites" in
        // the "config" preferences as an empty string.
        tap(bar.findViewById(R.id.actionbar_title_hz_show_main_favorite));
        LearnActivity learn = Robolectric.buildActivity(LearnActivity.class).setup().get();
        assertEquals("地", text(learn.getWindow().getDecorView(), R.id.tv_learn_favorite));
        tap(bar.findViewById(R.id.actionbar_title_hz_show_main_favorite));
        assertEquals("", global().getSharedPreferences("config", 0).getString("Favorites", null));

        // Speak starts MusicServiceOne after writing the voice path for the current pinyin, from
        // GetPyVoice with 0, into slot 0 of MusicPlayNameOne.
        tap(show.findViewById(R.id.iv_hz_show_main_speak));
        Intent speak = shadowOf(global()).getNextStartedService();
        assertEquals(MusicServiceOne.class.getName(), speak.getComponent().getClassName());
        assertEquals(global().mydoushuxuezi.GetPyVoice(list.get(1).get("py").toString(), 0), global().MusicPlayNameOne[0]);

        // The strokes and dictionary buttons both pass the current character as the "hz" extra.
        tap(show.findViewById(R.id.iv_hz_show_main_strokes));
        assertEquals("地", next(show, HzStrokesMainActivity.class).getIntent().getStringExtra("hz"));
        tap(show.findViewById(R.id.iv_hz_show_main_baidu));
        assertEquals("地", next(show, BaiduDictActivity.class).getIntent().getStringExtra("hz"));
    }

    @Test
    public void learnPageRowsOpenTheirScreens() {
        HzSearchMainActivity hub = hub();
        tap(hub.findViewById(R.id.tv_hz_search_main_learn));
        LearnActivity learn = next(hub, LearnActivity.class);
        // rows and screens are parallel arrays: row i must open screens[i], so a new row needs its
        // screen at the same index.
        int[] rows = {R.id.rl_learn_hz_wuxing, R.id.rl_learn_test_py, R.id.rl_learn_test_hz, R.id.rl_learn_hz_knowledge,
                R.id.rl_learn_hz_to_py, R.id.rl_learn_naojin, R.id.rl_learn_miyu_cy};
        Class<?>[] screens = {HzWuXingMenuActivity.class, ChallengPYMenuActivity.class, ChallengHZMenuActivity.class,
                HzKnowledgeActivity.class, HzToPyActivity.class, ChineseLearnNJJZWMainActivity.class, ChineseLearnMYMainActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(learn.findViewById(rows[i]));
            // Each tap's intent is consumed here, so the next pass of the loop reads only the
            // intent its own tap produced.
            assertEquals(screens[i].getName(), shadowOf(learn).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Taps the five-elements picture at (x, y) of its 800 frame. */
    private static void tapPicture(ImageView pic, int x, int y) {
        // Maps a point on an 800x800 frame to view pixels; on a 400-pixel-wide view, for example,
        // x 420 becomes 210.
        float px = x * pic.getWidth() / 800f, py = y * pic.getHeight() / 800f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at the same point, dispatched to the view itself, so the
        // picture's own touch handling sees a tap.
        pic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
        pic.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fiveElementsPictureOpensTheTappedElementsGrid() {
        LearnActivity learn = Robolectric.buildActivity(LearnActivity.class).setup().get();
        tap(learn.findViewById(R.id.rl_learn_hz_wuxing));
        HzWuXingMenuActivity menu = next(learn, HzWuXingMenuActivity.class);
        ImageView pic = menu.findViewById(R.id.iv_wuxing_pic);
        // The centre (400, 400) starts nothing, while (420, 140) near the top opens the element
        // grid with mode 0.
        tapPicture(pic, 400, 400);
        assertNull(shadowOf(menu).getNextStartedActivity());
        tapPicture(pic, 420, 140);
        assertEquals(0, next(menu, HzWuXingActivity.class).getIntent().getIntExtra("mode", -1));
    }

    @Test
    public void randomWordsShowRefreshAndOpenStrokeOrder() {
        HzSearchMainActivity hub = hub();
        tap(hub.findViewById(R.id.tv_hz_search_main_random));
        RandomActivity random = next(hub, RandomActivity.class);
        ViewGroup flow = random.findViewById(R.id.ll_flyword);
        // Ten words are shown; each is one character followed by a non-empty part in full-width
        // brackets.
        assertEquals(10, flow.getChildCount());
        View first = flow.getChildAt(0);
        String word = text(first);
        assertTrue(word, word.matches(".（.+）"));
        // Refresh puts in new views: the count stays 10, but the old first view is detached rather
        // than reused.
        tap(random.findViewById(R.id.bt_randomword));
        assertEquals(10, flow.getChildCount());
        assertTrue(first.getParent() == null);
        TextView tapped = (TextView) flow.getChildAt(3);
        tap(tapped);
        // Tapping a word opens the stroke page for its first character.
        assertEquals(tapped.getText().toString().substring(0, 1),
                next(random, HzStrokesMainActivity.class).getIntent().getStringExtra("hz"));
    }
}
