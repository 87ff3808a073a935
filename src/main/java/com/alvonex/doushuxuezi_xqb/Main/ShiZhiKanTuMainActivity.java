/*
 * Lists picture items from the shared picture library in a grid, each with a character name, its
 * pinyin, an image and a speaker button, and can play the pinyin audio through MusicServiceOne.
 * InitKJ writes each item's picture to a numbered JPEG under the app data directory and builds the
 * map list that ListSimpleAdapter binds. PlayPyMp3, StopPyMp3, the broadcast receiver and getView
 * share playback state through iCurrItem, iPlayMode and frameAnimation, and the current row's
 * speaker icon is animated. Tapping a row opens ShiZhiKanTuShowActivity, while tapping the name
 * opens HzShowMainActivity with the whole list.
 */
package com.alvonex.doushuxuezi_xqb.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.doushuxuezi_xqb.HZInput.HzShowMainActivity;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MusicServiceOne;
import com.alvonex.doushuxuezi_xqb.System.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiZhiKanTuMainActivity extends AppCompatActivity {
    Global                        global;
    ImageView                     kjEsc;
    ViewGroup                     bannerContainer;
    NativeExpressAD               nativeAD;
    /**
     * Passed to the ad helper as a holder; onDestroy destroys whatever view is in slot 0.
     */
    NativeExpressADView[]         nativeADView = new NativeExpressADView[1];

    NoScrollGridView              myListBook;
    ArrayList<HashMap<String, Object>> myListData = new ArrayList<HashMap<String, Object>>();
    ListSimpleAdapter             myAdapter;
    /**
     * Index of the row being played, or -1 when nothing plays; getView animates only this row's
     * speaker icon.
     */
    int                           iCurrItem=-1;
    MyMusicReceiver               receiverMusic = null;
    AnimationDrawable             frameAnimation=null;
    /**
     * Number of items loaded by InitKJ, used to wrap iCurrItem back to 0 during continuous play.
     */
    int                           iMaxItem=0;
    int                           iPlayMode=0;    //0=空闲 1=播放注音
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi_zhi_kan_tu_main);
        global = ((Global) this.getApplicationContext());
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setCustomView(R.layout.actionbar_title_shi_zhi_kan_tu_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView title = findViewById(R.id.actionbar_title_shi_zhi_kan_tu_main_name);
            title.setTypeface(global.tf_title);
            kjEsc=findViewById(R.id.actionbar_title_shi_zhi_kan_tu_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }
        receiverMusic = new MyMusicReceiver();//此处初始化与服务关联的广播对象
        //动态注册广播接收器，也可以在AndroidMainfest.xml中注册
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alvonex.doushuxuezi_xqb.musicserviceone");//与服务端定义的广播发送的action相同
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(receiverMusic, filter);
        InitKJ();
        bannerContainer= findViewById(R.id.ads_shi_zhi_kan_tu_main);
        global.Tencent_ShowNativeAD(bannerContainer, nativeAD, nativeADView,1);
    }
    private void InitKJ() {
        // The loop below writes the pictures into this directory, so it must exist first.
        if (!global.fileIsExists("/data/data/com.alvonex.doushuxuezi_xqb/yexqsz"))
            global.fileMkDir("/data/data/com.alvonex.doushuxuezi_xqb/yexqsz");
        myListData.clear();
        //加载图文列表
        String strPic_name="";
        String strPic_py="";
        int iItemID;
        String PictureFile;
        HashMap<String, Object> map;
        global.mydoushuxuezi.myBasePicLib.GoRoot();
        int maxItem = global.mydoushuxuezi.myBasePicLib.GetMaxItem();
        for (int i = 0; i < maxItem; i++) {
            //按组别显示
            iItemID = global.mydoushuxuezi.myBasePicLib.GetData(i);
            strPic_name=global.mydoushuxuezi.myBasePicLib.ReadContentEx(iItemID,0);
            strPic_py=global.mydoushuxuezi.myBasePicLib.ReadContentEx(iItemID,1);
            //图片
            PictureFile = "/data/data/com.alvonex.doushuxuezi_xqb/yexqsz" + String.format("/kt_main_%03d.jpg", i);
            //生成图文
            global.mydoushuxuezi.myBasePicLib.ReadContentToFileByPosition(i, 2, PictureFile);
            map = new HashMap<String, Object>();
            map.put("hz", strPic_name);
            map.put("py", strPic_py);
            map.put("PicAddr", PictureFile);
            // Mulu0 keeps the item's index so a row click can send it to the show screen.
            map.put("Mulu0", i);
            myListData.add(map);
        }
        iMaxItem = maxItem;
        myListBook = findViewById(R.id.gridview_shi_zhi_kan_tu_main_list_content);
        // SimpleAdapter binds only hz and py; the picture and the speaker icon are set by hand in
        // getView.
        myAdapter = new ListSimpleAdapter(this, myListData, R.layout.item_shi_zhi_kan_tu_content,
                new String[]{"hz", "py"},
                new int[]{R.id.tv_shi_zhi_kan_tu_content_list_chi, R.id.tv_shi_zhi_kan_tu_content_list_py});
        myListBook.setAdapter(myAdapter);    //配置适配器
        myListBook.setOnItemClickListener(myItemClickListener);
    }

    /**
     * Stops a running service if Global's mode says one plays, then stores the voice for the row's
     * pinyin in slot 0 of the shared play list. It then starts MusicServiceOne with play_mode 12,
     * keeping the Intent in global.MusicIntentOne so later stopService calls target it.
     */
    private void PlayPyMp3(int currplaypos){
        if(global.MusicPlayMode==1)
            stopService(global.MusicIntentOne);
        //注音文件序号
        global.MusicCurrPlayPosition=0;
        String  PtPy = myListData.get(currplaypos).get("py").toString();
        global.MusicPlayNameOne[global.MusicCurrPlayPosition] = global.mydoushuxuezi.GetPyVoiceEx(PtPy,0);
        //启动播放服务
        if (global.MusicPlayNameOne!=null) {
            global.MusicIntentOne = new Intent();
            global.MusicIntentOne.putExtra("play_mode", 12);
            global.MusicIntentOne.setClass(ShiZhiKanTuMainActivity.this, MusicServiceOne.class);
            startService(global.MusicIntentOne);
        }
    }
    /**
     * Clears both play flags, stops the service, halts the speaker animation and redraws the grid
     * so no row stays highlighted.
     */
    private void StopPyMp3(){
        iPlayMode=0;
        iCurrItem = -1;
        if(global.MusicPlayMode==1)
            stopService(global.MusicIntentOne);
        if (frameAnimation != null && frameAnimation.isRunning()) {
            frameAnimation.stop();
            frameAnimation = null;
        }
        myAdapter.notifyDataSetChanged();
    }
    // 继承BroadcastReceiver
    public class MyMusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Broadcasts with music 0 are ignored; only music 1 with play_mode 12 changes state.
            int music=bundle.getInt("music");
            if(music==0)
                return;
            else if(music==1) {
                int play_mode=bundle.getInt("play_mode");
                if(play_mode==12){            //播放状态发生变化时更新UI
                    if(iPlayMode==1) {
                        // In continuous mode the index advances and wraps, e.g. with 5 items,
                        // index 4 is followed by index 0.
                        iCurrItem++;
                        if(iCurrItem>=iMaxItem) iCurrItem=0;
                        PlayPyMp3(iCurrItem);
                        myAdapter.notifyDataSetChanged();
                    }
                    else {
                        StopPyMp3();
                    }
                }
            }
        }
    }
    private View.OnClickListener myClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            int vid=v.getId();
            if (vid == R.id.actionbar_title_shi_zhi_kan_tu_main_esc) {
                EscActivity();
            }
            else if (vid == R.id.iv_shi_zhi_kan_tu_content_list_speak) {
                // A tap starts one play only when idle. iPlayMode stays 0, so when the service
                // next reports play_mode 12, the receiver stops rather than advancing.
                if(iPlayMode==0) {
                    iPlayMode = 0;
                    // The tag is the row position set in getView, and an Integer's hashCode is its
                    // own value, so this recovers the index.
                    iCurrItem = v.getTag().hashCode();
                    PlayPyMp3(iCurrItem);
                    myAdapter.notifyDataSetChanged();
                }
            }
            else if (vid == R.id.tv_shi_zhi_kan_tu_content_list_chi) {
                int position=v.getTag().hashCode();
                // 跳转到汉字图
                Intent intent=new Intent();
                intent.putExtra("position",position);
                intent.putExtra("hzmode",1);
                // The whole list goes as a Serializable extra (an ArrayList of HashMap) together
                // with the tapped position.
                intent.putExtra("hzlist",myListData);
                intent.setClass(ShiZhiKanTuMainActivity.this, HzShowMainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        }
    };
    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Any playing item is stopped before leaving, so audio and animation do not carry on
            // behind the next screen.
            if(iCurrItem!=-1)
                StopPyMp3();
            // 跳转到图文
            Intent intent=new Intent();
            intent.setClass(ShiZhiKanTuMainActivity.this, ShiZhiKanTuShowActivity.class);
            // Mulu0 was stored as an Integer, so hashCode yields the stored index itself.
            intent.putExtra("Mulu0", myListData.get(position).get("Mulu0").hashCode());
            intent.putExtra("Name",myListData.get(position).get("hz").toString()+"("+myListData.get(position).get("py").toString()+")");
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };
    private void EscActivity()
    {
        finish();
        this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }
    @Override
    protected void onDestroy() {
        // The ad view is destroyed only if one was placed in slot 0.
        if (nativeADView[0] != null)
            nativeADView[0].destroy();
        unregisterReceiver(receiverMusic);//整个Activity销毁前取消监听，保证服务正常停止
        if(global.MusicPlayMode==1)
            stopService(global.MusicIntentOne); //关闭音乐播放服务
        super.onDestroy();
    }
    public class ListSimpleAdapter  extends SimpleAdapter {
        private Context        myContext;
        public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data,
                              int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.myContext=context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ImageView img = view.findViewById(R.id.iv_shi_zhi_kan_tu_content_list_pic);
            // The bitmap is decoded again from the extracted file on every getView call, including
            // for recycled rows.
            Bitmap bm = BitmapFactory.decodeFile(myListData.get(position).get("PicAddr").toString());
            img.setImageBitmap(bm);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageView ivSpeak = view.findViewById(R.id.iv_shi_zhi_kan_tu_content_list_speak);
            // Any running animation is stopped first so only one speaker icon animates; the new
            // AnimationDrawable is kept so StopPyMp3 can stop it.
            if(position==iCurrItem) {
                if (frameAnimation != null && frameAnimation.isRunning()) {
                    frameAnimation.stop();
                    frameAnimation = null;
                }
                ivSpeak.setBackgroundResource(R.drawable.anim_speak_button);
                frameAnimation = (AnimationDrawable) ivSpeak.getBackground();
                frameAnimation.start();
            }
            else
                ivSpeak.setBackgroundResource(R.drawable.selector_btn_speak1);
            ivSpeak.setOnClickListener(myClickListener);
            // Both tags hold the row position so the shared click listener can tell which row was
            // tapped.
            ivSpeak.setTag(position);
            //chi
            TextView txtvChi = view.findViewById(R.id.tv_shi_zhi_kan_tu_content_list_chi);
            txtvChi.setOnClickListener(myClickListener);
            txtvChi.setTag(position);
            return view;
        }
    }
}
