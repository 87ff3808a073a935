/*
 * Launcher screen: it goes full screen, loads the saved settings into the shared Global
 * application object, and then either asks for privacy-policy consent or moves straight on. On the
 * first run (PrivacyPolicyFlag 0) a PrivateDialog links to PrivacyPolicyActivity. Accepting saves
 * the flag and continues, and declining closes the task. GotoMain then opens SplashActivity after
 * starting the GDT ad SDK when ADFlag is 1, and otherwise opens MainPageActivity.
 */
package com.alvonex.doushuxuezi_xqb.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qq.e.comm.managers.GDTAdSdk;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MyDoushuxuezi;

public class MainStartActivity extends Activity {
    Global global;
    MyDoushuxuezi mydoushuxuezi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The display-cutout mode exists only from API 28 (P); short-edges mode lets the
        // full-screen layout extend into a notch on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.activity_main_start);

        global = (Global) this.getApplication();
        // The settings must be loaded before the PrivacyPolicyFlag check below, or the check would
        // read the field before its stored value is in place.
        global.GetSystemSettingData();
        if (global.PrivacyPolicyFlag==0) {
            PrivateDialog.getInstance().message("").sure("")
                    .cancel("")
                    .setOnTipItemClickListener(new PrivateDialog.OnTipItemClickListener() {
                        @Override
                        public void userClick() {
                            Intent intent = new Intent();
                            intent.setClass(MainStartActivity.this, PrivacyPolicyActivity.class);
                            // The same activity serves both links: mode 0 for the user agreement
                            // link, mode 1 for the terms link below.
                            intent.putExtra("mode", 0);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        }

                        @Override
                        public void termsClick() {
                            Intent intent = new Intent();
                            intent.setClass(MainStartActivity.this, PrivacyPolicyActivity.class);
                            intent.putExtra("mode", 1);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                        }

                        @Override
                        public void sureClick() {
                            // The flag is set and saved before GotoMain, so later launches skip
                            // this dialog and take the else branch.
                            global.PrivacyPolicyFlag=1;
                            global.SaveSystemSettingData();
                            GotoMain();
                        }

                        @Override
                        public void cancelClick() {
                            // finishAffinity closes this activity and every activity under it in
                            // the same task, so declining exits the app.
                            finishAffinity();
                        }
                    }).create(this);
        } else {
            GotoMain();
        }

    }
    private void GotoMain() {
        // Only an ADFlag of exactly 1 routes through the splash ad screen; 0 or any other value
        // goes straight to the main page.
        if (global.ADFlag==1) {
        //开屏
            GDTAdSdk.initWithoutStart(this, "YOUR_GDT_APP_ID");
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartSuccess() {

                }
                @Override
                public void onStartFailed(Exception e) {
                }
            });
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(this, MainPageActivity.class);
            startActivity(intent);
        }
    }
}
