/*
 * Runs the game's simulation on each timer tick. It moves Ravana along a wave path, the shield
 * along a top line from wave 3, and a bonus along a side line, and it animates bob, sway and tilt.
 * It also hides Ravana in timed windows and raises the difficulty every three scores. Touches
 * arrive through EventDispatcher as Position events and are tested against zones the caller sets,
 * changing score, lives and grab state. The caller reads positions through getters and clears
 * latched state with release, resetSlide, setCounted, setFinished and setBonusCollected.
 */
package com.renlazo.killravan.b;

import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;

import com.renlazo.killravan.HomeScreenActivity;
import com.renlazo.killravan.a.Descriptor;
import com.renlazo.killravan.a.Ticker;
import com.renlazo.killravan.a.b.Event;
import com.renlazo.killravan.util.PrefsStore;

import java.util.Random;

public class Sprite extends Ticker {

	private Random random = new Random();
	private Path topPath;
	private Path sidePath;
	private Path wavePath;
	private boolean swayUp = true;
	private boolean bobUp = true;
	private boolean tiltUp;
	private boolean topForward;
	private float ravanaX;
	private float ravanaY;
	/**
	 * Fraction 0..1 of wavePath's length where Ravana sits. It moves by slideStep per tick and
	 * reverses at either end.
	 */
	private float slidePhase;
	private float bob;
	private float sway;
	private float tilt;
	private float accel;
	private float height;
	private float width;
	private float slideStep;
	private float sidePhase;
	private int wave;
	/**
	 * Scores left in the current wave. When it reaches 0, checkRemaining starts the next wave and
	 * sets it back to 3.
	 */
	private int remaining;
	private boolean grabbed;
	private boolean bonusVisible;
	private boolean sideForward;
	private boolean slideUp;
	/**
	 * Set when a score is taken. It stops Ravana's slide and blocks shield grabs until resetSlide
	 * clears it.
	 */
	private boolean latching;
	private boolean bonusCollected;
	private float offset = 0;
	private float topPhase;
	private boolean snagged;
	private float shieldX;
	private float shieldY;
	private float bonusX;
	private float bonusY;
	private PointF grabPoint;
	private RectF leftZone = new RectF();
	private int phaseWidth;
	private RectF rightZone = new RectF();
	private RectF grabZone = new RectF();
	private RectF collectZone = new RectF();
	private float touchX;
	private float touchY;
	
	
	private boolean dead;
	private int lives;
	private boolean ravanaVisible;
	/**
	 * Elapsed ms at which the next hidden window begins. The window lasts phaseWidth ms, and the
	 * following one starts span ms after it ends.
	 */
	private int phaseStart;
	private int nextSpawn;
	private int spawnInterval;
	private float span;
	/**
	 * Makes one grab count only once. Only setCounted clears it.
	 */
	private boolean counted;
	private boolean finished;
	private int score;
	/**
	 * Score that shows the next bonus. bonusStep grows each time, so bonuses appear at scores 3,
	 * 7, 12, 18.
	 */
	private int nextBonus;
	private int bonusStep;
	private Context context;
	
	
	public Sprite( float width , float height , Context context) {
		
		this.context = context;
		
		this.height = height;
		this.width = width;
		
		topPath = new Path();
		sidePath = new Path();
		
		buildTopPath();
		buildSidePath();

		// Ravana's first path is a flat line at 20% of the height. buildWavePath replaces it with
		// a curve once wave 1 is cleared.
		wavePath = new Path();
		wavePath.moveTo(0, height * 0.2f);
		wavePath.lineTo(width, height * 0.2f);
		slideStep = 0.003f;
		phaseWidth = 500;
		phaseStart = 4000;
		span = 4000;
		nextSpawn = 5000;
		spawnInterval = 5000;
		wave = 1;
		lives = 5;
		remaining = 3;
		ravanaVisible = true;
		
		
		slidePhase = random.nextFloat();
		accel = 0.002f;
		bonusStep = 3;
		nextBonus = bonusStep;
		
		// Bonus and shield start one screen-height above the top, off screen, until their movers
		// place them.
		bonusY = -height;
		shieldY = -height;
		
	}
	
