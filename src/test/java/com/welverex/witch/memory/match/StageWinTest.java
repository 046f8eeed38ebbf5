/*
 * Wins each stage's round, 1 to 5, on the default screen, with one run per stage from the
 * parameterized runner. The first pair is tapped by hand to check the click and match sounds, the
 * tick and which views show after a match; the harness turns the remaining pairs. The test then
 * checks the win dialog and that the shown time lies within the real time that passed. It also
 * checks the stored best, read by reflection from that stage's getter, and the smart-wall call.
 * Finally, running the clock past the medium time must not show game over.
 */
package com.welverex.witch.memory.match;

import static com.welverex.witch.memory.match.StageHarness.idle;
import static com.welverex.witch.memory.match.StageHarness.sounded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import com.airpush.android.Airpush;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

/** Each stage's round won on the default small screen, through taps only. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class StageWinTest {
	@Parameters(name = "stage {0}")
	public static Collection<Object[]> stages() {
		// Each row is the single constructor argument, the stage number.
		return Arrays.asList(new Object[][] {{1}, {2}, {3}, {4}, {5}});
	}

	// Stage 2 requests a banner
	@Rule
	public StandInAds ads = new StandInAds();

	private final int stage;

	public StageWinTest(int stage) {
		this.stage = stage;
	}

	@Before
	public void setUp() {
		StageHarness.reset();
	}

	@Test
	public void roundIsWonByTaps() throws Exception {
		StageHarness h = new StageHarness(stage);
		assertEquals(h.pairs(), h.facePairs().size());
		assertTrue(h.shown(R.id.remainingTime));
		List<int[]> pairs = h.facePairs();
		int[] first = pairs.get(0);

		// A back tapped turns to its face; the click sounds and the tick starts with the clock.
		long start = StageHarness.now();
		// The view one below a face is that card's back: tapping it turns the card, and after a
		// match each face shows while the view below it is gone.
		h.tap(h.card(first[0] - 1));
		assertTrue(sounded(ApplicationController.mp));
		assertTrue(h.tick().isPlaying());
		h.tap(h.card(first[1] - 1));
		idle(1000);
		assertTrue(sounded(ApplicationController.suc));
		for (int face : first) {
			assertEquals(View.VISIBLE, h.card(face).getVisibility());
			assertEquals(View.GONE, h.card(face - 1).getVisibility());
		}

		for (int[] p : pairs.subList(1, pairs.size())) {
			h.turn(p[0], p[1]);
		}
		// Whole seconds since the first tap, plus one: 2500 ms gives 3, the largest time the
		// dialog may show.
		long elapsed = (StageHarness.now() - start) / 1000 + 1;

		assertTrue(h.shown(R.id.dilogLayout));
		assertFalse(h.shown(R.id.gameoverLayout));
		assertNull(h.tick());
		String yours = h.text(R.id.youTime);
		// The shown time is "00:" then two digits, so "00:07" parses to 7; only times under a
		// minute pass the check.
		int seconds = Integer.parseInt(yours.substring(3));
		assertTrue(yours, yours.startsWith("00:") && seconds >= 1 && seconds <= elapsed);
		// A round's default best is no shorter than its medium time, so any win beats it.
		assertEquals(yours, best(h.activity));
		assertEquals(String.format("00:%02d", seconds), h.text(R.id.besTime));
		if (stage < 5) { // the last stage shows no smart-wall ad
			assertEquals(List.of("smartwall"), Airpush.calls);
		}

		// The countdown was cancelled: its end never comes.
		idle(h.seconds(StageHarness.MEDIUM) * 1000L);
		assertFalse(h.shown(R.id.gameoverLayout));
	}

	private String best(Context c) throws Exception {
		// The getter's name comes from the stage, so stage 3 calls getBestRound3; it is static, so
		// invoke gets null as the target.
		Method get = ApplicationController.class.getMethod("getBestRound" + stage, Context.class);
		return (String) get.invoke(null, c);
	}
}
