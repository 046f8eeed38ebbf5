/*
 * Launches one of the five stage activities and plays it through its own views, refusing any tap
 * on a view that is hidden or disabled, while idle moves the looper clock. The card views and
 * their pictures are read from the activity's private Image and tag arrays by reflection. From
 * these, facePairs finds matching faces that turn and match then tap. reset must run before a
 * stage is built, so that no MusicPlayer or Airpush call survives from an earlier test.
 */
package com.welverex.witch.memory.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.airpush.android.Airpush;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

/** Starts a stage as the app does and plays it the way a player would: by tapping what is shown. */
final class StageHarness {
	/**
	 * All three tables are indexed by stage minus one, so stage 3 has 8 pairs and 40 seconds in
	 * MEDIUM.
	 */
	static final List<Class<? extends Activity>> STAGES = List.of(FirstStageMemoryMatch.class,
			SecondStageMemoryMatch.class, ThirdStageMemoryMatch.class, FourStageMemoryMatch.class,
			FifthStageMemoryMatch.class);
	static final int[] PAIRS = {4, 6, 8, 10, 12};
	/** Seconds per stage for the modes easy, medium (the default) and hard. */
	static final int[][] SECONDS = {{20, 15, 10}, {35, 30, 25}, {45, 40, 30}, {75, 65, 55}, {135, 105, 75}};
	static final int MEDIUM = 1;

	final int stage;
	final ActivityController<? extends Activity> controller;
	final Activity activity;

	/**
	 * Resets what outlives a test in this JVM and lets the host's media stand-in load sounds. The
	 * clips last an hour, longer than any test plays: with 200 ms clips the stand-in never
	 * returns from idling once the looping tick is playing.
	 */
	static void reset() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		ApplicationController.playSounds();
		for (Class<?> c : STAGES) {
			// musicPlayer is static, so it is set to null on each class, with a null target for
			// the Field.
			write(c, null, "musicPlayer", null);
		}
		SysSetting.getInstance().setBgSoundOn();
		Airpush.calls.clear();
	}

	/** stage is 1..5. */
	StageHarness(int stage) {
		this.stage = stage;
		controller = Robolectric.buildActivity(STAGES.get(stage - 1)).setup();
		activity = controller.get();
	}

	static void idle(long ms) {
		// Moves the main looper's clock forward and runs whatever falls due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	int pairs() {
		return PAIRS[stage - 1];
	}

	int seconds(int mode) {
		return SECONDS[stage - 1][mode];
	}

	View view(int id) {
		return activity.findViewById(id);
	}

	boolean shown(int id) {
		return view(id).isShown();
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** A player can only tap what is on screen and enabled. */
	void tap(View v) {
		assertTrue("tapped view is on screen", v.isShown());
		assertTrue("tapped view is enabled", v.isEnabled());
		v.performClick();
	}

	void tap(int id) {
		tap(view(id));
	}

	void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Card views 1..4*pairs: the odd one is a back, the even one after it its face. */
	ImageView card(int index) {
		// With 4 pairs the indexes run from 1 to 16: back 1 goes with face 2, back 3 with face 4,
		// and so on.
		return ((ImageView[]) read(activity, "Image"))[index];
	}

	/** The picture number a face shows (its drawable is image or xlarge_image with one less). */
	int picture(int face) {
		return ((int[]) read(activity, "tag"))[face];
	}

	/** Faces grouped by the picture they show, two faces a pair. */
	List<int[]> facePairs() {
		List<int[]> pairs = new ArrayList<>();
		// Only even indexes are faces, and each face is compared with every later face, so a pair
		// is listed once with its lower index first.
		for (int a = 2; a <= 4 * pairs(); a += 2) {
			for (int b = a + 2; b <= 4 * pairs(); b += 2) {
				if (picture(a) == picture(b)) {
					pairs.add(new int[] {a, b});
				}
			}
		}
		return pairs;
	}

	/** Two faces that show different pictures. */
	int[] unequalFaces() {
		List<int[]> p = facePairs();
		// Relies on each picture showing on exactly two faces, so the first two pairs hold
		// different pictures.
		return new int[] {p.get(0)[0], p.get(1)[0]};
	}

	/** Taps the backs of two faces and lets the flips and the comparison run. */
	void turn(int faceA, int faceB) {
		// A face's back is the view one below it, so face 4 is turned by tapping card 3.
		tap(card(faceA - 1));
		tap(card(faceB - 1));
		idle(1000);
	}

	/** Matches the first n pairs. */
	void match(int n) {
		List<int[]> p = facePairs();
		for (int i = 0; i < n; i++) {
			turn(p.get(i)[0], p.get(i)[1]);
		}
	}

	/** Matches every pair. */
	void winRound() {
		match(pairs());
	}

	/** Leaves the screen as the system would, so its countdown is cancelled. */
	void close() {
		controller.pause().stop().destroy();
	}

	void startClock() {
		// Tapping back 1 turns a card, and the countdown starts with that first flip.
		tap(card(1));
	}

	boolean boardLocked() {
		// One enabled card among 1..4*pairs is enough to return false.
		for (int i = 1; i <= 4 * pairs(); i++) {
			if (card(i).isEnabled()) {
				return false;
			}
		}
		return true;
	}

	/** The stage's tick player, null when stopped. */
	MediaPlayer tick() {
		MusicPlayer player = (MusicPlayer) read(activity, "musicPlayer");
		return player.getBackGroundPlayer();
	}

	static boolean sounded(MediaPlayer p) {
		State s = shadowOf(p).getState();
		// Counts a clip that has already finished as sounded, not only one that is still playing.
		return s == State.STARTED || s == State.PLAYBACK_COMPLETED;
	}

	/** Checks that the last tap left this stage for the given activity and stopped the tick. */
	void assertWentTo(Class<?> target) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(target.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertNull(tick());
	}

	static long now() {
		return SystemClock.uptimeMillis();
	}

	private static Object read(Object target, String name) {
		// An Activity is read on its own class; any other target is taken as a Class whose static
		// field is read.
		Class<?> c = target instanceof Activity ? target.getClass() : (Class<?>) target;
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			// Reflection failures become assertion errors, so a renamed field fails the test at
			// once.
			throw new AssertionError(e);
		}
	}

	private static void write(Class<?> c, Object target, String name, Object value) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			f.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
