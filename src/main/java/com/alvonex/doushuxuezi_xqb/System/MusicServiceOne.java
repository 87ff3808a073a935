package com.alvonex.doushuxuezi_xqb.System;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MusicServiceOne extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
