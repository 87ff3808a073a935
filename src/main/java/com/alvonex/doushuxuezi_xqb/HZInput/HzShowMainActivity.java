/*
 * Shows one entry of a character list passed in the intent, and lets the user move along the list,
 * mark the entry as a favourite, hear its pinyin, or open its stroke or dictionary page. ShowHz
 * redraws the title, pinyin, stroke view and favourite icon from hzlist at position. It is rerun
 * after each move and each favourite toggle. Sound goes through MusicServiceOne, whose intent is
 * kept in Global so a playing clip can be stopped before the next one and when the page is
 * destroyed.
 */
package com.alvonex.doushuxuezi_xqb.HZInput;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MusicServiceOne;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One character of the "hzlist" extra, starting at "position": character, pinyin, and in hzmode 1
 * the picture at "PicAddr". Previous and next step through the list and stop at its ends.
 */
public class HzShowMainActivity extends AppCompatActivity {
    Global global;
    ImageView kjEsc, kjFavorite, kjPic, kjSpeak, kjStrokes, kjBaidu;
    Button kjPrev, kjNext;
    TextView tvTitleName, kjPy;
    HzStrokesClass kjHz;

    /**
     * Each entry needs "hz" and "py", plus "PicAddr" in hzmode 1, and position must be a valid
     * index into the list.
     */
    ArrayList<HashMap<String, Object>> hzlist;
    int position;
    int hzmode;
    String CurrHz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hz_show_main);

        global = (Global) getApplicationContext();
        // The favourite icon reads the saved favourites.
        global.GetFavoriteData();

        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        hzmode = intent.getIntExtra("hzmode", 0);
        // The extra must be a list of such maps, as HzSearchByInputActivity sends.
        hzlist = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("hzlist");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_hz_show_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            tvTitleName = findViewById(R.id.actionbar_title_hz_show_main_name);
            tvTitleName.setTypeface(global.tf_title);
            kjEsc = findViewById(R.id.actionbar_title_hz_show_main_esc);
            kjEsc.setOnClickListener(myClickListener);
            kjFavorite = findViewById(R.id.actionbar_title_hz_show_main_favorite);
            kjFavorite.setOnClickListener(myClickListener);
        }

        kjPy = findViewById(R.id.tv_hz_show_main_py);
        kjPy.setTypeface(global.tf_py);
        kjPy.setTextColor(global.PyColor);
        kjPy.setTextSize(global.FontSizePy[global.FontSize]);
        kjHz = findViewById(R.id.kj_hz_show_main_hz);
        kjPic = findViewById(R.id.iv_hz_show_main_pic);
        kjPrev = findViewById(R.id.bt_hz_show_main_prev);
        kjNext = findViewById(R.id.bt_hz_show_main_next);
        kjSpeak = findViewById(R.id.iv_hz_show_main_speak);
        kjStrokes = findViewById(R.id.iv_hz_show_main_strokes);
        kjBaidu = findViewById(R.id.iv_hz_show_main_baidu);
        for (View v : new View[]{kjPrev, kjNext, kjSpeak, kjStrokes, kjBaidu}) {
            v.setOnClickListener(myClickListener);
        }
        // Runs only after every view is found, since ShowHz writes to the title, pinyin, stroke
        // view and favourite icon.
        ShowHz();
    }

    private void ShowHz() {
        HashMap<String, Object> map = hzlist.get(position);
        CurrHz = map.get("hz").toString();
        tvTitleName.setText(CurrHz);
        kjPy.setText(map.get("py").toString());
        // Setting the character also resets the stroke view to show the whole character.
        kjHz.SetDisplayHz(CurrHz);
        // The picture is only set and shown in hzmode 1. In hzmode 0 it keeps its layout
        // visibility.
        if (hzmode == 1) {
            kjPic.setImageBitmap(BitmapFactory.decodeFile(map.get("PicAddr").toString()));
            kjPic.setVisibility(View.VISIBLE);
        }
        // FavoriteSearchHz returns -1 for a character that is not a favourite, which selects the
        // off icon.
        kjFavorite.setImageResource(global.FavoriteSearchHz(CurrHz) == -1 ? R.drawable.favorite_off : R.drawable.favorite_on);
    }

    private void PlayPyMp3() {
        // Only one sound at a time: a running clip is stopped first.
        if (global.MusicPlayMode == 1) {
            stopService(global.MusicIntentOne);
        }
        // The clip goes into slot 0 of MusicPlayNameOne, the one slot this page uses.
        global.MusicCurrPlayPosition = 0;
        global.MusicPlayNameOne[global.MusicCurrPlayPosition] = global.mydoushuxuezi.GetPyVoice(hzlist.get(position).get("py").toString(), 0);
        global.MusicIntentOne = new Intent();
        global.MusicIntentOne.putExtra("play_mode", 14);
        global.MusicIntentOne.setClass(this, MusicServiceOne.class);
        startService(global.MusicIntentOne);
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_title_hz_show_main_esc:
                    finish();
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                    break;
                case R.id.actionbar_title_hz_show_main_favorite:
                    // Toggles membership, then reruns ShowHz so the icon reflects the new state.
                    if (global.FavoriteSearchHz(CurrHz) == -1) global.FavoriteAddHz(CurrHz);
                    else global.FavoriteDeleteHz(CurrHz);
                    ShowHz();
                    break;
                case R.id.bt_hz_show_main_prev:
                    // At the first entry, previous does nothing; there is no wrap-around.
                    if (position > 0) {
                        position--;
                        ShowHz();
                    }
                    break;
                case R.id.bt_hz_show_main_next:
                    // Likewise, next stops at the last entry, index size − 1.
                    if (position < hzlist.size() - 1) {
                        position++;
                        ShowHz();
                    }
                    break;
                case R.id.iv_hz_show_main_speak:
                    PlayPyMp3();
                    break;
                case R.id.iv_hz_show_main_strokes:
                case R.id.iv_hz_show_main_baidu: {
                    Intent intent = new Intent();
                    intent.putExtra("hz", CurrHz);
                    // Both icons share one case and differ only in the target page, which is
                    // picked by comparing the clicked view with kjStrokes.
                    intent.setClass(HzShowMainActivity.this, v == kjStrokes ? HzStrokesMainActivity.class : BaiduDictActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops a clip that is still playing, so it does not outlive the page.
        if (global.MusicPlayMode == 1) {
            stopService(global.MusicIntentOne);
        }
        super.onDestroy();
    }
}
