/*
 * Shows the splash layout, loads an opt-in ad, and opens the main screen only when the ad listener
 * reports the opt-in.
 */
package com.welverex.witch.memory.match;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pad.android.iappad.AdController;
import com.pad.android.listener.AdOptinListener;

public class Splash extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_main_view);
		AdController advideOptin = new AdController(this, "YOUR_AD_APP_ID");
		advideOptin.loadOptin(this, "YOUR_AD_APP_ID", new AdOptinListener() {
			@Override
			public void onAdOptin() {
				launchMain();
			}
		});
	}

	public void launchMain(){
		// Finishing first removes the splash from the back stack; the main activity still starts
		// after it.
		finish();
		startActivity(new Intent(Splash.this, MainActivity.class));
	}
}
