/*
 * Builds the top-level catalogue screen. InitKJ walks the first level of the shared lesson data in
 * global.mydoushuxuezi.myBaseLib and inflates one coloured row per entry, showing its number,
 * title and a character count. myClickListener opens ShiZhiListActivity for the tapped row's
 * index. onCreate must set global before the action bar and InitKJ use its typeface and data, and
 * it requests the banner ad into myBanner last, while onDestroy destroys whatever ad view sits in
 * bannerView slot 0.
 */
package com.alvonex.doushuxuezi_xqb.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;

public class ShiZhiMainActivity extends AppCompatActivity {
    Global  global;
    ImageView kjEsc;

    ViewGroup myBanner;
    NativeExpressAD bannerAD;
    /**
     * One-element array handed to the ad call together with the container; onDestroy later
     * destroys whatever view is in slot 0.
     */
    NativeExpressADView[] bannerView = new NativeExpressADView[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shi_zhi_main);

        // The application object is cast to Global, which carries the typefaces, the lesson data
        // and the ad helper used below.
        global = (Global)this.getApplicationContext();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_shi_zhi_main);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

            TextView tvTitleName = findViewById(R.id.actionbar_title_shi_zhi_main_name);
            tvTitleName.setTypeface(global.tf_title);

            kjEsc = findViewById(R.id.actionbar_title_shi_zhi_main_esc);
            kjEsc.setOnClickListener(myClickListener);
        }

        InitKJ();

        myBanner = findViewById(R.id.ads_shi_zhi_main);
        global.Tencent_ShowNativeAD(myBanner, bannerAD, bannerView, 0);
    }

    private void InitKJ(){

        LayoutInflater myInflater = LayoutInflater.from(this);
        LinearLayout ll = findViewById(R.id.ll_shi_zhi_main);
        // Clears earlier rows so that a repeated InitKJ call does not duplicate the list.
        ll.removeAllViews();

        // Resets the data cursor to the top level, so indices 0 to iMaxMulu0-1 refer to
        // first-level entries wherever another screen left the cursor.
        global.mydoushuxuezi.myBaseLib.GoRoot();
        int iMaxMulu0 = global.mydoushuxuezi.myBaseLib.GetMaxItem();
        for(int i0=0; i0<iMaxMulu0; i0++){
            int iP00 = global.mydoushuxuezi.myBaseLib.GetData(i0);
            String word00 = global.mydoushuxuezi.myBaseLib.ReadContentEx(iP00, 0);

            // Steps into entry i0 only to count its children, then steps back so the next GetData
            // in the loop reads the top level again.
            global.mydoushuxuezi.myBaseLib.GoNextPath(i0);
            int iMaxMulu1 = global.mydoushuxuezi.myBaseLib.GetMaxItem();
            global.mydoushuxuezi.myBaseLib.GoPrePath();

            View view1 = myInflater.inflate(R.layout.item_shi_zhi_main_mulu, ll, false);

            RelativeLayout kjMuluBk = view1.findViewById(R.id.rl_shi_zhi_main_mulu_bk);
            // Cycles five backgrounds by index: rows 0, 5 and 10 get color_1, and row 7 gives 7%5
            // = 2, so color_3.
            switch (i0%5) {
                case 1:
                    kjMuluBk.setBackgroundResource(R.drawable.btn_bg_color_2);
                    break;
                case 2:
                    kjMuluBk.setBackgroundResource(R.drawable.btn_bg_color_3);
                    break;
                case 3:
                    kjMuluBk.setBackgroundResource(R.drawable.btn_bg_color_4);
                    break;
                case 4:
                    kjMuluBk.setBackgroundResource(R.drawable.btn_bg_color_5);
                    break;
                default:
                    kjMuluBk.setBackgroundResource(R.drawable.btn_bg_color_1);
            }

            kjMuluBk.setOnClickListener(myClickListener);
            // The Integer tag carries the row index; the listener recovers it through hashCode,
            // which for an Integer is its value.
            kjMuluBk.setTag(i0);

            TextView tv1 = view1.findViewById(R.id.tv_shi_zhi_main_mulu_no);
            tv1.setText(""+(1+i0));

            tv1 = view1.findViewById(R.id.tv_shi_zhi_main_mulu_word);
            tv1.setText(word00);
            tv1.setTypeface(global.tf_title);

            tv1 = view1.findViewById(R.id.tv_shi_zhi_main_mulu_num);
            // Counts eight characters per child entry, so 3 children show "共计 24字".
            tv1.setText("共计 "+(iMaxMulu1*8)+"字");

            ll.addView(view1);
        }
    }



    private View.OnClickListener myClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_title_shi_zhi_main_esc:{
                    EscActivity();
                    break;
                }
                case R.id.rl_shi_zhi_main_mulu_bk:{
                    Intent intent = new Intent();
                    intent.setClass(ShiZhiMainActivity.this, ShiZhiListActivity.class);
                    // Passes the tapped top-level index to the list screen as "Mulu0".
                    intent.putExtra("Mulu0", v.getTag().hashCode());
                    startActivity(intent);
                    ShiZhiMainActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                    break;
                }
            }
        }
    };

    private void EscActivity(){
        finish();
        ShiZhiMainActivity.this.overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
    }

    @Override
    protected void onDestroy(){
        if (bannerView[0] != null) {
            bannerView[0].destroy();
        }
        super.onDestroy();
    }

}
