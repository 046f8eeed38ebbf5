/*
 * Stand-in for the LeadBolt out-of-app ad controller (icon and notification ads; an ad service,
 * not rebuilt here). It places no icon and posts no notification; it only records what it was
 * asked, so tests can see it.
 */
package com.pad.android.xappad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdController {

	public static final List<String> calls = new ArrayList<String>();

	private final String sectionId;

	public AdController(Context context, String sectionId) {
		this.sectionId = sectionId;
	}

	public void loadIcon() {
		calls.add("icon:" + sectionId);
	}

	public void loadNotification() {
		calls.add("notification:" + sectionId);
	}
}
