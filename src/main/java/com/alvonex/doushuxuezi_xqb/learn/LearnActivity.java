package com.alvonex.doushuxuezi_xqb.learn;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MyDoushuxuezi;

/**
 * A title-less screen that only inflates the learn layout.
 */
public class LearnActivity extends Activity
{
    TextView kjFavoriteTxt,kjSCMJContent,kjSCMJAuthor,kjSCMJName;
    ImageView kjSCMJFresh;
    RelativeLayout rlHzWuXing,rlHzToPy,rlFavorite,rlNaoJin,rlMuyuCY,rlTestPy,rlTestFanjian,rlTestHz,rlTestHzDiaJia,rlLenarn;
    Global global;
    MyDoushuxuezi mydoushuxuezi;
    NativeExpressAD bannerAd;
    NativeExpressADView bannerAdView;
    ViewGroup myBanner;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_learn);
    }
}
