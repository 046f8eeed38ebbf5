/*
 * Checks MainActivity's menu: the splash, intro and menu sequence driven by the looper clock,
 * Back, the mode picker and its stored choice, Play and the More button's store intent. Each test
 * sets ApplicationController.isSplash through open before building the activity, since that static
 * decides whether the intro runs. Every test runs under the StandInAds rule.
 */
package com.welverex.witch.memory.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Rule
	public StandInAds ads = new StandInAds();

	/**
	 * The static flag outlives a single test in the JVM, so every test sets it before setup; true
	 * plays the intro, false goes straight to the menu.
	 */
	private static MainActivity open(boolean isSplash) {
		ApplicationController.isSplash = isSplash;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static int visibility(MainActivity main, int id) {
		return main.findViewById(id).getVisibility();
	}

	@Test
	public void splashThenIntroThenMenu() {
		// Frames then come only as the clock moves, so the intro's animation can't jump it
		ShadowChoreographer.setPaused(true);
		MainActivity main = open(true);
		assertEquals(View.VISIBLE, visibility(main, R.id.MainScreen));
		assertEquals(View.GONE, visibility(main, R.id.menuScreen));

		// After three seconds the main screen is hidden and the animation screen is shown; one
		// more second brings thunder1, and 150 ms later thunder2 replaces it.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(View.GONE, visibility(main, R.id.MainScreen));
		assertEquals(View.VISIBLE, visibility(main, R.id.AnimationScreen));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, visibility(main, R.id.thunder1));
		ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, visibility(main, R.id.thunder1));
		assertEquals(View.VISIBLE, visibility(main, R.id.thunder2));
		assertEquals(View.GONE, visibility(main, R.id.menuScreen));

		// 700 steps of 16 ms move the clock 11.2 s. With the choreographer paused this delivers
		// one frame per step, which is long enough for the animation to end and the menu to show.
		for (int frame = 0; frame < 700; frame++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
		assertEquals(View.GONE, visibility(main, R.id.AnimationScreen));
		assertEquals(View.VISIBLE, visibility(main, R.id.menuScreen));
	}

	@Test
	public void backFromAGameSkipsToTheMenuAndBackRestoresTheSplash() {
		MainActivity main = open(false);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, visibility(main, R.id.AnimationScreen));
		assertEquals(View.VISIBLE, visibility(main, R.id.menuScreen));

		// Back from the menu sets isSplash true again, so the next launch plays the intro.
		main.onBackPressed();
		assertTrue(ApplicationController.isSplash);
	}

	@Test
	public void modePickerShowsTheDotStoresTheModeAndReenablesPlay() {
		MainActivity main = open(false);
		View play = main.findViewById(R.id.play);
		main.findViewById(R.id.selectMode).performClick();
		assertEquals(View.VISIBLE, visibility(main, R.id.mainPopLayout));
		// While the picker is open Play is disabled, so a mode has to be chosen first.
		assertFalse(play.isEnabled());

		main.findViewById(R.id.hard).performClick();
		assertEquals(View.VISIBLE, visibility(main, R.id.dot3));
		assertEquals(View.GONE, visibility(main, R.id.dot1));
		assertEquals(View.GONE, visibility(main, R.id.dot2));
		// Hard is stored as mode 2, matching the third dot.
		assertEquals(2, ApplicationController.getMode(main));
		assertEquals(View.GONE, visibility(main, R.id.mainPopLayout));
		assertTrue(play.isEnabled());

		// The stored mode shows its dot on the next visit
		MainActivity again = open(false);
		assertEquals(View.VISIBLE, visibility(again, R.id.dot3));
		assertEquals(View.GONE, visibility(again, R.id.dot2));
	}

	@Test
	public void playOpensStageOne() {
		MainActivity main = open(true);
		main.findViewById(R.id.play).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FirstStageMemoryMatch.class.getName(), next.getComponent().getClassName());
		// Play clears isSplash even when the menu was opened with it set, and it finishes the
		// menu.
		assertFalse(ApplicationController.isSplash);
		assertTrue(main.isFinishing());
	}

	@Test
	public void moreOpensTheStoreSearch() {
		MainActivity main = open(false);
		main.findViewById(R.id.more).performClick();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=pub:Sample Games Studio", store.getDataString());
	}
}
