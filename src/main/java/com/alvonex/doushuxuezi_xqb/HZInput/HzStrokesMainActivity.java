/*
 * Shows how to write one Chinese character, stroke by stroke. The character comes in through the
 * "hz" intent extra. The screen builds a row of thumbnail images, one per stroke, and a square
 * drawing view that either animates the whole character or steps through it one stroke at a time.
 * Taps and the back key decide what to do by asking the drawing view for its current show mode. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, lets outside code
 * switch the reset and play buttons.
 */
package com.alvonex.doushuxuezi_xqb.HZInput;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.mylibrary.hzfunc.HZInfoClass;
import com.alvonex.mylibrary.strokesfunc.StrokesDispClass;

/**
 * The buttons, the thumbnails and the broadcast receiver all act on kjStrokesShow, so InitKj must
 * have run before any click, key or broadcast reaches it.
 */
public class HzStrokesMainActivity extends AppCompatActivity {
    Global global;
    TextView tvTitleName;
    ImageView kjEsc,kjFavorite;
    LinearLayout kjBiShunAll;
    ImageView kjZMDemo,kjZMSubstep,kjZMNext,kjZMRepeat,kjZMClear;
    HzStrokesClass kjStrokesShow;//显示笔顺类
    
    /**
     * The character as received in the intent extra; only its first char is used to look up stroke
     * data.
     */
    String CurrHz;
    
