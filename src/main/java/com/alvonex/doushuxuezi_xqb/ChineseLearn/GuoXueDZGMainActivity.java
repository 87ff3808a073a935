/*
 * Opens the classics page on its fourth text by setting mode 3 before the parent's onCreate reads
 * it.
 */
package com.alvonex.doushuxuezi_xqb.ChineseLearn;

import android.os.Bundle;

/** 弟子规: the classics page with mode 3. */
public class GuoXueDZGMainActivity extends GuoXueSZJMainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("mode", 3);
        super.onCreate(savedInstanceState);
    }
}
