/*
 * Robolectric tests of the splash screen. launch starts Intro from the manifest's launcher intent.
 * startCameraScreen runs the main looper four seconds ahead, checks that Intro started
 * MainActivity and is finishing, and then builds MainActivity from that exact intent.
 * MainActivityTest reuses it, so both check the same route into the camera screen.
 */
package com.valsalia.funcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	// Starts Intro from the manifest's launcher entry, as Android does.
	static Intro launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails early if the manifest's launcher entry does not name Intro.
		assertEquals(Intro.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(Intro.class, launcher).setup().get();
	}

	// The camera screen as the splash starts it.
	static ActivityController<MainActivity> startCameraScreen() {
		Intro intro = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, next).setup();
	}

	@Test
	public void splashStartsCameraScreenAfterFourSeconds() {
		Intro intro = launch();
		// At 100 ms before the four-second delay, nothing has started and the splash is still
		// open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertNull(shadowOf(intro).getNextStartedActivity());
		assertFalse(intro.isFinishing());
		startCameraScreen();
	}

	@Test
	public void backOnSplashDropsThePendingStart() {
		Intro intro = launch();
		// Pressing back before the delay must cancel the pending start, so even 5 seconds later no
		// activity has been started.
		intro.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(intro).getNextStartedActivity());
	}
}