	public void setBonusVisible( boolean bonusVisible ){
		this.bonusVisible = bonusVisible;
	}
	
	public boolean isBonusVisible(){
		return bonusVisible;
	}
	
	public float getBonusX(){
		return bonusX;
	}
	
	public float getBonusY(){
		return bonusY;
	}
	
	public float getShieldX(){
		return shieldX;
	}
	
	public float getShieldY(){
		return shieldY;
	}
	
	public float getOffset(){
		return offset;
	}
	
	public boolean isDead(){
		return dead;
	}
	
	public void setOffset( float offset ){
		this.offset = offset;
	}
	
	public void setLives( int lives ){
		this.lives = lives;
	}
	
	public int getLives(){
		return lives;
	}
	
	public boolean isRavanaVisible(){
		return ravanaVisible;
	}
	
	public int getScore(){
		return score;
	}
	
	public float getRavanaX(){
		return ravanaX;
	}
	
	public float getRavanaY(){
		return ravanaY;
	}
	
	//builds path for sideways motion
	private void buildSidePath(){
		
		sidePath.reset();
		sidePath.moveTo(0, height * 0.35f);
		sidePath.lineTo(width, height * 0.35f);
		
	}
	
	//builds path for top movement
	private void buildTopPath(){
		
		topPath.reset();
		topPath.moveTo(0, height * 0.4f);
		topPath.lineTo(width, height * 0.4f);
		
	}
	
	//builds a randomly chosen wave path for the slide
	private void buildWavePath(){
		
		// Every shape runs from (0, 0.2h) to (width, 0.2h). Shape 1 joins two curves at the
		// midpoint. Shape 2 puts a straight run between width/3 and 2·width/3.
		int selection = random.nextInt(3);
		
		if( selection == 0 ){
			wavePath.reset();
			wavePath.moveTo(0, height * 0.2f);
			wavePath.cubicTo(width / 4, height * 0.3f, width / 2  + width / 4 , height * 0.3f, width, height * 0.2f);
		}
		
		if( selection == 1 ){
			wavePath.reset();
			wavePath.moveTo(0, height * 0.2f);
			wavePath.cubicTo(width / 4, height * 0.2f - height  * 0.2f / 4, width/2 - width / 4, height * 0.3f + height * 0.3f / 4, width/2, height * 0.2f);
			wavePath.cubicTo(width/2 + width / 4, height * 0.2f - height * 0.2f / 2, width - width / 4, height * 0.3f + height * 0.3f / 4, width, height * 0.2f);
			
		}
		
		if( selection == 2 ){
			wavePath.reset();
			wavePath.moveTo(0, height * 0.2f);
			wavePath.cubicTo(width / 6, height * 0.2f - height  * 0.2f / 3, width/2 - width / 6, height * 0.2f - height * 0.2f / 4, width / 2 - width / 6, height * 0.2f);
			wavePath.lineTo(width / 2 + width / 6, height * 0.2f);
			wavePath.cubicTo(width/2 + width / 6, height * 0.2f - height * 0.2f / 3, width - width / 6, height * 0.2f - height * 0.2f / 4, width, height * 0.2f);	
		}
		
	}
	
	public boolean isGrabbed(){
		return grabbed;
	}
	
	public void release(){
		grabbed = false;
	}
	
	public PointF getGrabPoint(){
		return grabPoint;
	}
	

	@Override
	protected boolean accepts(Event event) {
		return true;
	}

	@Override
	protected void onEvent(Event event) {
		
		// accepts admits every event, so each event must be a Position or this cast throws
		// ClassCastException.
		Position position = (Position)event;
		touchX = position.getX();
		touchY = position.getY();
		checkTouches();
	}

	@Override
	protected boolean checkHit(Event event) {	
		// For the dispatcher, a hit means lives are gone, so once dead every touch sends the hit
		// notice.
		return dead;
	}

	@Override
	protected boolean checkMiss(Event event) {
		return false;
	}

	@Override
	public Descriptor getDescriptor() {
		// Listeners' onDescriptor receives null for this game.
		return null;
	}
	
