package com.alvonex.doushuxuezi_xqb.System;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays global.MusicPlayNameOne[global.MusicCurrPlayPosition] and broadcasts
 * "com.alvonex.doushuxuezi_xqb.musicserviceone" with music 0 when the clip starts and 1 when it ends (at once when
 * the clip is missing or cannot play), each with the play_mode it was started with. global.MusicPlayMode is 1 from
 * the start until the service is stopped.
 */
public class MusicServiceOne extends Service {
    Global global;
    MediaPlayer mymp = null;
    int iPlayMode = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        global = (Global) getApplicationContext();
        global.MusicPlayMode = 1;
        iPlayMode = intent.getIntExtra("play_mode", 0);
        try {
            mymp = new MediaPlayer();
            mymp.setDataSource(global.MusicPlayNameOne[global.MusicCurrPlayPosition]);
            // Also called after a playback error, so the reading goes on.
            mymp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    SendMusic(1);
                }
            });
            mymp.prepare();
            mymp.start();
            SendMusic(0);
        } catch (Exception e) {
            SendMusic(1);
        }
        return START_NOT_STICKY;
    }

    private void SendMusic(int music) {
        Intent intent = new Intent("com.alvonex.doushuxuezi_xqb.musicserviceone");
        intent.putExtra("music", music);
        intent.putExtra("play_mode", iPlayMode);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        if (mymp != null) mymp.release();
        if (global != null) global.MusicPlayMode = 0;
        super.onDestroy();
    }
}
