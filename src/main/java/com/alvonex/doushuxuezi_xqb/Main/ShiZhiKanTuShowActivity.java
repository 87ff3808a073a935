/*
 * Shows one category as a grid of entries. Each entry's two text fields are read from myBasePicLib
 * in the application-wide Global, and its picture is written to a numbered JPEG in the app's
 * yexqsz folder, which the adapter decodes back when it draws the row. Tapping a row's speak
 * button plays that entry through MusicServiceOne and animates the button. A broadcast receiver
 * waits for the finish message and then stops or moves on. Tapping the character text opens
 * HzShowMainActivity with the whole list, and onDestroy releases the receiver, the playing service
 * and the ad view.
 */
package com.alvonex.doushuxuezi_xqb.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class ShiZhiKanTuShowActivity extends AppCompatActivity {
    /**
     * Application object cast from getApplicationContext(); it holds the data library and the
     * music-service fields that PlayPyMp3, StopPyMp3 and onDestroy share.
     */
    Global global;

    TextView tvTitleName;
    ImageView kjEsc;
    NoScrollGridView myListBook;
    ListSimpleAdapter myAdapter;
    /**
     * One map per entry with keys hz, py, PicAddr (picture file path) and Mulu0 (the entry's
     * position); the adapter binds hz and py, getView reads PicAddr, and the whole list is passed
     * to HzShowMainActivity.
     */
    ArrayList<HashMap<String, Object>> myListData = new ArrayList<HashMap<String, Object>>();
    int iMaxItem = 0;
    /**
     * Position of the row whose speaker is animated; -1 means none, so no position in getView
     * matches it.
     */
    int iCurrItem = -1;
    int iCurrMulu0;

    MyMusicReceiver receiverMusic= null;
    /**
     * Read by the finish receiver: 1 makes it advance to the next entry, wrapping to 0, and any
     * other value stops playback.
     */
    int iPlayMode = 0;
    /**
     * The single running speaker animation, kept so it can be stopped before another row's starts
     * or when playback stops.
     */
    AnimationDrawable frameAnimation = null;

    /** 腾讯广告*/
    ViewGroup myBanner;
    NativeExpressAD nativeExpressAD;//广告管理器对象
    /**
     * One-element holder passed to the ad call; onDestroy destroys slot 0 if it is non-null.
     */
    NativeExpressADView[] nativeExpressADView = new NativeExpressADView[1];// 广告View，用于界面展示广告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi_zhi_kan_tu_show);

        global = (Global) getApplicationContext();

        Intent intent = getIntent();
        // Index of the category to show, defaulting to 0, which InitKJ hands to GoNextPath; Name
        // is used only as the title.
        iCurrMulu0 = intent.getIntExtra("Mulu0",0);
        String strMulu0 = intent.getStringExtra("Name");

        ActionBar actionBar = getSupportActionBar();
        // The title and back button are only wired when an ActionBar exists; otherwise tvTitleName
        // and kjEsc stay null.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_shi_zhi_kan_tu_show);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            tvTitleName = findViewById(R.id.actionbar_title_shi_zhi_kan_tu_show_name);
            tvTitleName.setText(strMulu0);
            kjEsc = findViewById(R.id.actionbar_title_shi_zhi_kan_tu_show_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        receiverMusic = new MyMusicReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alvonex.doushuxuezi_xqb.musicserviceone");
        // Registered here and unregistered in onDestroy, so the pair must stay together.
        registerReceiver(receiverMusic, filter);

        InitKJ();

        /**腾讯广告ID*/
        myBanner = findViewById(R.id.ads_shi_zhi_kan_tu_show); //定义好要放置广告的布局
        global.Tencent_ShowNativeAD(myBanner,nativeExpressAD,nativeExpressADView,2);	//创建并展示腾讯广告
    }

    /**初始化控件*/
    private void InitKJ() {
        String strTempFilePath;

        // The folder has to exist before ReadContentToFileByPosition writes the per-entry pictures
        // into it.
        if(!global.fileIsExists("/data/data/com.alvonex.doushuxuezi_xqb/yexqsz")){
            global.fileMkDir("/data/data/com.alvonex.doushuxuezi_xqb/yexqsz");
        }

        // Cleared first so a repeated call does not append every entry a second time.
        myListData.clear();
        // GoRoot then GoNextPath(iCurrMulu0) are called before GetMaxItem and GetData, so the
        // count and item ids are read for the chosen category.
        global.mydoushuxuezi.myBasePicLib.GoRoot();
        global.mydoushuxuezi.myBasePicLib.GoNextPath(iCurrMulu0);
        int iItemCount = global.mydoushuxuezi.myBasePicLib.GetMaxItem();
        for (int i=0;i< iItemCount ;i++) {
            int iItemID = global.mydoushuxuezi.myBasePicLib.GetData(i);

            String strItemHz = global.mydoushuxuezi.myBasePicLib.ReadContentEx(iItemID,0);// 字
            String strItemPy = global.mydoushuxuezi.myBasePicLib.ReadContentEx(iItemID,1);// 拼音
            // 显示图片文件名
            strTempFilePath = "/data/data/com.alvonex.doushuxuezi_xqb/yexqsz" + String.format("/kt_show_%03d.jpg", i);
            // 把图形内容写入文件
            global.mydoushuxuezi.myBasePicLib.ReadContentToFileByPosition(i,2, strTempFilePath);

            // The texts are read by item id but the picture by position i, and the stored path
            // pads i to three digits, e.g. i = 7 gives kt_show_007.jpg.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("hz", strItemHz);
            map.put("py", strItemPy);
            map.put("PicAddr", strTempFilePath);
            // Mulu0 here holds the entry's position in the grid, not the category index received
            // in the Intent.
            map.put("Mulu0", i);
            myListData.add(map);
        }
        // iMaxItem is the bound at which the finish receiver wraps back to the first entry.
        iMaxItem = iItemCount;

        myListBook = findViewById(R.id.gridview_shi_zhi_kan_tu_show_list_content);
        // SimpleAdapter binds only hz and py to the two text views; the picture, speaker state and
        // tags are added in getView.
        myAdapter = new ListSimpleAdapter( this,
                myListData,
                R.layout.item_shi_zhi_kan_tu_content,
                new String[] { "hz", "py" },
                new int[] { R.id.tv_shi_zhi_kan_tu_content_list_chi, R.id.tv_shi_zhi_kan_tu_content_list_py });
        myListBook.setAdapter(myAdapter);
        myListBook.setOnItemClickListener(myItemClickListener);
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the back button and every row's speak button and character text,
            // telling them apart by view id.
            int iCurrClick = v.getId();

            if (iCurrClick == R.id.actionbar_title_shi_zhi_kan_tu_show_esc) {           //返回键
                EscActivity();
            }else if (iCurrClick == R.id.iv_shi_zhi_kan_tu_content_list_speak){         //朗读键
                if(iPlayMode == 0) {
                    iPlayMode = 0;                                  // 当前为单字朗读模式
                    // The tag is an Integer set in getView, and Integer.hashCode() returns its
                    // value, so this is the row position.
                    iCurrItem = v.getTag().hashCode();              // 记录当前项
                    PlayPyMp3(iCurrItem);                           // 开始朗读
                    // Redrawing makes getView start the animation on row iCurrItem and put the
                    // plain background on the others.
                    myAdapter.notifyDataSetChanged();               //更新列表
                }
            }else if (iCurrClick == R.id.tv_shi_zhi_kan_tu_content_list_chi){          //查字键
                int currItem = v.getTag().hashCode();
                Intent intent = new Intent();
                intent.putExtra("position",currItem);
                intent.putExtra("hzmode", 1);           // 检字查图后查字表
                // An ArrayList of HashMaps holding Strings and Integers is Serializable, so the
                // whole list travels as an extra alongside the tapped position.
                intent.putExtra("hzlist",myListData);
                intent.setClass(ShiZhiKanTuShowActivity.this, HzShowMainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);	//切换动画
            }
        }
    };

    private AdapterView.OnItemClickListener myItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

        }
    };

    /**
     * Inner adapter that reads the outer myListData, iCurrItem and frameAnimation directly while
     * drawing each row.
     */
    public class ListSimpleAdapter extends SimpleAdapter {
        private Context myContext;

        public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            myContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView binds hz and py and may hand back a recycled view, so every setting
            // below is reapplied on each call.
            View row = super.getView(position, convertView, parent);
            ImageView pic = row.findViewById(R.id.iv_shi_zhi_kan_tu_content_list_pic);
            // The picture is decoded again from the file written in InitKJ every time the row is
            // drawn.
            pic.setImageBitmap(BitmapFactory.decodeFile(myListData.get(position).get("PicAddr").toString()));
            pic.setScaleType(ImageView.ScaleType.FIT_XY);

            // 播放单元的按钮图标
            ImageView img = row.findViewById(R.id.iv_shi_zhi_kan_tu_content_list_speak);

            if (position == iCurrItem) {
                // Only one animation is tracked, so any running one is stopped before the current
                // row's starts.
                if(frameAnimation!= null&&frameAnimation.isRunning()) {
                    frameAnimation.stop();
                    frameAnimation = null;
                }
                img.setBackgroundResource(R.drawable.anim_speak_button);
                frameAnimation = (AnimationDrawable) img.getBackground();
                frameAnimation.start();
            }else{
                // Other rows get the plain background, which also clears the animation from a
                // recycled row.
                img.setBackgroundResource(R.drawable.selector_btn_speak1);
            }

            img.setOnClickListener(myClickListener);
            // The position tags let myClickListener know which row was tapped.
            img.setTag(position);

            TextView tv  = row.findViewById(R.id.tv_shi_zhi_kan_tu_content_list_chi);
            tv.setOnClickListener(myClickListener);
            tv.setTag(position);

            return row;
        }
    }

    /**收音机*/
    public class MyMusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取广播的Action和参数
            Bundle myBundle = intent.getExtras();
            // Only extras with music == 1 and play_mode 13, the mode PlayPyMp3 puts on the service
            // intent, lead to any action; other broadcasts are ignored.
            int index = myBundle.getInt("music");

            // 如果播放结束广播
            if (index==1) {
                int currMode = myBundle.getInt("play_mode");

                if (currMode==13){
                    if(iPlayMode == 1) {
                        iCurrItem++;
                        // Example: with iMaxItem 5, finishing entry 4 raises iCurrItem to 5, which
                        // wraps it to 0.
                        if (iCurrItem >= iMaxItem) iCurrItem = 0;       //循环朗读
                        PlayPyMp3(iCurrItem);
                        myAdapter.notifyDataSetChanged();               //更新列表
                    }else{
                        StopPyMp3();
                    }
                }
            }
        }
    }

    /**
     * Stops a running service first, then places the voice for the entry's py text in slot 0 of
     * MusicPlayNameOne and starts MusicServiceOne with play_mode 13 for the receiver to match.
     */
    private void PlayPyMp3(int mPos) {
        if (global.MusicPlayMode == 1) stopService(global.MusicIntentOne);
        global.MusicCurrPlayPosition = 0;

        String str = myListData.get(mPos).get("py").toString();
        global.MusicPlayNameOne[global.MusicCurrPlayPosition]= global.mydoushuxuezi.GetPyVoiceEx(str,0);

        if (global.MusicPlayNameOne!= null) {
            global.MusicIntentOne = new Intent();
            global.MusicIntentOne.putExtra("play_mode", 13);
            global.MusicIntentOne.setClass(ShiZhiKanTuShowActivity.this, MusicServiceOne.class);

            startService(global.MusicIntentOne);
        }
    }

    /** 停止语音朗读*/
    private void StopPyMp3() {
        // Setting iCurrItem to -1 and then redrawing gives every row the plain speaker background.
        iPlayMode = 0;	//播放标志
        iCurrItem = -1;

        if (global.MusicPlayMode == 1) stopService(global.MusicIntentOne);

        if(frameAnimation!= null&&frameAnimation.isRunning()) {
            frameAnimation.stop();
            frameAnimation = null;
        }

        myAdapter.notifyDataSetChanged();                   //更新列表
    }

    /**返回键*/
    private void EscActivity() {
        finish(); //退出当前的Activity
        // The transition is set right after finish() so this exit uses the back animation.
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);	//切换动画
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: the ad view, the receiver registered there and any playing
        // service are released before super.onDestroy().
        if (nativeExpressADView[0] != null) {
            nativeExpressADView[0].destroy();	//释放腾讯广告资源
        }
        unregisterReceiver(receiverMusic);	//取消收音机服务

        if (global.MusicPlayMode == 1) stopService(global.MusicIntentOne);
        super.onDestroy();
    }
}
