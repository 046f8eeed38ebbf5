/*
 * Builds Splash through its full setup and idles the main looper. It then checks that the splash
 * is finishing and that the next started activity is MainActivity.
 */
package com.welverex.witch.memory.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The launcher Splash: its opt-in callback opens MainActivity and the splash goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashOptinOpensMainActivity() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Without idling, work that Splash posted during setup would not have run before the
		// checks.
		ShadowLooper.idleMainLooper();

		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
