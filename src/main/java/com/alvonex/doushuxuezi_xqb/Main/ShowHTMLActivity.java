/*
 * Opens the URL in HtmlName inside a WebView and shows TitleName in a custom action bar. The back
 * arrow finishes the activity with a slide animation.
 */
package com.alvonex.doushuxuezi_xqb.Main;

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

/** Shows the page at the intent's HtmlName (a URL) with TitleName in the action bar and a back arrow. */
public class ShowHTMLActivity extends AppCompatActivity {
    Global global;
    ImageView kjEsc;
    WebView kjWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_html);
        // The cast requires that the manifest's application class is Global, and global.tf_title
        // is read right away.
        global = (Global) getApplicationContext();
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar there is no title and no back arrow, and the page still loads.
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // The custom action bar view is part of this window, so findViewById reaches it.
            TextView tvTitle = findViewById(R.id.actionbar_title_name);
            tvTitle.setText(getIntent().getStringExtra("TitleName"));
            tvTitle.setTypeface(global.tf_title);
            kjEsc = findViewById(R.id.actionbar_title_esc);
            kjEsc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    // Called right after finish so that the back slide replaces the default
                    // closing animation.
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                }
            });
        }
        kjWebView = findViewById(R.id.wv_show_html);
        // links open in this page, not in a browser
        kjWebView.setWebViewClient(new WebViewClient());
        kjWebView.loadUrl(getIntent().getStringExtra("HtmlName"));
    }
}
