/*
 * Runs the game under a 1024x768 dp configuration: one test plays stage 1 to a win, and the other
 * opens MainActivity and then stages 2 to 5. It checks that card faces load the xlarge drawables,
 * that the won time becomes the stored best, and that each stage shows its timer and as many face
 * pairs as it has pairs. StageHarness.reset runs before each test, and the StandInAds rule keeps
 * banner requests on a local server.
 */
package com.welverex.witch.memory.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A tablet-wide screen, which takes the large layouts and pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class StageWideScreenTest {
	// Stage 2 requests a banner
	@Rule
	public StandInAds ads = new StandInAds();

	@Before
	public void setUp() {
		StageHarness.reset();
	}

	@Test
	public void roundIsWonOnAWideScreen() {
		StageHarness h = new StageHarness(1);
		Resources res = h.activity.getResources();
		int face = h.facePairs().get(0)[0];
		// The expected drawable is "xlarge_image" plus the card's picture number less one, so
		// picture 3 must have been created from xlarge_image2.
		String name = "xlarge_image" + (h.picture(face) - 1);
		assertEquals(res.getIdentifier(name, "drawable", h.activity.getPackageName()),
				shadowOf(h.card(face).getDrawable()).getCreatedFromResId());

		h.winRound();
		assertTrue(h.shown(R.id.dilogLayout));
		// The dialog's time must equal the stored stage-1 best, so the win was saved.
		assertEquals(h.text(R.id.youTime), ApplicationController.getBestRound1(h.activity));
	}

	/** Each screen finds every view it looks up in its wide layout. */
	@Test
	public void everyScreenOpensOnAWideScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isLarge);
		// Stage 1 was covered by the other test, so this loop builds a fresh harness for stages 2
		// to 5 only.
		for (int stage = 2; stage <= 5; stage++) {
			StageHarness h = new StageHarness(stage);
			assertTrue(h.shown(R.id.remainingTime));
			assertEquals(h.pairs(), h.facePairs().size());
		}
	}
}
