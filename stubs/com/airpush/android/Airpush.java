/*
 * Stand-in for the Airpush ad SDK (push notification and smart wall ads; an ad service, not
 * rebuilt here). It shows no ad; it only records what it was asked, so tests can see it.
 */
package com.airpush.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Airpush {

	public static final List<String> calls = new ArrayList<String>();

	public Airpush(Context context) {
	}

	public void startPushNotification(boolean test) {
		calls.add("push:" + test);
	}

	public void startSmartWallAd() {
		calls.add("smartwall");
	}
}
