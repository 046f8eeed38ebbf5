/*
 * Creates the store connection when the service is created and passes it to BillingHelper, which
 * keeps it in static state for the purchase calls.
 */
package com.welverex.witch.memory.match;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.vending.billing.MarketBillingService;

/**
 * Started by the stages: connects the app to the store's billing service and hands that
 * connection to BillingHelper.
 */
public class BillingService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		BillingHelper.instantiateHelper(new MarketBillingService());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}
}
