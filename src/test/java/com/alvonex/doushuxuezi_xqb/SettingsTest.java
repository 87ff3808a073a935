/*
 * Drives the settings page (MoreActivity) and the about page (AboutActivity) through Robolectric
 * as a user would tap them. It checks three kinds of result: values in the "config" preferences,
 * fields of Global, and the intents the pages start. The helpers choose, pick, press and colours
 * each click something and then fetch Robolectric's latest dialog, so each one must run right
 * after the click that opened its dialog. The colour picker has no ids the test uses, so its
 * squares are found by walking the view tree for GradientDrawable backgrounds.
 */
package com.alvonex.doushuxuezi_xqb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.alvonex.doushuxuezi_xqb.Main.AboutActivity;
import com.alvonex.doushuxuezi_xqb.Main.MoreActivity;
import com.alvonex.doushuxuezi_xqb.Main.PrivacyPolicyActivity;
import com.alvonex.doushuxuezi_xqb.System.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

/** Settings, about and the market rows as the user reaches them. */
public class SettingsTest extends AppTest {
    /**
     * The market URI that the comment, share and newer-update rows are all expected to open,
     * naming the app's own package.
     */
    private static final String MARKET = "market://details?id=com.alvonex.doushuxuezi_xqb";

    /**
     * Builds a new activity through create, start and resume, so each call reads the settings
     * again; this is how the tests check that values survive a restart.
     */
    private static MoreActivity more() {
        return Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. The keys the tests read here are FontSize, StrokesSpeed,
     * PyColor, HzColor and HzSelectColor.
     */
    private static SharedPreferences config() {
        return global().getSharedPreferences("config", 0);
    }

    /** Taps a row, then the list item of the dialog the row opened. */
    private static void choose(Activity a, int row, int item) {
        a.findViewById(row).performClick();
        // The row's click has just shown a list dialog, and item is a zero-based index into it;
        // for example, item 3 of the font size list gives the label shown after it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Opens the picker from a swatch of the colour dialog, taps the square of the colour and gives the framed square's colour. */
    private static int pick(AlertDialog colours, int swatch, int color) {
        colours.findViewById(swatch).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        View squares = picker.findViewById(android.R.id.content);
        // Read before any tap: the square whose border stroke width is above zero is the colour
        // the picker opened with.
        int framed = colour(find(squares, v -> shadowOf((GradientDrawable) v.getBackground()).getStrokeWidth() > 0));
        // If no square has the wanted colour, find returns null and the test fails here. A tap on
        // a square must close the picker.
        find(squares, v -> colour(v) == color).performClick();
        assertFalse(picker.isShowing());
        return framed;
    }

    /**
     * Reads the default colour of the drawable's ColorStateList, which is the fill of a plain
     * solid square.
     */
    private static int colour(View square) {
        return ((GradientDrawable) square.getBackground()).getColor().getDefaultColor();
    }

    /**
     * Depth-first search with each parent tested before its children; the first match wins, and
     * null means none. Only views with a GradientDrawable background reach the predicate, so the
     * casts in pick's predicates cannot fail.
     */
    private static View find(View v, Predicate<View> square) {
        if (v.getBackground() instanceof GradientDrawable && square.test(v)) return v;
        // The instanceof test in the loop condition makes leaf views skip the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), square);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps a button of the dialog; AlertDialog runs its listener through the main looper. */
    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Without idling, the asserts that follow would see the state from before the button's
        // action ran.
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog colours(Activity a) {
        // Returns the dialog this row just opened; each call opens a fresh one.
        a.findViewById(R.id.settings_rl_fontcolor).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void fontSizeAndStrokeSpeedAreSavedAndSurviveARestart() {
        MoreActivity a = more();
        // Font size index 1 is the default, so the middle label shows before any choice.
        assertEquals("中", text(a, R.id.settings_tv_fontsize));
        choose(a, R.id.settings_rl_fontsize, 3);
        choose(a, R.id.settings_rl_bs_speed, 2);
        assertEquals("特大", text(a, R.id.settings_tv_fontsize));
        assertEquals("快", text(a, R.id.settings_tv_bs_speed));
        assertEquals(3, config().getInt("FontSize", -1));
        assertEquals(2, config().getInt("StrokesSpeed", -1));
        // Overwrites the in-memory values with the defaults and then reloads from preferences. The
        // new activity can then only show the saved choices if they were really written.
        Global g = global();
        g.FontSize = 1;
        g.StrokesSpeed = 1;
        g.GetSystemSettingData();
        MoreActivity again = more();
        assertEquals("特大", text(again, R.id.settings_tv_fontsize));
        assertEquals("快", text(again, R.id.settings_tv_bs_speed));
    }

    @Test
    public void aChoiceEqualToTheCurrentOneSavesNothing() {
        MoreActivity a = more();
        // Item 1 equals the current default for both lists, so neither key may appear.
        choose(a, R.id.settings_rl_fontsize, 1);
        choose(a, R.id.settings_rl_bs_speed, 1);
        assertFalse(config().contains("FontSize"));
        assertFalse(config().contains("StrokesSpeed"));
    }

    @Test
    public void colourPicksAreDroppedByCancelSavedByConfirmAndDefaultRestores() {
        Global g = global();
        MoreActivity a = more();
        AlertDialog d = colours(a);
        pick(d, R.id.setting_py_color, 0xffff0000);
        pick(d, R.id.setting_hz_color, 0xff009944);
        // In this dialog the positive button drops the unsaved picks: no PyColor key is written.
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertFalse(config().contains("PyColor"));
        // A new dialog confirmed with the neutral button stores the current colours, and these
        // still equal the defaults, which shows that the earlier picks were dropped.
        press(colours(a), AlertDialog.BUTTON_NEUTRAL);
        assertEquals(g.DefaultPyColor, config().getInt("PyColor", 0));
        assertEquals(g.DefaultHzColor, config().getInt("HzColor", 0));

        d = colours(a);
        pick(d, R.id.setting_py_color, 0xffff0000);
        pick(d, R.id.setting_hz_color, 0xff009944);
        assertEquals(0xffff0000, pick(d, R.id.setting_py_color, 0xffff0000)); // the picker opens at the unsaved pick
        // The neutral button saves the picks: PyColor goes to preferences and HzColor into Global.
        press(d, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(0xffff0000, config().getInt("PyColor", 0));
        assertEquals(0xff009944, g.HzColor);

        // A non-default selection colour in memory shows that the negative button resets all three
        // colours, not only the two that were picked.
        g.HzSelectColor = 0xff123456;
        press(colours(a), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(g.DefaultPyColor, config().getInt("PyColor", 0));
        assertEquals(g.DefaultHzColor, config().getInt("HzColor", 0));
        assertEquals(g.DefaultHzSelectColor, config().getInt("HzSelectColor", 0));
    }

    @Test
    public void commentShareAndANewerUpdateOpenTheMarket() {
        // Set to a version treated as newer than getVersion(), so the update row shows the
        // new-version label and opens the market.
        global().URLVersion = "9.9";
        MoreActivity a = more();
        assertEquals("有新版本 V9.9", text(a, R.id.settings_tv_check_update));
        for (int row : new int[] {R.id.settings_rl_comment_app, R.id.settings_rl_share_app, R.id.settings_rl_check_update}) {
            a.findViewById(row).performClick();
            // getNextStartedActivity consumes the intent, so each pass of the loop sees only the
            // intent its own row started.
            Intent market = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals(MARKET, market.getDataString());
        }
        // With equal versions the label reports that the app is up to date, and tapping the row
        // starts nothing.
        global().URLVersion = global().getVersion();
        a = more();
        assertEquals("已是最新版本", text(a, R.id.settings_tv_check_update));
        a.findViewById(R.id.settings_rl_check_update).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsLinks() {
        MoreActivity m = more();
        m.findViewById(R.id.settings_rl_about).performClick();
        // The intent started by the about row is passed into the built AboutActivity, so the
        // activity gets the same extras.
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        assertEquals("版本号：" + global().getVersion(), text(a, R.id.tv_about_version));
        a.findViewById(R.id.rl_about_www).performClick();
        assertEquals(a.getString(R.string.str_www_no), shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.rl_about_feedback).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Pairs of a view id and the expected mode extra: both the row and its text open
        // PrivacyPolicyActivity, with 0 for the user agreement and 1 for the privacy policy.
        int[][] pages = {{R.id.rl_about_user_agreement, 0}, {R.id.tv_about_user_agreement, 0},
                {R.id.rl_about_privacy_policy, 1}, {R.id.tv_about_privacy_policy, 1}};
        for (int[] page : pages) {
            a.findViewById(page[0]).performClick();
            Intent policy = shadowOf(a).getNextStartedActivity();
            assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
            assertEquals(page[1], policy.getIntExtra("mode", -1));
        }
        a.findViewById(R.id.rl_about_child_report).performClick();
        assertEquals(a.getString(R.string.str_www_child_reporto), shadowOf(a).getNextStartedActivity().getDataString());
        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent, so the feedback row takes its toast path.
        shadowOf(global()).checkActivities(true); // a device without an e-mail app: the address is shown
        a.findViewById(R.id.rl_about_feedback).performClick();
        assertEquals("feedback@example.com", ShadowToast.getTextOfLatestToast());
    }
}
