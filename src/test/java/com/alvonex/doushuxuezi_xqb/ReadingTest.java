/*
 * Tests of reading aloud that play Android's part by hand: the app asks to start or stop
 * MusicServiceOne, and host() takes those requests from the shadow application, destroys or builds
 * the service, then lets time pass. Before each test every book character's voice path gets a
 * CLIP-ms length, and each created ShadowMediaPlayer is kept in players so assertPlaying checks
 * the newest. Tests tap speak buttons on lesson rows, lesson grids and picture pages, checking the
 * red highlight, the animated speak background and MusicPlayMode, and assertQuiet checks that
 * everything stopped. The last tests drive PlayUrlVoice and the service directly and read the
 * service's broadcasts.
 */
package com.alvonex.doushuxuezi_xqb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alvonex.doushuxuezi_xqb.Main.ShiZhiKanTuMainActivity;
import com.alvonex.doushuxuezi_xqb.Main.ShiZhiKanTuShowActivity;
import com.alvonex.doushuxuezi_xqb.Main.ShiZhiListActivity;
import com.alvonex.doushuxuezi_xqb.Main.ShiZhiShowActivity;
import com.alvonex.doushuxuezi_xqb.System.MusicServiceOne;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Reading aloud: the pages' speak buttons, MusicServiceOne and its broadcasts. */
public class ReadingTest extends AppTest {
    /**
     * Clip length in ms: waiting CLIP/2 lands mid-clip, and a further CLIP passes its end.
     */
    static final int CLIP = 400;
    /**
     * The service built by host(); null when none runs.
     */
    ServiceController<MusicServiceOne> svc;
    final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void clips() {
        // Registers a length for each book character's voice path from GetPyVoiceEx; each
        // arrAllListHZ entry carries its "py".
        for (HashMap<String, Object> m : global().mydoushuxuezi.arrAllListHZ) clip(voice(m.get("py").toString()));
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
    }

