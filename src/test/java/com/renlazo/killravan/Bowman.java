package com.renlazo.killravan;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: a player's hand on a bow view. The bow sits at (bowX, bowY); its string turns
 * about (bowX, bowY + stringDrop) and is pulled back by up to pull.
 */
final class Bowman {

	private final View view;
	private final float bowX, bowY, stringDrop, pull;

	Bowman(View view, float bowX, float bowY, float stringDrop, float pull) {
		this.view = view;
		this.bowX = bowX;
		this.bowY = bowY;
		this.stringDrop = stringDrop;
		this.pull = pull;
	}

	/** Grabs the bow, pulls it fully back aimed so that the arrow flies through (x, y), lets go. */
	void shootAt(float x, float y) {
		double angle = 0;
		for (int i = 0; i < 4; i++) {
			// The arrow leaves from the pulled string and flies along angle - 90 degrees.
			double nockX = bowX + pull * Math.cos(Math.toRadians(angle + 90));
			double nockY = bowY + stringDrop + pull * Math.sin(Math.toRadians(angle + 90));
			angle = Math.toDegrees(Math.atan2(y - nockY, x - nockX)) + 90;
		}
		double reach = 3 * pull + 20;
		float handX = (float) (bowX + reach * Math.cos(Math.toRadians(angle + 90)));
		float handY = (float) (bowY + reach * Math.sin(Math.toRadians(angle + 90)));
		touch(MotionEvent.ACTION_DOWN, bowX, bowY + stringDrop / 2);
		touch(MotionEvent.ACTION_MOVE, handX, handY);
		touch(MotionEvent.ACTION_MOVE, handX, handY);
		touch(MotionEvent.ACTION_UP, handX, handY);
	}

	/** Grabs the bow and lets go after a pull of a tenth of the full one. */
	void weakPull() {
		touch(MotionEvent.ACTION_DOWN, bowX, bowY + stringDrop / 2);
		touch(MotionEvent.ACTION_MOVE, bowX, bowY + pull / 10);
		touch(MotionEvent.ACTION_UP, bowX, bowY + pull / 10);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Runs the main looper until the condition holds, while the view's timers fly the arrow. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}
}
