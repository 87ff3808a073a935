package com.alvonex.doushuxuezi_xqb.HZInput;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;

/**
 * Looks the "hz" extra up in the online dictionary, shown in a WebView.
 */
public class BaiduDictActivity extends AppCompatActivity {
    Global global;
    ImageView kjEsc;
    WebView kjWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_dict);

        global = (Global) getApplicationContext();
        String hz = getIntent().getStringExtra("hz");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tvTitleName = findViewById(R.id.actionbar_title_name);
            tvTitleName.setText(getString(R.string.str_baidu_dict) + " - " + hz);
            tvTitleName.setTypeface(global.tf_title);
            kjEsc = findViewById(R.id.actionbar_title_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        kjWebView = findViewById(R.id.wv_baidu_dict);
        kjWebView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        kjWebView.setWebViewClient(new WebViewClient());
        kjWebView.loadUrl("https://hanyu.baidu.com/s?wd=" + Uri.encode(hz));
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.actionbar_title_esc) {
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
        }
    };
}