	@Override
	protected  void update(){
		
		//update paths when wave > 2
		if(wave > 2){
			updatePath();
		}
		
		
		//power up spawn condition at growing score increments
		if( score == nextBonus ){
			bonusStep++;
			nextBonus = score + bonusStep;
			bonusVisible = true;
			
		}
		//move the power up along the side path
		if( bonusVisible && lives < 5 && !bonusCollected ){
			updateSide();
		}
		
		checkLives();
		checkRemaining();
		
		//updates sprite only if slide is not hit
		if(!latching){
			updateSlide();
		}
		// Bob, sway and tilt are independent back-and-forth swings: bob ±10 by 0.2, sway ±5 by
		// 0.1, tilt ±4 by 0.3. A full bob cycle takes 200 ticks.
		updateBob();
		updateSway();
		updateTilt();
				
		fireCallback();
		
		//periodically randomize the slide direction
		if( nextSpawn < getElapsed() ){
			nextSpawn+= spawnInterval;
			randomizeSlideDirection();
		}

		// Both checks run in one tick, so a tick already past the window ends with ravanaVisible true.
		if( phaseStart <= getElapsed() ){
			ravanaVisible = false;
			
		}
		
		// Ends the hidden window and schedules the next. With phaseStart 4000, phaseWidth 500 and
		// span 4000, Ravana is hidden from 4000 to 4500 ms, and the next window starts at 8500.
		if( (phaseStart + phaseWidth ) < getElapsed() ){
			ravanaVisible = true;
			phaseStart += (phaseWidth + span);
		}
	}
	
	
	private void updateSide(){
		
		PathMeasure measure = new PathMeasure( sidePath , false);
		float[] p = new float[2];
		measure.getPosTan(measure.getLength() * sidePhase, p, null);
		bonusX = p[0];
		bonusY = p[1];
		
		// Each step is 0.005, so one leg takes 200 ticks. The bonus vanishes when it gets back to
		// the start, about 400 ticks after it appeared.
		if( sideForward ){
			sidePhase -= 0.005f;
			if( sidePhase <= 0 ){
				sideForward = false;
				bonusVisible = false;
			}
		}else{
			sidePhase += 0.005f;
			if( sidePhase >= 1 ){
				sideForward = true;
			}
		}
	}
	
	private void updatePath(){
		
		PathMeasure measure = new PathMeasure( topPath , false );
		float[] p = new float[2];
		measure.getPosTan( measure.getLength() * topPhase , p, null);
		shieldX = p[0];
		shieldY = p[1];
		
		// Same back-and-forth as the bonus, but stepped by accel, which grows by 0.002 per wave
		// after wave 3.
		if( topForward ){
			topPhase -= accel;
			if( topPhase <= 0 ){
				topForward = false;
			}
		}else{
			topPhase += accel;
			if( topPhase >= 1 ){
				topForward = true;
			}
		}
		
	}
	
	public float getTilt(){
		return tilt;
	}
	
	private void updateTilt(){
		
	
		if( tiltUp ){
			tilt += 0.3f;
			if( tilt >= 4 ){
				tiltUp = false;
			}
		}else{
			tilt-=0.3f;
			if( tilt <= -4 ){
				tiltUp = true;
			}
		}
		
	}
	
	public float getSway(){
		return sway;
	}
	
	private void updateSway(){
		
		if(swayUp){
			sway+=0.10000001f;
			if( sway >= 5){
				swayUp = false;
			}
		}else{
			sway -=0.10000001f;
			if( sway <= -5){
				swayUp = true;
			}
		}
	}
	
	public void setCounted( boolean val ){
		counted = val;
	}
	
	public float getBob(){
		
		return bob;
	}
	
	private void updateBob(){
		
		if(bobUp){
			bob +=0.20000002f;
			if( bob >= 10){
				bobUp = false;
			}
		}else{
			bob -=0.20000002f;
			if( bob <= -10){
				bobUp = true;
			}
		}
		
	}
	
	private void updateSlide(){
				
		PathMeasure measure = new PathMeasure( wavePath , false );
		float[] p = new float[2];
		measure.getPosTan( measure.getLength() * slidePhase , p, null);
		ravanaX = p[0];
		ravanaY = p[1];
		
		if( slideUp ){
			slidePhase -= slideStep;
			if( slidePhase <= 0 ){
				slideUp = false;
			}
		}else{
			slidePhase += slideStep;
			if( slidePhase >= 1 ){
				slideUp = true;
			}
		}
		
	}
	
