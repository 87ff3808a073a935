/*
 * Lists the groups of one category as rows inflated by hand into a LinearLayout, each with its
 * label and all its children's text joined by spaces, read from myBaseLib. A row's speak button
 * reads that group's children one by one through MusicServiceOne. Each finish broadcast advances
 * to the next child while the text being read is shown red and enlarged, and a second tap stops.
 * Tapping the row text opens ShiZhiShowActivity for that category and group. InitKJ and PlayPyMp3
 * both move the library's shared position, each starting from GoRoot before reading.
 */
package com.alvonex.doushuxuezi_xqb.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MusicServiceOne;

public class ShiZhiListActivity extends AppCompatActivity {
    Global global;

    int iCurrMulu0;             //当前是第几部分：书面语，常用语……
    /**
     * Group index of the row being read; it picks the row in kjMyView and is the second GoNextPath
     * step in PlayPyMp3.
     */
    int iCurrPosition = 0;		//播放过程使用
    /**
     * Child count of the row being read, refreshed on every PlayPyMp3 call; the receiver stops
     * once iCurrItem reaches it.
     */
    int iMaxItem = 0;
    int iCurrItem = -1;
    /**
     * 1 while a row is being read; the speak button toggles between starting and stopping on this
     * flag.
     */
    int iPlayMode = 0;

    String strCurrSpeakHz;		//当前正在朗读语段的文字
    AnimationDrawable frameAnimation = null;

    TextView tvTitleName;
    ImageView kjEsc;
    /**
     * Row views indexed by group number, so the screen holds at most 50 groups.
     */
    View[] kjMyView = new View[50];

    MyMusicReceiver receiverMusic= null;

