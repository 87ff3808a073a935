/*
 * Shows the app's version and links to a website, email feedback, the user agreement, the privacy
 * policy and a child-report page. onCreate builds a custom action bar and points every clickable
 * row and underlined label at one shared click listener. That listener switches on the view id and
 * either finishes the screen or starts an intent built from string resources. The agreement and
 * the policy open the same PrivacyPolicyActivity, told apart by the "mode" extra.
 */
package com.alvonex.doushuxuezi_xqb.Main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;

public class AboutActivity extends AppCompatActivity {
    Global global;
    ImageView kjEsc;
    TextView tvVersion,tvUserAgreement,tvPrivacyPolicy;
    RelativeLayout rlMywww,rlFeedback,rlChildReport,rlUserAgreement,rlPrivacyPolicy;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    
        // The back button only gets its listener when a support action bar exists, because it
        // lives inside the bar's custom view.
        ActionBar aBar = this.getSupportActionBar();
        if (aBar != null) {//自定义Bar
        
            //指定ActionBar的样式资源
            aBar.setCustomView(R.layout.actionbar_title_about);
            //设置Bar显示模式
            aBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        
            kjEsc = this.findViewById(R.id.actionbar_title_about_esc);
            kjEsc.setOnClickListener(myClickListener);
        }
        
        global = (Global) getApplicationContext();
        
        tvVersion = findViewById(R.id.tv_about_version);
        String result = global.getVersion();
        // When no version name can be read, a fixed message is shown. Otherwise the version is
        // appended to a label, so a version "1.0" is shown as that label followed by 1.0.
        if (result == null) result = getString(R.string.str_can_not_find_version_name);
        else result= getString(R.string.str_version_name) + result;
        tvVersion.setText(result);
        
        rlMywww = findViewById(R.id.rl_about_www);
        rlMywww.setOnClickListener(myClickListener);
        rlFeedback= findViewById(R.id.rl_about_feedback);
        rlFeedback.setOnClickListener(myClickListener);
        rlUserAgreement = findViewById(R.id.rl_about_user_agreement);
        rlUserAgreement.setOnClickListener(myClickListener);
        rlPrivacyPolicy = findViewById(R.id.rl_about_privacy_policy);
        rlPrivacyPolicy.setOnClickListener(myClickListener);
        tvUserAgreement=findViewById(R.id.tv_about_user_agreement);
        tvUserAgreement.setOnClickListener(myClickListener);
        //添加下划线
        tvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvUserAgreement.getPaint().setAntiAlias(true);//抗锯齿
        tvPrivacyPolicy=findViewById(R.id.tv_about_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(myClickListener);
        //添加下划线
        tvPrivacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacyPolicy.getPaint().setAntiAlias(true);//抗锯齿
        rlChildReport= findViewById(R.id.rl_about_child_report);
        rlChildReport.setOnClickListener(myClickListener);
    }
    
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_title_about_esc: //点击“返回”按钮，返回主窗口
                    finish();
                    AboutActivity.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                    break;
                case R.id.rl_about_www: //访问www
                    // The target address comes from a string resource and is opened by whatever
                    // app handles ACTION_VIEW for it.
                    Uri uri = Uri.parse(getString(R.string.str_www_no));
                    Intent intent_www = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent_www);
                    break;
                case R.id.rl_about_feedback: //邮件反馈
                    Uri uriemail = Uri.parse(getString(R.string.str_email_no));
                    // ACTION_SENDTO with the address URI from resources, so only apps that handle
                    // that scheme are offered; with none, the address is shown.
                    Intent itemail = new Intent(Intent.ACTION_SENDTO, uriemail);
                    try {
                        startActivity(itemail);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(AboutActivity.this, uriemail.getSchemeSpecificPart(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.rl_about_user_agreement: //用户协议
                // The row and its underlined label share one case, so a tap on either opens the
                // same page.
                case R.id.tv_about_user_agreement:
                    Intent intent_user_agreement = new Intent();
                    intent_user_agreement.setClass(AboutActivity.this, PrivacyPolicyActivity.class);
                    // Mode 0 asks PrivacyPolicyActivity for the user agreement; the privacy policy
                    // case below sends 1.
                    intent_user_agreement.putExtra("mode", 0); //用户协议
                    startActivity(intent_user_agreement);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    break;
                case R.id.rl_about_privacy_policy: //隐私政策
                case R.id.tv_about_privacy_policy:
                    Intent intent_privacy_policy = new Intent();
                    intent_privacy_policy.setClass(AboutActivity.this, PrivacyPolicyActivity.class);
                    intent_privacy_policy.putExtra("mode",1); //隐私政策
                    startActivity(intent_privacy_policy);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    break;
                case R.id.rl_about_child_report: //儿童举报
                    // Opens the child-report address from resources in an external viewer, with
                    // the same slide animation used for the agreement pages.
                    Uri uri_child_report= Uri.parse(getString(R.string.str_www_child_reporto));
                    Intent intent_child_report = new Intent(Intent.ACTION_VIEW,uri_child_report);
                    startActivity(intent_child_report);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    break;
            }
        }
    };
}
