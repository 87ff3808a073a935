/*
 * Starts the app through the package's launch intent and works the consent dialog that
 * MainStartActivity shows on a first start. The tests check the PrivacyPolicy flag in "config",
 * which activity follows an agree (chosen by Global.ADFlag), that a decline finishes the activity,
 * and where the two links in the dialog text lead. Each click idles the main looper afterwards, so
 * the dialog listeners have run before the asserts.
 */
package com.alvonex.doushuxuezi_xqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvonex.doushuxuezi_xqb.Main.MainPageActivity;
import com.alvonex.doushuxuezi_xqb.Main.MainStartActivity;
import com.alvonex.doushuxuezi_xqb.Main.PrivacyPolicyActivity;
import com.alvonex.doushuxuezi_xqb.Main.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The consent dialog of the first start, as the launcher starts the app. */
public class StartTest extends AppTest {
    /**
     * Resolving the launcher intent first makes the test fail if the manifest launches a different
     * activity.
     */
    private Activity launch() {
        Intent intent = global().getPackageManager().getLaunchIntentForPackage(global().getPackageName());
        assertEquals(MainStartActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainStartActivity.class, intent).setup().get();
    }

    /**
     * The latest dialog must be the consent AlertDialog; any other dialog type makes this cast
     * throw.
     */
    private static AlertDialog consent() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(android.view.View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void agreeSavesTheFlagAndGoesOnToTheSplashScreen() {
        // With ADFlag 1, agreeing goes through SplashActivity, which then starts MainPageActivity
        // and finishes itself.
        global().ADFlag = 1;
        Activity start = launch();
        AlertDialog dialog = consent();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), global().getString(R.string.str_private_dialog_message)));
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
        // Agreeing stores PrivacyPolicy as 1; reading with a default of 0 tells it apart from an
        // absent key.
        assertEquals(1, global().getSharedPreferences("config", 0).getInt("PrivacyPolicy", 0));
        assertEquals(SplashActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainPageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutAdsAgreeOpensTheMainPageAndLaterStartsSkipTheDialog() {
        // With ADFlag 0, agreeing skips the splash screen.
        global().ADFlag = 0;
        Activity start = launch();
        click(consent().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(MainPageActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // Clears Robolectric's record of dialogs, so the null that follows shows that the second
        // launch, reading the saved flag, opened no dialog.
        ShadowDialog.reset();
        Activity again = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainPageActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineCloses() {
        Activity start = launch();
        click(consent().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(start.isFinishing());
        // A decline leaves the key absent or 0.
        assertEquals(0, global().getSharedPreferences("config", 0).getInt("PrivacyPolicy", 0));
    }

    @Test
    public void theLinksOpenTheAgreementAndThePolicy() {
        // The index is the mode extra: title 0 belongs to the user agreement and title 1 to the
        // privacy policy. Each title is both the link text in the dialog and the title of the page
        // it opens.
        String[] titles = {"用户协议", "隐私政策"};
        for (int mode = 0; mode < 2; mode++) {
            Activity start = launch();
            TextView link = findText(consent().getWindow().getDecorView(), titles[mode]);
            click(link);
            // Following a link leaves the consent dialog open behind the started page.
            assertTrue(consent().isShowing());
            Intent intent = shadowOf(start).getNextStartedActivity();
            assertEquals(mode, intent.getIntExtra("mode", -1));
            PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
            assertEquals(titles[mode], ((TextView) page.findViewById(R.id.actionbar_title_name)).getText().toString());
            assertTrue(((TextView) page.findViewById(R.id.tv_my_privacy_policy)).getText().toString().contains("收藏"));
        }
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text; null when
     * there is none.
     */
    static TextView findText(android.view.View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
