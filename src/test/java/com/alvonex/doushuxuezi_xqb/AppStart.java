/*
 * run builds the activity an intent names, takes it through setup and drains the main looper. show
 * gathers the root view of every open window from WindowManagerGlobal's private list, prints their
 * visible text and draws them onto one bitmap. start chains these: the launch screen, the agree
 * tap, then each activity started in turn.
 */
package com.alvonex.doushuxuezi_xqb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The start (not a test: run it with `mvn test -Dtest=AppStart`): launches the manifest's launcher
 * activity in Robolectric as Android does, prints the text on the screen and writes a screenshot
 * to target/start-1.png; then taps the consent dialog's agree button as a user would and does the
 * same for the screen that follows (target/start-2.png).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    @Test
    public void start() throws Exception {
        Intent launch = global().getPackageManager().getLaunchIntentForPackage(global().getPackageName());
        Activity activity = run(launch);
        show(1);
        // Null when no dialog was ever shown; then only screen 1 is produced.
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the work the click posted, such as closing the dialog and the listener's
            // startActivity, before any started intents are read.
            ShadowLooper.idleMainLooper();
            Intent next;
            // Each pass asks the newest activity for the intent it started, so a chain such as a
            // splash that starts the main page and finishes is followed to its end.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                activity = run(next);
            }
            show(2);
        }
    }

    private static Activity run(Intent intent) throws ClassNotFoundException {
        // Requires an explicit component, which the package manager's launch intent and the
        // intents the app starts here both carry.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void show(int n) throws Exception {
        // Copied so that sorting does not reorder the window manager's own list.
        List<View> views = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        // whole-screen windows (activities) first, then the dialogs over them
        views.sort(Comparator.comparingInt(v -> -v.getWidth() * v.getHeight()));
        // The largest window sets the bitmap's size.
        View screen = views.get(0);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        System.out.println("===== screen " + n + " =====");
        for (View view : views) {
            if (view.getVisibility() != View.VISIBLE) continue;
            printText(view);
            canvas.save();
            // Each window is centred on the screen; a full-screen window gets a zero offset, and a
            // dialog sits in the middle as its default gravity would place it.
            canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        String file = "target/start-" + n + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot: " + file + ")");
    }

    private static void printText(View view) {
        // A view that is hidden, or fully clipped or zero-sized, is skipped together with all its
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printText(group.getChildAt(i));
        }
    }
}
