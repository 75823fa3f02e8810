package com.renlazo.killravan.a;

/** Test helper: a game's ticks run by the test, one at a time, instead of by its Timer. */
public final class Ticks {

	private Ticks() {
	}

	/** One tick of the game, on the calling thread; the game time stays as it is. */
	public static void step(Ticker game) {
		game.update();
	}

	/** Sets the game time, in milliseconds, as the Timer's ticks would have counted it. */
	public static void elapse(Ticker game, long millis) {
		game.elapsed = millis;
	}
}
