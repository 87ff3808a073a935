/*
 * Holds app-wide state for the application process, plus helpers its screens call. At start,
 * onCreate makes sure a local copy of a bundled binary asset exists with a matching header, loads
 * shared typefaces, sets up the file downloader and builds the MyDoushuxuezi object. It then
 * fetches a remote version file on a helper thread, which can set ADFlag, URLVersion and
 * URLApkName. ADFlag decides whether the two ad methods load an ad or hide the caller's container.
 * Settings and favorites are read from and written to the "config" SharedPreferences, and saving
 * settings broadcasts a change notice.
 */
package com.alvonex.doushuxuezi_xqb.System;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class Global extends Application {
    public  MyDoushuxuezi mydoushuxuezi;

    public int SystemVerNo = 0;
    /**
     * 1 lets both ad methods load ads; any other value makes them hide the container instead. It
     * can be rewritten by getURLVersionInfo, even after onCreate has returned.
     */
    public int ADFlag = 1;
    /**
     * Persisted with the settings; GetSystemSettingData gives -1 when it was never saved.
     */
    public int ADPayFlag = 0;

    /**
     * Set only from a "Version=" line of the remote file, and stays null when the file can't be
     * read.
     */
    public String URLVersion = null;
    public String URLApkName = null;

    public Typeface tf_py;
    public Typeface tf_title;
    public Typeface tf_chi_normal;
    public Typeface tf_chi_bold;
    public Typeface tf_chi_italic;
    public Typeface tf_chi_bold_italic;

    /**
     * Static so getAppContext can hand it out without an instance; it is null until onCreate has
     * run.
     */
    private static Context context;

    public int DefaultPyColor = 0xff336699;
    public int DefaultHzColor = 0xff333399;
    public int DefaultHzSelectColor = 0xff0000ff;

    public final int DouShuXueZiNewFileNum = 6;
    public Intent MusicIntentOne = null;
    public int MusicPlayMode = 0;
    public int MusicCurrPlayPosition = 0;
    public String[] MusicPlayNameOne = new String[5];

    public int FontMode = 0;
    public int FontSize = 1;
    /**
     * Each of these size tables has four entries.
     */
    public float[] FontSizePx = {50, 64, 68, 76};
    public int[] FontSizePy = {12, 14, 15, 16};
    public int[] FontSizePy1 = {8, 9, 11, 13};
    public int[] FontSizeHz = {24, 30, 36, 40};
    public int[] FontSizeHz1 = {16, 24, 27, 30};

    public int PyColor = DefaultPyColor;
    public int HzColor = DefaultHzColor;
    public int HzSelectColor = DefaultHzSelectColor;

    public int PrivacyPolicyFlag = 0;
    public int StrokesSpeed = 1;


    public Global() {
        PyColor = DefaultPyColor;
        HzColor = DefaultHzColor;
        HzSelectColor = DefaultHzSelectColor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything built below that calls getAppContext already gets this
        // application.
        context = this;

        // The asset is copied when the local file is missing, its first 4 bytes differ from the
        // asset's, or reading either one fails.
        if(!CompareFileExist("yexqsz.bin", "/data/data/com.alvonex.doushuxuezi_xqb/yexqsz.bin")){
            CopyFileToSD("yexqsz.bin", "/data/data/com.alvonex.doushuxuezi_xqb/yexqsz.bin");
        }

        AssetManager mgr = getAssets();
        // Loaded once here so all screens share the same objects; the title field and the four
        // style fields all load the same asset, each as its own Typeface.
        tf_py = Typeface.createFromAsset(mgr, "pinyin.ttf");
        tf_title = Typeface.createFromAsset(mgr, "chi.ttf");
        tf_chi_normal = Typeface.createFromAsset(mgr, "chi.ttf");
        tf_chi_bold  = Typeface.createFromAsset(mgr, "chi.ttf");
        tf_chi_italic  = Typeface.createFromAsset(mgr, "chi.ttf");
        tf_chi_bold_italic  = Typeface.createFromAsset(mgr, "chi.ttf");

        SystemVerNo = MySystemUtil.getSystemVersionNo();

        // The downloader has to be set up before DownloadUrlFile is called.
        FileDownloader.setup(this);

        mydoushuxuezi =  new MyDoushuxuezi(context);

        // The version file is read on its own thread; the start waits for it at most 2 s, so a slow
        // server can't freeze it, while a quick one still sets ADFlag and URLVersion before the first page.
        Thread versionInfo = new Thread(new Runnable() {
            @Override
            public void run() {
                getURLVersionInfo();
            }
        });
        versionInfo.start();
        try {
            // After the 2 s wait, the thread may still be running and can set the version and ad
            // fields later.
            versionInfo.join(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if called before onCreate.
     */
    public static final  Context getAppContext() {
        return context;
    }

    // The local copy counts as current when its first 4 bytes match the asset's.
    private boolean CompareFileExist(String assetfilename, String localfilename){
        boolean ret = false;

        if ((new File(localfilename)).exists()) {
            try {
                InputStream in = getAssets().open(assetfilename);
                byte[] t1 = new byte[4];
                in.read(t1);
                in.close();

                RandomAccessFile raf = new RandomAccessFile(localfilename,"r");
                byte[] t2 = new byte[4];
                raf.read(t2);
                raf.close();

                if(t1[0] ==t2[0] && t1[1] ==t2[1] && t1[2] ==t2[2] && t1[3] ==t2[3]){
                    ret =true;
                }
                else{
                    ret =false;
                }
            }catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * The target path lies under the app's own data directory; the data is written to a ".tmp"
     * sibling first.
     */
    private void CopyFileToSD(String assetfilename, String localfilename){
        FileOutputStream localfstream = null;
        try {
            localfstream = new FileOutputStream(localfilename + ".tmp");
            InputStream instream = getAssets().open(assetfilename);
            byte[] buffer = new byte[1024];
            int len1 = instream.read(buffer);
            // The loop stops when read returns -1 at end of stream.
            while (len1 > 0) {
                localfstream.write(buffer, 0, len1);
                len1 = instream.read(buffer);
            }
            localfstream.flush();
            instream.close();
            localfstream.close();
            // only a complete copy takes the name, so a failed one is copied again at the next start
            new File(localfilename + ".tmp").renameTo(new File(localfilename));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null when package info can't be read.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 when package info can't be read.
     */
    public int getVersionCode() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    // Reads "key=value" lines from the remote version file until "END" or no more lines.
    public void getURLVersionInfo(){
            int LineNum = 0;
            // Each call opens a new connection and reads from the top, so a file of N lines up to
            // "END" costs N+1 requests, each bounded by 2 s timeouts.
            String RealUrl = RealUrlLineContent("http://update.example/uploads/MyAndroidApp/YouErXueQianShiZi/version.txt", LineNum);
            while (RealUrl != null) {
                if (RealUrl != null && RealUrl.equals("END")) break;
                int Cut = RealUrl.indexOf("=");
                // A line without '=' gets an empty key and matches none of the branches, so it is
                // skipped.
                String oneword = Cut >= 0 ? RealUrl.substring(0, Cut) : "";
                if (oneword.equals("Version")) {
                    URLVersion = RealUrl.substring(Cut + 1, RealUrl.length());
                } else if (oneword.equals("Ads")) {
                    try {
                        ADFlag = Integer.parseInt(RealUrl.substring(Cut + 1, RealUrl.length()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // 2: show ads unless the installed version equals the published one
                    if (ADFlag == 2){
                        ADFlag =1;
                        String str1 = getVersion();
                        if(URLVersion != null
                                && str1 != null && str1.equals(URLVersion) ) {
                            ADFlag =0;
                        }
                    }
                } else if (oneword.equals("ApkName")) {
                    URLApkName = RealUrl.substring(Cut + 1, RealUrl.length());
                }
                // A null line (end of file or a failed request) ends the loop, like "END" does.
                LineNum++;
                RealUrl = RealUrlLineContent("http://update.example/uploads/MyAndroidApp/YouErXueQianShiZi/version.txt", LineNum);
            }
    }




    /**
     * Defaults apply to keys never saved. FontMode falls back to 2 here, although the field starts
     * at 0.
     */
    public void GetSystemSettingData() {
        SharedPreferences myData = getSharedPreferences("config", MODE_PRIVATE);

        PrivacyPolicyFlag = myData.getInt("PrivacyPolicy", 0);
        FontMode = myData.getInt("FontMode", 2);
        FontSize = myData.getInt("FontSize", 1);
        PyColor = myData.getInt("PyColor", DefaultPyColor);
        HzColor = myData.getInt("HzColor", DefaultHzColor);
        HzSelectColor = myData.getInt("HzSelectColor", DefaultHzSelectColor);
        StrokesSpeed = myData.getInt("StrokesSpeed", 1);
        ADPayFlag = myData.getInt("ADPayFlag", -1);
    }

    public void SaveSystemSettingData() {
        SharedPreferences myData = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor = myData.edit();
        editor.putInt("PrivacyPolicy", PrivacyPolicyFlag);
        editor.putInt("FontMode", FontMode);
        editor.putInt("FontSize", FontSize);
        editor.putInt("PyColor", PyColor);
        editor.putInt("HzColor", HzColor);
        editor.putInt("HzSelectColor", HzSelectColor);
        editor.putInt("StrokesSpeed", StrokesSpeed);
        editor.putInt("ADPayFlag", ADPayFlag);
        // commit writes synchronously, so receivers of the broadcast below read the new values.
        editor.commit();

        Intent intent = new Intent();
        intent.putExtra("setting",1);
        // Receivers registered for this action learn that settings changed; the "setting" extra is
        // 1.
        intent.setAction("com.alvonex.doushuxuezi_xqb.global");
        sendBroadcast(intent);
    }


    /**
     * Favorites are the concatenation of characters, held in memory and in the "Favorites"
     * preference.
     */
    public String MyFavoritesString="";
    public int FavoriteSearchHz(String FavoriteOneHz){
        // Returns the position of the first match, or -1 when it is absent.
        return MyFavoritesString.indexOf(FavoriteOneHz);
    }

    public int FavoriteAddHz(String FavoriteOneHz){
        // No duplicate check: adding one character twice stores it twice.
        MyFavoritesString += FavoriteOneHz;
        SaveFavoriteData();
        return 1;
    }

    /**
     * Cuts out the single character at the first match and keeps the rest. A character not present
     * leaves the string unchanged, but it is still saved. Always returns 1.
     */
    public int FavoriteDeleteHz(String FavoriteOneHz){
        int pos = MyFavoritesString.indexOf(FavoriteOneHz);
        String str1;

        if(pos != -1) {
            str1 = MyFavoritesString.substring(0, pos);
            str1 += MyFavoritesString.substring(pos + 1);
            MyFavoritesString = str1;
        }
        SaveFavoriteData();

        return 1;
    }

    public int FavoriteDeleteAllHz(){
        MyFavoritesString ="";
        SaveFavoriteData();
        return 1;
    }

    /**
     * Replaces the in-memory string with the stored one, or "" when nothing was saved.
     */
    public void GetFavoriteData(){
        SharedPreferences myData = getSharedPreferences("config", MODE_PRIVATE);
        MyFavoritesString = myData.getString("Favorites", "");
    }

    public void SaveFavoriteData(){
        SharedPreferences myData = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor = myData.edit();
        editor.putString("Favorites", MyFavoritesString);
        editor.commit();
    }



    /**
     * When bv is null, a new banner is created and added to myBannerView. When bv is non-null, it
     * is only reloaded and not added again. In either case it runs only while ADFlag is 1.
     */
    public UnifiedBannerView Tencent_ShowBanner2AD(final Activity activity, final ViewGroup myBannerView, UnifiedBannerView bv,
                                            final int closemode){
        if(ADFlag == 1) {
            if (bv == null) {
                bv = new UnifiedBannerView(activity, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {

                    @Override
                    public void onNoAD(AdError adError) {
                        // closemode 1 uses INVISIBLE, which keeps the container's space in the
                        // layout; any other value uses GONE, which collapses it.
                        if (closemode == 1)
                            myBannerView.setVisibility(View.INVISIBLE);
                        else
                            myBannerView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onADClosed() {
                        if (closemode == 1)
                            myBannerView.setVisibility(View.INVISIBLE);
                        else
                            myBannerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onADReceive() {

                    }

                    @Override
                    public void onADExposure() {
                    }

                    @Override
                    public void onADClicked() {
                    }

                    @Override
                    public void onADLeftApplication() {
                    }
                });
                myBannerView.addView(bv, getUnifiedBannerLayoutParams(activity));
            }
            bv.loadAD();
        }else {
            if (closemode == 1)
                myBannerView.setVisibility(View.INVISIBLE);
            else
                myBannerView.setVisibility(View.GONE);
        }
        // the caller keeps it, to pass it again and to destroy it
        return bv;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Activity activity) {
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // Height is the screen width divided by 6.4 and rounded; for example, width 1080 gives
        // 168.75, which rounds to 169.
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    public ADSize getMyADSize(){
        return new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
    }

    public void Tencent_ShowNativeAD(final ViewGroup myBanner, NativeExpressAD nativeAD, final NativeExpressADView[] bvView,
                                     int mode){
        // mode 1 and 2 pick their own position ids, and every other mode gets the third.
        String posId;
        if (mode == 1)
            posId = "YOUR_NATIVE_POS_ID_1";
        else if (mode == 2)
            posId = "YOUR_NATIVE_POS_ID_2";
        else
            posId = "YOUR_NATIVE_POS_ID_3";

        // bvView is the caller's holder: the listener replaces the shown ad view in it, the caller destroys it
        if(ADFlag == 1) {
            new NativeExpressAD(this, getMyADSize(), posId, new NativeExpressAD.NativeExpressADListener() {
                @Override
                public void onADLoaded(List<NativeExpressADView> list) {
                    // The previous ad view is destroyed before it is replaced, and the container
                    // is emptied so only the new view is shown.
                    if (bvView[0] != null) {
                        bvView[0].destroy();
                    }
                    // Only the first loaded ad is used, which matches the single ad requested by
                    // loadAD(1).
                    bvView[0] = list.get(0);
                    bvView[0].render();
                    if (myBanner.getChildCount() > 0) {
                        myBanner.removeAllViews();
                    }
                    myBanner.addView(bvView[0]);
                }

                @Override
                public void onADClosed(NativeExpressADView adView) {
                    myBanner.setVisibility(View.GONE);
                }

                @Override
                public void onNoAD(AdError adError) {
                    myBanner.setVisibility(View.GONE);
                }

                @Override
                public void onADClicked(NativeExpressADView adView) {
                }

                @Override
                public void onADExposure(NativeExpressADView adView) {
                }

                @Override
                public void onADLeftApplication(NativeExpressADView adView) {
                }

                @Override
                public void onRenderFail(NativeExpressADView adView) {
                }

                @Override
                public void onRenderSuccess(NativeExpressADView adView) {
                }
            }).loadAD(1);
        }else {
            myBanner.setVisibility(View.GONE);
        }
    }

    public boolean fileIsExists(String FPath){
        File file1=new File(FPath);
        if(!file1.exists()){
            return false;
        }
        return true;
    }

    /**
     * True means the path was absent and mkdirs was called; false means it already existed.
     */
    public boolean fileMkDir(String FPath){
        File file1=new File(FPath);
        if (!file1.exists()) {
            file1.mkdirs();
            return true;
        }
        return false;
    }

    /**
     * Overrides Context.deleteFile, so callers of that method on this application get this
     * version. It takes any path rather than a private file name, and deletes only a regular file.
     */
    @Override
    public boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * Deletes depth first: files and subdirectories are removed before the directory itself. It
     * stops and returns false at the first entry that can't be removed.
     */
    public boolean deleteDirectory(String sPath) {
        if (!sPath.endsWith(File.separator)) {
            // The trailing separator is added so the path always names a directory.
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break; }
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        if (dirFile.delete()) return true;
        else return false;
    }

    /**
     * Returns false for a missing path; otherwise it dispatches on file or directory.
     */
    public boolean DeleteFolder(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        if (!file.exists()) {
            return flag;
        } else {
            if (file.isFile()) {
                return deleteFile(sPath);
            } else {
                return deleteDirectory(sPath);
            }
        }
    }

    /**
     * Sends mode in the "mode" extra to receivers registered for this action.
     */
    public void myDBSendBroadcast(int mode) {
        Intent intent = new Intent();
        intent.putExtra("mode", mode);
        intent.setAction("com.alvonex.pinyinlearn.db");
        sendBroadcast(intent);
    }
    public String GetPackageName(){
        String ret = "";
        try {
            // On failure the result is a fixed fallback package name rather than this app's own.
            ret = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            ret = "com.example.englishalphabet";
            e.printStackTrace();
        }

        return ret;
    }
    public void StartAppMarket(String pkgname) {
        Uri uri = Uri.parse("market://details?id="+pkgname);
        Intent it = new Intent(Intent.ACTION_VIEW,uri);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }
    public void GotoMarket(int mode){
        StartAppMarket(GetPackageName());
    }
    /**
     * A null or empty name returns false. Otherwise it scans every installed package for an exact
     * package-name match.
     */
    public boolean checkAppInstalled(String appname) {
        boolean ret = false;
        if(appname !=null && !appname.isEmpty()) {
            List<PackageInfo> packageInfoList = getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packageInfoList.size(); i++) {
                if (appname.equals(packageInfoList.get(i).packageName)) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    public boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 200 running services are examined, and serviceName must be the full class
        // name.
        final int maxNum = 200;
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(maxNum);
        if (serviceList.size() <= 0) return false;

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(serviceName)) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    /**
     * True as soon as any network reports CONNECTED; false when there is no connectivity service
     * or nothing is connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Blocks the caller for the whole download. It returns null when the connection fails or the
     * data can't be decoded as an image.
     */
    public Bitmap GetUrlImageBitmap(String url) {
        URL imgUrl = null;
        Bitmap bitmap = null;
        try {
            imgUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imgUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * prepare is synchronous, so the call waits for the source before playback starts. The player
     * releases itself when playback ends, or right away if setup fails.
     */
    public void PlayUrlVoice(String url) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
        }
    }

    public int GetUrlFileSize(String url){
        int filesize = 0;

        try {
            HttpURLConnection conn=(HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            conn.connect();
            // This is the length from the response header, which is -1 when the server sends none.
            // An exception leaves it at 0.
            filesize = conn.getContentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return  filesize;
    }

    public void DownloadUrlFile(String UrlFile, String SaveAsFile) {
        // The download runs in the background and this returns at once. setForceReDownload
        // replaces any existing file at SaveAsFile, and the empty listener means completion and
        // errors are not reported.
        FileDownloader.getImpl().create(UrlFile)
            .setPath(SaveAsFile)
            .setForceReDownload(true)
            .setListener(new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }
                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                }
                @Override
                protected void warn(BaseDownloadTask task) {
                }
            }).start();

    }

    // Returns the given zero-based line of a remote text file, or null.
    public String RealUrlLineContent(String url , int line){
        String ret = null;

        // Replaces the calling thread's StrictMode policy with one that only logs disk and network
        // access, and that policy stays on the thread after the call.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());

        try {
            URL fileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            conn.setRequestMethod("GET");
            conn.connect();
            InputStream is = null;
            int count = 0;
        InputStreamReader ir = null;
        // Any status other than 200 leaves ir null, so the result is null.
        if(200 == conn.getResponseCode()) {
            is = conn.getInputStream();
            ir = new InputStreamReader(is);
        }


        if(ir == null) {
            ret = null;
        }
        else {
            BufferedReader input = new BufferedReader(ir);
            String oneline = "";
            while (oneline != null) {
                oneline = input.readLine();
                if (count == line) {
                    ret = oneline;
                    break;
                }
                ++count;
            }
        }

        if (is != null) is.close();
        }catch (Exception e) {
        e.printStackTrace();
        return null;
        }

        return ret;
    }

    // Returns the given zero-based line of a local text file, or null.
    public String RealLocalLineContent(String url , int line) {
        String ret = null;

        File file1=new File(url);
        if(!file1.isDirectory())
        {
            int count=0;
            try {
                InputStream is  = new FileInputStream(file1);
                InputStreamReader ir  = new InputStreamReader(is);
                BufferedReader input = new BufferedReader(ir);
                String oneline="";
                while(oneline != null) {
                    oneline = input.readLine();
                    if(count == line) {
                        ret = oneline;
                        break;
                    }
                    ++count;
                }
                is.close();
            } catch(IOException e){e.printStackTrace();}
        }
        return ret;
    }

    public static void copyTextToSystem(Context context, String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The content is stored as plain text under the label "Label".
        ClipData clip = ClipData.newPlainText("Label", content);
        cmb.setPrimaryClip(clip);
    }

    public static String getSystemCopyText(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cmb.getPrimaryClip();
        // An empty clipboard, or a first item that isn't text, gives "" rather than null.
        if (clip == null || clip.getItemCount() == 0) return "";
        CharSequence con = clip.getItemAt(0).getText();
        return con == null ? "" : con.toString();
    }

    public static final void showToast(Context context, String msg) {
        // Shown with the long duration.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

}
