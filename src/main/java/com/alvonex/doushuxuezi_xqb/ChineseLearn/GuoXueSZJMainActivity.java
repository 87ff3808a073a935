/*
 * Shows one classic from the classics section, chosen by the intent's mode. The section's top
 * level lists the classics, so the title is read there at index mode. GoNextPath(mode) then steps
 * into that classic, whose items are its lines. Each line is shown under HzToPinyin's reading of
 * the whole line.
 */
package com.alvonex.doushuxuezi_xqb.ChineseLearn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.mylibrary.zuokufunc.BaseLibClass;

/**
 * A classic of the data file's classics section, chosen by the intent's mode (0 三字经, 1 百家姓,
 * 2 千字文, 3 弟子规): its title in the action bar, its lines each under its pinyin.
 */
public class GuoXueSZJMainActivity extends AppCompatActivity {
    Global global;
    ImageView kjEsc;
    TextView kjtvText;
    BaseLibClass myBaseLib = new BaseLibClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guo_xue_szj_main);
        global = (Global) getApplicationContext();

        // Without the extra, mode is 0, the first classic.
        int mode = getIntent().getIntExtra("mode", 0);
        // Opened before the action bar is set up, because the title comes from this section.
        myBaseLib.Open(global.mydoushuxuezi.linkinfo_guoxue.fp, global.mydoushuxuezi.linkinfo_guoxue.Addr);

        //定制标题栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_guo_xue_szj_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tvname = findViewById(R.id.actionbar_title_guo_xue_szj_main_name);
            tvname.setTypeface(global.tf_title);
            tvname.setText(myBaseLib.ReadContentExByPosition(mode, 0));
            kjEsc = findViewById(R.id.actionbar_title_guo_xue_szj_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        // 每句：拼音一行，汉字一行
        StringBuilder text = new StringBuilder();
        // After this call, positions refer to the chosen classic's lines rather than to the list
        // of classics, so the title read has to stay above it.
        myBaseLib.GoNextPath(mode);
        for (int i = 0; i < myBaseLib.GetMaxItem(); i++) {
            String line = myBaseLib.ReadContentExByPosition(i, 0);
            // Pinyin is produced for the whole line in one call, not character by character, and
            // is placed on the line above the characters.
            text.append(global.mydoushuxuezi.HzToPinyin(line)).append('\n').append(line).append("\n\n");
        }
        kjtvText = findViewById(R.id.tv_guo_xue_szj_main_text);
        kjtvText.setText(text);
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
        }
    };
}
