/*
 * Makes sure a local question library file is present, then shows random questions from it, each
 * with a four-character answer and the pinyin of every character. onCreate registers a broadcast
 * receiver and asks InitInfo for one of three outcomes: exit because there is no network and no
 * local file, start a download, or start at once. The download path runs StartDownloadFile, then
 * DownloadOneFile, then MyDownloadReceiver, which walks arrListDownloadFile using the shared index
 * iCurrDownloadNo and calls myStart once every entry is done. myStart opens the file and binds the
 * views through InitKJ, vGetMiyu fills them, and the answer button alternates between revealing
 * the answer and drawing the next question. Every fifth new question can show an interstitial ad
 * that was loaded in advance.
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
import com.alvonex.doushuxuezi_xqb.HZInput.HzShowMainActivity;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.DownloadFileService;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MyDensityUtil;
import com.alvonex.doushuxuezi_xqb.System.NumProgressView;
import com.alvonex.mylibrary.commonfunc.FileSystemClass;
import com.alvonex.mylibrary.hzfunc.HZInfoClass;
import com.alvonex.mylibrary.zuokufunc.BaseLibClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ChineseLearnMYMainActivity extends AppCompatActivity {
    Global     global;
    //腾讯广告
    UnifiedInterstitialAD iad;

    /**
     * 0 skips the version check and download, and InitKJ then opens nothing; any other value
     * checks versions and opens LocalBookName before views are bound.
     */
    int        iFileExistMode=1;
    TextView   kjQuestion;
    Button     kjbtAnswer;
    LinearLayout kjllAnswer;
    LinearLayout kjllAnswer1;
    LinearLayout kjllAnswer2;
    LinearLayout kjllAnswer3;
    LinearLayout kjllAnswer4;
    TextView   kjtvAnswer1;
    TextView   kjtvAnswer2;
    TextView   kjtvAnswer3;
    TextView   kjtvAnswer4;
    TextView   kjtvAnswerPy1;
    TextView   kjtvAnswerPy2;
    TextView   kjtvAnswerPy3;
    TextView   kjtvAnswerPy4;

    ImageView              kjEsc;
    /**
     * 0 means the answer area is hidden and the button offers to show it; 1 means the answer is
     * shown and the button offers the next question.
     */
    int                    answermode=0;

    /**
     * Holds one map per answer character, with keys hz, py and position in that order; vGetMiyu
     * refills it and the click handler passes it whole to the character detail screen.
     */
    public ArrayList<HashMap<String,Object>> arrMiyuListHZ=new ArrayList<HashMap<String,Object>>();

    FileSystemClass        fsLib=new FileSystemClass();
    BaseLibClass           myBaseLib=new BaseLibClass();

    String                 UrlBookName;
    String                 LocalBookName;
    /**
     * Counts the entries queued in arrListDownloadFile by InitInfo.
     */
    int iAllDownloadNum=0;
    /**
     * Index of the entry being downloaded, shared by StartDownloadFile, DownloadOneFile and the
     * receiver; it equals the list size once nothing remains.
     */
    int iCurrDownloadNo=0;
    AlertDialog           kjDownloadFileDialog;
    View                  kjViewDownloadFile;
    NumProgressView       kjDownloadFileProgress;
    //声明数据集合
    ArrayList<HashMap<String, Object>> arrListDownloadFile=new ArrayList<HashMap<String, Object>>();

    //增加一个广播
    MyDownloadReceiver         receiverDownload=null;
    /**
     * One reused intent, so stopService in the receiver names the same service that
     * DownloadOneFile started.
     */
    final  Intent              intentDownloadFile=new Intent();
    /**
     * Counts each move to a new question; Tencent_ShowIntersitialAD uses it to pace ads.
     */
    int                        iVoicePlayNum=0;
    //---------------------------------------------------------------------------------
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_learn_my_main);
        //初始化全局变量
        global=(Global)getApplicationContext();
        //初始化AcitonBar
        ActionBar actionBar=getSupportActionBar();
        if(actionBar!=null)
        {
            actionBar.setCustomView(R.layout.actionbar_title_chinese_learn_my_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tvName=findViewById(R.id.actionbar_title_chinese_learn_my_main_name);
            tvName.setTypeface(global.tf_title);
            kjEsc=findViewById(R.id.actionbar_title_chinese_learn_my_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }
        // The receiver is registered before InitInfo runs, because a download may start during
        // this same onCreate and its progress broadcasts must be caught; onDestroy unregisters it.
        receiverDownload=new MyDownloadReceiver();
        IntentFilter filterDownload=new IntentFilter();
        filterDownload.addAction("com.alvonex.doushuxuezi_xqb.downloadfileservice");
        registerReceiver(receiverDownload,filterDownload);
        //
        int iRet=InitInfo();
        if(iRet==1)
        {
            //没有网络，就直接退出
            NoNetExit();
        }else if(iRet==2)
        {
            //开始下载
            StartDownloadFile();
        }else
        {
            myStart();
        }


    }
    //-------------------------------------------
    private void myStart()
    {
        //初始化
        InitKJ();
        // The ad is loaded right after the first question appears, so it has time to be ready by
        // the fifth question.
        Tencent_LoadIntersitialAD(0);
    }
    //-------------------------------------------
    private int InitInfo()
    {
        // Stays 0 unless the network branch queues a download (2) or the offline branch finds the
        // file missing (1).
        int iRet=0;
        if(iFileExistMode==0)
        {
            // In mode 0 only the directory is guaranteed and 0 is returned, so onCreate goes
            // straight to myStart.
            if(!global.fileIsExists("/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnMY"))
            {
                global.fileMkDir("/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnMY");
            }
            return iRet;
        }
        UrlBookName="http://files.example/uploads/hzlearn/002_my/chi_cymy_base.bin";
        LocalBookName="/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnMY/chi_cymy_base.bin";
        //查询网络状态
        if(global.isNetworkAvailable(this))
        {
            //是否需要网络下载书籍内容
            boolean bDownload=false;
            // A local version.txt allows a comparison. Example: local first line equal to the
            // server's and the book present keeps the file; a different server line deletes the
            // whole directory and downloads again.
            if(global.fileIsExists("/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnMY/version.txt"))
            {
                //检查下载文件的有效性
                String strUrl="http://files.example/uploads/hzlearn/002_my/version.txt";
                // Reads the first line of the server copy; a null result is treated below like a
                // matching version.
                String strNetVersion=global.RealUrlLineContent(strUrl,0);
                String strLocalFile="/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnMY/version.txt";
                String strLocalVersion=global.RealLocalLineContent(strLocalFile,0);
                //
                if(strLocalVersion!=null)
                {
                    // The local book is kept while it is there and the server's version is the same
                    // or can't be read.
                    if((strLocalVersion.equals(strNetVersion) || strNetVersion==null) && global.fileIsExists(LocalBookName))
                    {
                        bDownload=false;
                    }else {
                        //删除旧的内容，并新下载该文件内容到本地
                        global.deleteDirectory("/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnMY");
                        bDownload=true;
                    }
                }else
                {
                    bDownload=true;
                }
            }else
            {
                //直接下载该文件内容到本地
                bDownload=true;
            }
            if(bDownload==true) {
                // Recreates the directory and fetches the server's version.txt first, so the next
                // launch compares against the version that was queued now.
                global.fileMkDir("/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnMY");
                global.DownloadUrlFile("http://files.example/uploads/hzlearn/002_my/version.txt","/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnMY/version.txt");
                //增加需要下载的数据
                iAllDownloadNum=0;
                arrListDownloadFile.clear();
                HashMap<String, Object> map=new HashMap<String, Object>();
                // Each queue entry holds its source URL, target path and a HaveDownload flag, and
                // the download code reads only those three.
                map.put("FileMode", 0);
                map.put("Position", 0);
                map.put("URLAddr", UrlBookName);
                // The book can still be present when version.txt was missing. It is then marked 1,
                // StartDownloadFile finds nothing to fetch, and it calls myStart directly.
                if(global.fileIsExists(LocalBookName))
                {
                    map.put("HaveDownload", 1);
                }else {
                    map.put("HaveDownload", 0);
                }
                map.put("LocalAddr", LocalBookName);
                arrListDownloadFile.add(map);
                iAllDownloadNum++;
                //
                iRet=2;
            }
        }else {
            //判断文件是否存在
            if(!global.fileIsExists("/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnMY")
                    || !global.fileIsExists(LocalBookName))
            {
                //没有网络，并文件不存在，直接退出，提示没有网络
                iRet=1;
            }
        }

        return iRet;
    }
    //-------------------------------------------------------------------------------
    private void InitKJ()
    {
        // Despite its name, this flag ends up true only when no file needs opening (mode 0) or
        // when fs_open returned 0 and the library was opened on it.
        boolean bFirstStart=true;
        if(iFileExistMode!=0)
        {
            // The library object reads through fsLib, so the file must be opened before
            // myBaseLib.Open is called.
            int iRet=fsLib.fs_open(LocalBookName,0);
            if(iRet==0)
            {
                myBaseLib.Open(fsLib,0);
            }else
            {
                bFirstStart=false;
            }
        }
        //初始化内容
        if(bFirstStart)
        {
            kjQuestion=findViewById(R.id.tv_chinese_learn_my_main_miyu_question);
            kjbtAnswer=findViewById(R.id.bt_chinese_learn_my_main_miyu_look_answer);
            kjbtAnswer.setOnClickListener(myClickListener);
            kjbtAnswer.setText(R.string.str_look_answer);
            kjllAnswer=findViewById(R.id.ll_chinese_learn_my_main_miyu_answer);
            // The answer area stays hidden until the button is pressed the first time.
            kjllAnswer.setVisibility(View.INVISIBLE);
            kjllAnswer1=findViewById(R.id.ll_chinese_learn_my_main_miyu_answer_hz1);
            kjllAnswer1.setOnClickListener(myClickListener);
            kjtvAnswer1=findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_hz1);
            kjtvAnswerPy1=findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_py1);
            kjllAnswer2=findViewById(R.id.ll_chinese_learn_my_main_miyu_answer_hz2);
            kjllAnswer2.setOnClickListener(myClickListener);
            kjtvAnswer2=findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_hz2);
            kjtvAnswerPy2=findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_py2);
            kjllAnswer3=findViewById(R.id.ll_chinese_learn_my_main_miyu_answer_hz3);
            kjllAnswer3.setOnClickListener(myClickListener);
            kjtvAnswer3=findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_hz3);
            kjtvAnswerPy3=findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_py3);
            kjllAnswer4=findViewById(R.id.ll_chinese_learn_my_main_miyu_answer_hz4);
            kjllAnswer4.setOnClickListener(myClickListener);
            kjtvAnswer4=findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_hz4);
            kjtvAnswerPy4=findViewById(R.id.tv_chinese_learn_my_main_miyu_answer_py4);
            //----------------------------------------------------------------
            vGetMiyu();
        }else
        {
            // On a failed open, the directory is deleted so the next launch downloads a fresh
            // copy; the activity stays open with no views bound.
            Toast.makeText(this,getString(R.string.str_open_error),Toast.LENGTH_SHORT).show();
            //删除库文件
            global.deleteDirectory("/data/data/com.alvonex.doushuxuezi_xqb/ChineseLearnMY");
        }
    }
    //-------------------------------------------------------------------------------
    private void NoNetExit()
    {
        // The dialog cannot be cancelled, so its Exit button, which finishes the activity, is the
        // only way out.
        AlertDialog.Builder dialog=new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
        dialog.setTitle(R.string.str_not_net);
        dialog.setIcon(R.drawable.setting_tishi);
        dialog.setNeutralButton(R.string.str_exit,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface,int which) {
                //直接退出应用
                EscActivity();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }
    //-------------------------------------------------------------------------------
    private void StartDownloadFile()
    {
        iCurrDownloadNo=0;
        // Finds the first entry whose HaveDownload is 0; Integer.hashCode returns the wrapped
        // value itself. With one entry already marked 1, the loop ends at index 1, which equals
        // the size, so myStart runs.
        for(iCurrDownloadNo=0;iCurrDownloadNo<arrListDownloadFile.size();iCurrDownloadNo++)
        {
            int iHaveDownload=arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode();
            if(iHaveDownload==0)
            {
                break;
            }
        }
        //开始第一个下载
        if(iCurrDownloadNo<arrListDownloadFile.size()) {
            //判断一下网络状态
            if (!global.isNetworkAvailable(this)) {
                //提示没有网络，然后退出
                NoNetExit();
            } else {
                //开始后台下载第一个，并计算百分比
                DownloadOneFile(iCurrDownloadNo);
                // The progress dialog is built after the service has been asked to start, and its
                // bar begins at 0 until broadcasts with mode 6 arrive.
                kjViewDownloadFile=LayoutInflater.from(this).inflate(R.layout.item_file_download,null);
                kjDownloadFileProgress=kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress(0);
                //
                TextView mStateFile=new TextView(this);
                mStateFile.setText(R.string.str_download_learn);
                mStateFile.setPadding(20,30,20,20);
                mStateFile.setGravity(Gravity.CENTER);
                mStateFile.setTextSize(32);
                mStateFile.setTypeface(global.tf_title);
                mStateFile.setTextColor(Color.MAGENTA);
                //
                kjDownloadFileDialog=new AlertDialog.Builder(this)
                        .setCustomTitle(mStateFile)
                        .setView(kjViewDownloadFile)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event) {
                                if(keyCode == KeyEvent.KEYCODE_BACK)
                                {
                                    return true;
                                }
                                return false;
                            }
                        }).create();
                kjDownloadFileDialog.setCanceledOnTouchOutside(false);
                kjDownloadFileDialog.show();
                //
                MyDensityUtil dr=new MyDensityUtil();
                // Window attributes are changed after show() so they take effect: full width, and
                // half the screen height. For example, a 1920-pixel-tall screen gives 960.
                WindowManager.LayoutParams lp=kjDownloadFileDialog.getWindow().getAttributes();
                lp.width=WindowManager.LayoutParams.MATCH_PARENT;
                lp.height =dr.getScreenHeight(this)*1/2;
                kjDownloadFileDialog.getWindow().setAttributes(lp);
            }
        }else
        {
            //没有需要下载的文件，直接开始
            myStart();
        }
    }
    //-------------------------------------------------------------------------------
    private void DownloadOneFile(int i)
    {
        // The guard reads iCurrDownloadNo rather than i, but both callers pass iCurrDownloadNo, so
        // the two are equal.
        if(iCurrDownloadNo<arrListDownloadFile.size()) {
            // The receiver acts only on broadcasts that carry this same user_mode value, 31.
            intentDownloadFile.putExtra("user_mode", 31);
            intentDownloadFile.putExtra("in_file", arrListDownloadFile.get(i).get("URLAddr").toString());
            intentDownloadFile.putExtra("out_file", arrListDownloadFile.get(i).get("LocalAddr").toString());
            intentDownloadFile.setClass(this, DownloadFileService.class);
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }
    //-------------------------------------------------------------------------------
    private View.OnClickListener myClickListener=new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Dispatches on view id: the escape icon, the four answer-character panels, or the
            // answer/next button.
            int opt=v.getId();
            if(opt==R.id.actionbar_title_chinese_learn_my_main_esc){
                //退出
                EscActivity();
            }else if(opt==R.id.ll_chinese_learn_my_main_miyu_answer_hz1
                    || opt==R.id.ll_chinese_learn_my_main_miyu_answer_hz2
                    || opt==R.id.ll_chinese_learn_my_main_miyu_answer_hz3
                    || opt==R.id.ll_chinese_learn_my_main_miyu_answer_hz4)
            {
                // Maps panels 1 to 4 onto indices 0 to 3 of arrMiyuListHZ, the order in which
                // vGetMiyu filled the list.
                int iHZPosition=0;
                if(opt==R.id.ll_chinese_learn_my_main_miyu_answer_hz1)
                {
                    iHZPosition=0;
                }else if(opt==R.id.ll_chinese_learn_my_main_miyu_answer_hz2)
                {
                    iHZPosition=1;
                }else if(opt==R.id.ll_chinese_learn_my_main_miyu_answer_hz3)
                {
                    iHZPosition=2;
                }else if(opt==R.id.ll_chinese_learn_my_main_miyu_answer_hz4)
                {
                    iHZPosition=3;
                }
                //进入汉字详细内容
                Intent intent = new Intent();
                intent.putExtra("position",iHZPosition);
                intent.putExtra("hzmode",0);
                // The detail screen gets the whole answer list plus the tapped index, so it can
                // move across all four characters.
                intent.putExtra("hzlist",arrMiyuListHZ);
                intent.setClass(ChineseLearnMYMainActivity.this,HzShowMainActivity.class);
                startActivity(intent);
                //打开窗口的动画效果
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }else if(opt==R.id.bt_chinese_learn_my_main_miyu_look_answer)
            {
                // This handler is the only place answermode changes; vGetMiyu hides the answer
                // area itself, so the next branch only resets the button text.
                if(answermode==0) {
                    //显示答案,下一题
                    kjllAnswer.setVisibility(View.VISIBLE);
                    kjbtAnswer.setText(R.string.str_next_problem);
                    answermode=1;
                }else if(answermode==1){
                    //显示下一题，并且随机生成一道谜语题
                    kjbtAnswer.setText(R.string.str_look_answer);
                    //生成谜语题
                    vGetMiyu();
                    answermode=0;
                    // The ad check runs after the new question is drawn, counting one step for
                    // each new question.
                    Tencent_ShowIntersitialAD();
                }
            }
        }
    };
    //-------------------------------------------------------------
    private void vGetMiyu()
    {
        String    strAns;
        String    strQuest;
        Random    random=new Random();
        int       iItem;
        int       iMaxItem;
        //----------------------------------------------------------
        myBaseLib.GoRoot();
        myBaseLib.GoNextPath(0);

        iMaxItem = myBaseLib.GetMaxItem();
        //随机抽题，直到得到四字谜底且四个字都有汉字信息为止
        while(true) {
            // Gives an index from 0 to iMaxItem-1; iMaxItem must be positive, because
            // Random.nextInt rejects a bound of zero.
            iItem = random.nextInt(iMaxItem);
            // Field 1 is the answer and field 0 the question text. Candidates are drawn again
            // until the answer is exactly four characters and the question is at least five.
            strAns = myBaseLib.ReadContentExByPosition(iItem, 1);
            if (strAns.length() != 4) {
                continue;
            }
            strQuest = myBaseLib.ReadContentExByPosition(iItem, 0);
            if (strQuest.length() < 5) {
                continue;
            }
            // The question is shown before the character lookups succeed; if a lookup fails, the
            // next pass through the loop overwrites it.
            strQuest="☞ "+strQuest;
            kjQuestion.setText(strQuest);

            // The pinyin comes back as one string with syllables separated by spaces, and the loop
            // below cuts it apart in step with the characters.
            String    strPinyin=global.mydoushuxuezi.HzToPinyin(strAns);
            String    strMaxHZ;
            String    strShowPY;
            int       iCurrPinyinStart;
            int       iSpacePosition;
            int       i;
            //-------------读取汉字信息-----------------
            arrMiyuListHZ.clear();
            iCurrPinyinStart=0;
            for(i=0;i<4;i++)
            {
                strMaxHZ = strAns.substring(i,i+1);
                char achar=strMaxHZ.charAt(0);

                // A character with no data, or no zminfo, stops the loop early; the list then
                // holds fewer than four entries and a new random item is tried.
                HZInfoClass.struOneHzInfo tmpinfo=global.mydoushuxuezi.GetHZData(achar);
                if(tmpinfo==null
                        || tmpinfo.zminfo==null)
                {
                    break;
                }
                // 读一个汉字的拼音
                //---------
                HashMap<String, Object> map=new HashMap<String, Object>();
                // Splits off one syllable. For "yi xin yi yi", i=0 finds a space at 2, takes "yi"
                // and moves to 3; at i=3 no space is left, so the rest of the string is taken.
                iSpacePosition=strPinyin.indexOf(" ",iCurrPinyinStart);
                if(iSpacePosition==-1)
                {
                    iSpacePosition=strPinyin.length();
                }
                strShowPY=strPinyin.substring(iCurrPinyinStart,iSpacePosition);
                iCurrPinyinStart=iSpacePosition+1;
                //-----
                map.put("hz",strMaxHZ);
                map.put("py",strShowPY);
                map.put("position",i);
                //-----
                arrMiyuListHZ.add(map);
            }
            //显示内容
            if(arrMiyuListHZ.size()==4) {
                kjllAnswer.setVisibility(View.INVISIBLE);
                //显示结果汉字
                kjtvAnswer1.setText(arrMiyuListHZ.get(0).get("hz").toString());
                kjtvAnswer1.setTypeface(global.tf_title);
                //显示拼音
                kjtvAnswerPy1.setText(arrMiyuListHZ.get(0).get("py").toString());
                kjtvAnswerPy1.setTypeface(global.tf_py);
                //显示结果汉字
                kjtvAnswer2.setText(arrMiyuListHZ.get(1).get("hz").toString());
                kjtvAnswer2.setTypeface(global.tf_title);
                //显示拼音
                kjtvAnswerPy2.setText(arrMiyuListHZ.get(1).get("py").toString());
                kjtvAnswerPy2.setTypeface(global.tf_py);
                //显示结果汉字
                kjtvAnswer3.setText(arrMiyuListHZ.get(2).get("hz").toString());
                kjtvAnswer3.setTypeface(global.tf_title);
                //显示拼音
                kjtvAnswerPy3.setText(arrMiyuListHZ.get(2).get("py").toString());
                kjtvAnswerPy3.setTypeface(global.tf_py);
                //显示结果汉字
                kjtvAnswer4.setText(arrMiyuListHZ.get(3).get("hz").toString());
                kjtvAnswer4.setTypeface(global.tf_title);
                //显示拼音
                kjtvAnswerPy4.setText(arrMiyuListHZ.get(3).get("py").toString());
                kjtvAnswerPy4.setTypeface(global.tf_py);
                return;
            }
        }
    }
    //---------------------------------------------
    protected void onStop()
    {
        super.onStop();
    }
    //---------------------------------------------
    protected void onDestroy()
    {
        //注销广播
        unregisterReceiver(receiverDownload);
        if (iad != null) iad.destroy();
        super.onDestroy();
    }

    //--------------------------------------------------------------------------------
    public class MyDownloadReceiver extends BroadcastReceiver {
        public void onReceive(Context context,Intent intent)
        {
            Bundle data=intent.getExtras();
            //判断该广播是哪个activity发起的
            //先判断user_mode
            int iMode=data.getInt("user_mode");
            if(iMode==31) {
                //本地服务
                int iMyMainMode=data.getInt("mode");
                if (iMyMainMode == 4) {
                    //下载完成
                    //修改流程表记录，状态改为已下载
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload", 1);
                    //并退出Service
                    boolean isServiceRun = global.isServiceRunning(ChineseLearnMYMainActivity.this, DownloadFileService.class.getName());
                    if (isServiceRun) {
                        ChineseLearnMYMainActivity.this.stopService(intentDownloadFile);
                    }
                    //后台开始下载下一个文件
                    iCurrDownloadNo++;
                    // Skips entries already marked 1 and starts the next unmarked one; the index
                    // stops at the list size when none remains.
                    while (iCurrDownloadNo < arrListDownloadFile.size()) {
                        int iHaveDownload = arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode();
                        if (iHaveDownload == 0) {
                            //开始下载
                            DownloadOneFile(iCurrDownloadNo);
                            break;
                        }
                        iCurrDownloadNo++;
                    }
                    //判断是否已经下载完所有文件，如是，则关闭对话框
                    if (iCurrDownloadNo >= arrListDownloadFile.size()) {
                        kjDownloadFileDialog.dismiss();
                        //开始初始化应用
                        myStart();
                        kjDownloadFileProgress.setProgress(1);
                    }
                } else if (iMyMainMode == 5) {
                    // The toast shows the index of the failing entry, and the activity then
                    // finishes rather than starting with missing data.
                    Toast.makeText(ChineseLearnMYMainActivity.this, "下载错误 = " + iCurrDownloadNo, Toast.LENGTH_SHORT).show();
                    //直接退出应用
                    EscActivity();
                } else if (iMyMainMode == 6) {
                    // Progress updates go straight to the bar of the dialog opened in
                    // StartDownloadFile.
                    float fProgress = data.getFloat("progress");
                    kjDownloadFileProgress.setProgress(fProgress);
                }
            }
        }
    }   //--------------------------------------------------------------------------------
    /**
     * Extends SimpleAdapter with the same constructor, keeps the context in myContext, and returns
     * the base class's row view unchanged from getView.
     */
    public class ListSimpleAdapter extends SimpleAdapter {
        private Context myContext;

        public ListSimpleAdapter(Context context, List<? extends Map<String,?>> data,int resource,String[] from,int[] to)
        {
            super(context,data,resource,from,to);
            myContext=context;
        }
        //--------------------------------------------------------------------------------
        @Override
        public View getView(int position,View convertView,ViewGroup parent) {
            View myview=super.getView(position,convertView,parent);

            return myview;
        }
    }
