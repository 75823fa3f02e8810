package com.renlazo.killravan.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.renlazo.killravan.HomeScreenActivity;
import com.renlazo.killravan.PlayScreenActivity;
import com.renlazo.killravan.R;
import com.renlazo.killravan.util.BitmapCache;
import com.renlazo.killravan.util.DisplayUtils;
import com.renlazo.killravan.util.PrefsStore;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Home screen view in which the player aims a bow and shoots an arrow at the
 * play or settings button. Hitting a button with the arrow triggers it.
 */
public abstract class ArcheryView extends View {

	private Paint strokePaint;
	private Path stringPath;
	private Path aimPath;
	private Path flightPath;
	private boolean isDrawn;
	private boolean isReleased;
	private boolean bowPressed;
	private float arrowX;
	private float arrowY;
	private float arrowAngle;
	private float tipX;
	private float tipY;
	private float bowX;
	private float bowY;
	private float playButtonX;
	private float playButtonY;
	private float settingsButtonX;
	private float settingsButtonY;
	private float buttonScale;
	private float bowAngle;
	private float stringInset;
	private float stringInsetRatio;
	private float pullDistance;
	private float pullLength;
	private float arrowHalfHeight;
	private float flightProgress;
	private float power;
	private float powerStep;
	private float touchX;
	private float touchY;
	private Bitmap playButtonBitmap;
	private Bitmap settingsButtonBitmap;
	private Bitmap playButtonPressedBitmap;
	private Bitmap settingsButtonPressedBitmap;
	private Bitmap arrowBitmap;
	private Bitmap bowBitmap;
	private Bitmap playTextBitmap;
	private Bitmap settingsTextBitmap;
	private Bitmap titleBitmap;
	private boolean playHit;
	private boolean settingsHit;
	private boolean soundPlayed;
	
	private Timer timer;
	private TimerTask animationTask;

	/** The matrix. */
	private Matrix drawMatrix;

	public ArcheryView(Context context) {
		super(context);
		initResources();
	}

