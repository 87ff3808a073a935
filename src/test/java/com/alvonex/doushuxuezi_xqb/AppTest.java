package com.alvonex.doushuxuezi_xqb;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.alvonex.doushuxuezi_xqb.System.Global;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: they run in Robolectric as the app's host (see AppTestRunner). */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected static Global global() {
        return (Global) RuntimeEnvironment.getApplication();
    }

    /**
     * The host's side of FileDownloader (Global.DownloadUrlFile): its service, in its own process on a
     * device, bound for real; Robolectric's bindService otherwise connects a null binder.
     */
    @Before
    public void bindFileDownloaderService() {
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(global()).setComponentNameAndServiceForBindService(
                new ComponentName(global(), FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
    }
}
