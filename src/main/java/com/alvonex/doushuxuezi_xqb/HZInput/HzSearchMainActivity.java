/*
 * A menu page of three text rows in the title font, each opening its own page with the forward
 * slide. The escape icon closes the page with the backward slide. One listener serves all four
 * views and picks the target class from the clicked id.
 */
package com.alvonex.doushuxuezi_xqb.HZInput;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.doushuxuezi_xqb.Main.RandomActivity;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.learn.LearnActivity;

/**
 * The main page's first page: rows opening the search by input, the learn page and random words.
 */
public class HzSearchMainActivity extends AppCompatActivity {
    Global global;
    ImageView kjEsc;
    TextView kjSearchInput, kjLearn, kjRandom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hz_search_main);

        global = (Global) getApplicationContext();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView tvTitleName = findViewById(R.id.actionbar_title_name);
            tvTitleName.setText(R.string.str_hz_search);
            tvTitleName.setTypeface(global.tf_title);
            kjEsc = findViewById(R.id.actionbar_title_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        kjSearchInput = findViewById(R.id.tv_hz_search_main_input);
        kjLearn = findViewById(R.id.tv_hz_search_main_learn);
        kjRandom = findViewById(R.id.tv_hz_search_main_random);
        // All three rows get the same typeface and the same listener, so they differ only in the
        // id the listener switches on.
        for (TextView tv : new TextView[]{kjSearchInput, kjLearn, kjRandom}) {
            tv.setTypeface(global.tf_title);
            tv.setOnClickListener(myClickListener);
        }
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Class<?> cls;
            switch (v.getId()) {
                case R.id.actionbar_title_esc:
                    finish();
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                    // return rather than break skips the startActivity and forward animation
                    // shared by the other cases.
                    return;
                case R.id.tv_hz_search_main_input:
                    cls = HzSearchByInputActivity.class;
                    break;
                case R.id.tv_hz_search_main_learn:
                    cls = LearnActivity.class;
                    break;
                // Any id without its own case opens RandomActivity. Among the views given this
                // listener, that is only the random row, so a new row without its own case would
                // land here too.
                default:
                    cls = RandomActivity.class;
            }
            // The forward slide pairs with the backward slide used when a page is closed.
            startActivity(new Intent(HzSearchMainActivity.this, cls));
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };
}
