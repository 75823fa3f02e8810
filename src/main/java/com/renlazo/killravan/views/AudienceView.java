/*
 * Draws four bitmap rows stacked up from the bottom of the view and runs a wave through them.
 * start marks row4 active, and a timer task every 15 ms nudges each active row up and then back
 * down. When a row reaches its peak it activates the row behind it, so the bump travels 4, 3, 2,
 * 1, and the task cancels itself once row1 settles. Offsets and flags are written on the Timer
 * thread and read in onDraw on the UI thread, and postInvalidate requests each redraw.
 */
package com.renlazo.killravan.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renlazo.killravan.R;
import com.renlazo.killravan.util.BitmapCache;

import java.util.Timer;
import java.util.TimerTask;

public class AudienceView extends View {
	private Bitmap row1;
	private Bitmap row2;
	private Bitmap row3;
	private Bitmap row4;

	/**
	 * Pixel offsets added to each row's resting top; negative values lift the row and 0 is rest.
	 */
	private float row1Offset;
	private float row2Offset;
	private float row3Offset;
	private float row4Offset;

	private boolean laidOut;

	/**
	 * Active means the timer steps that row; Returning means the row has reached its peak and is
	 * moving back down.
	 */
	private boolean row1Active;
	private boolean row2Active;
	private boolean row3Active;
	private boolean row4Active;
	private boolean row1Returning;
	private boolean row2Returning;
	private boolean row3Returning;
	private boolean row4Returning;

	private Timer animationTimer;
	private TimerTask animationTask;

	private float speed = 5;

	public AudienceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadBitmaps();

	}

	public AudienceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadBitmaps();
	}

	public AudienceView(Context context) {
		super(context);
		loadBitmaps();
	}

	private void loadBitmaps() {
		row1 = BitmapCache.loadBitmap(getContext(), R.drawable.row_1);
		row2 = BitmapCache.loadBitmap(getContext(), R.drawable.row_2);
		row3 = BitmapCache.loadBitmap(getContext(), R.drawable.row_3);
		row4 = BitmapCache.loadBitmap(getContext(), R.drawable.row_4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Resting tops sit fixed fractions of a bitmap height above the bottom edge, and rows 1
		// and 2 are both measured from row2's height. Rows are drawn back to front so row4
		// overlaps the others, and each is stretched to the full view width while keeping its own
		// bitmap height.
		float top = getHeight() - row2.getHeight() * 2.1f;
		canvas.drawBitmap(row1, null, new RectF(0, top + row1Offset,
				getWidth(), top + row1Offset + row1.getHeight()), null);

		top = getHeight() - row2.getHeight() * 1.7f;
		canvas.drawBitmap(row2, null, new RectF(0, top + row2Offset,
				getWidth(), top + row2Offset + row2.getHeight()), null);

		top = getHeight() - row3.getHeight() * 0.95f;
		canvas.drawBitmap(row3, null, new RectF(0, top + row3Offset,
				getWidth(), top + row3Offset + row3.getHeight()), null);

		top = getHeight() - row4.getHeight() * 0.75f;
		canvas.drawBitmap(row4, null, new RectF(0, top + row4Offset,
				getWidth(), top + row4Offset + row4.getHeight()), null);

	}

	/**
	 * Each tick moves 3% of the row height, so the -24% peak takes about eight ticks, roughly 120
	 * ms, and the return takes about as many before clamping to exactly 0. Because run checks rows
	 * in the order 4, 3, 2, 1, the row activated here takes its first step in the same tick.
	 */
	private void animateRow4() {

		if (!row4Returning) {
			row4Offset -= row4.getHeight() * 0.03f;
			if (row4Offset <= -row4.getHeight() * 0.24f) {
				row4Returning = true;
				row3Active = true;
			}
		} else {
			row4Offset += row4.getHeight() * 0.03f;
			if (row4Offset >= 0) {
				row4Offset = 0;
				row4Returning = false;
				row4Active = false;
			}
		}
		postInvalidate();
	}

	private void animateRow3() {

		if (!row3Returning) {
			row3Offset -= row3.getHeight() * 0.03f;
			if (row3Offset <= -row3.getHeight() * 0.24f) {
				row3Returning = true;
				row2Active = true;
			}
		} else {
			row3Offset += row3.getHeight() * 0.03f;
			if (row3Offset >= 0) {
				row3Offset = 0;
				row3Returning = false;
				row3Active = false;
			}
		}
		postInvalidate();
	}

	private void animateRow2() {

		if (!row2Returning) {
			row2Offset -= row2.getHeight() * 0.03f;
			if (row2Offset <= -row2.getHeight() * 0.24f) {
				row2Returning = true;
				row1Active = true;
			}
		} else {
			row2Offset += row2.getHeight() * 0.03f;
			if (row2Offset >= 0) {
				row2Offset = 0;
				row2Active = false;
				row2Returning = false;
			}
		}
		postInvalidate();
	}

	private void animateRow1() {
		if (!row1Returning) {
			row1Offset -= row4.getHeight() * 0.03f;
			if (row1Offset <= -row4.getHeight() * 0.24f) {
				row1Returning = true;
			}
		} else {
			row1Offset += row4.getHeight() * 0.03f;
			if (row1Offset >= 0) {
				row1Offset = 0;
				row1Returning = false;
				row1Active = false;
				// This is the only place the task stops itself, so the wave ends once the backmost
				// row is at rest. The Timer itself is left running until the next start call
				// cancels it.
				if (animationTask != null) {
					animationTask.cancel();
					animationTask = null;
				}

			}
		}
		postInvalidate();
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		super.layout(l, t, r, b);

		if (!laidOut) {
			laidOut = true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Restarting cancels any running task and resets all offsets and row flags, so the wave begins
	 * from rest. Each call replaces the Timer, cancelling the previous one.
	 */
	public void start() {
		row4Active = true;
		if (animationTimer != null)
			animationTimer.cancel();
		animationTimer = new Timer();
		if (animationTask != null) {
			animationTask.cancel();
			animationTask = null;
			row4Offset = 0;
			row3Offset = 0;
			row2Offset = 0;
			row1Offset = 0;
			row3Active = row2Active = row1Active = false;
			row4Returning = row3Returning = row2Returning = row1Returning = false;

		}
		// A TimerTask cannot be scheduled twice, so a new one is built whenever the previous one
		// was cancelled and nulled.
		if (animationTask == null) {
			animationTask = new TimerTask() {
				@Override
				public void run() {
					if (row4Active)
						animateRow4();
					if (row3Active)
						animateRow3();
					if (row2Active)
						animateRow2();
					if (row1Active)
						animateRow1();

				};
			};
		}

		// Runs immediately, then with a fixed 15 ms delay between runs.
		animationTimer.schedule(animationTask, 0, 15);
	}

}
