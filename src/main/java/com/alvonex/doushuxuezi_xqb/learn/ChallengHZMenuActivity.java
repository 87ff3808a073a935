/*
 * Start screen for the quiz: the start button opens ChallengHZActivity and the title bar's escape
 * icon closes this screen. onCreate installs a custom action-bar title and fills the banner area
 * through Global.Tencent_ShowNativeAD, and onDestroy releases whatever ad view ends up in
 * bvView[0].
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

public class ChallengHZMenuActivity extends AppCompatActivity {

	Global global;
	MyDoushuxuezi mydoushuxuezi;
	ImageView kjEsc;
	Button kjStart;
	Spinner kjSelectKB;

	int CurrSelectItem = 0;

	ViewGroup myBanner;
	NativeExpressAD bv;
	NativeExpressADView[] bvView = new NativeExpressADView[1];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challeng_hz_menu);

		// Global is the application object and supplies the title typeface and the ad helper.
		global = (Global) ChallengHZMenuActivity.this.getApplication();

		ActionBar myActionBar = getSupportActionBar();
		// The escape listener is attached only when an action bar exists, because its views come
		// from the custom title layout.
		if (myActionBar != null) {
			myActionBar.setCustomView(R.layout.actionbar_title);
			myActionBar
					.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			TextView kjTitle = findViewById(R.id.actionbar_title_name);
			kjTitle.setText(R.string.str_test_hz);
			kjTitle.setTypeface(global.tf_title);
			kjEsc = findViewById(R.id.actionbar_title_esc);
			kjEsc.setOnClickListener(listener);
		}

		kjStart = findViewById(R.id.bt_challeng_hz_menu_start);
		kjStart.setOnClickListener(listener);

		myBanner = this.findViewById(R.id.banner_challeng_hz_menu);
		// The one-element array is handed to the ad helper and later checked in onDestroy.
		global.Tencent_ShowNativeAD(myBanner, bv, bvView, 1);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.bt_challeng_hz_menu_start) {
				Intent myintent = new Intent();
				myintent.setClass(ChallengHZMenuActivity.this, ChallengHZActivity.class);
				startActivity(myintent);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}else if (id == R.id.actionbar_title_esc) {
				ChallengHZMenuActivity.this.finish();
				ChallengHZMenuActivity.this.overridePendingTransition(
						R.anim.back_left_in, R.anim.back_right_out);
			}

		}

	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// With no break, the home item finishes the activity and then also reaches the
			// superclass call.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {

		// Only an ad view that was actually stored in the array is destroyed.
		if (bvView[0] != null) {
			bvView[0].destroy();
		}
		super.onDestroy();
	}
	
}