//---------------------------------------------------------------------------------------
    private void EscActivity() {
        // The transition is set right after finish() so the closing uses the back-slide animation
        // instead of the default one.
        finish();
        //关闭窗口的动画效果
        overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
    }
    //--------------------------------------------------------------------------------
    void Tencent_ShowIntersitialAD() {
        // Ads are used only when ADFlag is 1. The counter makes a show attempt on new questions 5,
        // 10, 15 and so on; if no valid ad is loaded, the attempt is logged and the next one comes
        // five questions later.
        if(global.ADFlag ==1) {
            iVoicePlayNum++;
            if(iVoicePlayNum%5==0) {
                if (iad != null && iad.isValid()) {
                    iad.show();
                } else {
                    Log.i("Ad", "请加载广告后再进行展示 ！ ");
                }
            }
        }
    }
    //----------
    void Tencent_LoadIntersitialAD(int n) {
        // Any earlier ad is closed and destroyed before being replaced, so one interstitial
        // instance exists at a time.
        if(global.ADFlag ==1) {
            if (iad != null) {
                iad.close();
                iad.destroy();
            }
            //腾讯广告
            iad = new UnifiedInterstitialAD(this, "YOUR_TENCENT_AD_POS_ID", new UnifiedInterstitialADListener() {
                @Override
                public void onADClicked() {
                    Log.i("Ad", "onADClicked");
                }

                @Override
                public void onADClosed() {
                    Log.i("Ad", "onADClosed");
                    //一个插屏只展示一次，加载下一个
                    Tencent_LoadIntersitialAD(0);
                }

                @Override
                public void onADExposure() {
                    Log.i("Ad", "onADExposure");
                }

                @Override
                public void onADLeftApplication() {
                    Log.i("Ad", "onADLeftApplication");
                }

                @Override
                public void onADOpened() {
                    Log.i("Ad", "onADOpened");
                }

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
                public void onRenderSuccess() {
                    Log.i("Ad", "onRenderSuccess");
                }

                @Override
                public void onRenderFail() {
                    Log.i("Ad", "onRenderFail");
                }
            });
            //设置视频广告配置
            setVideoOption();
            //加载广告
            iad.loadAD();
        }
    }

    //设置视频广告配置
    private void setVideoOption() {
        VideoOption videoOption;
        VideoOption.Builder builder = new VideoOption.Builder();
        videoOption = builder.build();
        // Videos autoplay only on Wi-Fi, are not muted when they autoplay, and stay unmuted on the
        // detail page.
        videoOption = builder.setAutoPlayMuted(false)//视频不使用静音自动播放
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)//WiFi下自动播放视频
                .setDetailPageMuted(false)//进入详情页后视频不静音
                .build();
        iad.setVideoOption(videoOption);
        // Limits interstitial videos to durations from 5 to 10 seconds.
        iad.setMinVideoDuration(5);//最短视频时长5秒
        iad.setMaxVideoDuration(10);//最长视频时长10秒
    }
}
