/*
 * Checks each rule of a round in all five stages: a mismatch, the timeout, best-time storage, the
 * mode's time counted from the first flip, pause and resume, leaving and returning, and where
 * every button and Back lead. Each pass launches through reset so statics don't carry over, and
 * closes the stage so its countdown stops before the next one starts. Times come from the harness
 * tables, with MEDIUM as the default mode.
 */
package com.welverex.witch.memory.match;

import static com.welverex.witch.memory.match.StageHarness.MEDIUM;
import static com.welverex.witch.memory.match.StageHarness.idle;
import static com.welverex.witch.memory.match.StageHarness.sounded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import com.zenretec.ads.PALayout;
import java.util.function.Consumer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules a round rests on, each checked in all five stages where it applies. */
@RunWith(RobolectricTestRunner.class)
public class StageRulesTest {
	// Stage 2 requests a banner
	@Rule
	public StandInAds ads = new StandInAds();

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	private StageHarness launch(int stage) {
		StageHarness.reset();
		return new StageHarness(stage);
	}

	@Test
	public void mismatchTurnsBothBack() {
		for (int stage = 1; stage <= 5; stage++) {
			StageHarness h = launch(stage);
			int[] faces = h.unequalFaces();
			h.tap(h.card(faces[0] - 1));
			h.tap(h.card(faces[1] - 1));
			assertTrue("no third card while a pair is judged", h.boardLocked());
			idle(1000);
			// ApplicationController.fail is the shared clip that the mismatch must have started or
			// already finished.
			assertTrue(sounded(ApplicationController.fail));
			for (int face : faces) {
				// After a mismatch each face is hidden again and the back below it is shown.
				assertEquals(View.GONE, h.card(face).getVisibility());
				assertEquals(View.VISIBLE, h.card(face - 1).getVisibility());
			}
			// Both backs can be picked again.
			h.turn(faces[0], faces[1]);
			assertEquals(View.VISIBLE, h.card(faces[0] - 1).getVisibility());
			h.close();
		}
	}

	@Test
	public void timeoutShowsGameOverLocksBoardAndBlocksPause() {
		for (int stage = 1; stage <= 5; stage++) {
			StageHarness h = launch(stage);
			h.startClock();
			// Waits one second past the full MEDIUM time, for example 16 s on stage 1, so the
			// countdown has surely run out.
			idle(h.seconds(MEDIUM) * 1000L + 1000);
			assertTrue(h.shown(R.id.gameoverLayout));
			assertFalse(h.shown(R.id.dilogLayout));
			assertEquals("00:00", h.text(R.id.remainingTime));
			assertTrue(h.boardLocked());
			assertNull(h.tick());
			// Pause can still be tapped after game over, but it must open no popup.
			h.tap(R.id.pause);
			idle(1000);
			assertFalse(h.shown(R.id.popupLayout));
			h.close();
		}
	}

	@Test
	public void bestTimeKeptOnlyWhenBetter() {
		// A stored best of 00:1 beats any real time, so winning must leave it unchanged while the
		// dialog shows it as 00:01.
		ApplicationController.setBestTimeRound1(app, "00:1");
		StageHarness h = launch(1);
		h.winRound();
		assertTrue(h.shown(R.id.dilogLayout));
		// The shown time is mm:ss, and the seconds after the colon must be more than one.
		assertTrue(Integer.parseInt(h.text(R.id.youTime).substring(3)) > 1);
		assertEquals("00:01", h.text(R.id.besTime));
		assertEquals("00:1", ApplicationController.getBestRound1(app));
		// Each round keeps its own best.
		assertEquals("00:30", ApplicationController.getBestRound2(app));
	}

	@Test
	public void modeSetsTheTimeCountedFromTheFirstFlip() {
		for (int mode = 0; mode <= 2; mode++) {
			ApplicationController.setMode(app, mode);
			for (int stage = 1; stage <= 5; stage++) {
				StageHarness h = launch(stage);
				int t = h.seconds(mode);
				String full = String.format("%02d:%02d", t / 60, t % 60);
				assertEquals(full, h.text(R.id.remainingTime));
				// Waiting longer than the whole time before any flip leaves the clock full.
				idle(t * 1000L + 1000);
				assertEquals(full, h.text(R.id.remainingTime));
				h.startClock();
				// The clock reaches whole minutes, its last second included, e.g. 01:00 or 00:00.
				idle((t % 60 - 1) * 1000L + 500);
				assertEquals(String.format("%02d:00", t / 60), h.text(R.id.remainingTime));
				idle((t - t % 60) * 1000L);
				assertFalse("stage " + stage + " mode " + mode, h.shown(R.id.gameoverLayout));
				idle(1500);
				assertTrue("stage " + stage + " mode " + mode, h.shown(R.id.gameoverLayout));
				h.close();
			}
		}
	}

