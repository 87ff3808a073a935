package com.alvonex.doushuxuezi_xqb;

import com.alvonex.doushuxuezi_xqb.System.Global;

import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: they run in Robolectric as the app's host (see AppTestRunner). */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected static Global global() {
        return (Global) RuntimeEnvironment.getApplication();
    }
}
