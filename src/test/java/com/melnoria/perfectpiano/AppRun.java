/*
 * Serves as the base of the Robolectric tests. It resets the static settings before each test and
 * offers helpers that start the splash screen, follow each activity start to the next screen,
 * advance the main looper's clock, send touches and read the sound pool's playbacks.
 */
package com.melnoria.perfectpiano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melnoria.perfectpiano.options.Options;
import com.melnoria.perfectpiano.tracks.LoadTrack;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Does the host's part for the tests and StartApp: starts the manifest's launcher activity, and
 * starts each screen that another one asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

	@Before
	public void resetSettings() {
		// 11 keys from C4 without subtitles is the starting layout that the tests' touch
		// coordinates assume.
		Options.nOptionsKeysCount = 11;
		Options.bOptionsSubtitles = false;
		Options.bShowFullKeyboard = false;
		Options.bConfigurationChanged = false;
		LoadTrack.bFileLoading = false;
	}

	/** Starts the launcher activity and runs the main looper until it asks for the next screen. */
	static SplashActivity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.melnoria.perfectpiano");
		Activity splash = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().visible().get();
		// Waits up to 30 s of real time, sleeping so the sound-loading thread can post and idling
		// the looper so those posts run, until the splash asks for another screen. Peeking leaves
		// that intent in place for next to take.
		long end = System.currentTimeMillis() + 30000;
		while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (SplashActivity) splash;
	}

	/** Starts the screen that the given one asked for last. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		// Takes the intent off the queue, so each start is followed once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().visible();
	}

	static ActivityController<Piano> startPiano() throws Exception {
		return next(launch(), Piano.class);
	}

	static void idle(long ms) {
		// Runs what is posted within ms on the paused main looper and advances its clock, so
		// delays are tested without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(View view, float x, float y, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void tap(View view, float x, float y) {
		touch(view, x, y, MotionEvent.ACTION_DOWN);
		touch(view, x, y, MotionEvent.ACTION_UP);
	}

	static ShadowSoundPool sounds() {
		return shadowOf(SoundsManager.getInstance().soundPool);
	}
}
