package com.welverex.witch.memory.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A round won on a tablet-wide screen, which takes the large layout and pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class StageWideScreenTest {
	@Before
	public void setUp() {
		StageHarness.reset();
	}

	@Test
	public void roundIsWonOnAWideScreen() {
		StageHarness h = new StageHarness(1);
		Resources res = h.activity.getResources();
		int face = h.facePairs().get(0)[0];
		String name = "xlarge_image" + (h.picture(face) - 1);
		assertEquals(res.getIdentifier(name, "drawable", h.activity.getPackageName()),
				shadowOf(h.card(face).getDrawable()).getCreatedFromResId());

		h.winRound();
		assertTrue(h.shown(R.id.dilogLayout));
		assertEquals(h.text(R.id.youTime), ApplicationController.getBestRound1(h.activity));
	}
}
