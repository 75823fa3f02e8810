/*
 * Opens the play screen over a launched home screen and then runs the game by hand. The game's own
 * Timer is cancelled, and step advances one tick and idles the main looper so the screen shows it.
 * frame draws the board into an offscreen canvas, which places the hit zones and moves the shot
 * effect on. Shots go through a Bowman placed on the board's bow and sized as the game sizes it,
 * and hits can also be sent straight to the EventDispatcher singleton as a Position. Tests that
 * need real time, such as a flying arrow or a resumed game, poll with Bowman.waitFor.
 */
package com.renlazo.killravan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.renlazo.killravan.a.EventDispatcher;
import com.renlazo.killravan.a.Ticks;
import com.renlazo.killravan.b.Position;
import com.renlazo.killravan.b.Sprite;
import com.renlazo.killravan.util.PrefsStore;
import com.renlazo.killravan.views.PlayBoardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayScreenTest {

	private HomeScreenActivity home;
	private PlayScreenActivity play;
	private PlayBoardView board;
	private Sprite game;
	private Bowman bowman;
	private Canvas canvas;
	/**
	 * The scale and unscaled height of Ravana's face bitmap, used to aim at the face.
	 */
	private float ravanaScale, faceHeight;

	@Before
	public void openPlayScreen() throws Exception {
		home = (HomeScreenActivity) AppHost.launch().get();
		AppHost.stopHelpHand(home);
		open();
	}

	/** Opens the play screen as the home screen does, with the game's Timer stopped. */
	private void open() {
		// Cleared so getLatestDialog reflects only this play screen.
		ShadowDialog.reset();
		play = Robolectric.buildActivity(PlayScreenActivity.class, new Intent(home, PlayScreenActivity.class))
				.setup().get();
		// The game is read from the dispatcher singleton after setup, and its timer is cancelled
		// so that only step advances it.
		game = (Sprite) EventDispatcher.getInstance().getGame();
		game.cancelTask();
		board = play.findViewById(R.id.playBoardView1);
		int w = board.getWidth(), h = board.getHeight();
		Bitmap bow = bitmap(R.drawable.bow), arrow = bitmap(R.drawable.arrow), face = bitmap(R.drawable.ravana_face);
		// The board is sized against a 1280 by 1920 layout, and the bow takes the smaller of its
		// width and height scales. On a 640 by 960 board with a 658 by 137 bow bitmap, both scales
		// come to 0.5.
		float bowScale = Math.min(w / 1280f * 658f / bow.getWidth(), h / 1920f * 137f / bow.getHeight());
		// Ravana's face takes the larger of the two scales instead.
		ravanaScale = Math.max(w / 1280f * 100f / face.getWidth(), h / 1920f * 65f / face.getHeight());
		faceHeight = face.getHeight();
		// The bow sits at the centre, 80% of the way down. Drop and pull are half the scaled bow
		// and arrow heights.
		bowman = new Bowman(board, w / 2, h * 0.8f, bow.getHeight() * bowScale / 2, arrow.getHeight() * bowScale / 2);
		canvas = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
		// One tick so the screen shows the new game before a test starts.
		step();
	}

	@After
	public void stopTimers() {
		// Tests can restart the game's timer, through play again or schedule, so it is cancelled
		// again here and the board's turn is reset.
		EventDispatcher.getInstance().getGame().cancelTask();
		board.resetTurn();
	}

	private Bitmap bitmap(int id) {
		return BitmapFactory.decodeResource(play.getResources(), id);
	}

	/** One tick of the game; its callback updates the screen on this, the main, thread. */
	private void step() {
		Ticks.step(game);
		shadowOf(getMainLooper()).idle();
	}

	/** One frame drawn, as the display draws the board; drawing places the hit zones. */
	private void frame() {
		board.draw(canvas);
	}

	private void endShotEffect() {
		// The effect advances with each drawn frame. The loop stops after 100 frames, and an
		// effect still running after them fails the test.
		for (int i = 0; i < 100 && board.isShotEffectActive(); i++) {
			frame();
		}
		assertFalse(board.isShotEffectActive());
	}

	private PointF ravanaFace() {
		// The face centre is half a scaled face height above Ravana's position.
		return new PointF(game.getRavanaX(), game.getRavanaY() - faceHeight * ravanaScale / 2);
	}

	/** A hit on Ravana as the arrow's tip reports it, then the tick and frames that follow. */
	private void hitRavana() {
		// Drawn first so the hit zones are placed before the hit is checked against them.
		frame();
		PointF face = ravanaFace();
		EventDispatcher.getInstance().dispatch(new Position(face.x, face.y));
		// This tick applies the hit. After the effect ends, a second tick lets the game move on.
		step();
		endShotEffect();
		step();
	}

	private String text(int id) {
		return ((TextView) play.findViewById(id)).getText().toString();
	}

	private void dieByMissing() throws Exception {
		game.setLives(1);
		// Aimed at the side away from Ravana and 30% down, so the arrow misses and uses up the
		// last arrow.
		bowman.shootAt(game.getRavanaX() > board.getWidth() / 2 ? 0 : board.getWidth(), board.getHeight() * 0.3f);
		assertTrue(Bowman.waitFor(() -> game.getLives() == 0));
		// This tick brings up the game-over dialog.
		step();
	}

	@Test
	public void arrowOnRavanaScoresAndAMissCostsAnArrow() throws Exception {
		frame();
		PointF face = ravanaFace();
		bowman.shootAt(face.x, face.y);
		// The arrow flies on the board's timers, so the score is polled.
		assertTrue(Bowman.waitFor(() -> game.getScore() == 1));
		step();
		assertEquals("1", text(R.id.headLeftTextView1));
		assertTrue(board.isShotEffectActive());
		assertTrue(HomeScreenActivity.crowdSound.isPlaying());
		endShotEffect();
		step();
		// After the effect and a tick, Ravana's position must lie below the top edge.
		assertTrue(game.getRavanaY() > 0);

		bowman.shootAt(game.getRavanaX() > board.getWidth() / 2 ? 0 : board.getWidth(), board.getHeight() * 0.3f);
		// A miss costs one of the five arrows.
		assertTrue(Bowman.waitFor(() -> game.getLives() == 4));
		step();
		assertEquals("4", text(R.id.arrowLeftTextView2));
		assertEquals(1, game.getScore());
	}

	@Test
	public void weakPullFiresNothing() throws Exception {
		bowman.weakPull();
		Thread.sleep(300);
		step();
		// All five arrows, the starting count, are still left.
		assertEquals(5, game.getLives());
		assertFalse(HomeScreenActivity.bowFireSound.isPlaying());
	}

	@Test
	public void helpOverlayShowsUntilDoneHasBeenTappedTwice() {
		View help = play.findViewById(R.id.playScreenHelpView1), done = play.findViewById(R.id.playScreenDoneButtonImageView);
		assertEquals(View.VISIBLE, help.getVisibility());
		done.performClick();
		assertEquals(View.GONE, help.getVisibility());
		assertEquals(View.GONE, done.getVisibility());
		// One tap stores the count 1 and hides the overlay only for this opening.
		assertEquals(1, PrefsStore.getValue(play, PrefsStore.HELP_SCREEN_KEY));

		open();
		assertEquals(View.VISIBLE, play.findViewById(R.id.playScreenHelpView1).getVisibility());
		play.findViewById(R.id.playScreenDoneButtonImageView).performClick();

		// After the second tap, the stored count keeps the overlay hidden.
		open();
		assertEquals(View.GONE, play.findViewById(R.id.playScreenHelpView1).getVisibility());
		assertEquals(View.GONE, play.findViewById(R.id.playScreenDoneButtonImageView).getVisibility());
	}

	@Test
	public void gameOverShowsScoresAndPlaysAgain() throws Exception {
		hitRavana();
		hitRavana();
		dieByMissing();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("2", ((TextView) dialog.findViewById(R.id.gameOverScorwTextView1)).getText().toString());
		assertEquals("2", ((TextView) dialog.findViewById(R.id.gameOverBestScorwTextView1)).getText().toString());
		// With no best stored before, the score of 2 is stored as the best.
		assertEquals(2, PrefsStore.getValue(play, PrefsStore.BEST_SCORE_KEY));

		dialog.findViewById(R.id.gameOverScreenPlayAgainImageView).performClick();
		assertFalse(dialog.isShowing());
		Sprite again = (Sprite) EventDispatcher.getInstance().getGame();
		// Play again puts a new game in the dispatcher with a score of 0 and 5 arrows, and starts
		// its timer, as the growing elapsed time shows.
		assertNotSame(game, again);
		assertEquals(0, again.getScore());
		assertEquals(5, again.getLives());
		assertTrue(Bowman.waitFor(() -> again.getElapsed() > 0));

		// Ending that running game brings up a new dialog.
		again.setLives(0);
		assertTrue(Bowman.waitFor(() -> ShadowDialog.getLatestDialog() != dialog));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void gameOverButtonsShareAskForScreensAndGoHome() throws Exception {
		PrefsStore.putValue(play, PrefsStore.BEST_SCORE_KEY, 40);
		hitRavana();
		dieByMissing();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1", ((TextView) dialog.findViewById(R.id.gameOverScorwTextView1)).getText().toString());
		assertEquals("40", ((TextView) dialog.findViewById(R.id.gameOverBestScorwTextView1)).getText().toString());
		// A score of 1 under the stored 40 leaves the best at 40, and the share text uses that
		// value too.
		assertEquals(40, PrefsStore.getValue(play, PrefsStore.BEST_SCORE_KEY));

		dialog.findViewById(R.id.shareImageView3).performClick();
		Intent share = shadowOf(play).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("scored 40 "));

		dialog.findViewById(R.id.leaderboardImageView3).performClick();
		// The leaderboard waits for sign-in, which completes when the looper idles; achievements
		// then open at once.
		shadowOf(getMainLooper()).idle();
		assertEquals(Games.ACTION_SHOW_LEADERBOARD, shadowOf(play).getNextStartedActivityForResult().intent.getAction());
		dialog.findViewById(R.id.achievementImageView3).performClick();
		assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, shadowOf(play).getNextStartedActivityForResult().intent.getAction());

		dialog.findViewById(R.id.gameOverScreenHomeImageView1).performClick();
		// Home finishes the play screen.
		assertTrue(play.isFinishing());
	}

	@Test
	public void gameOverOnceSignedInSubmitsTheBestAndUnlocksItsAchievements() throws Exception {
		PrefsStore.putValue(play, PrefsStore.BEST_SCORE_KEY, 12);
		dieByMissing();
		// The first game over's leaderboard click signs in, so the second game over submits
		// without being asked.
		ShadowDialog.getLatestDialog().findViewById(R.id.leaderboardImageView3).performClick();
		shadowOf(getMainLooper()).idle();
		// Play again builds a new game whose timer must be stopped again. The records are cleared
		// so only the second game over's submissions remain.
		ShadowDialog.getLatestDialog().findViewById(R.id.gameOverScreenPlayAgainImageView).performClick();
		game = (Sprite) EventDispatcher.getInstance().getGame();
		game.cancelTask();
		Games.Leaderboards.submitted.clear();
		Games.Achievements.unlocked.clear();

		dieByMissing();
		java.util.List<Long> scores = Games.Leaderboards.submitted.get(play.getString(R.string.lEADERBOARD_CLASSIC_ID));
		// The stored best of 12 is submitted even though this new game scored nothing, and only
		// the 10 and 5 achievements unlock.
		assertEquals(Long.valueOf(12), scores.get(scores.size() - 1));
		assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(play.getString(R.string.ACH_SCORE_10_ID),
				play.getString(R.string.ACH_SCORE_5_ID))), Games.Achievements.unlocked);
	}

	@Test
	public void gameOverWaitsForTheShotEffect() {
		frame();
		board.launchShotEffect(ravanaFace(), false);
		// With no arrows left but the effect still running, the tick shows no dialog. The dialog
		// appears on the first tick after the effect ends.
		game.setLives(0);
		step();
		assertNull(ShadowDialog.getLatestDialog());
		endShotEffect();
		step();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void shieldHitCostsOneLife() {
		// Two ticks turn the snag into one lost arrow and clear the flag.
		game.setSnagged(true);
		step();
		step();
		assertEquals(4, game.getLives());
		assertFalse(game.isSnagged());
	}

	@Test
	public void backKeyPausesTheGameUntilCancelAndExitLeaves() throws Exception {
		// Restarts the game's timer so there is a running game for the back key to pause.
		game.schedule(0, 15);
		assertTrue(Bowman.waitFor(() -> game.getElapsed() > 0));
		play.onBackPressed();
		long paused = game.getElapsed();
		Thread.sleep(100);
		// Elapsed time stands still while the pause dialog is up.
		assertEquals(paused, game.getElapsed());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.exitScreenCancelImageView1).performClick();
		assertFalse(dialog.isShowing());
		// Cancel resumes the game.
		assertTrue(Bowman.waitFor(() -> game.getElapsed() > paused));

		play.onBackPressed();
		// Exit on the same dialog finishes the play screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.exitScreenExitImageView).performClick();
		assertTrue(play.isFinishing());
	}
}
