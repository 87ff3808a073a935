/*
 * Shows up to ten randomly picked characters, each labelled with its pinyin, in a KeywordsFlow
 * view. The button picks a fresh set, and tapping a word opens HzStrokesMainActivity with that
 * character. feedKeywordsFlow shuffles a copy of the shared character list from Global. The
 * flywordmode flag alternates the argument passed to go2Show between 1 and 2 on each refresh.
 */
package com.alvonex.doushuxuezi_xqb.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvonex.doushuxuezi_xqb.HZInput.HzStrokesMainActivity;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.KeywordsFlow;
import com.alvonex.doushuxuezi_xqb.System.MyDoushuxuezi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class RandomActivity extends Activity implements View.OnClickListener {
    Button              kjChangeFlyWord;
    KeywordsFlow        keywordsFlow;
    MyDoushuxuezi       mydoushuxuezi;
    Global              global;
    /**
     * Starts true, so the first display uses go2Show(1); each refresh flips it, giving 1, 2, 1,
     * and so on.
     */
    boolean             flywordmode=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random);
        global = ((Global) getApplicationContext());
        kjChangeFlyWord = findViewById(R.id.bt_randomword);
        keywordsFlow = findViewById(R.id.ll_flyword);
        kjChangeFlyWord.setOnClickListener(this);
        keywordsFlow.setDuration(800l);
        // The activity receives both the button click and the keyword clicks; onClick tells them
        // apart by comparing the view with the button.
        keywordsFlow.setOnItemClickListener(this);
        feedKeywordsFlow(keywordsFlow);
        if(flywordmode) {
            keywordsFlow.go2Show(1);
            flywordmode=false;
        }
        else {
            keywordsFlow.go2Show(2);
            flywordmode=true;
        }
    }

    private void feedKeywordsFlow(KeywordsFlow keywordsFlow) {
        // Ten different random book characters, each written as 字（pīn）.
        ArrayList<HashMap<String, Object>> all = new ArrayList<>(global.mydoushuxuezi.arrAllListHZ);
        // Shuffling a copy leaves the order of the shared list in Global unchanged. The loop also
        // stops at the list size, so fewer than ten entries give fewer words.
        Collections.shuffle(all);
        for (int i = 0; i < 10 && i < all.size(); i++) {
            keywordsFlow.feedKeyword(all.get(i).get("hz") + "（" + all.get(i).get("py") + "）");
        }
    }

    @Override
    public void onClick(View view) {
        if(view==kjChangeFlyWord) {
            // Old words are cleared before feeding, so each refresh shows only the newly picked
            // set.
            keywordsFlow.rubKeywords();
            feedKeywordsFlow(keywordsFlow);
            if(flywordmode) {
                keywordsFlow.go2Show(1);
                flywordmode=false;
            }
            else {
                keywordsFlow.go2Show(2);
                flywordmode=true;
            }
        }
        else {
            if (view instanceof TextView) {
                TextView popupTextView=(TextView)view;
                String s=popupTextView.getText().toString();
                // Keeps the text before the full-width parenthesis, e.g. 山（shān） gives 山; this
                // depends on every keyword being built with that bracket in feedKeywordsFlow.
                s=s.substring(0,s.indexOf("（"));
                Intent intent = new Intent(this, HzStrokesMainActivity.class);
                intent.putExtra("hz", s);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        }
    }
}
