package com.alvonex.doushuxuezi_xqb.System;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the intent's in_file (a URL) to out_file on its own thread and broadcasts
 * "com.alvonex.doushuxuezi_xqb.downloadfileservice" with the user_mode it was started with and mode 6
 * (float progress 0..1) as the bytes come, 4 when out_file is complete, 5 on an error or a status other
 * than 200. The bytes go to out_file.tmp, which takes out_file's name only when complete.
 */
public class DownloadFileService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final int iUserMode = intent.getIntExtra("user_mode", 0);
        final String strInFile = intent.getStringExtra("in_file");
        final String strOutFile = intent.getStringExtra("out_file");
        new Thread(new Runnable() {
            @Override
            public void run() {
                SendDownload(iUserMode, Download(iUserMode, strInFile, strOutFile) ? 4 : 5, 0);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private boolean Download(int iUserMode, String strInFile, String strOutFile) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(strInFile).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return false;
            }
            int iTotal = conn.getContentLength();
            long lDone = 0;
            byte[] buffer = new byte[4096];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(strOutFile + ".tmp")) {
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                    lDone += n;
                    if (iTotal > 0) SendDownload(iUserMode, 6, (float) lDone / iTotal);
                }
            }
            return new File(strOutFile + ".tmp").renameTo(new File(strOutFile));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void SendDownload(int iUserMode, int iMode, float fProgress) {
        Intent intent = new Intent("com.alvonex.doushuxuezi_xqb.downloadfileservice");
        intent.putExtra("user_mode", iUserMode);
        intent.putExtra("mode", iMode);
        intent.putExtra("progress", fProgress);
        sendBroadcast(intent);
    }
}
