/*
 * Checks the rate prompt over several launches within one test. Each launch goes through AppHost
 * from the launcher entry, and the launch count the app keeps between launches decides whether the
 * dialog appears. The first launch shows none, and later launches show it until the player rates.
 * "Remind me later" only dismisses it for the current launch.
 */
package com.renlazo.killravan;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

	/** Launches the app and gives the rate dialog it shows, or null. */
	private HomeScreenActivity launch() throws Exception {
		// Clearing the recorded dialogs first means getLatestDialog is null afterwards unless this
		// very launch showed one.
		ShadowDialog.reset();
		HomeScreenActivity home = (HomeScreenActivity) AppHost.launch().get();
		AppHost.stopHelpHand(home);
		return home;
	}

	private static Button button(Dialog dialog, String text) {
		// The content frame's first child is the dialog's own layout. Only its direct children are
		// searched, and the text must match exactly.
		ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
				return (Button) child;
			}
		}
		// A missing button fails the test instead of returning null.
		throw new AssertionError("no button " + text);
	}

	@Test
	public void rateDialogFromTheSecondLaunchUntilRated() throws Exception {
		launch();
		assertNull(ShadowDialog.getLatestDialog());

		HomeScreenActivity home = launch();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Rate Kill The Ravan", shadowOf(dialog).getTitle().toString());

		button(dialog, "Rate Kill The Ravan").performClick();
		assertFalse(dialog.isShowing());
		assertEquals("market://details?id=com.renlazo.killravan",
				shadowOf(home).getNextStartedActivity().getDataString());

		// Once the player has rated, a further launch shows no dialog.
		launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void remindMeLaterAsksAgainOnTheNextLaunch() throws Exception {
		launch();
		launch();
		button(ShadowDialog.getLatestDialog(), "Remind me later").performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		launch();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
