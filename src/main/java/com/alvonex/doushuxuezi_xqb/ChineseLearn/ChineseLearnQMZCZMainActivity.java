/*
 * Shows one random item of the wrong-character data at a time, with its answer already loaded but
 * hidden. onCreate opens the data section and draws the first item. The one button then alternates
 * between revealing the answer and drawing a new item, and answermode tracks which of the two it
 * will do. The escape icon closes the page.
 */
package com.alvonex.doushuxuezi_xqb.ChineseLearn;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.mylibrary.zuokufunc.BaseLibClass;

import java.util.Random;

/** Find the wrong character: the data file's items at random, each a phrase and, on request, the phrase written right. */
public class ChineseLearnQMZCZMainActivity extends AppCompatActivity {
    ImageView kjEsc;
    Global global;

    TextView kjtvQuestion, kjtvAnswer;
    /**
     * 0 while the answer is hidden and the button offers it; 1 once the answer is shown and the
     * button offers the next item.
     */
    int answermode = 0;
    int iCurrItem = 0;
    LinearLayout kjllAnswer;
    Button kjbtAnswer;

    BaseLibClass myBaseLib = new BaseLibClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_learn_qmzcz_main);
        global = (Global) getApplicationContext();

        //定制标题栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_chinese_learn_qmzcz_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tvname = findViewById(R.id.actionbar_title_chinese_learn_qmzcz_main_name);
            tvname.setTypeface(global.tf_title);
            kjEsc = findViewById(R.id.actionbar_title_chinese_learn_qmzcz_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        // Must run before vGetCuozi, which reads the item count and item contents from this opened
        // section.
        myBaseLib.Open(global.mydoushuxuezi.linkinfo_qmzcz.fp, global.mydoushuxuezi.linkinfo_qmzcz.Addr);
        kjtvQuestion = findViewById(R.id.tv_chinese_learn_qmzcz_question);
        kjtvAnswer = findViewById(R.id.tv_chinese_learn_qmzcz_answer);
        kjllAnswer = findViewById(R.id.ll_chinese_learn_qmzcz_answer);
        kjbtAnswer = findViewById(R.id.bt_chinese_learn_qmzcz_look_answer);
        kjbtAnswer.setOnClickListener(myClickListener);
        vGetCuozi();
    }

    // 下一题：随机取题，答案先隐藏
    private void vGetCuozi() {
        // The section needs at least one item, because Random.nextInt throws on a bound of zero.
        // Draws are independent, so the same item can come up twice in a row.
        iCurrItem = new Random().nextInt(myBaseLib.GetMaxItem());
        kjtvQuestion.setText("☞ " + myBaseLib.ReadContentExByPosition(iCurrItem, 0));
        // The answer is filled in now and only revealed later, so the reveal needs no second read.
        kjtvAnswer.setText(myBaseLib.ReadContentExByPosition(iCurrItem, 1));
        // INVISIBLE rather than GONE keeps the answer's space, so the layout does not shift when
        // the answer appears.
        kjllAnswer.setVisibility(View.INVISIBLE);
        kjbtAnswer.setText(R.string.str_look_answer);
    }

    // 控件事件监听器
    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bt_chinese_learn_qmzcz_look_answer) {
                if (answermode == 0) {
                    kjllAnswer.setVisibility(View.VISIBLE);
                    kjbtAnswer.setText(R.string.str_next_problem);
                    answermode = 1;
                } else {
                    // answermode is reset after the new item, which returns the button to its
                    // reveal state; vGetCuozi has already relabelled it.
                    vGetCuozi();
                    answermode = 0;
                }
            } else {
                // Any other clicked view is the escape icon, the only other view given this
                // listener.
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
        }
    };
}
