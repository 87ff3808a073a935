/*
 * Shows a random riddle question from a downloaded data file, lets the user reveal the answer,
 * then moves on to a new question, with an occasional full-screen ad. onCreate registers a
 * receiver for the download service's broadcasts, then InitInfo picks one of three paths: a
 * blocking exit dialog when offline with no local data, a download of the book through
 * DownloadFileService, or a direct start. On the download path, StartDownloadFile, DownloadOneFile
 * and MyDownloadReceiver share the index iCurrDownloadNo while walking arrListDownloadFile. Only
 * after every entry is marked downloaded does myStart open the book and show the first question.
 */
package com.alvonex.doushuxuezi_xqb.ChineseLearn;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.DownloadFileService;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MyDensityUtil;
import com.alvonex.doushuxuezi_xqb.System.NumProgressView;
import com.alvonex.mylibrary.commonfunc.FileSystemClass;
import com.alvonex.mylibrary.zuokufunc.BaseLibClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ChineseLearnNJJZWMainActivity extends AppCompatActivity {

    ImageView kjEsc;
    /**
     * Taken from the application context in onCreate; supplies the file, network and version
     * helpers, the title typeface and the ad switch ADFlag used throughout.
     */
    Global global;

    // 是否执行文件校验，0：不下载更新，1：下载更新
    int iFileExistMode = 1;

    TextView kjtvQuestion, kjtvAnswer;
    /**
     * 0 means the answer is hidden and the button reveals it; 1 means the answer is shown and the
     * button fetches the next question.
     */
    int answermode = 0;
    LinearLayout kjllAnswer;
    Button kjbtAnswer;

    FileSystemClass fsLib = new FileSystemClass();
    BaseLibClass myBaseLib = new BaseLibClass();

    /*下载管理声明*/
    //下载对话框
    View kjViewDownloadFile;
    AlertDialog kjDownloadFileDialog;
    NumProgressView kjDownloadFileProgress;

    // 所有需要下载文件
    int iAllDownloadNum = 0;
    // 当前正在下载文件
    int iCurrDownloadNo = 0;

    // 下载文件列表
    ArrayList<HashMap<String, Object>> arrListDownloadFile = new ArrayList<HashMap<String, Object>>();
    /**
     * Set only by InitInfo when iFileExistMode is not 0; InitKJ opens LocalBookName and the
     * download list entry uses both.
     */
    String UrlBookName, LocalBookName;

    // 服务消息接收广播
    MyDownloadReceiver receiverDownload = null;
    // 服务变量
    final Intent intentDownloadFile = new Intent();

    //插全屏,视频广告播放次数
    int iVoicePlayNum=0;
    /**
     * Replaced on every load and destroyed in onDestroy; the show path checks it for null before
     * use.
     */
    UnifiedInterstitialAD iad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_learn_njjzw_main);
        // The cast succeeds only if the app's application object is a Global.
        global = (Global) getApplicationContext();

        //定制标题栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_chinese_learn_njjzw_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tvname = findViewById(R.id.actionbar_title_chinese_learn_njjzw_main_name);
            tvname.setTypeface(global.tf_title);
            kjEsc = findViewById(R.id.actionbar_title_chinese_learn_njjzw_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        // 注册下载服务消息监听器（广播）
        receiverDownload = new MyDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alvonex.doushuxuezi_xqb.downloadfileservice");
        // Registered before InitInfo runs, because StartDownloadFile may start the service at once
        // and its progress and completion broadcasts must be caught; it is unregistered in
        // onDestroy.
        registerReceiver(receiverDownload, filter);

        // InitInfo returns 1 when offline without a usable local book, 2 when it built a download
        // list, and 0 when the files can be used as they are.
        int iExecute = InitInfo();
        if (iExecute == 1) {
            // 提示需要网络环境
            NoNetExit();
        } else if (iExecute == 2) {
            StartDownloadFile();
        } else {
            myStart();
        }
    }

    private void myStart() {
        InitKJ();
        Tencent_LoadIntersitialAD(0);
    }

    // 初始化数据
    private int InitInfo() {
        int iReturn = 0;
        int NeedDownLoad;

        // Mode 0 skips all version and network checks; it only makes sure the data directory
        // exists and reports the files as ready.
        if (iFileExistMode == 0) {
            if (!global.fileIsExists("/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnNJJZW")) {
                global.fileMkDir("/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnNJJZW");
            }
            return 0;
        }

        UrlBookName = "http://www.bookhost.example/uploads/hzlearn/003_njjzw/chi_njjzw_base.bin";
        LocalBookName = "/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnNJJZW/chi_njjzw_base.bin";

        if (global.isNetworkAvailable(this)) {
            // 有网络，下载版本文件，比较本地版本
            if (global.fileIsExists("/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnNJJZW/version.txt")) {
                // Reads the first line of the server's version file; the result is null when it
                // can't be read, and the check below treats that as no change.
                String downloadVersion = global.RealUrlLineContent("http://www.bookhost.example/uploads/hzlearn/003_njjzw/version.txt", 0);
                String localversion = global.RealLocalLineContent("/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnNJJZW/version.txt", 0);
                if (localversion != null) {
                    // The local book is kept while it is there and the server's version is the same
                    // or can't be read.
                    if ((localversion.equals(downloadVersion) || downloadVersion == null) && global.fileIsExists(LocalBookName)) {
                        NeedDownLoad = 0;
                    } else {
                        // Deleting the whole directory removes both the stale book and the old
                        // version file, so the entry built below is marked not downloaded.
                        global.deleteDirectory("/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnNJJZW");
                        NeedDownLoad = 1;
                    }
                } else {
                    NeedDownLoad = 1;
                }
            } else {
                NeedDownLoad = 1;
            }

            // 比较版本
            if (NeedDownLoad == 1) {
                // 创建当前书本下载文件夹
                global.fileMkDir("/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnNJJZW");
                // 下载版本文件
                global.DownloadUrlFile("http://www.bookhost.example/uploads/hzlearn/003_njjzw/version.txt", "/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnNJJZW/version.txt");
                // 清空下载文件列表
                iAllDownloadNum = 0;
                arrListDownloadFile.clear();

                // Each entry holds the source URL, the local path and HaveDownload (1 when the
                // file is already on disk, else 0). When only version.txt was missing but the book
                // exists, the entry gets 1 and StartDownloadFile starts at once without
                // downloading.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("FileMode", 0);
                map.put("Position", 0);
                map.put("URLAddr", UrlBookName);
                if (global.fileIsExists(LocalBookName)) {
                    map.put("HaveDownload", 1);
                } else {
                    map.put("HaveDownload", 0);
                }
                map.put("LocalAddr", LocalBookName);
                arrListDownloadFile.add(map);
                iAllDownloadNum++;
                // Returns 2 even when the single entry is already downloaded; StartDownloadFile
                // sorts that case out.
                iReturn = 2;
            }
        } else {
            // Offline, the activity can run only if both the directory and the book already exist;
            // the empty branch leaves the return value at 0.
            if (global.fileIsExists("/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnNJJZW") && global.fileIsExists(LocalBookName)) {
            } else {
                iReturn = 1;
            }
        }
        return iReturn;
    }

    private void InitKJ() {
        boolean b = true;
        if (iFileExistMode != 0) {
            // 加载资源包
            if (fsLib.fs_open(LocalBookName, 0) == 0) {
                // 打开成功，加载内存
                myBaseLib.Open(fsLib, 0);
            } else {
                b = false;
            }
        }

        if (b) {

            kjtvQuestion = findViewById(R.id.tv_chinese_learn_njjzw_question);
            kjtvAnswer = findViewById(R.id.tv_chinese_learn_njjzw_answer);
            kjllAnswer = findViewById(R.id.ll_chinese_learn_njjzw_answer);

            kjbtAnswer = findViewById(R.id.bt_chinese_learn_njjzw_look_answer);
            kjbtAnswer.setOnClickListener(myClickListener);
            kjbtAnswer.setText(R.string.str_look_answer);
            // The first question is shown as soon as the views are bound.
            vGetNaojin();
        } else {
            Toast.makeText(this, getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
            // Deleting the directory also removes version.txt, so on the next online launch
            // InitInfo finds no version file and downloads the book again.
            global.deleteDirectory("/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnNJJZW");
        }
    }

    // 网络未连接提示
    private void NoNetExit() {
        // The dialog is not cancelable, so its single button, which closes the activity, is the
        // only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.str_not_net);
        builder.setIcon(R.drawable.setting_tishi);
        builder.setNeutralButton(R.string.str_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EscActivity();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    // 网络已经连接，加载所需文件
    private void StartDownloadFile() {
        // 第一个需要下载文件添加到下载队列当中
        iCurrDownloadNo = 0;
        // An Integer's hashCode equals its value, so a nonzero HaveDownload means the file is
        // present. Example: one entry with HaveDownload 1 moves the index to 1, which equals the
        // size, so myStart runs with no download.
        while ((iCurrDownloadNo < arrListDownloadFile.size())
                && (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() != 0)) {
            iCurrDownloadNo++;
        }

        if (iCurrDownloadNo >= arrListDownloadFile.size()) {
            // 没需要下载的文件，直接开始
            myStart();
        } else {
            // 有文件需要下载
            // 首先判断是否有网络存在
            if (!global.isNetworkAvailable(this)) {
                // 提示需要联网
                NoNetExit();
            } else {
                // 发起文件下载任务
                DownloadOneFile(iCurrDownloadNo);

                // 显示对话框
                kjViewDownloadFile = LayoutInflater.from(this).inflate(R.layout.item_file_download, null);
                kjDownloadFileProgress = kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress(0);
                TextView kjTextView = new TextView(this);
                kjTextView.setText(R.string.str_download_learn);
                kjTextView.setPadding(20, 30, 20, 20);
                kjTextView.setGravity(Gravity.CENTER);
                kjTextView.setTextSize(32);
                kjTextView.setTypeface(global.tf_title);
                kjTextView.setTextColor(Color.MAGENTA);
                kjDownloadFileDialog = new AlertDialog.Builder(this).setCustomTitle(kjTextView)
                        .setView(kjViewDownloadFile)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Consuming the back key, together with
                                // setCanceledOnTouchOutside(false), means only the receiver's
                                // success or error handling ends the dialog.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }).create();
                kjDownloadFileDialog.setCanceledOnTouchOutside(false);
                kjDownloadFileDialog.show();
                MyDensityUtil myDensityUtil = new MyDensityUtil();
                WindowManager.LayoutParams layoutParams = kjDownloadFileDialog.getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Multiplication happens before the integer division, so a 1920-pixel screen gives
                // 1920*1/2 = 960.
                layoutParams.height = myDensityUtil.getScreenHeight(this) * 1/2;
                kjDownloadFileDialog.getWindow().setAttributes(layoutParams);
            }
        }
    }

    // 下载iNo文件
    private void DownloadOneFile(int iNo) {
        // 发起文件下载任务
        if (iCurrDownloadNo < arrListDownloadFile.size()) {
            // The value 32 tags this request; MyDownloadReceiver acts only on broadcasts that
            // carry the same user_mode. The single intentDownloadFile field is reused, so the
            // later stopService call names the same service.
            intentDownloadFile.putExtra("user_mode", 32);
            intentDownloadFile.putExtra("in_file", arrListDownloadFile.get(iNo).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file", arrListDownloadFile.get(iNo).get("LocalAddr").toString());
            intentDownloadFile.setClass(this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }


    private void vGetNaojin() {
        Random rand = new Random();
        String naojin, question;

        // Moves to the root, then the first child path; GetMaxItem counts the items there.
        // Random.nextInt needs a positive bound and throws IllegalArgumentException when maxitem
        // is 0, giving indexes 0 to maxitem-1.
        myBaseLib.GoRoot();
        myBaseLib.GoNextPath(0);
        int maxitem = myBaseLib.GetMaxItem();

        int i = rand.nextInt(maxitem);
        // The same index i is read with column 1 for the answer and column 0 for the question, so
        // the pair always matches.
        naojin = myBaseLib.ReadContentExByPosition(i, 1);
        kjtvAnswer.setText(naojin);

        question = "☞ " + myBaseLib.ReadContentExByPosition(i, 0);
        kjtvQuestion.setText(question);
        // INVISIBLE keeps the answer's layout space while hiding it, so the screen does not jump
        // when it is revealed.
        kjllAnswer.setVisibility(View.INVISIBLE);
    }

    // 控件事件监听器
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_title_chinese_learn_njjzw_main_esc:
                    EscActivity();
                    break;

                case R.id.bt_chinese_learn_njjzw_look_answer:
                    // The first press reveals the answer and turns the button into "next"; the
                    // second loads a new question, resets the mode and counts toward an ad.
                    if (answermode == 0) {
                        kjllAnswer.setVisibility(View.VISIBLE);
                        kjbtAnswer.setText(R.string.str_next_problem);
                        answermode = 1;
                    } else if (answermode == 1) {
                        kjbtAnswer.setText(R.string.str_game_start);
                        vGetNaojin();
                        answermode = 0;
                        //看广告
                        Tencent_ShowIntersitialAD();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    // 下载服务消息接收器
    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收服务发来的消息
            Bundle bundle = intent.getExtras();
            // getInt returns 0 for a missing key, so broadcasts without user_mode 32 are ignored.
            if (bundle.getInt("user_mode") == 32) {
                // 下载文件消息
                int mode = bundle.getInt("mode");
                switch (mode) {
                    case 4: {
                        // 下载成功
                        arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload", 1);
                        // The service is stopped before the next file, and DownloadOneFile starts
                        // it again with the new extras.
                        if (global.isServiceRunning(ChineseLearnNJJZWMainActivity.this, DownloadFileService.class.getName())) {
                            stopService(intentDownloadFile);
                        }

                        iCurrDownloadNo++;
                        // Skips entries already on disk and starts the first one still marked 0;
                        // the index stays on that entry until its own success broadcast arrives.
                        while (iCurrDownloadNo < arrListDownloadFile.size()) {
                            if (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0) {
                                DownloadOneFile(iCurrDownloadNo);
                                break;
                            } else {
                                iCurrDownloadNo++;
                            }
                        }

                        // Once the index passes the end, the dialog is closed and the book is
                        // opened.
                        if (iCurrDownloadNo >= arrListDownloadFile.size()) {
                            kjDownloadFileDialog.dismiss();
                            myStart();
                            kjDownloadFileProgress.setProgress(1f);
                        }
                    }
                    break;

                    case 5: {
                        // 下载错误
                        Toast.makeText(ChineseLearnNJJZWMainActivity.this, "下载错误 = " + String.valueOf(iCurrDownloadNo), Toast.LENGTH_SHORT).show();
                        EscActivity();
                    }
                    break;

                    case 6: {
                        // 下载进度
                        float progress = bundle.getFloat("progress");
                        // Values are fed straight to the progress view; the success path sets 1f,
                        // marking a complete bar.
                        kjDownloadFileProgress.setProgress(progress);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Behaves like SimpleAdapter; getView returns the parent's view unchanged.
     */
    public class ListSimpleAdapter extends SimpleAdapter {
        private Context myContext;

        public ListSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            myContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            return view;
        }
    }

    /**************************************************************
     * 全屏广告
     */
    void Tencent_ShowIntersitialAD(){
        // ADFlag 1 turns ads on. The counter rises on each call and an ad is tried only when it is
        // a multiple of 5, so calls 5, 10 and 15 try one.
        if (global.ADFlag==1) {
            iVoicePlayNum++;
            if (iVoicePlayNum%5==0){
                // When no loaded ad is ready, the attempt is only logged; the counter keeps
                // rising, so the next try comes five presses later.
                if (iad!=null && iad.isValid()) {
                    iad.show();
                } else {
                    Log.i("Ad", "请加载广告后再进行展示 ！ ") ;
                }
            }
        }
    }

    void Tencent_LoadIntersitialAD(int iPosition){
        if (global.ADFlag==1){
            // The previous ad is closed and destroyed before a new one replaces the field.
            if (iad!=null){
                iad.close();
                iad.destroy();
            }
            iad = new UnifiedInterstitialAD(this, "YOUR_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    Log.i("Ad", "onADReceive");
                }

                @Override
                public void onVideoCached() {
                    Log.i("Ad", "onVideoCached");
                }

                @Override
                public void onNoAD(AdError adError) {
                    Log.i("Ad", "onNoAD=" + adError);
                }

                @Override
                public void onADOpened() {
                    Log.i("Ad", "onADOpened");
                }
                // 插屏广告展开
                @Override
                public void onADExposure() {
                    Log.i("Ad", "onADExposure");
                }

                // 插屏广告点击
                @Override
                public void onADClicked() {
                    Log.i("Ad", "onADClicked");
                }

                // 插屏广告离开应用
                @Override
                public void onADLeftApplication() {
                    Log.i("Ad", "onADLeftApplication");
                }

                // 插屏广告关闭
                @Override
                public void onADClosed() {
                    Log.i("Ad", "onADClosed");
                    // 一个插屏只展示一次，加载下一个
                    Tencent_LoadIntersitialAD(0);
                }

                // 当广告的素材加载完成时，调用该接口（此时才可以调用show方法）
                @Override
                public void onRenderSuccess() {
                    Log.i("Ad", "onRenderSuccess");
                }

                // 插屏广告渲染失败
                @Override
                public void onRenderFail() {
                    Log.i("Ad", "onRenderFail");
                }

            });

            // Video options must be applied to the new ad before loadAD starts loading it.
            setVideoOption();
            iad.loadAD();
        }
    }

    private void setVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.build();
        // Video ads play unmuted, autoplay only on Wi-Fi, keep sound on the detail page, and
        // accept videos of 5 to 10 seconds.
        VideoOption mPrivateVo = builder
                .setAutoPlayMuted(false)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .setDetailPageMuted(false)
                .build();
        iad.setVideoOption(mPrivateVo);
        iad.setMinVideoDuration(5);
        iad.setMaxVideoDuration(10);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Balances the registerReceiver in onCreate and releases any loaded ad before the activity
        // is torn down.
        unregisterReceiver(receiverDownload);
        if (iad != null) iad.destroy();
        super.onDestroy();
    }

    private void EscActivity() {
        finish();
        // Called right after finish, so the back-style slide animation is used for the exit.
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }
}
