/*
 * Exercises the home screen as the launcher opens it. Touches go through the window's decor view
 * by way of a Bowman placed on the archery view's bow. A shot toward the left target opens the
 * play screen, and a shot toward the right target opens the settings panel. Arrow flight runs on
 * the view's timers, so tests poll with Bowman.waitFor, while other work posted to the main looper
 * runs only when idled. Sound and music are read from HomeScreenActivity's static players, and
 * newTimers counts Timer threads to check that timers end.
 */
package com.renlazo.killravan;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.share.widget.LikeView;
import com.renlazo.killravan.util.PrefsStore;
import com.renlazo.killravan.views.ArcheryView;
import com.renlazo.killravan.views.AudienceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private HomeScreenActivity home;
	private ArcheryView archery;
	private Bowman bowman;

	@Before
	public void start() throws Exception {
		home = (HomeScreenActivity) AppHost.launch().get();
		// Idling runs the work the launch posted, so the archery view has its laid-out size before
		// the bow's position is taken from it.
		shadowOf(getMainLooper()).idle();
		// The archery view is the first child of the home layout.
		archery = (ArcheryView) ((LinearLayout) home.findViewById(R.id.llHomeScreenView)).getChildAt(0);
		int bowHeight = drawableHeight(R.drawable.bow), arrowHeight = drawableHeight(R.drawable.arrow);
		// The bow sits at the view's centre, 70% of the way down. The string drop and pull are
		// half the bow and arrow bitmap heights, so a 200-pixel bow gives a drop of 100.
		bowman = new Bowman(home.getWindow().getDecorView(), archery.getWidth() / 2,
				archery.getHeight() * 0.7f, bowHeight / 2, arrowHeight / 2);
	}

	@After
	public void stopTimers() {
		// The help hand is left running during each test, so it is stopped here to keep its timer
		// out of the next test.
		AppHost.stopHelpHand(home);
	}

	private int drawableHeight(int id) {
		// The bitmap is decoded from the resource, so these heights come from the loaded bitmap
		// and not from any view.
		return android.graphics.BitmapFactory.decodeResource(home.getResources(), id).getHeight();
	}

	private boolean settingsOpen() {
		return home.findViewById(R.id.rlSettingScreen).getVisibility() == View.VISIBLE;
	}

	private static int resId(ImageView view) {
		Drawable drawable = view.getDrawable();
		// This works because the image views' drawables were created from resource ids.
		return shadowOf(drawable).getCreatedFromResId();
	}

	@Test
	public void launcherOpensHomeScreenWithTargetsAudienceHelpAndMusic() {
		assertTrue(archery.getWidth() > 0);
		assertEquals(View.VISIBLE, home.findViewById(R.id.audienceView1).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.helpanimationview1).getVisibility());
		assertFalse(settingsOpen());
		assertTrue(HomeScreenActivity.backgroundMusic.isPlaying());
	}

	@Test
	public void touchHidesHelpHandAndStillDrawsTheBow() {
		// A full shot aimed straight up at the top centre; the test checks only the touch's side
		// effects.
		bowman.shootAt(archery.getWidth() / 2f, 0);
		shadowOf(getMainLooper()).idle();

		assertEquals(View.GONE, home.findViewById(R.id.helpanimationview1).getVisibility());
		assertTrue(HomeScreenActivity.bowFireSound.isPlaying());
	}

	/** Timer threads alive now that were not alive before. */
	private static long newTimers(Set<Thread> before) {
		// Timer threads are named with a "Timer-" prefix by default. Threads already in before are
		// left out, so only timers started since then are counted.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).count();
	}

	@Test
	public void helpHandTimerEndsOnTouchAndWhenTheScreenIsLeft() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// A launch whose hand is stopped by a touch must leave no new timer behind.
		AppHost.stopHelpHand(AppHost.launch().get());
		assertTrue(Bowman.waitFor(() -> newTimers(before) == 0));

		// A second launch taken through pause, stop and destroy, with no touch at all, must end
		// its timer too.
		AppHost.launch().pause().stop().destroy();
		assertTrue(Bowman.waitFor(() -> newTimers(before) == 0));
	}

	@Test
	public void tappingATargetOnlyAsksForAnArrow() {
		bowman.touch(MotionEvent.ACTION_DOWN, archery.getWidth() / 4f, archery.getHeight() * 0.3f);
		bowman.touch(MotionEvent.ACTION_UP, archery.getWidth() / 4f, archery.getHeight() * 0.3f);
		assertEquals("Hit this button with arrow..", ShadowToast.getTextOfLatestToast());
		// Cleared so the next assertion can pass only on the second tap's toast.
		ShadowToast.reset();
		bowman.touch(MotionEvent.ACTION_DOWN, archery.getWidth() * 0.75f, archery.getHeight() * 0.3f);
		bowman.touch(MotionEvent.ACTION_UP, archery.getWidth() * 0.75f, archery.getHeight() * 0.3f);
		assertEquals("Hit this button with arrow..", ShadowToast.getTextOfLatestToast());

		// Idling runs any posted work, and a tap must still start nothing and leave the panel
		// closed.
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(settingsOpen());
	}

	@Test
	public void arrowOnPlayCheersAndOpensThePlayScreen() throws Exception {
		bowman.shootAt(archery.getWidth() / 4f, archery.getHeight() * 0.3f);

		// A one-element array lets the lambda keep the intent it found.
		Intent[] started = new Intent[1];
		assertTrue(Bowman.waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null));
		assertEquals(PlayScreenActivity.class.getName(), started[0].getComponent().getClassName());
		assertTrue(HomeScreenActivity.crowdSound.isPlaying());
		assertFalse(settingsOpen());
	}

	@Test
	public void eachCheerReplacesTheAudienceTimer() throws Exception {
		AudienceView audience = home.findViewById(R.id.audienceView1);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Three starts in a row must leave a single new timer, because each start replaces the
		// last one. waitFor gives cancelled timer threads time to end.
		audience.start();
		audience.start();
		audience.start();
		assertTrue(Bowman.waitFor(() -> newTimers(before) == 1));
	}

	@Test
	public void weakPullFiresNothing() throws Exception {
		bowman.weakPull();
		// Sleeping gives any shot timer time to run before idling, so a shot would show if one had
		// fired.
		Thread.sleep(300);
		shadowOf(getMainLooper()).idle();

		assertFalse(HomeScreenActivity.bowFireSound.isPlaying());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void arrowOnSettingsOpensThePanelWhoseTogglesAreStored() throws Exception {
		// The value is stored before the panel opens, so the volume toggle shows off while music
		// keeps its default of on.
		PrefsStore.putValue(home, PrefsStore.VOLUME_KEY, false);
		openSettings();

		LinearLayout like = home.findViewById(R.id.llForFacebookLike);
		assertTrue(like.getChildAt(0) instanceof LikeView);
		ImageView volume = home.findViewById(R.id.volumeImageView5);
		ImageView music = home.findViewById(R.id.musicImageView3);
		assertEquals(R.drawable.volume_off, resId(volume));
		assertEquals(R.drawable.volume_on, resId(music));

		// Each click flips the stored value and the icon together.
		volume.performClick();
		assertTrue((Boolean) PrefsStore.getValue(home, PrefsStore.VOLUME_KEY));
		assertEquals(R.drawable.volume_on, resId(volume));

		music.performClick();
		assertFalse((Boolean) PrefsStore.getValue(home, PrefsStore.MUSIC_KEY));
		assertEquals(R.drawable.volume_off, resId(music));
		// Turning music off stops the shared player at once, and turning it back on restarts it.
		assertFalse(HomeScreenActivity.backgroundMusic.isPlaying());
		music.performClick();
		assertTrue(HomeScreenActivity.backgroundMusic.isPlaying());
	}

	@Test
	public void backButtonAndBackKeyCloseThePanel() throws Exception {
		openSettings();
		ViewGroup panel = (ViewGroup) ((ViewGroup) home.findViewById(R.id.rlSettingScreen)).getChildAt(0);
		// The panel's back button is its last child.
		panel.getChildAt(panel.getChildCount() - 1).performClick();
		assertFalse(settingsOpen());
		assertEquals(View.VISIBLE, home.findViewById(R.id.rlPlayScreen).getVisibility());

		openSettings();
		home.onBackPressed();
		assertFalse(settingsOpen());
		// With the panel open, the back key only closes it and asks for no exit screen.
		assertNull(shadowOf(home).getNextStartedActivity());

		openSettings();
		// Reopening must not add a second panel to the container.
		assertEquals(1, ((RelativeLayout) home.findViewById(R.id.rlSettingScreen)).getChildCount());
	}

	private void openSettings() throws Exception {
		// Three-quarters across and 30% down is the Settings target. waitFor lets the arrow fly
		// until the panel shows.
		bowman.shootAt(archery.getWidth() * 0.75f, archery.getHeight() * 0.3f);
		assertTrue(Bowman.waitFor(this::settingsOpen));
		// the shot's end resets the bow before it can be drawn again
		Thread.sleep(50);
	}

	@Test
	public void backKeyOpensExitScreenWhoseExitClosesTheApp() {
		home.onBackPressed();
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		// The back key asks for the exit screen with REQUEST_EXIT, and the exit screen's result
		// comes back through receiveResult.
		assertEquals(ExitActivity.REQUEST_EXIT, asked.requestCode);
		ExitActivity exit = ExitScreenTest.start(asked.intent);

		exit.findViewById(R.id.imageViewExit).performClick();
		shadowOf(home).receiveResult(asked.intent, shadowOf(exit).getResultCode(), null);
		assertTrue(home.isFinishing());
		// Exiting finishes the home screen and clears the static music player.
		assertNull(HomeScreenActivity.backgroundMusic);
	}

	@Test
	public void cancelOnExitScreenKeepsTheHomeScreen() {
		home.onBackPressed();
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		ExitActivity exit = ExitScreenTest.start(asked.intent);

		exit.findViewById(R.id.imageViewCancel).performClick();
		assertEquals(ExitActivity.RESULT_CANCEL_APP, shadowOf(exit).getResultCode());
		shadowOf(home).receiveResult(asked.intent, shadowOf(exit).getResultCode(), null);
		assertFalse(home.isFinishing());
		// Cancel leaves the home screen running with its music still playing.
		assertTrue(HomeScreenActivity.backgroundMusic.isPlaying());
	}

	@Test
	public void moreAndRateOpenTheStore() {
		ViewGroup playPanel = home.findViewById(R.id.rlPlayScreen);
		java.util.List<View> buttons = new java.util.ArrayList<>();
		for (int i = 0; i < playPanel.getChildCount(); i++) {
			// Only image children count, in layout order: the first opens the publisher's store
			// search and the second opens this app's page.
			if (playPanel.getChildAt(i) instanceof ImageView) {
				buttons.add(playPanel.getChildAt(i));
			}
		}
		buttons.get(0).performClick();
		assertEquals("market://search?q=pub:Sampledev+Studio", shadowOf(home).getNextStartedActivity().getDataString());
		buttons.get(1).performClick();
		assertEquals("market://details?id=com.renlazo.killravan", shadowOf(home).getNextStartedActivity().getDataString());
	}
}
