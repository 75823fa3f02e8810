/*
 * Checks that Play Games sign-in comes before the leaderboard and achievement screens. The Games
 * leaderboard and achievement records are static, so each test clears them before launching.
 * nextScreen reads the action of the next activity started for a result. A leaderboard click first
 * starts nothing; sign-in completes only when the main looper is idled, and then the pending
 * screen opens.
 */
package com.renlazo.killravan;

import android.widget.LinearLayout;

import com.google.android.gms.games.Games;
import com.renlazo.killravan.util.PrefsStore;
import com.renlazo.killravan.views.ArcheryView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	private HomeScreenActivity home;

	@Before
	public void start() throws Exception {
		// The static records survive between tests, so they are emptied first.
		Games.Leaderboards.submitted.clear();
		Games.Achievements.unlocked.clear();
		home = (HomeScreenActivity) AppHost.launch().get();
		AppHost.stopHelpHand(home);
	}

	private String nextScreen() {
		ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
		return next == null ? null : next.intent.getAction();
	}

	@Test
	public void leaderboardSignsInFirstThenSubmitsBestAndUnlocksItsAchievements() {
		PrefsStore.putValue(home, PrefsStore.BEST_SCORE_KEY, 27);
		// the settings panel, as an arrow on the Settings target opens it
		((ArcheryView) ((LinearLayout) home.findViewById(R.id.llHomeScreenView)).getChildAt(0)).onSettingsChosen();
		home.findViewById(R.id.settingScreenLeaderboardImageView1).performClick();
		assertNull(nextScreen());

		shadowOf(getMainLooper()).idle();
		// Completing sign-in opens the leaderboard that was asked for. It also submits the stored
		// best of 27 and unlocks the 25, 15, 10 and 5 achievements that 27 reaches.
		assertEquals(Games.ACTION_SHOW_LEADERBOARD, nextScreen());
		assertEquals(Arrays.asList(27L), Games.Leaderboards.submitted.get(home.getString(R.string.lEADERBOARD_CLASSIC_ID)));
		assertEquals(new LinkedHashSet<>(Arrays.asList(home.getString(R.string.ACH_SCORE_25_ID),
				home.getString(R.string.ACH_SCORE_15_ID), home.getString(R.string.ACH_SCORE_10_ID),
				home.getString(R.string.ACH_SCORE_5_ID))), Games.Achievements.unlocked);

		home.onSignInSucceeded();
		// The request was used up, so a later success opens nothing more.
		assertNull(nextScreen());

		home.findViewById(R.id.settingScreenAchivementImageView4).performClick();
		// Once signed in, achievements open at once.
		assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, nextScreen());
	}

	@Test
	public void failedSignInSaysSoAndDropsTheRequest() {
		// Passing a null view asks for achievements before any sign-in has happened.
		home.onAchivements(null);
		home.onSignInFailed();
		assertEquals("Unable to Connect to Play Services!", ShadowToast.getTextOfLatestToast());
		// After a failed sign-in, idling opens nothing, because the achievements request was
		// dropped.
		shadowOf(getMainLooper()).idle();
		assertNull(nextScreen());
	}
}
