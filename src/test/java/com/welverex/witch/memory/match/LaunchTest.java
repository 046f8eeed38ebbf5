package com.welverex.witch.memory.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app as a user opens it: the launcher Splash, its opt-in, then the menu screen. Also the
 * README's start command: it saves a screenshot of the menu as target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
	@Rule
	public StandInAds ads = new StandInAds();

	@Test
	public void splashOptinOpensTheMenu() throws Exception {
		ApplicationController.isSplash = true;
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ShadowLooper.idleMainLooper();

		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// splash 3 s, then the 10 s intro
		ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, main.findViewById(R.id.menuScreen).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.AnimationScreen).getVisibility());

		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File target = new File("target");
		target.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(target, "menu.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
