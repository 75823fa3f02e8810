/*
 * Follows the static background music player as the home and play screens pause and resume. It
 * runs first with the music setting at its default and then with the setting stored off. The play
 * screen is built directly after the home screen pauses, and its game timer is cancelled each time
 * so no game runs during the checks.
 */
package com.renlazo.killravan;

import android.content.Intent;

import com.renlazo.killravan.a.EventDispatcher;
import com.renlazo.killravan.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	@Test
	public void musicFollowsTheSettingAcrossHomeAndPlayScreens() throws Exception {
		ActivityController<?> homeController = AppHost.launch();
		HomeScreenActivity home = (HomeScreenActivity) homeController.get();
		AppHost.stopHelpHand(home);
		assertTrue(HomeScreenActivity.backgroundMusic.isPlaying());

		homeController.pause();
		// Pausing home stops the shared player, and setting up the play screen starts it again, so
		// each screen drives the player from its own lifecycle.
		assertFalse(HomeScreenActivity.backgroundMusic.isPlaying());
		ActivityController<PlayScreenActivity> play = Robolectric
				.buildActivity(PlayScreenActivity.class, new Intent(home, PlayScreenActivity.class)).setup();
		// Cancels the new game's timer so only the music is being checked.
		EventDispatcher.getInstance().getGame().cancelTask();
		assertTrue(HomeScreenActivity.backgroundMusic.isPlaying());

		play.pause();
		assertFalse(HomeScreenActivity.backgroundMusic.isPlaying());
		homeController.resume();
		assertTrue(HomeScreenActivity.backgroundMusic.isPlaying());

		play.pause();
		homeController.pause();

		// with the setting off, no screen starts it
		PrefsStore.putValue(home, PrefsStore.MUSIC_KEY, false);
		// A new launch reads the stored setting, and home, play and a resumed home must all leave
		// the music off.
		homeController = AppHost.launch();
		AppHost.stopHelpHand(homeController.get());
		assertFalse(HomeScreenActivity.backgroundMusic.isPlaying());
		homeController.pause();
		play = Robolectric.buildActivity(PlayScreenActivity.class, new Intent(home, PlayScreenActivity.class)).setup();
		EventDispatcher.getInstance().getGame().cancelTask();
		assertFalse(HomeScreenActivity.backgroundMusic.isPlaying());
		play.pause();
		homeController.resume();
		assertFalse(HomeScreenActivity.backgroundMusic.isPlaying());
	}
}
