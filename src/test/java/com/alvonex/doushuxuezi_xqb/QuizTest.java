/*
 * Robolectric tests run the pinyin and character quizzes end to end through one routine, quiz(),
 * where k ("py" or "hz") builds the view id names looked up at runtime with getIdentifier. Before
 * each test, clips() gives every raw clip a length and records each ShadowMediaPlayer as it is
 * created, so assertClip can check the newest player. quiz opens the learn page, the menu and the
 * quiz, then checks the countdown, the dictionary, pen and speak buttons, ten questions, the score
 * dialog and restart, the choice-drawing rule for every book character and finally the leave
 * dialog. Fields q and k must be set before v(), pot() or check() are called.
 */
package com.alvonex.doushuxuezi_xqb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvonex.doushuxuezi_xqb.HZInput.BaiduDictActivity;
import com.alvonex.doushuxuezi_xqb.HZInput.HzShowMainActivity;
import com.alvonex.doushuxuezi_xqb.System.MusicServiceOne;
import com.alvonex.doushuxuezi_xqb.learn.LearnActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The pinyin and character quizzes, from the learn page's rows and the menus' start buttons. */
public class QuizTest extends AppTest {
    /**
     * Length in ms given to every raw clip; waiting CLIP after an answer lets its clip finish.
     */
    static final int CLIP = 300;
    /**
     * Filled by the create listener in creation order, so the last element is the newest player.
     */
    final List<ShadowMediaPlayer> players = new ArrayList<>();
    Activity q;
    String k; // "py" or "hz": the quiz

    @Before
    public void clips() { // host set-up: the media shadow is told the raw clips' lengths
        // Each raw clip the quiz plays is given a CLIP-ms length so the shadow player can prepare,
        // play and complete it.
        for (int r : new int[]{R.raw.nzb0, R.raw.nzb1, R.raw.nzb2, R.raw.nzb3, R.raw.jy})
            ShadowMediaPlayer.addMediaInfo(raw(r), new ShadowMediaPlayer.MediaInfo(CLIP, 0));
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
    }

    /**
     * The same DataSource must be built here and in assertClip, since the two are matched by
     * equals.
     */
    static DataSource raw(int r) { return DataSource.toDataSource("android.resource://" + global().getPackageName() + "/" + r); }

    // host: on a device the main thread handles the next message some ms later, not at the same instant
    static void late() { ShadowSystemClock.advanceBy(5, TimeUnit.MILLISECONDS); }