    HZInfoClass.struOneHzInfo hzoneinfo;
    
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it only gets broadcasts
     * while this screen exists.
     */
    MyStrokesReceiver strokesReceiver = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hz_strokes_main);
        
        global = (Global) getApplicationContext();
        CurrHz = getIntent().getStringExtra("hz");
        
        ActionBar aBar=getSupportActionBar();
        if (aBar!=null) {//自定义Bar
            
            aBar.setCustomView(R.layout.actionbar_title_hz_strokes_main);
            //设置Bar显示模式
            aBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            tvTitleName = findViewById(R.id.actionbar_title_hz_strokes_main_name);
            tvTitleName.setText(CurrHz);
            
            kjEsc = findViewById(R.id.actionbar_title_hz_strokes_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }
        
        //注册笔顺显示消息广播接收器
        strokesReceiver = new HzStrokesMainActivity.MyStrokesReceiver();
        // Only broadcasts whose action matches this exact string reach MyStrokesReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alvonex.doushuxuezi_xqb.strokesshow");
        registerReceiver(strokesReceiver, intentFilter);
        
        //初始化
        InitKj();
    }
    
    private void InitKj() {
        /* 检查应用数据目录下是否存在搜索文件夹，没有则创建 */
        if (!global.fileIsExists("/data/data/com.alvonex.doushuxuezi_xqb/HZSearch")) {
            global.fileMkDir("/data/data/com.alvonex.doushuxuezi_xqb/HZSearch");
        }
        
        // The "hz" extra must be a non-empty string, since charAt(0) throws on an empty one.
        char char_hanzi = CurrHz.charAt(0);
        hzoneinfo = global.mydoushuxuezi.GetHZData(char_hanzi);
    
        //动态生成逐笔显示
        kjBiShunAll =findViewById(R.id.ll_hz_strokes_main_bi_shun_all);
        StrokesDispClass strokesshow = new StrokesDispClass(this);
        // The returned count drives the loop below, which expects one image per stroke named
        // zm_one_0.png, zm_one_1.png and so on in the same folder.
        int nstrokes = strokesshow.CreateZMPictureFilePerBi(hzoneinfo.zminfo, 1,1, "/data/data/com.alvonex.doushuxuezi_xqb/HZSearch");
        //添加动态view
        LayoutInflater inflater = LayoutInflater.from(this);
        // Clears any children already in the row so the thumbnails are built fresh.
        kjBiShunAll.removeAllViews();
        for(int i=0;i<nstrokes;i++)
        {
            // Inflated with attachToRoot false so that the addView call below attaches each item
            // exactly once.
            View v_i_strokes = inflater.inflate(R.layout.item_show_strokes1, kjBiShunAll, false);
            ImageView im_i_strokes = v_i_strokes.findViewById(R.id.im_strokes1);
            im_i_strokes.setImageBitmap(BitmapFactory.decodeFile("/data/data/com.alvonex.doushuxuezi_xqb/HZSearch/zm_one_"+i+".png"));
            // The zero-based stroke index is stored on the image and read back in onClick to pick
            // which stroke to draw.
            im_i_strokes.setTag(i);
            im_i_strokes.setOnClickListener(myClickListener);
            
            kjBiShunAll.addView(v_i_strokes);
        }
        
        //获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        
        kjStrokesShow = findViewById(R.id.kj_hz_strokes_main_strokes);
        LinearLayout.LayoutParams layoutParams0 = (LinearLayout.LayoutParams) kjStrokesShow.getLayoutParams();
        // Width and height are both set to the screen width, giving a square canvas; on a
        // 1080-pixel-wide screen the view becomes 1080 by 1080.
        layoutParams0.width = mScreenWidth;
        layoutParams0.height = mScreenWidth;
        kjStrokesShow.setLayoutParams(layoutParams0);
        kjStrokesShow.SetDisplayHz(CurrHz);
        
        kjZMDemo =findViewById(R.id.iv_hz_strokes_main_strokes_zm_demo);
        kjZMDemo.setOnClickListener(myClickListener);
        kjZMSubstep =findViewById(R.id.iv_hz_strokes_main_strokes_zm_substep);
        kjZMSubstep.setOnClickListener(myClickListener);
        kjZMNext =findViewById(R.id.iv_hz_strokes_main_strokes_zm_next);
        kjZMNext.setOnClickListener(myClickListener);
        kjZMRepeat =findViewById(R.id.iv_hz_strokes_main_strokes_zm_repeat);
        kjZMRepeat.setOnClickListener(myClickListener);
        kjZMClear =findViewById(R.id.iv_hz_strokes_main_strokes_zm_clear);
        kjZMClear.setOnClickListener(myClickListener);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回按钮也为关闭分步显示
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Show mode 1 is the animated demo, so back stops the animation and consumes the key.
            // In any other mode the default handling runs and closes the screen, without the slide
            // animation used by the on-screen back button.
            if (kjStrokesShow.GetShowMode() == 1){
                kjStrokesShow.StopStrokesDemo();
                return true;
            } else return super.onKeyDown(keyCode, event);
        } else return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onDestroy() {
        // Stops any running demo before the receiver is unregistered and the activity is torn
        // down.
        kjStrokesShow.StopStrokesDemo();
        //注销接收器
        unregisterReceiver(strokesReceiver);
        super.onDestroy();
    }
    
    
    private View.OnClickListener myClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_title_hz_strokes_main_esc://back按钮
                    //如果是动态演示笔画模式，表明点击的是停止动态演示汉字笔顺按钮
                    if (kjStrokesShow.GetShowMode() == 1) kjStrokesShow.StopStrokesDemo();
                    else EscActivity();
                    break;
                case R.id.iv_hz_strokes_main_strokes_zm_substep: //分步显示主笔
                    //动态演示状态下，此键不起作用
                    if (kjStrokesShow.GetShowMode() != 1) {
                        kjStrokesShow.ZMSubstepStart();
                        kjZMClear.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.iv_hz_strokes_main_strokes_zm_next: //单步显示
                    // Next and repeat are passed straight to the drawing view, which works out the
                    // current step itself.
                    kjStrokesShow.ZMSubstepNext();
                    break;
                case R.id.iv_hz_strokes_main_strokes_zm_repeat://重复显示此笔
                    kjStrokesShow.ZMSubstepRepeat();
                    break;
                case R.id.iv_hz_strokes_main_strokes_zm_clear://关闭分步显示
                    // Reset stops any demo and then clears the drawn strokes, returning the canvas
                    // to its start state.
                    kjStrokesShow.StopStrokesDemo();
                    kjStrokesShow.BiHuaClear();
                    break;
                case R.id.iv_hz_strokes_main_strokes_zm_demo://动态播放/停止播放汉字笔顺
                    if (kjStrokesShow.GetShowMode() == 1) {
                        //停止动态演示笔顺过程
                        kjStrokesShow.StopStrokesDemo();
                        // The play/stop icon is switched here to match the state that was just
                        // set.
                        kjZMDemo.setImageResource(R.drawable.strokes_play_normal);
                    } else {
                        // A new demo only starts when the step-by-step flag is 0, so the animation
                        // and stepping never run together.
                        if (kjStrokesShow.GetZMSubstepFlag() == 0) {
                            //动态演示笔顺过程
                            kjStrokesShow.StartStrokesDemo();
                            kjZMDemo.setImageResource(R.drawable.strokes_stop_normal);
                        }
                    }
                    break;
                case R.id.im_strokes1: //点击以显示某一笔
                    int istroke = (int)v.getTag();
                    // Tags are zero-based while ShowBiHua takes a one-based stroke number, so
                    // tapping the first thumbnail (tag 0) shows stroke 1.
                    kjStrokesShow.ShowBiHua(istroke+1);
                    kjZMClear.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    
    //返回
    private void EscActivity(){
        finish();
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }
    
    /**
     * Lets whoever sends the broadcast update this screen's buttons through the "btnshow" int.
     */
    public class MyStrokesReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle  = intent.getExtras();

            // Bundle.getInt returns 0 when the key is absent, which falls into the no-action case.
            int btnShow = bundle.getInt("btnshow");

            switch (btnShow) {
                case 0: //无动作
                    break;
                case 1: //显示复位键
                    if (!kjZMClear.isShown()) kjZMClear.setVisibility(View.VISIBLE);
                    break;
                case 2: //暂停键变为播放键
                    // Value 2 returns the demo button to its play icon, the same icon the click
                    // handler sets when it stops a demo.
                    kjZMDemo.setImageResource(R.drawable.strokes_play_normal);
                    break;
            }
            
        }
    }
}
