/*
 * Shows the characters of one lesson in a grid, chosen by the "Mulu0" and "Mulu1" extras, with
 * pinyin audio and stroke-order demos. InitKJ descends the shared lesson data two levels to read
 * the title parts and fills myListData with one hz/py map per character. ListSimpleAdapter renders
 * those maps and records each row view in kjMyView. A speaker tap plays one pinyin through
 * MusicServiceOne, and the title-bar play button plays every row in turn: MyMusicReceiver receives
 * the service's finish broadcast and advances iCurrItem while iPlayMode is 1. onDestroy
 * unregisters the receiver registered in onCreate and stops the service.
 */
package com.alvonex.doushuxuezi_xqb.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.doushuxuezi_xqb.HZInput.HzShowMainActivity;
import com.alvonex.doushuxuezi_xqb.HZInput.HzStrokesClass;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MusicServiceOne;
import com.alvonex.doushuxuezi_xqb.System.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiZhiShowActivity extends AppCompatActivity {
    Global  global;  //全局信息 变量;

    /**
     * Row views by grid position, written by getView and read by the play and demo handlers;
     * positions index it directly, so it holds at most 20 rows.
     */
    View[] kjMyView =new View[20];
    ImageView kjEsc;
    ImageView kjPlay;
    TextView tvTitleName;
    NoScrollGridView  myListHz;
    ListSimpleAdapter myAdapter;

    ArrayList<HashMap<String, Object>> myListData = new ArrayList<HashMap<String, Object>>();
    /**
     * First- and second-level indices of the lesson; both default to 0 when the extras are absent.
     */
    int iCurrMulu0;
    int iCurrMulu1;
    /**
     * Number of characters in the lesson, set by InitKJ and used as the end bound of sequential
     * play.
     */
    int iMaxItem = 0;
    /**
     * Row whose speaker icon is animating or was played last; StopPyMp3 resets the icon of this
     * row.
     */
    int iCurrItem = 0;
    /**
     * 1 while play-all runs and 0 otherwise; single speaker taps are ignored while it is 1.
     */
    int iPlayMode = 0;

    MyMusicReceiver receiverMusic=null;  //播放完成后消息;
    AnimationDrawable frameAnimation = null;//播放动画

    ViewGroup myBanner;
    NativeExpressAD bannerAD;
    NativeExpressADView[] bannerView = new NativeExpressADView[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi_zhi_show);

        global = (Global)this.getApplicationContext();

        /////////////////////////////////////////////////////////////
        Intent intent = getIntent();
        iCurrMulu0 = intent.getIntExtra("Mulu0",0);
        iCurrMulu1 = intent.getIntExtra("Mulu1",0);
        /////////////////////////////////////////////////////////////

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_shi_zhi_show);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            tvTitleName = findViewById(R.id.actionbar_title_shi_zhi_show_name);

            kjEsc = findViewById(R.id.actionbar_title_shi_zhi_show_esc);
            kjEsc.setOnClickListener(myClickListener);

            kjPlay = findViewById(R.id.actionbar_title_shi_zhi_show_play);
            kjPlay.setOnClickListener(myClickListener);
        }

        receiverMusic  = new MyMusicReceiver();
        IntentFilter filterMusic = new IntentFilter();
        filterMusic.addAction("com.alvonex.doushuxuezi_xqb.musicserviceone");
        // Registered before any playback can start, so finish broadcasts with this action reach
        // MyMusicReceiver; onDestroy unregisters it.
        registerReceiver(receiverMusic, filterMusic);

        InitKJ();

        myBanner = findViewById(R.id.ads_shi_zhi_show);
        global.Tencent_ShowNativeAD(myBanner, bannerAD, bannerView, 1);
    }

    private void InitKJ(){
        myListData.clear();

        // Walks from the root to entry iCurrMulu0 and then to iCurrMulu1; each GoNextPath descends
        // from the current level, so these calls must run in this order.
        global.mydoushuxuezi.myBaseLib.GoRoot();
        int iMaxMulu0 = global.mydoushuxuezi.myBaseLib.GetMaxItem();

        int iP0 = global.mydoushuxuezi.myBaseLib.GetData(iCurrMulu0);
        String word = global.mydoushuxuezi.myBaseLib.ReadContentEx(iP0,0);

        global.mydoushuxuezi.myBaseLib.GoNextPath(iCurrMulu0);
        int iMaxMulu1 = global.mydoushuxuezi.myBaseLib.GetMaxItem();

        int iP1 = global.mydoushuxuezi.myBaseLib.GetData(iCurrMulu1);
        String key = global.mydoushuxuezi.myBaseLib.ReadContentEx(iP1,0);

        global.mydoushuxuezi.myBaseLib.GoNextPath(iCurrMulu1);
        iMaxItem = global.mydoushuxuezi.myBaseLib.GetMaxItem();
        // Reads each child of the lesson as field 0 (the character) and field 1 (the pinyin).
        for(int k0=0; k0<iMaxItem; k0++){
            int iP = global.mydoushuxuezi.myBaseLib.GetData(k0);

            String hz = global.mydoushuxuezi.myBaseLib.ReadContentEx(iP,0);
            String py = global.mydoushuxuezi.myBaseLib.ReadContentEx(iP,1);

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("hz", hz);
            map.put("py", py);

            myListData.add(map);
        }
        // Joins the first-level word and the second-level key; a key of "3" gives "… - 第3课".
        tvTitleName.setText(word+" - 第"+key+"课");

        myListHz= findViewById(R.id.gridview_shi_zhi_show_list_hz);
        // SimpleAdapter binds only the pinyin; getView gives each character to HzStrokesClass to
        // draw.
        myAdapter = new ListSimpleAdapter(this, myListData,
                R.layout.item_list_shi_zhi_show_list_hz,
                new String[] {"py"},
                new int[] {R.id.tv_shi_zhi_show_list_hz_py});
        myListHz.setAdapter(myAdapter);
    }

    private void PlayPyMp3(int pos){
        // Stops any playback still running before the new sound starts.
        if (global.MusicPlayMode ==  1) {
            stopService(global.MusicIntentOne);
        }
        global.MusicCurrPlayPosition = 0;

        String strPy = myListData.get(pos).get("py").toString();

        // Only slot 0 is filled because the position was just reset to 0; play_mode 11 is the mode
        // that MyMusicReceiver matches when playback finishes.
        String strSound = global.mydoushuxuezi.GetPyVoice(strPy,0);
        global.MusicPlayNameOne[global.MusicCurrPlayPosition] = strSound;

        if (global.MusicPlayNameOne != null) {
            global.MusicIntentOne = new Intent();
            global.MusicIntentOne.putExtra("play_mode", 11);
            global.MusicIntentOne.setClass(this, MusicServiceOne.class);
            startService(global.MusicIntentOne);
        }

        View v1 = kjMyView[pos];
        ImageView iv1 = v1.findViewById(R.id.iv_shi_zhi_show_list_hz_speak);
        // Stops the previous animation so that only one speaker animates at a time.
        if (frameAnimation!=null && frameAnimation.isRunning()) {
            frameAnimation.stop();
            frameAnimation = null;
        }
        iv1.setBackgroundResource(R.drawable.anim_speak_button);
        frameAnimation = (AnimationDrawable) iv1.getBackground();
        frameAnimation.start();
    }

    private void StopPyMp3(){
        if (global.MusicPlayMode ==  1) {
            stopService(global.MusicIntentOne);
        }
        if (frameAnimation!=null && frameAnimation.isRunning()) {
            frameAnimation.stop();
            frameAnimation = null;
        }

        // Uses iCurrItem, so callers must change iCurrItem only after this call, as the speaker
        // handler does.
        View v1 = kjMyView[iCurrItem];
        ImageView iv1 = v1.findViewById(R.id.iv_shi_zhi_show_list_hz_speak);
        iv1.setBackgroundResource(R.drawable.selector_btn_speak1);
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_title_shi_zhi_show_esc: {
                    EscActivity();
                    break;
                }
                case R.id.rl_one_english_alphabet_show_list:{
                    // A row tap sends its position, hzmode 0 and the whole character list to
                    // HzShowMainActivity.
                    int pos = v.getTag().hashCode();

                    Intent intent = new Intent();
                    intent.putExtra("position",pos);
                    intent.putExtra("hzmode",0);
                    intent.putExtra("hzlist",myListData);

                    intent.setClass(ShiZhiShowActivity.this, HzShowMainActivity.class);
                    startActivity(intent);
                    ShiZhiShowActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    break;
                }
                case R.id.actionbar_title_shi_zhi_show_play: {
                    // Toggles play-all. Stopping restores the play icon and the row's speaker
                    // icon, and starting always begins at row 0.
                    if(iPlayMode==1){
                        kjPlay.setBackgroundResource(R.drawable.selector_title_music_play);
                        iPlayMode = 0;
                        StopPyMp3();
                    }else{
                        iPlayMode = 1;
                        kjPlay.setBackgroundResource(R.drawable.selector_title_music_stop);

                        iCurrItem = 0;
                        PlayPyMp3(iCurrItem);
                    }
                    break;
                }
                case R.id.iv_shi_zhi_show_list_hz_speak: {
                    // StopPyMp3 runs before iCurrItem changes, so the old row's icon is reset
                    // before the tapped row plays.
                    if(iPlayMode==0){
                        StopPyMp3();
                        iPlayMode = 0;

                        iCurrItem = v.getTag().hashCode();
                        PlayPyMp3(iCurrItem);
                    }

                    break;
                }
                case R.id.iv_shi_zhi_show_list_hz_zm_demo: {
                    int pos = v.getTag().hashCode();

                    // Looks up the cached view of that row to reach its stroke view and start the
                    // demo.
                    View v1 = kjMyView[pos];
                    HzStrokesClass hsc = v1.findViewById(R.id.kj_shi_zhi_show_list_hz_strokes);

                    hsc.StartStrokesDemo();
                    break;
                }
            }
        }
    };

    private void EscActivity(){
        finish();
        ShiZhiShowActivity.this.overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
    }

    @Override
    protected void onDestroy(){
        if (bannerView[0] != null) {
            bannerView[0].destroy();
        }
        // Unregisters the receiver and stops the service, so later finish broadcasts no longer
        // reach this activity.
        unregisterReceiver(receiverMusic);
        if (global.MusicPlayMode ==  1) {
            stopService(global.MusicIntentOne);
        }
        super.onDestroy();
    }

    //接受音乐结束消息;
    public class MyMusicReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            // A value of 0 marks the start of playback and is ignored; 1 marks the end.
            int music = bundle.getInt("music");
            if(music == 0){ //开始播放;
            }else if(music == 1){ //播放结束;
                int i_play_mode = bundle.getInt("play_mode");
                // Handles only finishes of mode 11, the mode that PlayPyMp3 starts.
                if(i_play_mode==11){
                    if(iPlayMode==1){
                        StopPyMp3();
                        // Advances sequential play. With iMaxItem 4, the end of row 3 makes
                        // iCurrItem 4, which fails the bound and ends play-all.
                        iCurrItem++;
                        if(iCurrItem < iMaxItem){
                            PlayPyMp3(iCurrItem);
                        }else{
                            iCurrItem--;    // back on the last row, whose view StopPyMp3 looks up on the next tap
                            iPlayMode = 0;
                            kjPlay.setBackgroundResource(R.drawable.selector_title_music_play);
                        }
                    }else{
                        // A single play has finished, so the icon of its row is reset.
                        StopPyMp3();
                    }
                }
            }
        }
    }


    public class ListSimpleAdapter extends SimpleAdapter {
        private Context myContext;

        public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            myContext = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // super binds the pinyin and may reuse convertView; storing the view on every call
            // keeps kjMyView at the latest view for each position.
            View v = super.getView(position, convertView, parent);

            kjMyView[position] = v;
            v.setOnClickListener(myClickListener);
            // The row, speaker and demo icon all carry the position as a tag, so the shared
            // listener recovers it through hashCode.
            v.setTag(position);

            HzStrokesClass hsc = v.findViewById(R.id.kj_shi_zhi_show_list_hz_strokes);
            hsc.SetDisplayHz(myListData.get(position).get("hz").toString());
            // Sets up the stroke view in display mode, not writing mode, at size 24.
            hsc.SetBiHuaFontSize(24.0F);
            hsc.setZMWriteMode(false);

            ImageView iv_Speak = v.findViewById(R.id.iv_shi_zhi_show_list_hz_speak);
            iv_Speak.setOnClickListener(myClickListener);
            iv_Speak.setTag(position);

            ImageView iv_zm_demo = v.findViewById(R.id.iv_shi_zhi_show_list_hz_zm_demo);
            iv_zm_demo.setOnClickListener(myClickListener);
            iv_zm_demo.setTag(position);

            return v;
        }
    }

}
