/*
 * Drives the exit screen directly. Each start stores a count under "exit_ad_count" in the
 * "ExitActivity" preferences, and the four image slots show a window of store pictures chosen from
 * that count, each with an animation attached. Tests read the count back, seed it to reach the
 * wrap, and click slots to check the store link each one opens. HomeScreenTest also uses start,
 * passing it the intent the home screen asked for.
 */
package com.renlazo.killravan;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitScreenTest {

	private static final int[] IMAGES = { R.id.imageViewAdOne, R.id.imageViewAdTwo, R.id.imageViewAdThree,
			R.id.imageViewAdFour };

	/**
	 * Starts the exit screen. Its pictures pulse for as long as it is up, so the host's frames
	 * advance only when a test asks, or idling would never end.
	 */
	static ExitActivity start(Intent intent) {
		ShadowChoreographer.setPaused(true);
		return Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
	}

	/**
	 * -1 comes back only when the key was never written.
	 */
	private static long storedCount() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ExitActivity", Context.MODE_PRIVATE)
				.getLong("exit_ad_count", -1);
	}

	private static void assertWindow(ExitActivity exit, int... drawables) {
		for (int i = 0; i < 4; i++) {
			ImageView image = exit.findViewById(IMAGES[i]);
			// Compares resource ids rather than pixels, and the animation check confirms that each
			// slot is pulsing.
			assertEquals(drawables[i], shadowOf(image.getDrawable()).getCreatedFromResId());
			assertNotNull(image.getAnimation());
		}
	}

	@Test
	public void windowMovesOnEveryVisitAndWrapsPastTheCap() {
		ExitActivity exit = start(null);
		// The count moves by 3 per visit, from absent to 3 and then 6, and the window moves three
		// pictures along each time.
		assertEquals(3, storedCount());
		assertWindow(exit, R.drawable.ad_analog_clock, R.drawable.ad_app_lock, R.drawable.ad_calculator,
				R.drawable.ad_call_tracker);

		exit = start(null);
		assertEquals(6, storedCount());
		assertWindow(exit, R.drawable.ad_calculator, R.drawable.ad_call_tracker, R.drawable.ad_caller_name,
				R.drawable.ad_circle_dot);

		RuntimeEnvironment.getApplication().getSharedPreferences("ExitActivity", Context.MODE_PRIVATE).edit()
				.putLong("exit_ad_count", 45).commit();
		exit = start(null);
		assertEquals(48, storedCount());
		assertWindow(exit, R.drawable.ad_survival_game, R.drawable.ad_taking_sms, R.drawable.ad_transparent_scr,
				R.drawable.ad_unit_converter);

		exit = start(null);
		// Past 48 the count wraps to 0, and the window starts over from ad_2048.
		assertEquals(0, storedCount());
		assertWindow(exit, R.drawable.ad_2048, R.drawable.ad_analog_clock, R.drawable.ad_app_lock,
				R.drawable.ad_calculator);
	}

	@Test
	public void pictureOpensTheStorePageOfItsSlot() {
		ExitActivity exit = start(null);
		exit.findViewById(R.id.imageViewAdOne).performClick();
		// On the first visit slot one shows ad_analog_clock, so its link is that app's page.
		assertEquals("market://details?id=com.sampledevstudio.analogclock",
				shadowOf(exit).getNextStartedActivity().getDataString());
		exit.findViewById(R.id.imageViewAdFour).performClick();
		assertEquals("market://details?id=com.sampledevstudio.mobilenumbertraker",
				shadowOf(exit).getNextStartedActivity().getDataString());
	}
}
