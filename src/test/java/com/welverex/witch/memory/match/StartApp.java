/*
 * Launches the app the way a device does: the intent the splash started is the one MainActivity is
 * built from. The main looper then runs in fake time for the splash and intro, and in real time
 * while the ad threads answer. The finished window's decor view is drawn into a bitmap and written
 * to a file. Every step asserts, so the screenshot is only saved once the menu is visible and the
 * banner image has loaded.
 */
package com.welverex.witch.memory.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenretec.ads.PALayout;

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
 * The README's start command (mvn -B test -Dtest=StartApp), not part of the test suite: opens the
 * app from its launcher as a user does, with the ad server's stand-in, runs the splash and the
 * intro, waits for the stand-in's banner at the top of the menu, and saves a screenshot of the
 * menu as target/menu.png. Needs Robolectric's native graphics, which ship for Linux x86_64,
 * macOS and Windows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Rule
	public StandInAds ads = new StandInAds();

	@Test
	public void openTheAppAndShowTheMenu() throws Exception {
		ApplicationController.isSplash = true;
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Building MainActivity from the splash's started intent hands it whatever the splash put
		// in that intent, as a launch from the splash would.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		// The splash for 3 s, then the 10 s intro
		ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS);
		ViewGroup menu = main.findViewById(R.id.menuScreen);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// The ad requests run on real threads: run the main looper until their answers put the
		// stand-in's banner image into the PALayout at the top of the menu
		ImageView banner = null;
		// If menuScreen held several PALayouts the last would be kept; the banner image is the
		// layout's first child.
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (menu.getChildAt(i) instanceof PALayout) {
				banner = (ImageView) ((PALayout) menu.getChildAt(i)).getChildAt(0);
			}
		}
		assertNotNull("no PALayout in menuScreen", banner);
		// Up to 1000 passes of a 10 ms sleep, about 10 s of real time, each running whatever the
		// ad threads posted to the main looper.
		for (int i = 0; i < 1000 && banner.getDrawable() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertNotNull("no banner image after 10 s", banner.getDrawable());

		View root = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the picture covers the whole window,
		// banner included.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File target = new File("target");
		// The path is relative to the working directory.
		target.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(target, "menu.png"))) {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Menu screenshot: " + new File(target, "menu.png").getAbsolutePath());
	}
}
