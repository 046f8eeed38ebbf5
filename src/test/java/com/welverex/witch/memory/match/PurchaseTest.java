/*
 * Each test opens a stage, brings up the BillingService the stage starts, wins the round and taps
 * a dialog button. It then checks the toast, the stored paid flag and where the stage went. The
 * store cancels a purchase unless answerNextPurchase was called first.
 */
package com.welverex.witch.memory.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.android.vending.billing.MarketBillingService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The purchase flow: the stage's buttons, BillingHelper, BillingService and the store's stand-in,
 * back to the stage's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	@Rule
	public StandInAds ads = new StandInAds();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Clears statics and sound state that would otherwise carry over from an earlier test.
		StageHarness.reset();
	}

	/**
	 * Opens a stage, runs the BillingService it starts as the system would, and wins the round so
	 * the dialog with Next and Buy shows.
	 */
	private StageHarness won(int stage) {
		StageHarness h = new StageHarness(stage);
		// The stage only asks for the service to start; building it here runs its creation, so the
		// billing calls have a service to reach.
		Robolectric.buildService(BillingService.class, shadowOf(app).getNextStartedService()).create();
		h.winRound();
		return h;
	}

	private static void tap(StageHarness h, int id) {
		h.tap(id);
		// Gives the billing round trip 100 ms of looper time to get back to the stage's handler.
		StageHarness.idle(100);
	}

	@Test
	public void buyOnAWonStageOneIsCancelledByTheStore() {
		StageHarness h = won(1);
		tap(h, R.id.dilog_purchase);
		assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
		assertFalse(ApplicationController.getpaid(app));
		assertTrue(h.shown(R.id.dilog_purchase));
	}

	@Test
	public void nextOnStageTwoWithoutPayStartsAPurchaseInstead() {
		StageHarness h = won(2);
		// On stage 2 without a purchase, Next starts a purchase rather than opening stage 3, so no
		// activity starts.
		tap(h, R.id.dilog_next);
		assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(h.activity).getNextStartedActivity());
		assertFalse(ApplicationController.getpaid(app));
	}

	@Test
	public void aGrantedPurchaseIsStoredHidesBuyAndNextOpensStageThree() {
		StageHarness h = won(2);
		MarketBillingService.answerNextPurchase(MarketBillingService.PURCHASED);
		tap(h, R.id.dilog_purchase);
		assertTrue(ApplicationController.getpaid(app));
		assertEquals(View.GONE, h.view(R.id.dilog_purchase).getVisibility());

		tap(h, R.id.dilog_next);
		assertEquals(ThirdStageMemoryMatch.class.getName(),
				shadowOf(h.activity).getNextStartedActivity().getComponent().getClassName());
	}
}
