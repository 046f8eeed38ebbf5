/*
 * Stand-in for the LeadBolt in-app ad controller (an ad service, not rebuilt here). It shows no
 * ad: the opt-in is taken as given at once, so the caller's listener runs on the next main-loop
 * turn, as the real SDK answers after its own request. Calls are recorded for tests to read.
 */
package com.pad.android.iappad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.pad.android.listener.AdOptinListener;

import java.util.ArrayList;
import java.util.List;

public class AdController {

	public static final List<String> calls = new ArrayList<String>();

	private final String sectionId;

	public AdController(Activity activity, String sectionId) {
		this.sectionId = sectionId;
	}

	public void loadOptin(Activity activity, String appId, final AdOptinListener listener) {
		calls.add("optin:" + sectionId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAdOptin();
			}
		});
	}
}
