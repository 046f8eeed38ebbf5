/*
 * Stand-in for the app store's billing service (the store is not rebuilt here). It says billing is
 * supported and answers every purchase unpaid (cancelled). Only a test's own call to
 * answerNextPurchase may make it answer purchased or refunded, once; nothing else sets it.
 */
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

public class MarketBillingService {

	public static final int PURCHASED = 0;
	public static final int CANCELED = 1;
	public static final int REFUNDED = 2;

	public interface PurchaseListener {
		void onPurchaseStateChange(String productId, int purchaseState);
	}

	private static int nextAnswer = CANCELED;

	/** For tests only: the state the next purchase is answered with. */
	public static void answerNextPurchase(int purchaseState) {
		nextAnswer = purchaseState;
	}

	public boolean checkBillingSupported() {
		return true;
	}

	/** Answers on the main thread after the call returns, as the store answers later. */
	public void requestPurchase(final String productId, final PurchaseListener listener) {
		final int answer = nextAnswer;
		nextAnswer = CANCELED;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseStateChange(productId, answer);
			}
		});
	}
}