    /**
     * Only create runs before late(); start through visible follow 5 ms later, so messages posted
     * during onCreate are not due at the same instant as the rest of start-up.
     */
    static Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
        late();
        return c.start().postCreate(null).resume().visible().get();
    }

    /**
     * Unlike PagesTest, no looper idle after the click; returns null if the tap started nothing.
     */
    static Intent next(Activity a, View tap) {
        tap.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    <T extends View> T v(String id) { return q.findViewById(q.getResources().getIdentifier(id, "id", q.getPackageName())); }

    /**
     * Resource id the n-th flower button's background was created from; n is the question index 0
     * to 9.
     */
    int pot(int n) { return shadowOf(v("btn_flower" + n).getBackground()).getCreatedFromResId(); }

    /**
     * Passes if the newest player is really playing any one of the listed raw clips, and otherwise
     * fails naming its actual source.
     */
    void assertClip(int... any) {
        ShadowMediaPlayer p = players.get(players.size() - 1);
        assertTrue(p.isReallyPlaying());
        for (int r : any) if (raw(r).equals(p.getDataSource())) return;
        fail("clip " + p.getDataSource());
    }

    /** Checks the question's four choices and gives the right one's button (1-4); char of the question in hz[0]. */
    int check(String[] hz) {
        // In the pinyin quiz the question is a character and the right choice is its pinyin; in
        // the character quiz the question is pinyin and the right choice is the character whose
        // pinyin equals it.
        String question = text(v("tv_challeng_" + k + "_hz"));
        Set<String> shown = new HashSet<>();
        int right = 0;
        for (int b = 1; b <= 4; b++) {
            TextView t = v("tv_challeng_" + k + "_py" + b);
            // Compares the text as displayed, after any transformation method, so the check uses
            // what the user sees.
            String c = t.getTransformationMethod() == null ? text(t) : t.getTransformationMethod().getTransformation(t.getText(), t).toString(); // as shown
            shown.add(c);
            if (k.equals("py") ? py(question).equals(c) : py(c).equals(question)) {
                // A second matching button fails this, so exactly one choice can be right.
                assertEquals("one right answer", 0, right);
                right = b;
                hz[0] = k.equals("py") ? question : c;
            }
        }
        // Four distinct shown strings: a repeated choice would shrink the set below 4.
        assertEquals("no duplicate choice", 4, shown.size());
        assertNotEquals("the book's pinyin among the choices as shown", 0, right);
        return right;
    }

    void quiz(String k, int row, int start) throws Exception {
        this.k = k;
        Activity learn = open(new Intent(global(), LearnActivity.class));
        Activity menu = open(next(learn, learn.findViewById(row)));
        q = open(next(menu, menu.findViewById(start)));
        // t runs from 10 down to 0: the first reading comes straight away and each later one after
        // 1000 ms, so after three waits the label must show 7.
        for (int t = 10; t >= 0; t--) { // the timer
            idle(t == 10 ? 0 : 1000);
            assertEquals("剩余时间： " + t + " 秒", text(v("tv_" + k + "_remain_time")));
        }

        String[] hz = new String[1];
        check(hz);
        // The dictionary and pen buttons both carry the current character; pen sends the whole
        // list with position pointing at it.
        Intent dict = next(q, v("btn_challeng_" + k + "_baidu"));
        assertEquals(BaiduDictActivity.class.getName(), dict.getComponent().getClassName());
        assertEquals(hz[0], dict.getStringExtra("hz"));
        Intent pen = next(q, v("btn_challeng_" + k + "_pen"));
        assertEquals(HzShowMainActivity.class.getName(), pen.getComponent().getClassName());
        assertEquals(hz[0], ((List<HashMap<String, Object>>) pen.getSerializableExtra("hzlist")).get(pen.getIntExtra("position", -1)).get("hz"));
        v("btn_challeng_" + k + "_speak").performClick();
        assertEquals(MusicServiceOne.class.getName(), shadowOf(global()).getNextStartedService().getComponent().getClassName());
        // Speak stores the voice path at MusicCurrPlayPosition in MusicPlayNameOne.
        assertEquals(global().mydoushuxuezi.GetPyVoice(py(hz[0]), 0), global().MusicPlayNameOne[global().MusicCurrPlayPosition]);

        Set<String> asked = new HashSet<>();
        for (int n = 0; n < 10; n++) {
            int right = check(hz);
            asked.add(hz[0]);
            String question = text(v("tv_challeng_" + k + "_hz"));
            // Even questions 0, 2, 4, 6, 8 get a wrong tap first; right % 4 + 1 always picks
            // another button, e.g. right 4 gives 1 and right 2 gives 3.
            if (n % 2 == 0 && n < 9) { // wrong first: the pot is marked, try again, the question stays
                v("tv_challeng_" + k + "_py" + (right % 4 + 1)).performClick();
                // A wrong tap marks the pot flower_red_2 and plays jy while the question stays;
                // the later right tap leaves that mark.
                assertEquals(R.drawable.flower_red_2, pot(n));
                assertClip(R.raw.jy);
                idle(CLIP);
                assertEquals(question, text(v("tv_challeng_" + k + "_hz")));
                assertEquals(right, check(hz));
                v("tv_challeng_" + k + "_py" + right).performClick();
                assertEquals(R.drawable.flower_red_2, pot(n)); // a later tap scores nothing
            } else {
                v("tv_challeng_" + k + "_py" + right).performClick();
                // Questions answered right at the first tap get flower_red.
                assertEquals(R.drawable.flower_red, pot(n));
            }
            // After the right tap one of the four nzb clips plays; the dialog appears only after
            // the tenth, and once CLIP has passed the next pot turns flower_red_1.
            assertClip(R.raw.nzb0, R.raw.nzb1, R.raw.nzb2, R.raw.nzb3);
            if (n < 9) assertNull(ShadowAlertDialog.getLatestAlertDialog());
            idle(CLIP);
            if (n < 9) assertEquals(R.drawable.flower_red_1, pot(n + 1));
        }
        // Ten answered questions drew ten different characters.
        assertEquals(10, asked.size());
        AlertDialog score = ShadowAlertDialog.getLatestAlertDialog();
        // The five odd questions were right at the first tap, giving 50; runs of spaces are
        // collapsed before comparing.
        assertEquals("你得了 50 分", shadowOf(score).getMessage().toString().replaceAll(" +", " "));
        // The negative button starts again: all ten pots go back to flower_red_1 and a fresh
        // question passes check.
        score.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // again
        idle(0);
        for (int n = 0; n < 10; n++) assertEquals(R.drawable.flower_red_1, pot(n));
        check(hz);
        // Each of the 64 book characters is forced in as the question 20 times (i / 20 gives 0 for
        // i 0 to 19, 1 for 20 to 39, and so on), and every draw must pass check.
        int[] list = ReflectionHelpers.getField(q, "TiMuList"); // the drawing rule, for every book character as the question
        assertEquals(64, global().mydoushuxuezi.arrAllListHZ.size());
        for (int i = 0; i < global().mydoushuxuezi.arrAllListHZ.size() * 20; i++) {
            list[0] = i / 20;
            ReflectionHelpers.callInstanceMethod(q, "GetAnswerNum");
            ReflectionHelpers.callInstanceMethod(q, "ShowPyPic");
            check(hz);
        }

        // The back key and the back button raise the same question: positive keeps the quiz open,
        // negative finishes it.
        q.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("题目没有做完呀，不做了吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // no
        idle(0);
        assertFalse(q.isFinishing());
        v("btn_challeng_" + k + "_back").performClick();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("题目没有做完呀，不做了吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // yes
        idle(0);
        assertTrue(q.isFinishing());
    }

    @Test
    public void pinyinQuiz() throws Exception {
        quiz("py", R.id.rl_learn_test_py, R.id.bt_challeng_py_menu_start);
    }

    @Test
    public void characterQuiz() throws Exception {
        quiz("hz", R.id.rl_learn_test_hz, R.id.bt_challeng_hz_menu_start);
    }
}
