/*
 * Lists every item of the poetry section in one text view, built once in onCreate. Each item gives
 * its line, then a source line from the str_poetry_from format, then a blank line. The escape icon
 * is the only click handled, and it closes the page.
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

/** Famous poem lines from the data file's poetry section, each with its author and title. */
public class ChinesePoetrySCMJMainActivity extends AppCompatActivity {
    Global global;
    ImageView kjEsc;
    TextView kjtvText;
    BaseLibClass myBaseLib = new BaseLibClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_poetry_scmj_main);
        global = (Global) getApplicationContext();

        //定制标题栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_chinese_poetry_scmj_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tvname = findViewById(R.id.actionbar_title_chinese_poetry_scmj_main_name);
            tvname.setTypeface(global.tf_title);
            kjEsc = findViewById(R.id.actionbar_title_chinese_poetry_scmj_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        // 每条：名句，作者《诗题》
        myBaseLib.Open(global.mydoushuxuezi.linkinfo_poetry.fp, global.mydoushuxuezi.linkinfo_poetry.Addr);
        // With an empty section the loop adds nothing, and the view shows empty text.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < myBaseLib.GetMaxItem(); i++) {
            // Field 0 is the line. The format string receives field 2 before field 1, which is
            // author ahead of title per the item layout noted above.
            text.append(myBaseLib.ReadContentExByPosition(i, 0)).append('\n').append(getString(R.string.str_poetry_from,
                    myBaseLib.ReadContentExByPosition(i, 2), myBaseLib.ReadContentExByPosition(i, 1))).append("\n\n");
        }
        kjtvText = findViewById(R.id.tv_chinese_poetry_scmj_main_text);
        kjtvText.setText(text);
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the escape icon is given this listener, so no id check is needed before
            // closing.
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
        }
    };
}