    // host set-up: the media shadow is told each clip's length
    static void clip(String path) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(CLIP, 0));
    }

    static String voice(String py) { return global().mydoushuxuezi.GetPyVoiceEx(py, 0); }

    /** Android's part: stops and starts MusicServiceOne as the app asked, then lets ms pass. */
    void host(long ms) {
        ShadowApplication app = shadowOf(global());
        // Stop requests are drained before the start request is read, so stop-then-start destroys
        // the old service and builds a new one; in the other order the new service would be
        // destroyed.
        while (app.getNextStoppedService() != null) if (svc != null) { svc.destroy(); svc = null; }
        Intent start = app.getNextStartedService();
        // Only one start request is taken per call; another waits for the next host() call.
        if (start != null) svc = Robolectric.buildService(MusicServiceOne.class, start).create().startCommand(0, 1);
        idle(ms);
    }

    void assertPlaying(String path) {
        // The newest player must hold the path and really be playing, with MusicPlayMode 1 while
        // it does.
        ShadowMediaPlayer p = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(path), p.getDataSource());
        assertTrue(p.isReallyPlaying());
        assertEquals(1, global().MusicPlayMode);
    }

    void assertQuiet() {
        // One more round with nothing pending: no service, mode 0 and no start request queued.
        host(CLIP);
        assertNull(svc);
        assertEquals(0, global().MusicPlayMode);
        assertNull(shadowOf(global()).getNextStartedService());
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    /**
     * Returns the text under the first span whose colour is pure red once alpha is masked off
     * (0xFFFF0000 & 0xffffff = 0xff0000), or "" when the text has no spans or no red one.
     */
    static String red(TextView tv) {
        if (!(tv.getText() instanceof Spanned)) return "";
        Spanned s = (Spanned) tv.getText();
        for (ForegroundColorSpan c : s.getSpans(0, s.length(), ForegroundColorSpan.class))
            if ((c.getForegroundColor() & 0xffffff) == 0xff0000) return s.subSequence(s.getSpanStart(c), s.getSpanEnd(c)).toString();
        return "";
    }

    /**
     * A speak button counts as animating exactly while its background is an AnimationDrawable.
     */
    static boolean speaking(View v) { return v.getBackground() instanceof AnimationDrawable; }

    /**
     * Resource id the background was created from, to tell the play and stop drawables apart.
     */
    static int bg(View v) { return shadowOf(v.getBackground()).getCreatedFromResId(); }

    @Test
    public void lessonRowReadsItsCharactersInRedInTurnAndTappingAgainStops() {
        // The first row's text holds 8 space-separated characters.
        ShiZhiListActivity list = open(ShiZhiListActivity.class, new Intent().putExtra("Mulu0", 1));
        View row = ((ViewGroup) list.findViewById(R.id.ll_shi_zhi_list)).getChildAt(0);
        TextView tv = row.findViewById(R.id.tv_shi_zhi_list_hz);
        View speak = row.findViewById(R.id.iv_shi_zhi_list_hz_speak);
        String plain = tv.getText().toString();
        String[] hz = plain.split(" ");
        assertEquals(8, hz.length);
        speak.performClick();
        // For each character, half a clip in it alone is red and its voice plays; a further full
        // clip moves past its end.
        for (String c : hz) {
            host(CLIP / 2);
            assertEquals(c, red(tv));
            assertPlaying(voice(py(c)));
            assertTrue(speaking(speak));
            idle(CLIP);
        }
        // After the last character the text is plain again, nothing is red and the animation has
        // stopped.
        assertQuiet();
        assertEquals(plain, tv.getText().toString());
        assertEquals("", red(tv));
        assertFalse(speaking(speak));

        speak.performClick();
        host(CLIP / 2);
        assertEquals(hz[0], red(tv));
        // A second tap while reading stops at once and clears the highlight.
        speak.performClick(); // while reading: stop
        assertQuiet();
        assertEquals("", red(tv));
        assertEquals(plain, tv.getText().toString());
    }

    @Test
    public void lessonGridPlayAllReadsEveryCharacterAndASpeakButtonReadsOne() {
        ShiZhiListActivity list = open(ShiZhiListActivity.class, new Intent().putExtra("Mulu0", 0));
        ((ViewGroup) list.findViewById(R.id.ll_shi_zhi_list)).getChildAt(1).findViewById(R.id.ll_shi_zhi_list_all_hz).performClick();
        ShiZhiShowActivity show = open(ShiZhiShowActivity.class, next(list));
        GridView grid = show.findViewById(R.id.gridview_shi_zhi_show_list_hz);
        View play = show.findViewById(R.id.actionbar_title_shi_zhi_show_play);
        assertEquals(8, grid.getChildCount());
        // While playing all, the play button shows the stop drawable and cells are read in grid
        // order, each cell's speak button animating in turn.
        play.performClick();
        assertEquals(R.drawable.selector_title_music_stop, bg(play));
        for (int i = 0; i < 8; i++) {
            host(CLIP / 2);
            View item = grid.getChildAt(i);
            assertPlaying(voice(((TextView) item.findViewById(R.id.tv_shi_zhi_show_list_hz_py)).getText().toString()));
            assertTrue(speaking(item.findViewById(R.id.iv_shi_zhi_show_list_hz_speak)));
            idle(CLIP);
        }
        assertQuiet();
        assertEquals(R.drawable.selector_title_music_play, bg(play));
        assertFalse(speaking(grid.getChildAt(7).findViewById(R.id.iv_shi_zhi_show_list_hz_speak)));

        // A single cell's speak reads one clip and leaves the play button on its play drawable.
        View item = grid.getChildAt(3), speak = item.findViewById(R.id.iv_shi_zhi_show_list_hz_speak);
        speak.performClick();
        host(CLIP / 2);
        assertPlaying(voice(((TextView) item.findViewById(R.id.tv_shi_zhi_show_list_hz_py)).getText().toString()));
        assertTrue(speaking(speak));
        idle(CLIP);
        assertQuiet();
        assertFalse(speaking(speak));
        assertEquals(R.drawable.selector_title_music_play, bg(play));
    }

    /**
     * The tapped item's clip is registered here because the set-up covers only book characters'
     * pinyins; cell 0 must not animate, so only the tapped cell shows speaking.
     */
    void readsTappedItem(GridView grid, int i) {
        String py = ((TextView) grid.getChildAt(i).findViewById(R.id.tv_shi_zhi_kan_tu_content_list_py)).getText().toString();
        clip(voice(py));
        grid.getChildAt(i).findViewById(R.id.iv_shi_zhi_kan_tu_content_list_speak).performClick();
        host(CLIP / 2);
        assertPlaying(voice(py));
        assertTrue(speaking(grid.getChildAt(i).findViewById(R.id.iv_shi_zhi_kan_tu_content_list_speak)));
        assertFalse(speaking(grid.getChildAt(0).findViewById(R.id.iv_shi_zhi_kan_tu_content_list_speak)));
        idle(CLIP);
        assertQuiet();
        assertFalse(speaking(grid.getChildAt(i).findViewById(R.id.iv_shi_zhi_kan_tu_content_list_speak)));
    }

    @Test
    public void picturePagesReadTheTappedItem() {
        ShiZhiKanTuMainActivity main = open(ShiZhiKanTuMainActivity.class, null);
        GridView grid = main.findViewById(R.id.gridview_shi_zhi_kan_tu_main_list_content);
        readsTappedItem(grid, 2);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShiZhiKanTuShowActivity show = open(ShiZhiKanTuShowActivity.class, next(main));
        readsTappedItem(show.findViewById(R.id.gridview_shi_zhi_kan_tu_show_list_content), 3);
    }

    @Test
    public void aVoiceUrlsPlayerIsReleasedWhenItEndsOrCannotPlay() {
        // One URL has a length; the other's data source throws IOException when set.
        String url = "http://files.example/voice/tian.mp3", broken = "http://files.example/voice/none.mp3";
        clip(url);
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("cannot play"));
        global().PlayUrlVoice(url);
        // PlayUrlVoice plays without the service; after CLIP the player is released (END), and the
        // broken URL's player reaches END at once.
        assertTrue(players.get(0).isReallyPlaying());
        idle(CLIP);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        global().PlayUrlVoice(broken);
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    /**
     * Collects the "music" extra of each service broadcast, asserting each carries the expected
     * play_mode, then clears them so the next call sees only new ones.
     */
    List<Integer> music(int mode) {
        List<Integer> got = new ArrayList<>();
        for (Intent i : shadowOf(global()).getBroadcastIntents())
            if (i.getAction().equals("com.alvonex.doushuxuezi_xqb.musicserviceone")) {
                assertEquals(mode, i.getIntExtra("play_mode", -1));
                got.add(i.getIntExtra("music", -1));
            }
        shadowOf(global()).clearBroadcastIntents();
        return got;
    }

    /**
     * The service plays MusicPlayNameOne at MusicCurrPlayPosition, so slot 0 and position 0 are
     * set before it is built; play_mode comes back in its broadcasts.
     */
    ServiceController<MusicServiceOne> play(String path, int mode) {
        global().MusicCurrPlayPosition = 0;
        global().MusicPlayNameOne[0] = path;
        return Robolectric.buildService(MusicServiceOne.class, new Intent().putExtra("play_mode", mode)).create().startCommand(0, 1);
    }

    @Test
    public void serviceTellsStartAndEndAndEndsAtOnceWhenAClipIsMissingOrCannotPlay() {
        ServiceController<MusicServiceOne> s = play(voice("tiān"), 10);
        // One ms before the end only the start broadcast (0) has gone out; the next ms sends the
        // end (1), and MusicPlayMode stays 1 until destroy sets 0.
        idle(CLIP - 1);
        assertEquals(List.of(0), music(10));
        assertEquals(1, global().MusicPlayMode);
        idle(1);
        assertEquals(List.of(1), music(10));
        assertEquals(1, global().MusicPlayMode);
        s.destroy();
        assertEquals(0, global().MusicPlayMode);

        // An unknown pinyin gives a null path, and the service sends only the end broadcast.
        s = play(global().mydoushuxuezi.GetPyVoice("xyz", 0), 12); // no such clip: null
        idle(0);
        assertEquals(List.of(1), music(12));
        s.destroy();
        String broken = "/data/data/com.alvonex.doushuxuezi_xqb/voice/broken.wav";
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("cannot play"));
        // A source that throws also yields only the end broadcast.
        play(broken, 13);
        idle(0);
        assertEquals(List.of(1), music(13));
    }
}
