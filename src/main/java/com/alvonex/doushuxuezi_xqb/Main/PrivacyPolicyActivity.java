/*
 * Shows one of two HTML-formatted documents chosen by the integer "mode" extra. The value 1
 * selects the privacy policy text and title. Any other value selects the user agreement, including
 * a missing extra, which defaults to 0. onCreate sets up a custom action bar whose escape icon
 * closes the screen, then fills the body text view from a string resource through Html.fromHtml.
 */
package com.alvonex.doushuxuezi_xqb.Main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;

public class PrivacyPolicyActivity extends AppCompatActivity {
    ImageView           kjEsc;
    TextView            myPrivacyPolicy;
    int                 showmode=0;
    Global              global;
    private View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.actionbar_title_esc) {
                finish();
                // The transition is overridden right after finish so leaving uses the back-left-in
                // / back-right-out slide pair.
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Intent resultIntent = this.getIntent();
        showmode=resultIntent.getIntExtra("mode",0);
        // The cast requires the app's Application class to be Global; its tf_title typeface is
        // used for the title.
        global = ((Global) this.getApplication());
        ActionBar actionBar = getSupportActionBar();
        // The title and escape listener are set only when the theme supplies an action bar; the
        // body text below is filled either way.
        if(actionBar!=null) {
            actionBar.setCustomView(R.layout.actionbar_title);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView title = findViewById(R.id.actionbar_title_name);
            if(showmode==1)
                title.setText(R.string.str_privacy_policy);
            else
                title.setText(R.string.str_user_agreement);
            title.setTypeface(global.tf_title);
            kjEsc = findViewById(R.id.actionbar_title_esc);
            kjEsc.setOnClickListener(listener);
        }
        myPrivacyPolicy =findViewById(R.id.tv_my_privacy_policy);
        if(showmode==1)
            myPrivacyPolicy.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy)));
        else
            myPrivacyPolicy.setText(Html.fromHtml(getResources().getString(R.string.user_agreement)));
    }
}
