/*
 * Converts Chinese characters typed by the user into pinyin with an HZSplitClass table, and can
 * fetch that table from a server first. onCreate registers the download receiver, then InitInfo
 * returns a mode: 1 shows a no-network exit dialog, 2 starts downloads, and anything else goes
 * straight to myStart. Downloads run one at a time through DownloadFileService, and
 * MyDownloadReceiver moves to the next pending entry on each completion. When the list is
 * finished, it calls myStart, which opens the table and wires up the convert button.
 * iCurrDownloadNo and arrListDownloadFile are shared between the download starter and the
 * receiver.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.DownloadFileService;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MyDensityUtil;
import com.alvonex.doushuxuezi_xqb.System.NumProgressView;
import com.alvonex.mylibrary.commonfunc.FileSystemClass;
import com.alvonex.mylibrary.hzfunc.HZSplitClass;

import java.util.ArrayList;
import java.util.HashMap;

public class HzToPyActivity extends AppCompatActivity {

    //////// Start - 这里放置本模块之全局变量 //
    Global global;											///////////////// 系统信息体

    String UrlBookName;										///////////////// URL名字
    String LocalBookName;									///////////////// 本地文件名字
    /**
     * Picks the table source. At 0, InitInfo only makes the folder and InitKJ reads the table held
     * by global. Any other value enables the version check, the download and reading from
     * LocalBookName.
     */
    int iFileExistMode = 0;									///////////////// 文件是否下载，0-否，1-是

    //------ 输入输出
    EditText kjetHz;										///////////////// 相关按键
    EditText kjetPy;										///////////////// 相关按键
    ImageView kjivConvert;									///////////////// 相关按键

    //------ 元件
    ImageView kjEsc;										///////////////// 相关按键

	//------ Normal
	FileSystemClass fsLib = new FileSystemClass();			///////////////// 数据库类
	HZSplitClass hzsplit = new HZSplitClass();				///////////////// 数据库类

    //------ 下载的
    MyDownloadReceiver receiverDownload = null;				///////////////// 相关信息
    View kjViewDownloadFile;								///////////////// 相关按键
    AlertDialog kjDownloadFileDialog;						///////////////// 相关按键
    NumProgressView kjDownloadFileProgress;					///////////////// 相关按键
    /**
     * Counts the entries InitInfo adds to the list. Progress is driven by iCurrDownloadNo instead.
     */
    int iAllDownloadNum = 0;								///////////////// 相关信息
    /**
     * Index into arrListDownloadFile of the file being fetched. StartDownloadFile sets it,
     * DownloadOneFile reads it, and the receiver advances it after each completion.
     */
    int iCurrDownloadNo = 0;								///////////////// 相关信息
    /**
     * Each entry holds FileMode, Position, URLAddr, LocalAddr and HaveDownload (0 = pending, 1 =
     * present).
     */
    ArrayList<HashMap<String, Object>> arrListDownloadFile		///////////////// 相关信息
            = new ArrayList<HashMap<String, Object>>();
    /**
     * One Intent is reused for every download. Its extras are overwritten per file, and the same
     * object is passed to stopService.
     */
    final Intent intentDownloadFile = new Intent();				///////////////// 相关信息

    //////// End - 这里放置本模块之全局变量 //


    ////////////// / 开始OnCreate //////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hz_to_py);

        // The application object is cast to Global. It supplies fonts, file and network helpers,
        // and the preloaded table.
        global = (Global)getApplicationContext();

        //////// Start - 设置ActionBar和隐藏标题栏 //
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar the custom title and back button are skipped, so kjEsc stays null.
        if(actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_hz_to_py);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView kjName = findViewById(R.id.actionbar_title_hz_to_py_name);
            kjName.setTypeface(global.tf_title);								// 字体，艺术字
            kjEsc = findViewById(R.id.actionbar_title_hz_to_py_esc);
            kjEsc.setOnClickListener(listener);
        }
        //////// End - 设置ActionBar和隐藏标题栏 //

        receiverDownload = new MyDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alvonex.pinyinlearn.downloadfileservice");
        // Registered before InitInfo may start a download, so no broadcast from the service is
        // missed. Not-exported means only broadcasts sent from within this app with this action
        // arrive here. onDestroy unregisters it.
        ContextCompat.registerReceiver(this, receiverDownload, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        int iRet = InitInfo();
        // 1 = offline with no usable local table, 2 = a download list was built, 0 = ready to open
        // the table now.
        if (iRet == 1) {NoNetExit();}              // 无网络模式
        else if (iRet == 2) {StartDownloadFile();} // 下载模式
        else {myStart();}                          // 开始模式
    }
    ////////////// / 结束OnCreate //////////////

    //////// 主要初始化函数 //
    private void myStart(){
        InitKJ();
    }

    //////// 主要初始化函数 - 判定是否下载 //
    private int InitInfo(){
        int iRet = 0;

        // In mode 0 nothing is checked beyond creating the folder, so iRet stays 0 and onCreate
        // calls myStart directly.
        if(iFileExistMode==0) {
            if(!global.fileIsExists("/data/data/com.alvonex.doushuxuezi_xqb/HZToPy")){
                global.fileMkDir("/data/data/com.alvonex.doushuxuezi_xqb/HZToPy");
            }
        }
        else {
            ///////////////////////// Start 初始化 /////////////////////
            UrlBookName = "http://files.example/uploads/hzlearn/hzsplit/hz_splitpy.bin";
            LocalBookName = "/data/data/com.alvonex.doushuxuezi_xqb/HZToPy/hz_splitpy.bin";
            // With a network, the first line of the server's version.txt is compared with the
            // local copy's first line. Without one, only the presence of the local data file
            // decides.
            if(global.isNetworkAvailable(this)){
                boolean bIsDown = false;

                ////// 网络模式：判定是否文件存在，版本是否正确
                if(global.fileIsExists("/data/data/com.alvonex.doushuxuezi_xqb/HZToPy/version.txt")){
                    //// 服务器上的最新版本号：并与本地版本比较
                    String s1 = global.RealUrlLineContent("http://files.example/uploads/hzlearn/hzsplit/version.txt", 0);
                    String s2 = global.RealLocalLineContent("/data/data/com.alvonex.doushuxuezi_xqb/HZToPy/version.txt", 0);
                    if(s2!=null){
                        // Matching versions leave bIsDown false and iRet 0, so the existing local
                        // file is opened without a download.
                        if(s2.equals(s1)){
                            bIsDown = false;
                        }
                        else{
                            // A version change wipes the whole folder, including the data file.
                            // The HaveDownload test below then finds it gone and marks it 0.
                            global.deleteDirectory("/data/data/com.alvonex.doushuxuezi_xqb/HZToPy");
                            bIsDown = true;
                        }
                    }
                    else{
                        bIsDown = true;
                    }
                }
                else{
                    bIsDown = true;
                }

                //// 根据相关信息，确定是否要下载
                if(bIsDown){
                    // The folder is recreated after a possible delete, then the new version.txt is
                    // stored before the data file itself is fetched.
                    global.fileMkDir("/data/data/com.alvonex.doushuxuezi_xqb/HZToPy");
                    global.DownloadUrlFile("http://files.example/uploads/hzlearn/hzsplit/version.txt",
                            "/data/data/com.alvonex.doushuxuezi_xqb/HZToPy/version.txt");
                    iAllDownloadNum = 0;
                    arrListDownloadFile.clear();
                    ////// 设置下载列表数组 //
                    HashMap<String, Object> DownloadOne;
                    //// 第 1 个 /////////////////////////////////////////
                    DownloadOne = new HashMap<String,Object>();
                    DownloadOne.put("FileMode", 0);			                // 文件类型
                    DownloadOne.put("Position", 0);			                // 对应本类型数组之位置
                    DownloadOne.put("URLAddr", UrlBookName);	            // 网络地址
                    // Example: the local version.txt is missing but hz_splitpy.bin exists.
                    // HaveDownload becomes 1, StartDownloadFile finds nothing pending, and no
                    // download dialog is shown.
                    if(global.fileIsExists(LocalBookName)){
                        DownloadOne.put("HaveDownload", 1);		        // 是否已经下载
                    }
                    else {
                        DownloadOne.put("HaveDownload", 0);		        // 是否已经下载
                    }
                    DownloadOne.put("LocalAddr", LocalBookName);		    // 本地地址
                    arrListDownloadFile.add(DownloadOne);				    // 添加到列表数组		// 1
                    iAllDownloadNum += 1;
                    iRet = 2;
                }
            }
            else{
                ////// 无网络模式：判定本地信息
                if(global.fileIsExists("/data/data/com.alvonex.doushuxuezi_xqb/HZToPy")){
                    //// 判定本地文件是否存在
                    if(global.fileIsExists(LocalBookName)){
                        // Offline, an existing data file is opened as it is, whatever its version.
                        iRet = 0;
                    }
                    else{
                        iRet = 1;
                    }
                }
                else{
                    iRet = 1;
                }
            }
        }
        ///////////////////////// End 初始化 /////////////////////

        return iRet;
    }

    //////// 主要初始化函数 - 根据信息，初始化相关设备 //
    private void InitKJ(){
        // Stays false only when the local file fails to open, which sends control to the error
        // branch.
        boolean bIsOpen = false;

        ///////////////////////// Start 初始化 /////////////////////
        if(iFileExistMode==0) {
            /////////////// 设定信息： Start /////
            hzsplit.Open(global.mydoushuxuezi.linkinfo_hzsplit.fp, global.mydoushuxuezi.linkinfo_hzsplit.Addr);
            bIsOpen = true;
            /////////////// 设定信息： End /////
        }
        else {
            boolean bRetInit = false;

            /////////////// 初始化库： Start /////
            if(fsLib.fs_open(LocalBookName, 0)==0){
                bRetInit = true;
            }
            /////////////// 文件打开： End /////

            if (bRetInit) {
                /////////////// 设定信息： Start /////
                hzsplit.Open(fsLib, 0);
                bIsOpen = true;
                /////////////// 设定信息： End /////
            }
        }

        // The input, output and convert views are looked up only after a table is open. A failed
        // open leaves the convert button without a listener.
        if (bIsOpen) {
            /////////////// 界面设计： Start /////
            //------ 输入输出
            kjetHz = findViewById(R.id.et_input_hz);	                   	///////////////// 相关按键
            kjetPy = findViewById(R.id.et_output_hzpy);	                   	///////////////// 相关按键
            kjivConvert = findViewById(R.id.iv_hzpy_zhuanhuan);	    ///////////////// 相关按键
            kjivConvert.setOnClickListener(listener);
            /////////////// 界面设计： End /////
        } else {
            /////////////// 打开错误： Start /////
            global.deleteDirectory("/data/data/com.alvonex.doushuxuezi_xqb/HZToPy");
            Toast.makeText(HzToPyActivity.this, getString(R.string.str_open_error), Toast.LENGTH_SHORT).show();
            /////////////// 打开错误： End /////
        }
    }

    //////// 本地无网络，不能升级，强制退出程序 //
    private void NoNetExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HzToPyActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.str_not_net);
        builder.setIcon(R.drawable.setting_tishi);
        builder.setNeutralButton(R.string.str_exit,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EscActivity();
                    }
                });
        // Not cancelable, so the only way out is the exit button, which finishes the activity.
        builder.setCancelable(false);
        builder.show();
    }

    //////// 下载必需文件 //
    private void StartDownloadFile() {
        boolean bIsDown = false;

        /////////////// 是否下载 //
        iCurrDownloadNo = 0;
        // Scans for the first entry whose HaveDownload is 0. An Integer's hashCode is its own
        // value, so this reads the stored 0 or 1.
        while (iCurrDownloadNo < arrListDownloadFile.size()) {
            int iMode = arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode();
            if (iMode == 0) {
                bIsDown = true;
                break;
            }
            iCurrDownloadNo += 1;
        }
        // If the scan ran off the end, every file is present and the method returns without a
        // dialog.
        if (iCurrDownloadNo < arrListDownloadFile.size()) {
            bIsDown = true;
        } else {
            bIsDown = false;
        }
        /////////////// 是否下载 //

        if (bIsDown == true) {
            boolean bIsNetOn = false;

            /////////////// 网络是否开通 //
            if (global.isNetworkAvailable(this)) {
                bIsNetOn = true;
            } else {
                bIsNetOn = false;
            }
            /////////////// 网络是否开通 //

            if (bIsNetOn) {
                // The service starts before the dialog is built. Progress broadcasts can therefore
                // arrive early, and kjDownloadFileProgress is assigned right below.
                DownloadOneFile(iCurrDownloadNo);////////// 下载第一个文件
                ///////////////////////// 下载提示框 /////////////////////////////
                kjViewDownloadFile = LayoutInflater.from(this).inflate(R.layout.item_file_download, null);
                kjDownloadFileProgress = kjViewDownloadFile.findViewById(R.id.progress_file_dwonload);
                kjDownloadFileProgress.setProgress(0);
                TextView vTitle = new TextView(this);
                vTitle.setText(R.string.str_download_learn);
                vTitle.setPadding(20, 30, 20, 20);
                vTitle.setGravity(Gravity.CENTER);
                vTitle.setTextSize(32);
                vTitle.setTypeface(global.tf_title);
                vTitle.setTextColor(Color.MAGENTA);

                AlertDialog.Builder bd = new AlertDialog.Builder(this)
                        .setCustomTitle(vTitle).setView(kjViewDownloadFile)
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {  //监听返回键和不允许返回 //
                            @Override
                            public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent event) {
                                boolean bRet = false;
                                if (keyCode == KeyEvent.KEYCODE_BACK) { // 截取返回键 //
                                    bRet = true;
                                }
                                return bRet;
                            }
                        });
                kjDownloadFileDialog = bd.create();
                // Together with the back-key block, this leaves the receiver's dismiss as the only
                // way to close the dialog.
                kjDownloadFileDialog.setCanceledOnTouchOutside(false);
                kjDownloadFileDialog.show();
                // 主要用于设置AlertDialog的大小
                MyDensityUtil myDensityUtil = new MyDensityUtil();
                WindowManager.LayoutParams lp = kjDownloadFileDialog.getWindow().getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Integer arithmetic: a 1920-pixel screen height gives 1920 * 1 / 2 = 960 pixels.
                lp.height = myDensityUtil.getScreenHeight(this) * 1 / 2;                                     // - 屏幕高度的1/2
                // The size is applied after show(), once the dialog's window exists.
                kjDownloadFileDialog.getWindow().setAttributes(lp);
                ///////////////////////// 下载提示框 /////////////////////////////
            } else {
                NoNetExit();
            }
        }
        /////////////// 是否下载 //
    }

    //////// 下载，某一个文件 //
    private void DownloadOneFile(int iNo) {
        // The bound is checked on iCurrDownloadNo while the entry is read with iNo. Both callers
        // pass iCurrDownloadNo, so they agree.
        if (iCurrDownloadNo < arrListDownloadFile.size()) {
            // user_mode 20 is the same value MyDownloadReceiver checks before handling a
            // broadcast.
            intentDownloadFile.putExtra("user_mode", 20);										// 20 //	// 下载文件
            intentDownloadFile.putExtra("in_file", arrListDownloadFile.get(iNo).get("URLAddr").toString());		// 网络
            intentDownloadFile.putExtra("out_file", arrListDownloadFile.get(iNo).get("LocalAddr").toString());	// 文件
            intentDownloadFile.setClass(this, DownloadFileService.class);		// 服务类		// DownloadFileService.class
            intentDownloadFile.setAction("ITOP.MOBILE.SIMPLE.SERVICE.SENSORSERVICE");
            startService(intentDownloadFile);
        }
    }

    /////////////////////////////// 系统退出 //
    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        //////// Start - 释放资源 //
        unregisterReceiver(receiverDownload);       /////////////////// 最后释放资源
        //////// End - 释放资源 //

        super.onDestroy();
    }

    //////////////////////// 响应按键 //
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_hzpy_zhuanhuan) { // 拆分汉字拼音
                kjetHz.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden first so the converted text is not covered.
                imm.hideSoftInputFromWindow(kjetHz.getWindowToken(), 0);

                String strHzIn = kjetHz.getText().toString();
                // Empty input leaves the output field unchanged.
                if(strHzIn.length()>0) {
                    // The sentence is split first, and the following call then reads back the
                    // combined pinyin of all words from that split.
                    hzsplit.SplitSentenceEx(strHzIn,0);
                    String strPyid = hzsplit.SplitGetAllWordEx(1);
                    kjetPy.setText(strPyid);
                }
            } else if (id == R.id.actionbar_title_hz_to_py_esc) { // 返回
                EscActivity();
            }
        }
    };

    private void EscActivity(){
        // finish comes first, then overridePendingTransition replaces the default exit animation
        // with the back animations.
        finish();
        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
    }

    /////////////////////////////// 广播接收类 //
    public class MyDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ////////// 接收参数 //
            Bundle bundle = intent.getExtras();
            int recvUserMode;
            int recvMode;

            // Broadcasts whose user_mode is not 20 are ignored entirely.
            recvUserMode = bundle.getInt("user_mode");
            if (recvUserMode == 20) {																// 下载文件
                recvMode = bundle.getInt("mode");
                // 4 = file finished, 5 = download failed, 6 = progress update carrying a float
                // under "progress".
                if (recvMode == 4) {															// 下载文件，完成
                    // Marks the entry that was just fetched, so a later scan will not request it
                    // again.
                    arrListDownloadFile.get(iCurrDownloadNo).put("HaveDownload", 1);	// 设置已经下载
                    if (global.isServiceRunning(HzToPyActivity.this, DownloadFileService.class.getName())) {
                        stopService(intentDownloadFile); ///////////////////// 结束运转
                    }
                    ////////////////////////// 看看是否还有要下载的东西 //
                    iCurrDownloadNo += 1;
                    while (iCurrDownloadNo < arrListDownloadFile.size()) {
                        if (arrListDownloadFile.get(iCurrDownloadNo).get("HaveDownload").hashCode() == 0) {
                            DownloadOneFile(iCurrDownloadNo);                                 /////////// 下载文件
                            break;
                        }
                        iCurrDownloadNo += 1;
                    }
                    ////////////////////////// 看看是否还有要下载的东西 //
                    if (iCurrDownloadNo >= arrListDownloadFile.size()) {
                        kjDownloadFileDialog.dismiss();
                        myStart();
                        kjDownloadFileProgress.setProgress(1);
                    }
                }
                else if (recvMode == 5) {													// 下载文件，错误
                    // The toast shows the index of the file that failed. The activity then closes
                    // instead of retrying.
                    Toast.makeText(HzToPyActivity.this, "下载错误 = " + iCurrDownloadNo,
                            Toast.LENGTH_SHORT).show();
                    EscActivity();
                }
                else if (recvMode == 6) {													// 下载文件，最新进度
                    float fProgress = bundle.getFloat("progress");
                    kjDownloadFileProgress.setProgress(fProgress);
                }
            }
        }
    }
    /////////////////////////////// 广播接收类 //
}
