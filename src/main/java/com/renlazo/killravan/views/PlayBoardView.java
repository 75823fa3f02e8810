/*
 * A custom Android view that runs one bow-and-arrow turn: it draws a swaying multi-part figure, a
 * shield, a bonus, the power bar, the angle readout, the bow and the arrow, using positions read
 * each frame from the shared game object returned by EventDispatcher. A touch below the bow's
 * centre grabs it. Dragging down sets the power from the pull distance, and the drag direction
 * sets an angle clamped to ±45 degrees. Releasing launches the arrow along a straight path, and a
 * Timer task advances it every 15 ms and reports the arrow tip to the PositionListener. onMeasure
 * must run once before drawing or touching, because it computes every scale, start point and
 * layout rectangle. The UI thread and the Timer thread share the aim and flight fields under the
 * view's lock.
 */
package com.renlazo.killravan.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renlazo.killravan.HomeScreenActivity;
import com.renlazo.killravan.PlayScreenActivity;
import com.renlazo.killravan.R;
import com.renlazo.killravan.a.EventDispatcher;
import com.renlazo.killravan.b.Sprite;
import com.renlazo.killravan.util.BitmapCache;
import com.renlazo.killravan.util.DisplayUtils;
import com.renlazo.killravan.util.OrbitSprites;
import com.renlazo.killravan.util.PrefsStore;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Layout values are written against a 1280 by 1920 reference and scaled by the measured width and
 * height. For example, x = width / 1280 * 171 puts a point 13.4% of the way across any screen.
 */
public class PlayBoardView extends View {
	
	/**
	 * The bitmaps are loaded once, in initResources, and are drawn through per-frame matrices or
	 * fixed rectangles instead of being rescaled.
	 */
	private Bitmap arrowBitmap, bowBitmap, angleTextBitmap, powerTextBitmap, powerImageBitmap, angleBottomBitmap, powerAmountBitmap, ravanaFaceBitmap, ravanaNeckBitmap,
					ravanaHairsBitmap, ravanaMoustacheBitmap, ravanaCrownBitmap, shieldBitmap, bonusBitmap, ravanaBaseBitmap;
	private Paint guidePaint, valuePaint, labelPaint, zeroPaint, powerPaint, outlinePaint, bonusPaint;
	private RectF angleBottomRect, angleTextRect, powerTextRect, powerBarRect, zeroTextRect;
	private Path aimPath, flightPath, guidePath;
	private Matrix transform;
	/**
	 * These scale factors are set once in onMeasure. bonusScale grows while a collected bonus
	 * fades and is reset to shieldScale afterwards.
	 */
	private float bowScale, powerBarHeight, ravanaScale, shieldScale, bonusScale;
	/**
	 * ravanaOverlap and hairOffset are fractions of the scaled face height that place the figure's
	 * parts. power runs from 0.01 to 1, aimAngle and arrowAngle are degrees clamped to ±45, and
	 * flightProgress runs from 0 to 1 along flightPath, advancing by flightStep each tick.
	 */
	private float bowTipRatio, ravanaOverlap = 0.15f, hairOffset = 0.5f, aimAngle, arrowAngle, pullDistance,
		arrowX, arrowY, power, touchX, touchY, maxPullDistance, restX, restY, flightStep, bowX, bowY,
			tipOffset, flightProgress, currentPull;
	/**
	 * isBowGrabbed and isAiming track the drag, isLaunched blocks touches while the arrow flies,
	 * and isLayoutDone limits the onMeasure setup to the first pass.
	 */
	private boolean isAiming, isBowGrabbed, isLaunched, isLayoutDone, isFinalShot,isWinPending,isLosePending, isShotEffectActive;
	private Timer animationTimer;
	private TimerTask animationTask;
	private OrbitSprites shotEffect;
	/**
	 * The bonus fade takes this alpha from 255 down in steps of 15, and it is restored to 255 once
	 * the bonus is hidden.
	 */
	private int bonusAlpha = 255;
	/**
	 * updateFlight calls this listener without a null check, so setListener must run before the
	 * first launch.
	 */
	private PositionListener listener;

	/**
	 * Every constructor creates the paints, paths and bitmaps; sizes are not known until
	 * onMeasure.
	 */
	public PlayBoardView(Context context) {
		super(context);
		initResources();
	}

