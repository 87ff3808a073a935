package com.alvonex.doushuxuezi_xqb.Main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Splash screen shown while ads are on; with no splash ad to wait for it goes on to the main page.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainPageActivity.class));
        finish();
    }
}