	public boolean isSnagged(){
		return snagged;
	}
	
	public void setSnagged( boolean val ){
		snagged = val;
	}
	
	public void setGrabZone( RectF grab ){
		grabZone = grab;
	}
	
	public void setCollectZone( RectF collect ){
		collectZone = collect;
	}
	
	public void setLeftZone( RectF left ){
		leftZone = left;
	}
	
	public void setRightZone( RectF right ){
		rightZone = right;
	}
	
	/**
	 * Order matters: a grab in the same touch sets grabbed and blocks the scoring below.
	 */
	private void checkTouches(){
		
		// Only the zone set through setCollectZone is tested, not the bonus's current position.
		// The bonus must also be in play.
		if( collectZone.contains(touchX, touchY)){
			
			if(bonusVisible){
				// Gives one life per bonus run until setBonusCollected(false) resets it.
				if(!bonusCollected){
					lives++;
					bonusCollected = true;
					
					
					// The stored volume value is cast to Boolean, and the shared bonus sound plays
					// only when it is true.
					if( (Boolean) PrefsStore.getValue(context, PrefsStore.VOLUME_KEY) ){
						HomeScreenActivity.bonusSound.seekTo(0);
						HomeScreenActivity.bonusSound.start();
					}
				}
			}
			
		}
			
		if( grabZone.contains(touchX, touchY)){
			// shieldY starts at -height, so grabbing cannot happen until updatePath has run.
			if( shieldY > 0 && !latching){
				snagged = true;
				grabbed = true;
				// Records the shield's point. snagged then blocks side-zone scoring until
				// setSnagged(false).
				grabPoint = new PointF( shieldX , shieldY );
			}
		}
		
		if(!grabbed){
			// A side-zone touch does nothing while Ravana is hidden or the shield is snagged.
			if( (leftZone.contains(touchX, touchY)||rightZone.contains(touchX, touchY) )&& ravanaVisible && !snagged ){
				// Later touches before setCounted(false) still grab but do not score again.
				if(!counted){
					counted = true;
					score ++;
					remaining --;
					latching = true;
		
				}
				
				grabbed = true;
				grabPoint = new PointF( ravanaX , ravanaY );
				// Moves Ravana off screen. With latching set, the slide no longer updates ravanaY,
				// so Ravana stays hidden until resetSlide.
				ravanaY = -height;
				
			}
		}
	}
	
	private void checkLives(){
		
		// Only exactly 0 marks death. setLives can also change lives from outside.
		if(lives == 0){
			dead = true;
		}
	}
	
	private void checkRemaining(){
		
		// Runs every three scores. Going from wave 1 to 2 gives slideStep 0.0035, spawnInterval
		// 4800, span 3800 and phaseWidth 700, so Ravana moves faster and hides longer and more
		// often.
		if(remaining == 0){
			finished = true;
			buildWavePath();
			wave ++;
			remaining = 3;
			
			slideStep+=0.0005f;
			spawnInterval-=200;
			span-=200;
			phaseWidth+=200;
			
			if(wave > 3){
				accel+=0.002f;
			}
		}
	}
	
	/**
	 * Starts a new slide at a random point and direction, and clears latching so updateSlide runs
	 * again.
	 */
	public void resetSlide(){
		int val = random.nextInt(2);
		slidePhase = random.nextFloat();
		if(val == 0){
			slideUp = true;
		}else{
			slideUp = false;
		}
		
		latching = false;
	}
	
	public void randomizeSlideDirection(){
		int val = random.nextInt(2);
		if(val == 0){
			slideUp = true;
		}else{
			slideUp = false;
		}
	}
	
	public boolean isFinished(){
		return finished;
	}
	
	public void setFinished( boolean val ){
		finished = val;
	}
	
	public boolean isBonusCollected(){
		return bonusCollected;
	}
	
	/**
	 * Starts a new bonus run: back to the start of the side path and off screen above.
	 */
	public void setBonusCollected( boolean val ){
		bonusCollected = val;
		sidePhase = 0;
		bonusX = 0;
		bonusY = -height;
	}

}