	public PlayBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	public PlayBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initResources();
	}

	private void initResources() {
		valuePaint = new Paint();
		valuePaint.setAntiAlias(true);
		valuePaint.setColor(Color.rgb(128, 128, 128));

		zeroPaint = new Paint();
		zeroPaint.setAntiAlias(true);
		zeroPaint.setColor(Color.rgb(128, 128, 128));

		outlinePaint = new Paint();
		outlinePaint.setColor(Color.BLACK);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStyle(Paint.Style.STROKE);
		// Stroke widths and text sizes are converted from dp, so they look the same on different
		// screen densities.
		outlinePaint.setStrokeWidth(DisplayUtils.dpToPx(1f, getContext()));

        labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setTextSize(DisplayUtils.dpToPx(50f, getContext()));
		
		guidePaint = new Paint();
		guidePaint.setColor(Color.rgb(189, 150, 142));
		guidePaint.setAntiAlias(true);
		guidePaint.setStyle(Paint.Style.STROKE);
		guidePaint.setStrokeWidth(DisplayUtils.dpToPx(1.2f, getContext()));
		
		guidePath = new Path();
		aimPath = new Path();
		flightPath = new Path();
		transform = new Matrix();
		
		//load bitmaps
		arrowBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.arrow);
		bowBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.bow);
		angleTextBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.angle_text);
		powerTextBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.power_text);
		powerImageBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.power_image_without_color);
		angleBottomBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.angle_bottom_image);
		powerAmountBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.power_amount_colored);

		BitmapShader shader = new BitmapShader(powerAmountBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		powerPaint = new Paint();
		powerPaint.setShader(shader);

		ravanaFaceBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.ravana_face);
		ravanaNeckBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.ravana_neck);
		ravanaHairsBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.ravana_hairs);
		ravanaMoustacheBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.ravana_moustache);
		ravanaCrownBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.ravana_crown);
		ravanaBaseBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.ravana_base);

		shieldBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.shield_image);

		bonusPaint = new Paint();
		bonusPaint.setAntiAlias(true);
		bonusPaint.setAlpha(255);
		bonusBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.bonus_image);

		isShotEffectActive = false;
	}
	
	/**
	 * Creates the effect at the hit point using the current view size. A final shot also hides the
	 * figure until the effect has faded, and then onDraw calls resetSlide on the game.
	 */
	public void launchShotEffect(PointF point, boolean isFinalShot) {
		shotEffect = new OrbitSprites(point, getContext(), getWidth(), getHeight(), isFinalShot);
		isShotEffectActive = true;
		this.isFinalShot = isFinalShot;
	}
	
	public boolean isShotEffectActive() {
		return isShotEffectActive;
	}
	
	@Override	
	protected synchronized void onDraw(Canvas canvas) {		
		// The game object is fetched on every frame and cast to Sprite, and onDraw writes its hit
		// zones back to it.
		Sprite sprites = (Sprite) EventDispatcher.getInstance().getGame();

		//draw ravana
		if (!isFinalShot && sprites.isRavanaVisible() == true) {
			//draw ravana neck
			transform.reset();	
			transform.setScale(ravanaScale, ravanaScale);
			// The neck is raised by ravanaOverlap of the scaled face height. With a 100 px face,
			// it moves up 15 px so it tucks under the face.
			transform.postTranslate(sprites.getRavanaX() - (ravanaNeckBitmap.getWidth() * ravanaScale) / 2,
					sprites.getRavanaY() - (ravanaNeckBitmap.getHeight() * ravanaScale) / 2 - ((ravanaFaceBitmap.getHeight() * ravanaScale) * ravanaOverlap));
			transform.postRotate(sprites.getSway(), sprites.getRavanaX(), sprites.getRavanaY() - (ravanaNeckBitmap.getHeight() * ravanaScale) + ((ravanaFaceBitmap.getHeight() * ravanaScale) * ravanaOverlap));		
			canvas.drawBitmap(ravanaNeckBitmap, transform, null);

			//draw ravana hair
			transform.reset();
			transform.setScale(ravanaScale, ravanaScale);
			transform.postTranslate(sprites.getRavanaX() - (ravanaHairsBitmap.getWidth() * ravanaScale) / 2,
					sprites.getRavanaY() - (ravanaFaceBitmap.getHeight() * ravanaScale));
			transform.postRotate(sprites.getSway(), sprites.getRavanaX(), sprites.getRavanaY() - ((ravanaFaceBitmap.getHeight() * ravanaScale) / 2 + ((ravanaFaceBitmap.getHeight() * ravanaScale) * hairOffset)));		
			canvas.drawBitmap(ravanaHairsBitmap, transform, null);

			//draw ravana face
			transform.reset();	
			transform.setScale(ravanaScale, ravanaScale);
			transform.postTranslate(sprites.getRavanaX() - (ravanaFaceBitmap.getWidth() * ravanaScale) / 2,
					sprites.getRavanaY() - (ravanaFaceBitmap.getHeight() * ravanaScale));
			transform.postRotate(sprites.getTilt(), sprites.getRavanaX(), sprites.getRavanaY() - (ravanaFaceBitmap.getHeight() * ravanaScale) / 2 - ((ravanaFaceBitmap.getHeight() * ravanaScale) * ravanaOverlap));		
			// The right zone is the unrotated face box, from ravanaY minus the face height up to
			// ravanaY. It is rewritten only while the figure is drawn, so it keeps its last value
			// while the figure is hidden.
			sprites.setRightZone(new RectF(sprites.getRavanaX() - (ravanaFaceBitmap.getWidth() * ravanaScale) / 2,
					sprites.getRavanaY() - (ravanaFaceBitmap.getHeight() * ravanaScale),
					sprites.getRavanaX() + (ravanaFaceBitmap.getWidth() * ravanaScale) / 2,
					sprites.getRavanaY()));		
			canvas.drawBitmap(ravanaFaceBitmap, transform, null);

			//draw ravana crown
			transform.reset();
			transform.setScale(ravanaScale, ravanaScale);
			transform.postTranslate(sprites.getRavanaX() - (ravanaCrownBitmap.getWidth() * ravanaScale) / 2,
					sprites.getRavanaY() - ((ravanaFaceBitmap.getHeight() * ravanaScale) + (ravanaCrownBitmap.getHeight() * ravanaScale)) + ((ravanaFaceBitmap.getHeight() * ravanaScale) * ravanaOverlap));
			transform.postRotate(sprites.getSway(), sprites.getRavanaX(), sprites.getRavanaY() - ((ravanaFaceBitmap.getHeight() * ravanaScale) + (ravanaCrownBitmap.getHeight() * ravanaScale) / 2) + ((ravanaFaceBitmap.getHeight() * ravanaScale) * ravanaOverlap));		
			canvas.drawBitmap(ravanaCrownBitmap, transform, null);
			
			//draw ravana moustache		
			transform.reset();
			transform.setScale(ravanaScale, ravanaScale);
			transform.postTranslate(sprites.getRavanaX() - (ravanaMoustacheBitmap.getWidth() * ravanaScale) / 2,
					sprites.getRavanaY() - (ravanaFaceBitmap.getHeight() * ravanaScale) / 2);		
			transform.postRotate(sprites.getBob(), sprites.getRavanaX(), sprites.getRavanaY() - ((ravanaFaceBitmap.getHeight() * ravanaScale) / 2));
			canvas.drawBitmap(ravanaMoustacheBitmap, transform, null);
			
			//draw ravana base
			transform.reset();
			transform.setScale(ravanaScale, ravanaScale);
			transform.postTranslate(sprites.getRavanaX() - (ravanaBaseBitmap.getWidth() * ravanaScale) / 2,
					sprites.getRavanaY() - (ravanaFaceBitmap.getHeight() * ravanaScale) * ravanaOverlap);		
			canvas.drawBitmap(ravanaBaseBitmap, transform, null);	
			// The left zone spans the base width. It runs from 0.75 face heights above ravanaY
			// (hairOffset * 1.5) to 0.1 face heights below it (ravanaOverlap / 1.5), so a 100 px
			// face gives a zone from 75 px above to 10 px below.
			sprites.setLeftZone(new RectF(sprites.getRavanaX() - (ravanaBaseBitmap.getWidth() * ravanaScale) / 2,
					sprites.getRavanaY() - (ravanaFaceBitmap.getHeight() * ravanaScale) * (hairOffset * 1.5f),
					sprites.getRavanaX() + (ravanaBaseBitmap.getWidth() * ravanaScale) / 2,
					sprites.getRavanaY() + (ravanaFaceBitmap.getHeight() * ravanaScale) * (ravanaOverlap / 1.5f)));
		}
		
		//draw power bar image
		canvas.drawBitmap(powerImageBitmap, null, powerBarRect, null);

		//draw power bar amount        
	    Rect srcRect = new Rect(0, 0 + (int) (powerAmountBitmap.getHeight() * (1.0f - power)), powerAmountBitmap.getWidth(), powerAmountBitmap.getHeight());
		// The source and destination are both cropped to the bottom power fraction, so the fill
		// rises from the bar's base without stretching. At power 0.25 on a 137 px bar, the fill
		// starts 102.75 px below the top, and the top 75% of the image is skipped.
		RectF destRect = new RectF(powerBarRect.left, powerBarRect.top + powerBarHeight * (1.0f - power), powerBarRect.right, powerBarRect.bottom);
		canvas.drawBitmap(powerAmountBitmap, srcRect, destRect, null);
		
		//draw power text
		canvas.drawBitmap(powerTextBitmap, null, powerTextRect, null);
		
		//draw angle text
		canvas.drawBitmap(angleTextBitmap, null, angleTextRect, null);
	
		//draw zero text
		zeroPaint.setTextSize(zeroTextRect.bottom - zeroTextRect.top);
		// The text size equals the rectangle's height, and the digit's baseline sits on the
		// rectangle's bottom edge.
		canvas.drawText("0", zeroTextRect.left, zeroTextRect.bottom, zeroPaint);
		
		//draw angle bottom image with angle
		canvas.drawBitmap(angleBottomBitmap, null, angleBottomRect, null);
		
		//draw power value in percent
		valuePaint.setTextSize(getHeight() / 1920.0f * 50.0f);
		// The percentage is truncated, not rounded: power 0.01 shows "1%" and 0.999 shows "99%".
		canvas.drawText((int) (power * 100) + "%", getWidth() / 1280.0f * 171.0f,
					 	getHeight() / 1920.0f * 1518.0f + getHeight() / 1920.0f * 50.0f, valuePaint);
		
		//draw aim angle in angle
		if ((int) aimAngle <= -10) {
			// The angle is padded to a sign plus two digits after truncation toward zero: -7.9
			// shows "-07", 5 shows "+05" and 30 shows "+30". A value between -1 and 1 becomes 0,
			// which falls to the last branch.
			canvas.drawText((int) aimAngle + "",
					getWidth() / 1280.0f * 1029.0f - valuePaint.measureText("0"),
					getHeight() / 1920.0f * 1589.0f + getHeight() / 1920.0f * 50.0f,
					valuePaint);
			
		} else if ((int) aimAngle < 0 && (int) aimAngle > -10) {
			canvas.drawText("-0" + (int) -aimAngle,
					getWidth() / 1280.0f * 1029.0f - valuePaint.measureText("0"),
					getHeight() / 1920.0f * 1589.0f + getHeight() / 1920.0f * 50.0f,
					valuePaint);
			
		} else if ((int) aimAngle > 0 && (int) aimAngle < 10) {
			canvas.drawText("+0" + (int) aimAngle,
					getWidth() / 1280.0f * 1029.0f - valuePaint.measureText("0"),
					getHeight() / 1920.0f * 1589.0f + getHeight() / 1920.0f * 50.0f,
					valuePaint);			
			
		} else if ((int) aimAngle >= 10) {
			canvas.drawText("+" + (int) aimAngle,
					getWidth() / 1280.0f * 1029.0f - valuePaint.measureText("0"),
					getHeight() / 1920.0f * 1589.0f + getHeight() / 1920.0f * 50.0f,
					valuePaint);		
			
		} else if ((int) aimAngle == 0) {
			// Zero is drawn as a single unsigned digit, shifted right by half a digit width so it
			// sits near where the padded forms are centred.
			canvas.drawText((int) aimAngle + "",
					getWidth() / 1280.0f * 1029.0f + valuePaint.measureText("0") / 2.0f,
					getHeight() / 1920.0f * 1589.0f + getHeight() / 1920.0f * 50.0f,
					valuePaint);
		}
		
		//draw guide path
		canvas.drawPath(guidePath, guidePaint);
		
		//draw bow
		transform.reset();
		// At rest the bow turns about its centre. While aiming it turns about its bottom-centre,
		// which is the string line that updateAimPath pivots around.
		if (!isAiming) {
			transform.setScale(bowScale, bowScale);
			transform.postTranslate(bowX - (bowBitmap.getWidth() * bowScale) / 2,
					bowY - (bowBitmap.getHeight() * bowScale) / 2);
			transform.postRotate(aimAngle, bowX, bowY);
			
		} else {
			transform.setScale(bowScale, bowScale);
			transform.postTranslate(bowX - (bowBitmap.getWidth() * bowScale) / 2,
					bowY - (bowBitmap.getHeight() * bowScale) / 2);
			transform.postRotate(aimAngle, bowX, bowY + (bowBitmap.getHeight() * bowScale) / 2);
		}
		canvas.drawBitmap(bowBitmap, transform, null);
		
		//draw shield
		if (sprites.getShieldY() > 0) {
			transform.reset();	
			// The shield is drawn only when its y coordinate is positive.
			transform.setScale(shieldScale, shieldScale);
			transform.postTranslate(sprites.getShieldX() - (shieldBitmap.getWidth() * shieldScale) / 2,
					sprites.getShieldY() - (shieldBitmap.getHeight() * shieldScale) / 2);		
			canvas.drawBitmap(shieldBitmap, transform, null);
		}
		// The grab zone is updated every frame even when the shield is not drawn. It spans the
		// full scaled width, and vertically runs from a third of the height above the centre to a
		// quarter below it.
		sprites.setGrabZone(new RectF(sprites.getShieldX() - (shieldBitmap.getWidth() * shieldScale) / 2,
				sprites.getShieldY() - (shieldBitmap.getHeight() * shieldScale) / 3,
				sprites.getShieldX() + (shieldBitmap.getWidth() * shieldScale) / 2,
				sprites.getShieldY() + (shieldBitmap.getHeight() * shieldScale) / 4));
		
		if (sprites.isBonusVisible() && sprites.getBonusY() > 0) {
			//draw bonus
			transform.reset();	
			transform.setScale(bonusScale, bonusScale);
			transform.postTranslate(sprites.getBonusX() - (bonusBitmap.getWidth() * bonusScale) / 2,
					sprites.getBonusY() - (bonusBitmap.getHeight() * bonusScale) / 2);		
			canvas.drawBitmap(bonusBitmap, transform, bonusPaint);
			// A collected bonus fades by 15 alpha and grows by 0.05 scale on each drawn frame,
			// calling resetTurn every frame. Starting at 255, after 16 frames the alpha reaches
			// 15, and the bonus is then hidden and restored.
			if (sprites.isBonusCollected()) {
				resetTurn();
				bonusAlpha -= 15;
				bonusScale += 0.05f;
				bonusPaint.setAlpha(bonusAlpha);
				if (bonusAlpha <= 15) {
					sprites.setBonusCollected(false);
					bonusScale = shieldScale;
					bonusAlpha = 255;
					bonusPaint.setAlpha(bonusAlpha);
					sprites.setBonusVisible(false);
				}
			}
		}
		// The collect zone uses shieldScale rather than bonusScale, so the growing fade does not
		// widen the area that can be hit.
		sprites.setCollectZone(new RectF(sprites.getBonusX() - (bonusBitmap.getWidth() * shieldScale) / 2,
				               sprites.getBonusY() - (bonusBitmap.getHeight() * shieldScale) / 2,
				               sprites.getBonusX() + (bonusBitmap.getWidth() * shieldScale) / 2,
				               sprites.getBonusY() + (bonusBitmap.getHeight() * shieldScale) / 2));

		//draw arrow
		transform.reset();	
		// The arrow's bottom-centre is placed on an anchor and rotated about it. When grabbed, the
		// anchor is the nock point from updateAimPath. During flight, it is the path position.
		// Otherwise, it is the rest point lowered by half the bow height, onto the string.
		if (isBowGrabbed) {
			transform.setScale(bowScale, bowScale);
			transform.postTranslate(restX - (arrowBitmap.getWidth() * bowScale) / 2,
    				restY - (arrowBitmap.getHeight() * bowScale));
			transform.postRotate(arrowAngle, restX, restY);
			
		} else if (isLaunched) {
			transform.setScale(bowScale, bowScale);
			transform.postTranslate(arrowX - (arrowBitmap.getWidth() * bowScale) / 2,
    				arrowY - (arrowBitmap.getHeight() * bowScale));
			transform.postRotate(arrowAngle, arrowX, arrowY);
			
		} else {
			transform.setScale(bowScale, bowScale);
			transform.postTranslate(restX - (arrowBitmap.getWidth() * bowScale) / 2,
    				restY - (arrowBitmap.getHeight() * bowScale) + (bowBitmap.getHeight() * bowScale) / 2);
			transform.postRotate(arrowAngle, restX, restY);
		}	
		canvas.drawBitmap(arrowBitmap, transform, null);		
			
		// The effect's progress rises by 0.03 per drawn frame until it reaches 1, taking 34
		// frames. The alpha then falls by 50 per frame until it is 5 or less, and then the effect
		// ends.
		if (isShotEffectActive) {
			shotEffect.draw(canvas);
			
			if (shotEffect.progress >= 1.0f) {
				shotEffect.progress = 1.0f;
				
				if (shotEffect.alpha <= 5) {
					shotEffect.alpha = 0;
				    shotEffect.progress = 0.0f;
				    isShotEffectActive = false;
				    
					if (isFinalShot) {
						sprites = (Sprite) EventDispatcher.getInstance().getGame();
						sprites.resetSlide();
						isFinalShot = false;
					}
					
				} else {
					shotEffect.alpha -= 50;
				}
				
			} else {
				shotEffect.progress += 0.03f;
			}
		}
	}	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {	
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		
		// This runs only on the first measure pass, so a later size change keeps the original
		// scales, start points and rectangles.
		if (!isLayoutDone) {
			isLayoutDone = true;
			
			//determine bow scale
			float maxHeight = getMeasuredHeight() / 1920.0f * 137.0f;
			// The bow uses the smaller scale, so it fits inside a 658 by 137 reference box. The
			// figure and shield below use the larger scale, so they cover their boxes.
			float scaleHeight = maxHeight / bowBitmap.getHeight();
			float maxWidth = getMeasuredWidth() / 1280.0f * 658.0f;
			float scaleWidth = maxWidth / bowBitmap.getWidth();
			bowScale = Math.min(scaleWidth, scaleHeight);

			//determine ravana scale
			maxHeight = getMeasuredHeight() / 1920.0f * 65.0f;
			scaleHeight = maxHeight / ravanaFaceBitmap.getHeight();
			maxWidth = getMeasuredWidth() / 1280.0f * 100.0f;
			scaleWidth = maxWidth / ravanaFaceBitmap.getWidth();
			ravanaScale = Math.max(scaleWidth, scaleHeight);
			
			//determine shield scale
			maxHeight = getMeasuredHeight() / 1920.0f * 214.0f;
			scaleHeight = maxHeight / shieldBitmap.getHeight();
			maxWidth = getMeasuredWidth() / 1280.0f * 182.0f;
			scaleWidth = maxWidth / shieldBitmap.getWidth();
			bonusScale = shieldScale = Math.max(scaleWidth, scaleHeight);
	
			//determine max pull distance
			maxPullDistance = (arrowBitmap.getHeight() * bowScale) / 2;
					
			//assign other initial values	
			power = 0.01f;		
			// This matches the step that updatePull computes for the starting power of 0.01:
			// 0.00025 * (0.01 * 100) = 0.000025 is the per-power rate, and at power 0.01 the value
			// is 0.00025 scaled the same way.
			flightStep = 0.00025f;
			powerBarHeight = getMeasuredHeight() / 1920.0f * 137.0f;			
			// The bow, the arrow and the nock all start at the horizontal centre, 80% of the way
			// down the view.
			bowX = arrowX = restX = getMeasuredWidth() / 2;
			bowY = arrowY = restY = getMeasuredHeight() * 0.8f;
			// bowTipRatio is the fraction of the bow width by which each string end sits in from
			// the bitmap's edge. tipOffset is the distance from the bow's centre line to either
			// string end.
			bowTipRatio = 0.07305936f;
			tipOffset = (bowBitmap.getWidth() * bowScale) / 2 - (bowBitmap.getWidth() * bowScale) * bowTipRatio;
			currentPull = maxPullDistance;
			
			//create bow guide
			guidePath.moveTo(bowX - (bowBitmap.getWidth() * bowScale) / 2 + (bowBitmap.getWidth() * bowScale) * bowTipRatio, bowY + (bowBitmap.getHeight() * bowScale) / 2);
			// The guide is drawn from the left string end, through the arrow point lowered by half
			// the bow height, to the right string end. At rest all three points share one y, so it
			// draws a straight string.
			guidePath.lineTo(arrowX, arrowY + (bowBitmap.getHeight() * bowScale) / 2);
			guidePath.lineTo(bowX + (bowBitmap.getWidth() * bowScale) / 2 - (bowBitmap.getWidth() * bowScale) * bowTipRatio, bowY + (bowBitmap.getHeight() * bowScale) / 2);
			
			//dimension for angle bottom
			angleBottomRect = new RectF(getMeasuredWidth()  / 1280.0f * 1003.0f,
	    				getMeasuredHeight() / 1920.0f * 1622.0f,
	    				getMeasuredWidth()  / 1280.0f * 1003.0f + getMeasuredWidth() / 1280.0f * 127.0f,
	    				getMeasuredHeight() / 1920.0f * 1622.0f + getMeasuredHeight() / 1920.0f * 91.0f);			
			
			//dimension for angle text
			angleTextRect = new RectF(getMeasuredWidth()  / 1280.0f * 984.0f,
						getMeasuredHeight() / 1920.0f * 1414.0f,
						getMeasuredWidth()  / 1280.0f * 984.0f + getMeasuredWidth() / 1280.0f * 172.0f,
						getMeasuredHeight() / 1920.0f * 1414.0f + getMeasuredHeight() / 1920.0f * 43.0f);
			
			//dimension for power text
			powerTextRect = new RectF(getMeasuredWidth()  / 1280.0f * 126.0f,
						getMeasuredHeight() / 1920.0f * 1414.0f,
						getMeasuredWidth()  / 1280.0f * 126.0f + getMeasuredWidth() / 1280.0f * 172.0f,
						getMeasuredHeight() / 1920.0f * 1414.0f + getMeasuredHeight() / 1920.0f * 43.0f);
			
			//dimension for zero text
			zeroTextRect = new RectF(getMeasuredWidth()  / 1280.0f * 1091.0f,
					getMeasuredHeight() / 1920.0f * 1574.0f,
					getMeasuredWidth()  / 1280.0f * 1091.0f + getMeasuredWidth() / 1280.0f * 17.0f,
					getMeasuredHeight() / 1920.0f * 1574.0f + getMeasuredHeight() / 1920.0f * 23.0f);
			
			//dimension for power bar
			powerBarRect = new RectF(getMeasuredWidth()  / 1280.0f * 174.0f,
						getMeasuredHeight() / 1920.0f * 1580.0f,
						getMeasuredWidth()  / 1280.0f * 174.0f + getMeasuredWidth() / 1280.0f * 76.0f,
						getMeasuredHeight() / 1920.0f * 1580.0f + getMeasuredHeight() / 1920.0f * 137.0f);

			((Sprite) EventDispatcher.getInstance().getGame()).setOffset(ravanaBaseBitmap.getWidth() * ravanaScale);
		}
	}
	
	/**
	 * Rebuilds the straight string. resetTurn moves arrowX and arrowY to the bow point before
	 * calling this method, so the middle point lines up with the ends.
	 */
	private void rebuildGuidePath() {
		//create the guide path at rest
		this.guidePath.reset();
		this.guidePath.moveTo(bowX - (bowBitmap.getWidth() * bowScale) / 2 + (bowBitmap.getWidth() * bowScale) * bowTipRatio, bowY + (bowBitmap.getHeight() * bowScale) / 2);
		this.guidePath.lineTo(arrowX, arrowY + (bowBitmap.getHeight() * bowScale) / 2);
		this.guidePath.lineTo(bowX + (bowBitmap.getWidth() * bowScale) / 2 - (bowBitmap.getWidth() * bowScale) * bowTipRatio, bowY + (bowBitmap.getHeight() * bowScale) / 2);
	}
	
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {		
		if (!isLaunched) {
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {	
				touchX = event.getX();
				touchY = event.getY();
	
				// The hit box extends one scaled bow height to each side of bowX, and from bowY
				// down half the bow height. The bow height is halved with integer division before
				// it is scaled.
				if (touchX > bowX - bowBitmap.getHeight() * bowScale &&
					touchX < bowX + bowBitmap.getHeight() * bowScale &&
					touchY > bowY &&
					touchY < bowY + bowBitmap.getHeight() / 2 * bowScale) {
					
					isBowGrabbed = true;
				
				} 				
	
				// Once grabbed, the bow stays grabbed for the rest of the gesture, even if the
				// finger leaves the hit box.
				if (isBowGrabbed) {
					updatePull();
	
					// This holds for any touch at or below 1% of bowY, so almost every grabbed
					// touch also starts aiming.
					if (touchY >= bowY * 0.01f) {
						isAiming = true;			
					}			
				}
				
				if (isAiming) {
					updateAim();
				}
			
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A grab that never aimed is cleared back to centre with zero angles and zero
				// pull.
				if (isBowGrabbed && !isAiming) {
					pullDistance = 0.0f;
					arrowAngle = 0.0f;
					aimAngle = 0.0f;
					arrowX = getWidth() / 2;
					arrowY = getHeight() * 0.8f;
					invalidate();
				}
									
				if (isAiming) {
					isBowGrabbed = false;
					flightPath.reset();
					flightPath.moveTo(arrowX, arrowY);		
					
					// The flight line starts at the current nock and runs in the aim direction for
					// 60% of the view height plus the unscaled arrow height. Its length sets how
					// far each flightStep moves the arrow.
					PointF to = DisplayUtils.pointOnCircle(getHeight() * 0.6f + arrowBitmap.getHeight(), arrowAngle - 90f, new PointF(arrowX, arrowY));			
					flightPath.lineTo(to.x, to.y);	
					isLaunched = true;
					
					// Shots at power 0.2 or less are cancelled through resetTurn, without a timer
					// and without losing a life. The sound plays only when the stored volume value
					// is true.
					if (power > 0.2f) {
						if ((Boolean) PrefsStore.getValue(getContext(), PrefsStore.VOLUME_KEY)) {
							HomeScreenActivity.bowFireSound.seekTo(0);
							HomeScreenActivity.bowFireSound.start();
						}						
						
						startFlightTimer();
					} else {
						resetTurn();
					}							
				}			
				invalidate();
			}
		}
		return true;
	}
	
	/**
	 * The pull changes only while the touch is below bowY, and is capped at maxPullDistance. With
	 * a 100 px maximum, a touch 40 px below gives power 0.4 and flightStep 0.01, so a flight takes
	 * 100 ticks, about 1.5 s at 15 ms. At the cap, power 1 and a step of 0.025 give 40 ticks.
	 */
	private void updatePull() {		
		if (touchY > bowY) {
			float distance = maxPullDistance * power;
			
			if (touchY >= bowY + maxPullDistance) {
				pullDistance = maxPullDistance;
				arrowY = restY;
				arrowX = restX;
				power = 1.0f;
				flightStep = 0.025f;			
				
			} else if (touchY < bowY + maxPullDistance) {
				pullDistance = touchY - bowY;
				power = pullDistance / maxPullDistance;			
				flightStep = 0.00025f * (power * 100);
				arrowY = restY;
				arrowX = restX;
			}			
		} 

		// The string is rebuilt even when the pull did not change, so a touch above the bow still
		// redraws it at the current angle.
		updateAimPath();		
		invalidate();
	}	

	/**
	 * Builds a V around the bow's bottom-centre. The two string ends lie tipOffset away in
	 * opposite directions (aimAngle + 180 and aimAngle), and the nock lies pullDistance away at
	 * aimAngle + 90, square to the string. The nock becomes restX and restY, where the grabbed
	 * arrow is drawn.
	 */
	private void updateAimPath() {		
		this.guidePath.reset();
		
		Path line = new Path();
		PointF from = DisplayUtils.pointOnCircle(tipOffset, aimAngle + 180f, new PointF(bowX, bowY + (bowBitmap.getHeight() * bowScale) / 2));
		line.moveTo(from.x, from.y);
		currentPull = pullDistance;
		PointF to = DisplayUtils.pointOnCircle(currentPull, aimAngle + 90f, new PointF(bowX, bowY + (bowBitmap.getHeight() * bowScale) / 2));			
		line.lineTo(to.x, to.y);
		restX = to.x;
		restY = to.y;
		to = DisplayUtils.pointOnCircle(tipOffset, aimAngle + 0f, new PointF(bowX, bowY + (bowBitmap.getHeight() * bowScale) / 2));
		line.lineTo(to.x, to.y);

		// guidePath is replaced with a new Path rather than refilled, so onDraw always draws a
		// complete V.
		this.guidePath = line;
	}
	
	/**
	 * Any earlier timer is cancelled first, so only one flight task ever advances the arrow. The
	 * task starts at once and repeats every 15 ms on the Timer's own thread.
	 */
	private void startFlightTimer() {
		if (animationTimer != null)
			animationTimer.cancel();			
		
		if (animationTask != null) {
			animationTask.cancel();	
		}
		
		animationTimer = new Timer();
		animationTask = new TimerTask() {
			@Override
			public void run() {
				updateFlight();			
			}			
		};
		
		animationTimer.schedule(animationTask, 0, 15);
	}
	
	/**
	 * Synchronized because it is called from touches, from the bonus fade in onDraw, and from
	 * updateFlight on the Timer thread. It restores the rest state and cancels the flight task,
	 * which stops updates until the next launch.
	 */
	public synchronized void resetTurn() {
		arrowX = bowX; restX = bowX;
		arrowY = bowY; restY = bowY;
		rebuildGuidePath();
		aimPath.reset();
		flightPath.reset();
		power = 0.01f;		
		flightStep = 0.00025f;
		isAiming = false;
		pullDistance = 0.0f;
		flightProgress = 0.0f;
		isLaunched = false;
		arrowAngle = 0.0f;
		aimAngle = 0.0f;
		
		// For win level
		if(isWinPending){
			Intent intent = new Intent(getContext(), PlayScreenActivity.class);		
			getContext().startActivity(intent);	
		}
		
		// For Lose Level
		if(isLosePending){
			Intent intent = new Intent(getContext(), PlayScreenActivity.class);		
	        getContext().startActivity(intent);
		}
		
		isWinPending = false;
		isLosePending = false;
		
		// After layout these values equal bowX and bowY, so the arrow stays at the rest point the
		// guide was rebuilt around.
		arrowX = getWidth() / 2;
		arrowY = getHeight() * 0.8f;
		
		if (animationTask != null) {
			animationTask.cancel();	
			animationTask = null;
		}		
	}

	/**
	 * This runs on the Timer thread, not the UI thread, which is why it ends with postInvalidate
	 * instead of invalidate. It holds the view's lock, as drawing, touches and resetTurn do.
	 */
	private synchronized void updateFlight() {		
		PathMeasure pathMeasure = new PathMeasure(flightPath, false);
		float[] to = new float[2];
		// The arrow's position is the point at flightProgress times the path's length. For
		// example, 0.5 is the path's midpoint.
		pathMeasure.getPosTan(pathMeasure.getLength() * flightProgress, to, null);
		arrowX = to[0];
		arrowY = to[1];	
	
		// The tip lies one scaled arrow length from the anchor, in the arrow's direction. This
		// point, not the anchor, is what the listener uses for hit testing.
		PointF tip = DisplayUtils.pointOnCircle(arrowBitmap.getHeight() * bowScale, arrowAngle + 270, new PointF(arrowX, arrowY));
		listener.onPositionChanged(tip.x, tip.y);
		
		// While the arrow is still below the string line, the pull tracks it, so the string
		// follows the arrow until it passes the line. After that the string is drawn straight.
		if (arrowY > bowY + (bowBitmap.getHeight() * bowScale) / 2) {
			if (pullDistance >= -((bowBitmap.getHeight() * bowScale) / 2)) {
				pullDistance = arrowY - (bowY + (bowBitmap.getHeight() * bowScale) / 2);				
				updateAimPath();
			}
		
		} else {
			pullDistance = 0.0f;			
			updateAimPath();
		}
		
		flightProgress += flightStep;
				
		// At the end of the path, a life is lost unless the game reports isGrabbed, and the turn
		// is then reset.
		if (flightProgress >= 1.0f) {
			if (!((Sprite) EventDispatcher.getInstance().getGame()).isGrabbed()) {
				((Sprite) EventDispatcher.getInstance().getGame()).setLives(((Sprite) EventDispatcher.getInstance().getGame()).getLives() - 1);
			}
			resetTurn();			
		}
		postInvalidate();
	}	

	/**
	 * The angle comes from the direction of the line from the bow's centre to the touch: atan2 of
	 * that direction in degrees, minus 90. A touch straight below gives 90 - 90 = 0. Down-right at
	 * 45 degrees gives -45, and down-left gives 135 - 90 = 45. Larger angles are clamped to ±45.
	 */
	private void updateAim() {		
		this.aimPath.reset();		
		this.aimPath.moveTo(bowX, bowY);
		this.aimPath.lineTo(touchX, touchY);		
		PathMeasure pathMeasure = new PathMeasure(this.aimPath, false);		
		float[] to = new float[2];
		pathMeasure.getPosTan(pathMeasure.getLength(), null, to);		
		aimAngle = (float) (Math.atan2(to[1], to[0]) * 180.00 / Math.PI);		
		aimAngle -= 90f;	
			
		if (aimAngle > 45f) {
			aimAngle = 45f;			
		}
		
		if (aimAngle < -45f) {
			aimAngle = -45f;
		}
		
		// The arrow takes the same angle, so the drawn arrow, the V from updateAimPath and the
		// later flight path all point the same way.
		arrowAngle = aimAngle;	
		updateAimPath();	
		invalidate();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	
		// This stops the flight task and its Timer's thread after the view is detached.
		if (this.animationTask != null) {
			this.animationTask.cancel();
			this.animationTask = null;
		}
		if (this.animationTimer != null)
			this.animationTimer.cancel();
	}

	/**
	 * The listener is called on the Timer thread, once per flight tick.
	 */
	public void setListener(PositionListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the arrow tip's position in view pixels, once for each tick of the flight.
	 */
	public interface PositionListener {
		public void onPositionChanged(float x, float y);
	}

}
