package com.alvonex.doushuxuezi_xqb.System;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadFileService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
