package com.alvonex.doushuxuezi_xqb;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alvonex.doushuxuezi_xqb.System.Global;

import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** Base of the app's tests: they run in Robolectric as the app's host (see AppTestRunner). */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected static Global global() {
        return (Global) RuntimeEnvironment.getApplication();
    }

    /** The text of a TextView; of the one with this id inside a view or an activity. */
    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static String text(View v, int id) {
        return text(v.findViewById(id));
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Lets ms pass on the main looper, running what falls due. */
    protected static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The pinyin the book gives the character. */
    protected static String py(String hz) {
        for (HashMap<String, Object> m : global().mydoushuxuezi.arrAllListHZ) if (m.get("hz").equals(hz)) return m.get("py").toString();
        throw new AssertionError(hz);
    }
}
