/*
 * Tests the ad and promo paths: which LeadBolt and Airpush calls an online, unpaid menu makes, and
 * that paid or offline menus make none. It also covers the repeating alarm the menu schedules, the
 * notification NotifyService posts when the alarm fires, the service's stop request and the boot
 * receiver. AdController and Airpush record their calls in static lists, so clearAdCalls empties
 * them and resets isSplash before each test.
 */
package com.welverex.witch.memory.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;

import com.airpush.android.Airpush;
import com.pad.android.xappad.AdController;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

/**
 * LeadBolt and Airpush ads from the menu, the promo notification and boot.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {
	@Rule
	public StandInAds ads = new StandInAds();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void clearAdCalls() {
		AdController.calls.clear();
		Airpush.calls.clear();
		ApplicationController.isSplash = true;
	}

	private void openMenuFor40Seconds() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Forty seconds of looper time let any delayed ad loading run before the recorded calls
		// are checked.
		ShadowLooper.idleMainLooper(40, TimeUnit.SECONDS);
	}

	@Test
	public void onlineUnpaidMenuLoadsEachAdOnce() {
		openMenuFor40Seconds();
		assertEquals(Arrays.asList("icon:YOUR_LEADBOLT_ICON_AD_ID", "notification:YOUR_LEADBOLT_NOTIFICATION_ID"),
				AdController.calls);
		assertEquals(Collections.singletonList("push:false"), Airpush.calls);
	}

	@Test
	public void paidOrOfflineMenuLoadsNoAds() {
		// Two menus open in one test, the first paid and the second unpaid but with no active
		// network, and neither may record a call.
		ApplicationController.setpaid(app, true);
		openMenuFor40Seconds();
		ApplicationController.setpaid(app, false);
		// A null active network is how this test makes the device offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		openMenuFor40Seconds();
		assertTrue(AdController.calls.isEmpty());
		assertTrue(Airpush.calls.isEmpty());
	}

	@Test
	public void menuSchedulesThePromoWhoseAlarmPostsANotification() {
		long now = SystemClock.elapsedRealtime();
		Robolectric.buildActivity(MainActivity.class).setup();
		AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// The first alarm goes off four hours after now (14,400,000 ms) and then every 24 hours
		// (86,400,000 ms), on elapsed-realtime wakeup time.
		assertEquals(now + 4 * 60 * 60 * 1000, alarm.getTriggerAtMs());
		assertEquals(24 * 60 * 60 * 1000, alarm.getIntervalMs());

		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		// Starts the service with the alarm's saved intent, as the system would when the alarm
		// fires.
		NotifyService service = Robolectric.buildService(NotifyService.class, fired).create().startCommand(0, 1).get();
		NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notificationManager).getNotification(7);
		// The service's randomNumber picks one entry of appText for the body and the same entry of
		// appName as the URI the tap opens.
		int pick = service.randomNumber;
		assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
		assertEquals(service.appText[pick], shadowOf(notification).getContentText());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals(Uri.parse(service.appName[pick]), tap.getData());
	}

	@Test
	public void onlyAStopRequestStopsThePromoService() {
		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class).create().startCommand(0, 1);
		// A request code other than RQS_STOP_SERVICE, here 2, must leave the service running.
		app.sendBroadcast(new Intent(NotifyService.ACTION).putExtra("RQS", 2));
		ShadowLooper.idleMainLooper();
		assertFalse(shadowOf(service.get()).isStoppedBySelf());

		app.sendBroadcast(new Intent(NotifyService.ACTION).putExtra("RQS", NotifyService.RQS_STOP_SERVICE));
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void bootLoadsTheLeadBoltNotification() {
		// Boot records a notification call with the section id, not the notification id the menu
		// uses.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		assertEquals(Collections.singletonList("notification:YOUR_LEADBOLT_SECTION_ID"), AdController.calls);
	}
}