	/**
	 * Initialize elements required for drawing, including the paint, string,
	 * and paths.
	 */
	private void initResources() {
		// Stroke for string and aim line
		strokePaint = new Paint();
		strokePaint.setColor(Color.rgb(189, 150, 142));
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(DisplayUtils.dpToPx(2, getContext()));

		// Paths for string, aim guide, and animation of arrow
		stringPath = new Path();
		aimPath = new Path();
		flightPath = new Path();
		drawMatrix = new Matrix();
		
		//arrow
		arrowBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.arrow);
		//bow
		bowBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.bow);
		
		//play button
		playButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_button_unpressed);
		settingsButtonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.settings_button_unpressed);
		
		playButtonPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_button_pressed);
		settingsButtonPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.settings_button_pressed);
		
		playTextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_button_text);
		settingsTextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.settings_button_text);
		
		titleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lanka_text);
		
		// The integer division truncates, so a 101-pixel arrow gives a half height of 50.
		arrowHalfHeight = arrowBitmap.getHeight() / 2;
	}

	/**
	 * Draw method for putting the bow and arrow on screen. It includes the bow,
	 * arrow, and string, along with the buttons.
	 * 
	 * @param canvas
	 *            the canvas
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Title
		canvas.drawBitmap(titleBitmap, null, new RectF(getWidth()/2 - titleBitmap.getWidth()/2, 
				getHeight()*0.1f - titleBitmap.getHeight()/2, getWidth()/2 + titleBitmap.getWidth()/2, 
				getHeight()*0.1f + titleBitmap.getHeight()/2), 
				null);
		
		// Draw the string, the center of which will be in the position of the
		// arrow
		canvas.drawPath(stringPath, strokePaint);

		// Rotate and draw bow matrix
		drawMatrix.reset();
		// An undrawn bow turns about its centre. A drawn bow turns about the string base, half a
		// bow height lower, so it pivots where the string meets the arrow.
		if (!isDrawn) {
			// Bow rotates about its center
			drawMatrix.preTranslate(bowX - bowBitmap.getWidth() / 2, bowY - bowBitmap.getHeight() / 2);
			drawMatrix.postRotate(bowAngle, bowX, bowY);
		} else {
			// Bow rotates about the base of the string
			drawMatrix.preTranslate(bowX - bowBitmap.getWidth() / 2, bowY - bowBitmap.getHeight() / 2);
			drawMatrix.postRotate(bowAngle, bowX, bowY + bowBitmap.getHeight() / 2);
		}
		canvas.drawBitmap(bowBitmap, drawMatrix, null);

		// Rotate and draw arrow matrix
		drawMatrix.reset();
		// The arrow's tail sits at the string tip while pressed and at arrowX/arrowY in flight. At
		// rest it is shifted down half a bow height so that it rests on the straight string.
		if (bowPressed) {
			drawMatrix.preTranslate(tipX - arrowBitmap.getWidth() / 2, tipY - arrowBitmap.getHeight());
			drawMatrix.postRotate(arrowAngle, tipX, tipY);
		} else if (isReleased) {
			drawMatrix.preTranslate(arrowX - arrowBitmap.getWidth() / 2, arrowY - arrowBitmap.getHeight());
			drawMatrix.postRotate(arrowAngle, arrowX, arrowY);
		} else {
			drawMatrix.preTranslate(tipX - arrowBitmap.getWidth() / 2, tipY - arrowBitmap.getHeight() + bowBitmap.getHeight()/2);
			drawMatrix.postRotate(arrowAngle, tipX, tipY);
		}
		canvas.drawBitmap(arrowBitmap, drawMatrix, null);
		
		//Play Button and Settings button
		if(!playHit){
			RectF rect = new RectF(playButtonX - playButtonBitmap.getWidth() * buttonScale / 2,
					playButtonY - playButtonBitmap.getHeight() * buttonScale / 2,
					playButtonX + playButtonBitmap.getWidth() * buttonScale / 2,
					playButtonY + playButtonBitmap.getHeight() * buttonScale / 2);
			drawMatrix.reset();
			// The scale is applied before the translate, so the scaled bitmap's top-left lands on
			// rect.left/top.
			drawMatrix.preScale(buttonScale, buttonScale);
			drawMatrix.postTranslate(rect.left, rect.top);
			canvas.drawBitmap(playButtonBitmap, drawMatrix, null);
			drawMatrix.reset();
			
			// The text is centred under the button, with a gap of half the text height.
			drawMatrix.postTranslate((rect.left + ((rect.right - rect.left)/2)) - playTextBitmap.getWidth()/2,rect.bottom + playTextBitmap.getHeight()/2);
			canvas.drawBitmap(playTextBitmap, drawMatrix, null);
		}else{
			RectF rect = new RectF(playButtonX - playButtonBitmap.getWidth() * buttonScale / 2,
					playButtonY - playButtonBitmap.getHeight() * buttonScale / 2,
					playButtonX + playButtonBitmap.getWidth() * buttonScale / 2,
					playButtonY + playButtonBitmap.getHeight() * buttonScale / 2);
			drawMatrix.reset();
			drawMatrix.preScale(buttonScale, buttonScale);
			drawMatrix.postTranslate(rect.left, rect.top);
			canvas.drawBitmap(playButtonPressedBitmap, drawMatrix, null);
			drawMatrix.reset();
			
			drawMatrix.postTranslate((rect.left + ((rect.right - rect.left)/2)) - playTextBitmap.getWidth()/2,rect.bottom + playTextBitmap.getHeight()/2);
			canvas.drawBitmap(playTextBitmap, drawMatrix, null);
		}
		
		if(!settingsHit){
			RectF rect = new RectF(settingsButtonX - settingsButtonBitmap.getWidth() * buttonScale / 2,
					settingsButtonY - settingsButtonBitmap.getHeight() * buttonScale / 2,
					settingsButtonX + settingsButtonBitmap.getWidth() * buttonScale / 2,
					settingsButtonY + settingsButtonBitmap.getHeight() * buttonScale / 2);
			drawMatrix.reset();
			drawMatrix.preScale(buttonScale, buttonScale);
			drawMatrix.postTranslate(rect.left, rect.top);
			canvas.drawBitmap(settingsButtonBitmap, drawMatrix, null);
			drawMatrix.reset();
			
			drawMatrix.postTranslate((rect.left + ((rect.right - rect.left)/2)) - settingsTextBitmap.getWidth()/2,rect.bottom + settingsTextBitmap.getHeight()/2);
			canvas.drawBitmap(settingsTextBitmap, drawMatrix, null);
		}else{
			RectF rect = new RectF(settingsButtonX - settingsButtonBitmap.getWidth() * buttonScale / 2,
					settingsButtonY - settingsButtonBitmap.getHeight() * buttonScale / 2,
					settingsButtonX + settingsButtonBitmap.getWidth() * buttonScale / 2,
					settingsButtonY + settingsButtonBitmap.getHeight() * buttonScale / 2);
			drawMatrix.reset();
			drawMatrix.preScale(buttonScale, buttonScale);
			drawMatrix.postTranslate(rect.left, rect.top);
			canvas.drawBitmap(settingsButtonPressedBitmap, drawMatrix, null);
			drawMatrix.reset();
			
			drawMatrix.postTranslate((rect.left + ((rect.right - rect.left)/2)) - settingsTextBitmap.getWidth()/2,rect.bottom + settingsTextBitmap.getHeight()/2);
			canvas.drawBitmap(settingsTextBitmap, drawMatrix, null);
		}
	}

	/**
	 * Determine values for various dimensions of bow, arrow, and buttons.
	 * 
	 * @param widthMeasureSpec
	 *            the width measure spec
	 * @param heightMeasureSpec
	 *            the height measure spec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every measure pass resets power and all positions, so a remeasure during a shot moves
		// the bow and arrow.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Initial power and flight step
		power = 0.01f;
		powerStep = 0.00025f;

		// Initial arrow position is centered
		bowX = getMeasuredWidth() / 2;
		arrowX = bowX;
		tipX = bowX;
		bowY = getMeasuredHeight() * 0.7f;
		arrowY = bowY;
		tipY = bowY;
		
		// Button positions
		playButtonX = getMeasuredWidth()/4;
		settingsButtonX = getMeasuredWidth() - getMeasuredWidth()/4;
		playButtonY = getMeasuredHeight() * 0.3f;
		settingsButtonY = getMeasuredHeight() * 0.3f;
		
		// Buttons are scaled to 20% of the view width. For example, a 1080-pixel view and a
		// 216-pixel bitmap give a scale of 1.0.
		buttonScale = getMeasuredWidth()*0.2f/playButtonBitmap.getWidth();
		
		// Set string inset to matchup with bitmap and arrow stretch
		stringInsetRatio = 0.07305936f;
		// stringInset is the distance from the bow centre to each string end. For example, a bow
		// 200 pixels wide gives 100 − 14.6 ≈ 85.4.
		stringInset = (bowBitmap.getWidth()/2) - (bowBitmap.getWidth() * stringInsetRatio);
		pullLength = arrowHalfHeight;

		// Set up the basic string
		stringPath.reset();
		stringPath.moveTo(bowX - bowBitmap.getWidth()/2 + bowBitmap.getWidth() * stringInsetRatio, bowY + bowBitmap.getHeight()/2);
		stringPath.lineTo(arrowX, arrowY + bowBitmap.getHeight()/2);
		stringPath.lineTo(bowX + bowBitmap.getWidth()/2 - bowBitmap.getWidth() * stringInsetRatio, bowY + bowBitmap.getHeight()/2);
	}

	/** Reset the string to a straight line based on default values. */
	private void resetStringPath() {
		stringPath.reset();
		stringPath.moveTo(bowX - bowBitmap.getWidth()/2 + bowBitmap.getWidth() * stringInsetRatio, bowY + bowBitmap.getHeight()/2);
		stringPath.lineTo(tipX, tipY + bowBitmap.getHeight()/2);
		stringPath.lineTo(bowX + bowBitmap.getWidth()/2 - bowBitmap.getWidth() * stringInsetRatio, bowY + bowBitmap.getHeight()/2);
	}

	/**
	 * Touch event handler for pull and release gestures. If no shot is being
	 * fired, the player can use this method to aim and draw the bow and
	 * release the shot.
	 * 
	 * @param event
	 *            the event
	 * @return true, if successful
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events are ignored while the arrow is in flight
		if (isReleased) {
			return true;
		}

		// Tapping a button only shows a hint
		else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = event.getX();
			touchY = event.getY();
			if(touchX <= (playButtonX + ((playButtonBitmap.getWidth()*buttonScale)/2)) && touchX >= (playButtonX - ((playButtonBitmap.getWidth()*buttonScale)/2))
					&& touchY <= (playButtonY + ((playButtonBitmap.getHeight()*buttonScale)/2)) && touchY >= (playButtonY - ((playButtonBitmap.getHeight()*buttonScale)/2))){
				Toast.makeText(getContext(), "Hit this button with arrow..", Toast.LENGTH_SHORT).show();
			}else if(touchX <= (settingsButtonX + ((settingsButtonBitmap.getWidth()*buttonScale)/2)) && touchX >= (settingsButtonX - ((settingsButtonBitmap.getWidth()*buttonScale)/2))
					&& touchY <= (settingsButtonY + ((settingsButtonBitmap.getHeight()*buttonScale)/2)) && touchY >= (settingsButtonY - ((settingsButtonBitmap.getHeight()*buttonScale)/2))){
				Toast.makeText(getContext(), "Hit this button with arrow..", Toast.LENGTH_SHORT).show();
			}
		}
		// MotionEvent.ACTION_DOWN -- player pulls down bow with interactive aim
		// line
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			// Player clicks down on bow
			touchX = event.getX();
			touchY = event.getY();
			// Check if touched within close vicinity of bow
			if (touchX > bowX - bowBitmap.getHeight() && touchX < bowX + bowBitmap.getHeight() && 
				touchY > bowY && touchY < bowY + bowBitmap.getHeight()/2) {
				bowPressed = true;
			}
			
			// Bow is turned on and gets pulled down by touch
			if (bowPressed) {
				updatePull();
				// Pulling down past 1% of the arrow half height is enough to count as drawn and to
				// enable aiming.
				if (touchY >= bowY + arrowHalfHeight * 0.01f) {
					isDrawn = true;
				}
			}

			// Arrow is drawn back -- support for aiming it
			if (isDrawn) {
				updateAim();
			}
		}
		// MotionEvent.ACTION_UP -- player lets go, releasing the arrow
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			
			// Bow was touched but not drawn back
			if (bowPressed && !isDrawn) {
				bowPressed = false;
				pullDistance = 0;
				arrowAngle = 0;
				bowAngle = 0;
				
				arrowX = getWidth() / 2;
				arrowY = getHeight() * 0.8f;
				invalidate();
			}
			if (isDrawn) {
				bowPressed = false;

				// Flight path runs from the arrow along its angle
				flightPath.reset();
				flightPath.moveTo(arrowX, arrowY);
				// The flight path is 60% of the view height plus one arrow length. It uses the
				// same angle offset as the tip check, so the arrow travels nose first.
				PointF p = DisplayUtils.pointOnCircle(getHeight()*0.6f + arrowBitmap.getHeight(), arrowAngle - 90,
						new PointF(arrowX, arrowY));
				flightPath.lineTo(p.x, p.y);

				isReleased = true;
				
				// A pull of 20% of the arrow half height or less fires nothing. resetShot clears
				// isReleased again, so the view accepts touches right away.
				if(power>0.2f){
					if((Boolean)PrefsStore.getValue(getContext(), PrefsStore.VOLUME_KEY)){
						HomeScreenActivity.bowFireSound.seekTo(0);
						HomeScreenActivity.bowFireSound.start();
					}
					startFlight();
				}else{
					resetShot();
				}
				
			}
			invalidate();
		}
		return true;
	}

	/** Pull the bow back based on finger location. */
	private void updatePull() {
		// Move top and bottom of string depending on touch
		if (touchY > bowY) {
			float rampedPull = arrowHalfHeight * power;

			// Prevent pull distance from exceeding arrow itself
			if (touchY >= arrowHalfHeight + bowY) {
				pullDistance = arrowHalfHeight;
				arrowY = tipY;
				arrowX = tipX;
				// Arrow is as far back as can be
				power = 1.0f;
				// Fastest flight when pull complete
				powerStep = 0.025f;
			} else if (touchY < arrowHalfHeight + bowY) {
				pullDistance = touchY - bowY;
				arrowY = tipY;
				arrowX = tipX;
				power = pullDistance / arrowHalfHeight;
				// Flight speed scales with power
				powerStep = 0.00025f * (power * 100);
			}
		}

		updateString();
		invalidate();
	}

	/** Update string arc based on current pull length. */
	private void updateString() {
		// The string pivots on its base centre, half a bow height below bowY. Its ends sit
		// stringInset away along bowAngle and bowAngle+180, and the nock sits pullLength away
		// along bowAngle+90. The nock becomes the new tip, so the arrow follows the string.
		stringPath.reset();
		PointF from = DisplayUtils.pointOnCircle(stringInset, bowAngle + 180, new PointF(bowX, bowY + bowBitmap.getHeight()/2));
		stringPath.moveTo(from.x, from.y);

		pullLength = pullDistance;

		PointF nock = DisplayUtils.pointOnCircle(pullLength, bowAngle + 90, new PointF(bowX, bowY + bowBitmap.getHeight()/2));
		stringPath.lineTo(nock.x, nock.y);
		tipX = nock.x;
		tipY = nock.y;
		
		PointF to = DisplayUtils.pointOnCircle(stringInset, bowAngle + 0, new PointF(bowX, bowY + bowBitmap.getHeight()/2));
		stringPath.lineTo(to.x, to.y);
	}

	/**
	 * Start the animation of the arrow traveling toward the buttons at the top
	 * of the screen.
	 */
	private void startFlight() {

		// Advance the flight every 15 ms
		timer = new Timer();
		// TimerTask runs on the timer's background thread, not the UI thread, so advanceFlight
		// must use postInvalidate rather than invalidate.
		animationTask = new TimerTask() {
			@Override
			public void run() {
				advanceFlight();
			}
		};
		timer.schedule(animationTask, 0, 15);
	}

	/** Reset the bow, arrow, and string to their default state. */
	private void resetShot() {
		soundPlayed = false;
		tipX = bowX;
		arrowX = tipX;
		tipY = bowY;
		arrowY = tipY;
		resetStringPath();
		aimPath.reset();
		flightPath.reset();
		power = 0.01f;
		powerStep = 0.00025f;
		isDrawn = false;
		pullDistance = 0;
		flightProgress = 0;
		isReleased = false;
		arrowAngle = 0;
		bowAngle = 0;
		
		// Both flags are read before they are cleared, so a shot that hit both buttons triggers
		// both actions.
		if(playHit){
			//On Successful play button hit
			Intent playIntent = new Intent(getContext(), PlayScreenActivity.class);
			getContext().startActivity(playIntent);
		}
		if(settingsHit){
			//On Successful settings button hit
			onSettingsChosen();
		}
		playHit=false;
		settingsHit=false;
		hitNotified = false;
		
		arrowX = getWidth() / 2;
		arrowY = getHeight() * 0.8f;
		resetStringPath();
		
		// The shot's Timer is cancelled with its task, which ends its thread.
		if (animationTask != null) {
			animationTask.cancel();
			animationTask = null;
			timer.cancel();
		}
	}
	
	/**
	 * Move the arrow along its flight path, check for button hits, and reset
	 * the shot once the path is complete. It holds the view's lock, as onDraw does, so a frame
	 * never sees a half-rebuilt string.
	 */
	private synchronized void advanceFlight() {
		PathMeasure pm = new PathMeasure(flightPath, false);
		final float length = pm.getLength();
		float[] pos = new float[2];
		pm.getPosTan(length * flightProgress, pos, null);

		arrowX = pos[0];
		arrowY = pos[1];

		// While the arrow is still below the string base, the string stays hooked to it. Once the
		// arrow passes the base, the string snaps straight.
		if(arrowY>(bowY + (bowBitmap.getHeight()/2))){
			if(pullDistance>=-(bowBitmap.getHeight()/2)){
				pullDistance = arrowY - (bowY + (bowBitmap.getHeight()/2));
				updateString();
			}
		}else{
			pullDistance = 0;
			updateString();
		}
		
		checkButtonHits();

		// Advance along the flight path
		flightProgress += powerStep;
		if (flightProgress >= 1.0f) {
			// resetShot runs on the timer thread here, so the activity start and onSettingsChosen
			// are reached from that thread too. The hit check above has already seen the final
			// position.
			resetShot();
		}
		
		postInvalidate();
	}
	
	/** Check collision between arrow tip and menu buttons.  Arrow only needs to hit the button to have an effect */
	private void checkButtonHits() {
		// The tip lies one arrow length ahead of the nock, along the flight direction. A hit
		// counts when the tip is within half the scaled button height of the button centre, a
		// circular test.
		PointF arrowTip = DisplayUtils.pointOnCircle(arrowBitmap.getHeight(), arrowAngle + 270, new PointF(arrowX, arrowY));
		
		//Play button check
		float distance = (float) Math.sqrt(Math.pow(arrowTip.x - playButtonX, 2) + Math.pow(arrowTip.y - playButtonY, 2));
		if (distance <= playButtonBitmap.getHeight()*buttonScale/2) {
			
			//Play the cheer audience sounds
			if((Boolean)PrefsStore.getValue(getContext(), PrefsStore.VOLUME_KEY)){
				// soundPlayed limits the cheer to once per shot. Both flags are cleared only in
				// resetShot.
				if(!soundPlayed){
					HomeScreenActivity.crowdSound.seekTo(0);
					HomeScreenActivity.crowdSound.start();
					soundPlayed = true;
				}
			}
			playHit = true;
			// hitNotified limits the callback to one call per shot, even if both buttons are hit.
			// hitCallback must be set through setAnimateAudince before any shot can reach a
			// button.
			if(!hitNotified){
				hitNotified = true;
				hitCallback.onHit();
			}
		}
		
		//Settings button check
		distance = (float) Math.sqrt(Math.pow(arrowTip.y - settingsButtonY, 2) + Math.pow(arrowTip.x - settingsButtonX, 2));
		if (distance <= settingsButtonBitmap.getHeight()*buttonScale/2) {
			
			//Play the cheer audience sounds
			if((Boolean)PrefsStore.getValue(getContext(), PrefsStore.VOLUME_KEY)){
				if(!soundPlayed){
					HomeScreenActivity.crowdSound.seekTo(0);
					HomeScreenActivity.crowdSound.start();
					soundPlayed = true;
				}
			}
			settingsHit = true;
			if(!hitNotified){
				hitNotified = true;
				hitCallback.onHit();
			}
		}
	}

	/** Set the angle of the bow and arrow when being aimed back. */
	private void updateAim() {
		aimPath.reset();
		aimPath.moveTo(bowX, bowY);
		aimPath.lineTo(touchX, touchY);
		PathMeasure pm = new PathMeasure(aimPath, false);
		float length = pm.getLength();
		float[] pos = new float[2];
		pm.getPosTan(length, null, pos);

		// At the end of a straight line, the tangent is the unit vector from bow to touch. A touch
		// straight below gives (0,1): atan2 is 90° and bowAngle is 0. Below and to the right gives
		// 45°, then -45. The result is clamped to ±45°.
		bowAngle = (float) (Math.atan2(pos[1], pos[0]) * 180 / Math.PI);
		bowAngle -= 90;
		if (bowAngle > 45) {
			bowAngle = 45;
		}
		if (bowAngle < -45) {
			bowAngle = -45;
		}
		arrowAngle = bowAngle;
		updateString();
		invalidate();
	}

	/**
	 * Cancel the TimerTask if the view is removed from on-screen presentation.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancelling here stops ticks from touching the view after it leaves the window.
		if (animationTask != null) {
			animationTask.cancel();
			animationTask = null;
			timer.cancel();
		}
	}
	
	/** Called when the settings button has been hit by the arrow */
	public abstract void onSettingsChosen();
	
	/**
	 * Set the callback notified when the arrow hits a button.
	 * 
	 * @param callback
	 *            the new animate audince
	 */
	public void setAnimateAudince(HitCallback callback) {
		hitCallback = callback;
	}
	
	private HitCallback hitCallback;
	private boolean hitNotified;

	/**
	 * Interface for HitCallback
	 * 
	 */
	public interface HitCallback {

		/**
		 * The callback interface
		 */
		public void onHit();

	}
}