    /**腾讯广告ID*/
    ViewGroup myBanner;
    NativeExpressAD nativeExpressAD;//广告管理器对象
    NativeExpressADView[] nativeExpressADView = new NativeExpressADView[1];// 广告View，用于界面展示广告

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi_zhi_list);

        global = (Global) getApplicationContext();

        Intent intent = getIntent();
        iCurrMulu0 = intent.getIntExtra("Mulu0",0);//不同子分类

        ActionBar actionBar = getSupportActionBar();
        // InitKJ sets the title through tvTitleName, which is only looked up here when an
        // ActionBar exists.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_shi_zhi_list);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            tvTitleName = findViewById(R.id.actionbar_title_shi_zhi_list_name);
            kjEsc = findViewById(R.id.actionbar_title_shi_zhi_list_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        // 注册收音机广播接收器
        receiverMusic = new MyMusicReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alvonex.doushuxuezi_xqb.musicserviceone");
        // 注册收音机广播接收器
        registerReceiver(receiverMusic, filter);

        InitKJ();

        /**腾讯广告ID*/
        myBanner = findViewById(R.id.ads_shi_zhi_list); //定义好要放置广告的布局
        global.Tencent_ShowNativeAD(myBanner,nativeExpressAD,nativeExpressADView,2);	//创建并展示腾讯广告
    }

    private void InitKJ() {
        // 向工具栏添加本界面的图形控件
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout llList= findViewById(R.id.ll_shi_zhi_list);
        // Removing old rows keeps a repeated InitKJ from adding them twice.
        llList.removeAllViews();

        //主节点
        global.mydoushuxuezi.myBaseLib.GoRoot();
        global.mydoushuxuezi.myBaseLib.GetMaxItem();
        // The title is the first text field of root entry iCurrMulu0.
        int iMainID = global.mydoushuxuezi.myBaseLib.GetData(iCurrMulu0);
        String strName = global.mydoushuxuezi.myBaseLib.ReadContentEx(iMainID, 0);
        //设置ActionBar标题
        tvTitleName.setText(strName);

        // The loop reads the groups of iCurrMulu0; each pass steps into group i and GoPrePath
        // steps back, so the next GetData(i) is read at the group level again.
        global.mydoushuxuezi.myBaseLib.GoNextPath(iCurrMulu0);
        int iItemCount = global.mydoushuxuezi.myBaseLib.GetMaxItem();
        for (int i = 0; i < iItemCount; i++) {
            int iItemID = global.mydoushuxuezi.myBaseLib.GetData(i);
            String strItemID = global.mydoushuxuezi.myBaseLib.ReadContentEx(iItemID,0);     //序号

            global.mydoushuxuezi.myBaseLib.GoNextPath(i);
            int iSubMaxID = global.mydoushuxuezi.myBaseLib.GetMaxItem();

            // Children are joined by single spaces, e.g. A, B, C give "A B C"; PlayPyMp3 relies on
            // that spacing when it looks for the text being read.
            String strNewHz="";
            for (int j=0;j<iSubMaxID;j++){
                int iHzID = global.mydoushuxuezi.myBaseLib.GetData(j);
                String strHz = global.mydoushuxuezi.myBaseLib.ReadContentEx(iHzID,0);
                if (j > 0) strNewHz += " ";
                strNewHz += strHz;
            }
            global.mydoushuxuezi.myBaseLib.GoPrePath();

            // Inflated with attachToRoot false and attached explicitly by addView below.
            kjMyView[i] = inflater.inflate(R.layout.item_shi_zhi_list_content,llList,false);
            LinearLayout myLinearLayout = kjMyView[i].findViewById(R.id.ll_shi_zhi_list_all_hz);
            myLinearLayout.setOnClickListener(myClickListener);
            // Both the row text and the speak button carry the group index as their tag for
            // myClickListener.
            myLinearLayout.setTag(i);

            TextView num = kjMyView[i].findViewById(R.id.tv_shi_zhi_list_num);
            num.setText(strItemID);

            TextView hz = kjMyView[i].findViewById(R.id.tv_shi_zhi_list_hz);
            hz.setText(strNewHz);

            // 播放单元的按钮图标
            ImageView img = kjMyView[i].findViewById(R.id.iv_shi_zhi_list_hz_speak);
            img.setOnClickListener(myClickListener);
            img.setTag(i);

            llList.addView(kjMyView[i]);
        }
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags hold Integers, whose hashCode() is the value itself, so getTag().hashCode()
            // gives the group index.
            int iCurrClick = v.getId();

            if (iCurrClick == R.id.actionbar_title_shi_zhi_list_esc) { 			//返回键
                EscActivity();
            }else if (iCurrClick == R.id.iv_shi_zhi_list_hz_speak) { 			//朗读键
                // A tap while reading stops playback, whichever row's button it is; otherwise
                // reading starts at the tapped row's first child.
                if(iPlayMode == 1){
                    StopPyMp3();
                }else{
                    iCurrPosition = v.getTag().hashCode();		// 记录父分类的节点号
                    iCurrItem = 0;					                // 从首项开始朗读
                    iPlayMode = 1;					                // 当前正在朗读模式
                    PlayPyMp3(iCurrItem);	                        // 开始朗读
                }
            }else if (iCurrClick == R.id.ll_shi_zhi_list_all_hz ){
                Intent myIntentMain = new Intent();
                myIntentMain.setClass( ShiZhiListActivity.this, ShiZhiShowActivity.class);
                myIntentMain.putExtra("Mulu0",iCurrMulu0);
                int position = v.getTag().hashCode();
                // ShiZhiShowActivity gets the category (Mulu0) and the group (Mulu1) it should
                // open.
                myIntentMain.putExtra("Mulu1",position);

                startActivity(myIntentMain);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);	//切换动画
            }
        }
    };

    public class MyMusicReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取广播的Action和参数
            Bundle myBundle = intent.getExtras();
            int index = myBundle.getInt("music");

            if (index==1) {
                // Only broadcasts with music == 1 and play_mode 10, the mode PlayPyMp3 sets, are
                // handled; after the last child, e.g. iCurrItem reaching 3 of 3, reading stops
                // instead of wrapping.
                int currMode = myBundle.getInt("play_mode");

                if (currMode==10){
                    if(iPlayMode == 1){
                        iCurrItem++;
                        if (iCurrItem >= iMaxItem){
                            StopPyMp3();			                    // 停止朗读
                        }else{
                            PlayPyMp3(iCurrItem);	                    // 继续朗读
                        }
                    }else{
                        StopPyMp3();			                        // 停止朗读
                    }
                }
            }
        }
    }

    //播放语音
    private void PlayPyMp3(int mPos) {
        // Any running service is stopped before the new voice is placed in slot 0 of
        // MusicPlayNameOne.
        if (global.MusicPlayMode == 1) stopService(global.MusicIntentOne);
        global.MusicCurrPlayPosition = 0;

        // Navigating from the root on every call means it does not matter where InitKJ or another
        // screen left the library; iMaxItem is refreshed here for the receiver.
        global.mydoushuxuezi.myBaseLib.GoRoot();
        global.mydoushuxuezi.myBaseLib.GoNextPath(iCurrMulu0);		//第一层
        global.mydoushuxuezi.myBaseLib.GoNextPath(iCurrPosition);	//第二层
        iMaxItem = global.mydoushuxuezi.myBaseLib.GetMaxItem();
        int iItemID = global.mydoushuxuezi.myBaseLib.GetData(iCurrItem);
        String strItemHz = global.mydoushuxuezi.myBaseLib.ReadContentEx(iItemID,0);     //汉字
        String strItemPy = global.mydoushuxuezi.myBaseLib.ReadContentEx(iItemID,1);     //拼音

        // The voice is looked up from the child's second text field (index 1), while the marking
        // below uses the first (index 0).
        global.MusicPlayNameOne[global.MusicCurrPlayPosition] = global.mydoushuxuezi.GetPyVoice(strItemPy,0);

        if (global.MusicPlayNameOne!= null) {
            global.MusicIntentOne = new Intent();
            global.MusicIntentOne.putExtra("play_mode", 10);
            global.MusicIntentOne.setClass(ShiZhiListActivity.this, MusicServiceOne.class);

            startService(global.MusicIntentOne);
        }

        // The speaker animation restarts on the same row's button for each child read.
        ImageView img = kjMyView[iCurrPosition].findViewById(R.id.iv_shi_zhi_list_hz_speak);
        if(frameAnimation!= null&&frameAnimation.isRunning()) {
            frameAnimation.stop();
            frameAnimation = null;
        }
        img.setBackgroundResource(R.drawable.anim_speak_button);
        frameAnimation = (AnimationDrawable) img.getBackground();
        frameAnimation.start();

        TextView tv = kjMyView[iCurrPosition].findViewById(R.id.tv_shi_zhi_list_hz);
        // Only the first child's call captures the row text, before anything is marked, so later
        // calls and StopPyMp3 work from the unmarked text.
        if (iCurrItem==0) strCurrSpeakHz = tv.getText().toString();
        String strShow =strCurrSpeakHz;
        // Each character and its space take two places, so item n is looked for from 2n on, and a
        // character that comes twice in the row is marked where it is being read.
        int iPos = strShow.indexOf(strItemHz, 2 * iCurrItem);
        if (iPos != -1) {
            // Example: in "A B C" reading item 1 searches from 2, finds B there and shows A, a red
            // B, then C; if nothing is found the row keeps its previous text.
            String str = strShow.substring(0, iPos) + "<font color='red'><big>"+strItemHz+"</big></font>" + strShow.substring(iPos + strItemHz.length());
            tv.setText(Html.fromHtml(str));
        }
    }

    // 停止语音朗读
    private void StopPyMp3() {
        // Clearing iPlayMode makes the next speak tap start a fresh run and any later finish
        // broadcast stop rather than advance.
        iPlayMode = 0;	//播放标志
        iCurrItem = 0;

        if (global.MusicPlayMode == 1) stopService(global.MusicIntentOne);

        if(frameAnimation!= null&&frameAnimation.isRunning()) {
            frameAnimation.stop();
            frameAnimation = null;
        }
        // The row at iCurrPosition gets its plain speaker background and its unmarked text back.
        ImageView img = kjMyView[iCurrPosition].findViewById(R.id.iv_shi_zhi_list_hz_speak);
        img.setBackgroundResource(R.drawable.selector_btn_speak1);

        TextView tv = kjMyView[iCurrPosition].findViewById(R.id.tv_shi_zhi_list_hz);
        tv.setText(strCurrSpeakHz);
    }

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
