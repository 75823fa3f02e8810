/*
 * Tests the rules of a round on a 320 by 470 Sprite, started through the EventDispatcher singleton
 * and stepped once before each test. A target is hit by setting a zone around it and dispatching a
 * Position there as an arrow's tip.
 */
package com.renlazo.killravan.b;

import android.content.Context;
import android.graphics.RectF;

import com.renlazo.killravan.a.EventDispatcher;
import com.renlazo.killravan.a.Ticks;
import com.renlazo.killravan.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of a round, with the game's ticks run by the test and arrows' tips dispatched. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {

	/**
	 * H * 0.2f is the height the first test measures Ravana's vertical drift from.
	 */
	private static final float W = 320, H = 470;
	private Sprite game;

	@Before
	public void start() {
		Context context = RuntimeEnvironment.getApplication();
		PrefsStore.putValue(context, PrefsStore.VOLUME_KEY, false);
		game = new Sprite(W, H, context);
		EventDispatcher.getInstance().start(game, new NamedDescriptor("round", 1));
		Ticks.step(game);
	}

	/**
	 * A 20 by 20 box centred on the point, e.g. (100, 50) gives left 90, top 40, right 110, bottom
	 * 60.
	 */
	private static RectF around(float x, float y) {
		return new RectF(x - 10, y - 10, x + 10, y + 10);
	}

	private void tip(float x, float y) {
		EventDispatcher.getInstance().dispatch(new Position(x, y));
	}

	/** An arrow's tip in Ravana's face, then what the play screen and board do after a hit. */
	private void hit() {
		game.setRightZone(around(game.getRavanaX(), game.getRavanaY()));
		tip(game.getRavanaX(), game.getRavanaY());
		game.setCounted(false);
		game.release();
		game.resetSlide();
		Ticks.step(game);
	}

	/** Ticks Ravana takes to cross the wave path once. */
	private int ticksPerCrossing() {
		float last = game.getRavanaX();
		// Counting starts at the first reversal of X and stops at the second. If X moves right,
		// then left for 30 ticks, then right, the result is 30.
		int direction = 0, turns = 0, ticks = 0;
		while (turns < 2) {
			Ticks.step(game);
			int now = (int) Math.signum(game.getRavanaX() - last);
			last = game.getRavanaX();
			// A tick with no X change has sign 0, so it is neither a turn nor a new direction.
			if (direction != 0 && now != 0 && now != direction) {
				turns++;
			}
			if (turns == 1) {
				ticks++;
			}
			if (now != 0) {
				direction = now;
			}
		}
		return ticks;
	}

	@Test
	public void everyThirdHitStartsAFasterWaveOnANewPath() {
		// The crossing time before any hit is the baseline the new wave must beat.
		int before = ticksPerCrossing();
		hit();
		hit();
		assertFalse(game.isFinished());
		hit();
		assertTrue(game.isFinished());
		assertEquals(3, game.getScore());

		float off = 0;
		// Over 200 ticks the largest gap between Ravana's Y and H * 0.2f must exceed 1, so the new
		// path is not flat at that height.
		for (int i = 0; i < 200; i++) {
			Ticks.step(game);
			off = Math.max(off, Math.abs(game.getRavanaY() - H * 0.2f));
		}
		assertTrue(off > 1);
		assertTrue(ticksPerCrossing() < before);
	}

	@Test
	public void ravanaHidesInItsWindowAndCannotBeHitThere() {
		// At 4000 ms Ravana is hidden and a tip on its spot scores nothing. At 4501 ms it is
		// visible and hittable again.
		Ticks.elapse(game, 4000);
		Ticks.step(game);
		assertFalse(game.isRavanaVisible());
		game.setRightZone(around(game.getRavanaX(), game.getRavanaY()));
		tip(game.getRavanaX(), game.getRavanaY());
		assertEquals(0, game.getScore());

		Ticks.elapse(game, 4501);
		Ticks.step(game);
		assertTrue(game.isRavanaVisible());
		hit();
		assertEquals(1, game.getScore());
	}

	@Test
	public void shieldCrossesFromWaveThreeAndTakesTheArrow() {
		for (int i = 0; i < 3; i++) {
			hit();
		}
		Ticks.step(game);
		// A negative Y puts the shield above the top edge; it only comes down after six hits.
		assertTrue(game.getShieldY() < 0);
		for (int i = 0; i < 3; i++) {
			hit();
		}
		Ticks.step(game);
		assertTrue(game.getShieldY() > 0);

		// Both zones sit around the shield, so the tip is snagged and grabbed and the score stays
		// at 6.
		game.setGrabZone(around(game.getShieldX(), game.getShieldY()));
		game.setRightZone(around(game.getShieldX(), game.getShieldY()));
		tip(game.getShieldX(), game.getShieldY());
		assertTrue(game.isSnagged());
		assertTrue(game.isGrabbed());
		assertEquals(6, game.getScore());
	}

	@Test
	public void bonusComesAtGrowingStepsAndGivesALifeOnlyBelowFive() {
		for (int i = 0; i < 3; i++) {
			hit();
		}
		assertTrue(game.isBonusVisible());
		Ticks.step(game);
		assertTrue(game.getBonusY() < 0);

		// With four lives the bonus comes down, and collecting it gives a fifth life. A second tip
		// on the same spot leaves lives at 5.
		game.setLives(4);
		Ticks.step(game);
		assertTrue(game.getBonusY() > 0);
		game.setCollectZone(around(game.getBonusX(), game.getBonusY()));
		tip(game.getBonusX(), game.getBonusY());
		assertEquals(5, game.getLives());
		assertTrue(game.isBonusCollected());
		tip(game.getBonusX(), game.getBonusY());
		assertEquals(5, game.getLives());

		// the board ends the collected bonus's run
		game.setBonusCollected(false);
		game.setBonusVisible(false);
		// The bonus shows at score 3, stays hidden at 4, 5 and 6, and comes back at 7.
		for (int score = 4; score < 7; score++) {
			hit();
			assertFalse(game.isBonusVisible());
		}
		hit();
		assertTrue(game.isBonusVisible());
	}
}
