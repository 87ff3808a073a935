package com.alvonex.doushuxuezi_xqb;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Host set-up run inside Robolectric's sandbox before the app starts, as a device would have it. */
public class HostSetup {
    public static void beforeAppStarts() {
        // a fresh install: the app's data folder, empty
        File data = new File("/data/data/com.alvonex.doushuxuezi_xqb");
        delete(data);
        data.mkdirs();
        FeatureFlags current = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(current);
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) delete(f);
        }
        file.delete();
    }
}
