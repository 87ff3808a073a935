/*
 * Start screen for the pinyin challenge: it sets a custom action bar title, loads a native ad into
 * its container, and opens ChallengPYActivity when the start button is pressed. The escape icon in
 * the title and the home item both finish it, and the ad view held in bvView is destroyed with the
 * activity.
 */
package com.alvonex.doushuxuezi_xqb.learn;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.alvonex.doushuxuezi_xqb.R;
import com.alvonex.doushuxuezi_xqb.System.Global;
import com.alvonex.doushuxuezi_xqb.System.MyDoushuxuezi;

public class ChallengPYMenuActivity extends AppCompatActivity {
    
	int CurrSelectItem = 0;
	Global global;
	MyDoushuxuezi mydoushuxuezi;
	ImageView kjEsc;
	Spinner kjSelectKB;
	Button kjStart;
   
	//广告定义
    ViewGroup myBanner;
	NativeExpressAD bv;							//腾讯Native信息流广告
	/**
	 * A one-element array lets the ad helper store the view it creates; onDestroy reads slot 0.
	 */
	NativeExpressADView[] bvView = new NativeExpressADView[1];

	//=================================================================================================
	//主函数
	//------------------------------------------------------------------------------------------------- 
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challeng_py_menu);

        //获得全局变量 
        global = (Global) getApplication();
        
        //自定义标题栏
        ActionBar actionBar = getSupportActionBar();
        // The escape icon's listener is set only when an action bar exists, because that view
        // comes from the custom title layout.
        if (null != actionBar) {
        	actionBar.setCustomView(R.layout.actionbar_title);
        	actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        	TextView tvTitle = findViewById(R.id.actionbar_title_name);
        	tvTitle.setText(R.string.str_test_py);
        	tvTitle.setTypeface(global.tf_title);
            kjEsc = findViewById(R.id.actionbar_title_esc);
            kjEsc.setOnClickListener(listener);
        }

        //获得控件
        kjStart = findViewById(R.id.bt_challeng_py_menu_start);
        kjStart.setOnClickListener(listener);
     
        //showBanner
        myBanner = this.findViewById(R.id.banner_challeng_py_menu);
		global.Tencent_ShowNativeAD(myBanner, bv, bvView, 1);

    }


	//-------------------------------------------------------------------
	// 事件侦听器
	//-------------------------------------------------------------------
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			Intent intent;

			int id = view.getId();
			if (id == R.id.bt_challeng_py_menu_start) {
				//"开始挑战"
				intent = new Intent();
				intent.setClass(ChallengPYMenuActivity.this, ChallengPYActivity.class);
				// This screen is not finished, so it stays on the back stack and leaving the quiz
				// returns here.
				startActivity(intent);
				//跳转画面特效
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	            	 
			} else if (id == R.id.actionbar_title_esc) {
				//退出
				finish();
				//跳转画面特效
				overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			}

		}

	};
    //-------------------------------------------------------------------
    // ActionBar事件
    //-------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike the escape icon, this path finishes without the custom back animation.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

	//---------------------------------------------------------------------------
	//Banner广告活动销毁（系统）
	//---------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		if (bvView[0] != null)
			bvView[0].destroy();
		super.onDestroy();

	}
}
