/*
 * Shows a half-size hand image repeatedly sliding downward from a point near the lower middle of
 * the view as a hint animation. A Timer started during construction advances the slide every 50 ms
 * and requests a redraw, while onMeasure supplies the anchor point and slide distance. A touch
 * notifies the registered StopListener and stops the timer, so setStopAnimation must be called
 * before the first touch.
 */
package com.renlazo.killravan.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renlazo.killravan.R;

import java.util.Timer;
import java.util.TimerTask;

public class Help_Animation_View extends View {
	
	private Timer timer;
	private TimerTask task;
	private Matrix matrix;
	
	private Bitmap handBitmap;
	private float centerX;
	private float centerY;
	
	private float slideOffset;
	private float slideRange;
	
	private float handOffset;
	
	public interface StopListener {
		public void onStop(boolean stop);
	}
	
	private StopListener stopListener;
	
	public Help_Animation_View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public Help_Animation_View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Help_Animation_View(Context context) {
		super(context);
		init();
	}

	private void init() {
		matrix = new Matrix();
		handBitmap =
				BitmapFactory.decodeResource(getResources(), R
						.drawable.hand_for_help_slide);
		scheduleAnimation();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		matrix.reset();
		matrix.setScale(0.5f, 0.5f);
		// handOffset is measured in unscaled bitmap pixels, so it is halved to match the 0.5
		// scale. slideOffset moves the hand down from centerY.
		matrix.postTranslate(centerX - (handOffset * 0.5f), centerY + slideOffset);
		canvas.drawBitmap(handBitmap, matrix, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Until the first measure pass these stay 0, so early ticks draw the hand at the top-left
		// with no slide.
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() * 0.7f;
		slideRange = getMeasuredHeight() * 0.1f;
		handOffset = handBitmap.getWidth() * .25129533f;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		stopListener.onStop(true);
		// task is nulled so later touches skip the cancel, but the listener is still called on
		// every touch.
		if (task != null) {
			task.cancel();
			task = null;
			timer.cancel();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Leaving the screen ends the timer's thread, as a touch does.
		timer.cancel();
	}
	
	public void setStopAnimation(StopListener stopListener) {
		this.stopListener = stopListener;
	}
	
	private void scheduleAnimation() {
		timer = new Timer();
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					stepSlide();
				};
			};
		}
		timer.schedule(task, 0, 50);
	}
	
	private void stepSlide() {
		// Steps 5% of slideRange per 50 ms tick, so each downward sweep takes about 20 ticks,
		// roughly one second, before jumping back to the start.
		slideOffset += slideRange * 0.05f;
		if (slideOffset >= slideRange)
			slideOffset = 0f;
		postInvalidate();
	}
}
