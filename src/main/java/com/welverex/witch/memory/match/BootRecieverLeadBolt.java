/*
 * Broadcast receiver that, for any intent it receives, builds an ad-library AdController with a
 * section id and asks it to load a notification.
 */
package com.welverex.witch.memory.match;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pad.android.xappad.AdController;

public class BootRecieverLeadBolt extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		AdController mycontroller=new AdController(context,"YOUR_LEADBOLT_SECTION_ID");
	    mycontroller.loadNotification();
	}

}
