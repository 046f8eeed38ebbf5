/*
 * Keeps the store connection in static state: BillingService sets it, requestPurchase sends a
 * product id through it, and each purchase state the store reports is wrapped in a Purchase,
 * stored in latestPurchase and announced by an empty message to the completed handler. The handler
 * gets the answer by reading latestPurchase, because the message itself carries nothing.
 */
package com.welverex.witch.memory.match;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.vending.billing.MarketBillingService;

/**
 * Sends purchase requests to the store through the connection BillingService hands over, keeps
 * the store's last answer in latestPurchase and tells the completed handler about it.
 */
public class BillingHelper {

	private static MarketBillingService mService;
	private static Handler mCompletedHandler;

	/**
	 * Each answer replaces the last one, so this holds only the most recent answer.
	 */
	public static Purchase latestPurchase;

	static void instantiateHelper(MarketBillingService service) {
		mService = service;
	}

	public static void setCompletedHandler(Handler handler) {
		mCompletedHandler = handler;
	}

	/**
	 * False until BillingService has connected to the store.
	 */
	public static boolean isBillingSupported() {
		return mService != null && mService.checkBillingSupported();
	}

	public static void requestPurchase(Context activityContext, String productId) {
		Log.i("BillingHelper", "requestPurchase " + productId);
		mService.requestPurchase(productId, new MarketBillingService.PurchaseListener() {
			@Override
			public void onPurchaseStateChange(String productId, int purchaseState) {
				// Set before the message is sent, so the handler finds the new answer when it
				// runs.
				latestPurchase = new Purchase(purchaseState);
				if (mCompletedHandler != null) {
					mCompletedHandler.sendEmptyMessage(0);
				}
			}
		});
	}

	/**
	 * One answer of the store: purchased, cancelled or refunded.
	 */
	public static class Purchase {
		private final int purchaseState;

		Purchase(int purchaseState) {
			this.purchaseState = purchaseState;
		}

		public boolean isPurchased() {
			return purchaseState == MarketBillingService.PURCHASED;
		}

		public boolean isCancel() {
			return purchaseState == MarketBillingService.CANCELED;
		}

		public boolean isRefund() {
			return purchaseState == MarketBillingService.REFUNDED;
		}
	}
}
