package com.alvonex.doushuxuezi_xqb.HZInput;

import android.net.Uri;
import android.os.Bundle;

import com.alvonex.doushuxuezi_xqb.Main.ShowHTMLActivity;
import com.alvonex.doushuxuezi_xqb.R;

/**
 * Looks the "hz" extra up in the online dictionary: the web page of ShowHTMLActivity at the
 * dictionary's search address.
 */
public class BaiduDictActivity extends ShowHTMLActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String hz = getIntent().getStringExtra("hz");
        getIntent().putExtra("TitleName", getString(R.string.str_baidu_dict) + " - " + hz);
        getIntent().putExtra("HtmlName", "https://hanyu.baidu.com/s?wd=" + Uri.encode(hz));
        super.onCreate(savedInstanceState);
    }
}
