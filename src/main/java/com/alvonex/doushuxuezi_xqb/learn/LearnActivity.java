/*
 * Builds the learning hub: a title-less layout with seven tappable rows and a text showing the
 * user's favourites. onCreate binds the rows to one shared listener, which picks the target
 * activity by comparing the clicked view against each row field. onResume reloads the favourites
 * from Global each time the screen comes back to the front.
 */
package com.alvonex.doushuxuezi_xqb.learn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.doushuxuezi_xqb.ChineseLearn.ChineseLearnMYMainActivity;
import com.alvonex.doushuxuezi_xqb.ChineseLearn.ChineseLearnNJJZWMainActivity;
import com.alvonex.doushuxuezi_xqb.ChineseLearn.HzToPyActivity;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MyDoushuxuezi;

/**
 * A title-less screen showing the favourite characters, with rows that open the learning pages.
 */
public class LearnActivity extends Activity
{
    TextView kjFavoriteTxt,kjSCMJContent,kjSCMJAuthor,kjSCMJName;
    ImageView kjSCMJFresh;
    RelativeLayout rlHzWuXing,rlHzToPy,rlFavorite,rlNaoJin,rlMiyuCY,rlTestPy,rlTestFanjian,rlTestHz,rlTestHzDiaJia,rlHzKnowledge;
    Global global;
    MyDoushuxuezi mydoushuxuezi;
    NativeExpressAD bannerAd;
    NativeExpressADView bannerAdView;
    ViewGroup myBanner;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This call must come before setContentView, because window features can't be requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_learn);
        // The application context is the Global object, which holds the favourites string shown
        // below.
        global = (Global) getApplicationContext();
        kjFavoriteTxt = findViewById(R.id.tv_learn_favorite);
        rlHzWuXing = findViewById(R.id.rl_learn_hz_wuxing);
        rlTestPy = findViewById(R.id.rl_learn_test_py);
        rlTestHz = findViewById(R.id.rl_learn_test_hz);
        rlHzKnowledge = findViewById(R.id.rl_learn_hz_knowledge);
        rlHzToPy = findViewById(R.id.rl_learn_hz_to_py);
        rlNaoJin = findViewById(R.id.rl_learn_naojin);
        rlMiyuCY = findViewById(R.id.rl_learn_miyu_cy);
        // All seven rows share a single listener, which tells them apart by object reference.
        for (View v : new View[]{rlHzWuXing, rlTestPy, rlTestHz, rlHzKnowledge, rlHzToPy, rlNaoJin, rlMiyuCY}) {
            v.setOnClickListener(listener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so a favourite toggled on a character page shows here.
        global.GetFavoriteData();
        kjFavoriteTxt.setText(global.MyFavoritesString);
    }

    /**
     * The field initialiser runs when the instance is constructed, before onCreate, so the loop
     * there never attaches null.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The references are compared in order. The final branch covers rlMiyuCY, the only
            // other view given this listener.
            Class<?> cls = v == rlHzWuXing ? HzWuXingMenuActivity.class
                    : v == rlTestPy ? ChallengPYMenuActivity.class
                    : v == rlTestHz ? ChallengHZMenuActivity.class
                    : v == rlHzKnowledge ? HzKnowledgeActivity.class
                    : v == rlHzToPy ? HzToPyActivity.class
                    : v == rlNaoJin ? ChineseLearnNJJZWMainActivity.class
                    : ChineseLearnMYMainActivity.class;
            startActivity(new Intent(LearnActivity.this, cls));
            // Plays the same forward slide used by the other screens here when they open a page.
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };
}