	@Test
	public void pausePopupStopsTheCountdownAndResumeContinuesIt() {
		for (int stage = 1; stage <= 5; stage++) {
			StageHarness h = launch(stage);
			int t = h.seconds(MEDIUM);
			h.startClock();
			idle(2000);
			String left = h.text(R.id.remainingTime);
			h.tap(R.id.pause);
			idle(1000);
			assertTrue(h.shown(R.id.popupLayout));
			// Leaving the app and coming back keeps the countdown stopped under the menu.
			h.controller.pause().resume();
			assertTrue(h.boardLocked());
			assertNull(h.tick());
			// A full stage time passes with the popup open, and the clock text must not change.
			idle(t * 1000L);
			assertFalse(h.shown(R.id.gameoverLayout));
			assertEquals(left, h.text(R.id.remainingTime));

			h.tap(R.id.popup_play);
			idle(1000);
			assertFalse(h.shown(R.id.popupLayout));
			// Card 3 is a back, so its being enabled again shows that the board was unlocked.
			assertTrue(h.card(3).isEnabled());
			assertTrue(h.tick().isPlaying());
			idle(t * 1000L);
			assertTrue(h.shown(R.id.gameoverLayout));
			h.close();
		}
	}

	@Test
	public void stageTwoShowsItsBanner() {
		StageHarness h = launch(2);
		// The banner is taken to be the last child of second_layout.
		ViewGroup bottom = (ViewGroup) h.view(R.id.second_layout);
		View banner = bottom.getChildAt(bottom.getChildCount() - 1);
		assertTrue(banner instanceof PALayout);
		assertTrue(banner.isShown());
	}

	@Test
	public void leavingAndComingBackKeepsTheCountdownUntilTheLastPair() {
		for (int stage = 1; stage <= 5; stage++) {
			StageHarness h = launch(stage);
			int t = h.seconds(MEDIUM);
			// One pair is left unmatched, so the round is still running when the activity pauses.
			h.match(h.pairs() - 1);
			h.controller.pause();
			idle(t * 1000L);
			assertFalse(h.shown(R.id.gameoverLayout));
			h.controller.resume();
			assertTrue(h.tick().isPlaying());
			idle(t * 1000L);
			assertTrue("stage " + stage, h.shown(R.id.gameoverLayout));
			h.close();
		}
	}

	@Test
	public void eachButtonGoesWhereTheStageSendsIt() {
		// The game is marked paid, so Next opens the following stage instead of starting a
		// purchase.
		ApplicationController.setpaid(app, true);
		for (int stage = 1; stage <= 5; stage++) {
			Class<?> self = StageHarness.STAGES.get(stage - 1);
			Consumer<StageHarness> paused = h -> {
				h.tap(R.id.pause);
				idle(1000);
			};
			Consumer<StageHarness> lost = h -> {
				h.startClock();
				idle(h.seconds(MEDIUM) * 1000L + 1000);
			};
			Consumer<StageHarness> won = StageHarness::winRound;
			exit(stage, paused, R.id.popup_home, MainActivity.class);
			exit(stage, paused, R.id.popup_reset, self);
			exit(stage, lost, R.id.game_over_home, MainActivity.class);
			exit(stage, lost, R.id.game_over_reset, self);
			exit(stage, won, R.id.dilog_home, MainActivity.class);
			exit(stage, won, R.id.dilog_reset, self);
			// Stage 5 has no next stage to check.
			if (stage < 5) {
				exit(stage, won, R.id.dilog_next, StageHarness.STAGES.get(stage));
			}
			StageHarness h = launch(stage);
			// Back from a fresh stage returns to the menu and stops the tick.
			h.back();
			h.assertWentTo(MainActivity.class);
		}
	}

	private void exit(int stage, Consumer<StageHarness> reach, int button, Class<?> target) {
		// Each exit gets its own freshly launched stage, since the tap finishes the activity.
		StageHarness h = launch(stage);
		reach.accept(h);
		h.tap(button);
		h.assertWentTo(target);
	}
}
