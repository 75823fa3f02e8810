/*
 * Drives the settings screen under Robolectric after launching the home screen through AppHost
 * with volume stored off. It checks that each toggle's image matches the stored value and that
 * clicks flip both. The leaderboard and achievement images each raise a toast with their name.
 * HomeScreenActivity's shared background music follows pause and resume only while music is on.
 * The close control finishes the screen.
 */
package com.renlazo.killravan;

import android.content.Intent;
import android.widget.ImageView;

import com.renlazo.killravan.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

	/**
	 * Reads the drawable resource the image was created from through Robolectric's shadow, so the
	 * asserts compare resource ids rather than pictures.
	 */
	private static int resId(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsScreenTogglesStoredSettingsAndFollowsMusicOnLeaveAndReturn() throws Exception {
		HomeScreenActivity home = (HomeScreenActivity) AppHost.launch().get();
		AppHost.stopHelpHand(home);
		// Volume is stored off before the settings screen is built, so its image starts as
		// volume_off, while the music image is expected to start on.
		PrefsStore.putValue(home, PrefsStore.VOLUME_KEY, false);
		ActivityController<SettingScreenActivity> controller = Robolectric
				.buildActivity(SettingScreenActivity.class, new Intent(home, SettingScreenActivity.class)).setup();
		SettingScreenActivity settings = controller.get();
		ImageView volume = settings.findViewById(R.id.volumeImageView5);
		ImageView music = settings.findViewById(R.id.musicImageView3);
		assertEquals(R.drawable.volume_off, resId(volume));
		assertEquals(R.drawable.volume_on, resId(music));

		volume.performClick();
		assertTrue((Boolean) PrefsStore.getValue(settings, PrefsStore.VOLUME_KEY));
		assertEquals(R.drawable.volume_on, resId(volume));

		settings.findViewById(R.id.settingScreenLeaderboardImageView1).performClick();
		assertEquals("leaderboard", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.settingScreenAchivementImageView4).performClick();
		assertEquals("achievement", ShadowToast.getTextOfLatestToast());

		// With music on, pausing the screen stops the shared player and resuming starts it again.
		controller.pause();
		assertFalse(HomeScreenActivity.backgroundMusic.isPlaying());
		controller.resume();
		assertTrue(HomeScreenActivity.backgroundMusic.isPlaying());

		music.performClick();
		assertFalse((Boolean) PrefsStore.getValue(settings, PrefsStore.MUSIC_KEY));
		assertEquals(R.drawable.volume_off, resId(music));
		assertFalse(HomeScreenActivity.backgroundMusic.isPlaying());
		// Once music is turned off, a pause and resume must leave the player stopped.
		controller.pause().resume();
		assertFalse(HomeScreenActivity.backgroundMusic.isPlaying());

		music.performClick();
		assertEquals(R.drawable.volume_on, resId(music));
		assertTrue(HomeScreenActivity.backgroundMusic.isPlaying());

		// The close control has no id used here, so it is taken as the last child of the music
		// image's parent layout.
		android.view.ViewGroup layout = (android.view.ViewGroup) music.getParent();
		layout.getChildAt(layout.getChildCount() - 1).performClick();
		assertTrue(settings.isFinishing());
	}
}
