/*
 * Abstract game clock that runs update on a java.util.Timer background thread and counts nominal
 * time in elapsed. Subclasses supply the event checks that EventDispatcher calls.
 */
package com.renlazo.killravan.a;

import com.renlazo.killravan.a.a.TickCallback;
import com.renlazo.killravan.a.b.Event;

import java.util.Timer;
import java.util.TimerTask;

public abstract class Ticker {

	protected Timer timer;
	protected TimerTask task;
	private TickCallback callback;
	protected long elapsed;
	protected boolean paused;
	
	public Ticker(){
		timer = new Timer();
		elapsed = 0;
		paused = false;
	}
	
	/**
	 * Cancels any earlier task so that only one task drives the clock. While not paused, elapsed
	 * grows by interval per run: schedule(0, 20) reaches 1000 after 50 runs. update runs on every
	 * tick, paused or not.
	 */
	public void schedule(long delay, final long interval){
		
		cancelTask();
		
		task = new TimerTask(){

			@Override
			public void run() {
				if(!paused){
					elapsed += interval;
				}
				update();
				
			}
		};
		timer.schedule(task, delay, interval);
	}
	
	public void cancelTask(){
		if(task != null){
			task.cancel();
			task = null;
		}	
	}
	
	public void setCallback( TickCallback callback ){
		this.callback = callback;
	}
	
	protected void fireCallback(){
		if(callback != null)
		callback.onUpdate();
	}
	
	public long getElapsed(){
		return elapsed;
	}
	
	public abstract Descriptor getDescriptor();
	
	protected abstract boolean accepts( Event event );
	
	protected abstract void onEvent( Event event );
	
	protected abstract boolean checkHit( Event event );
	
	protected abstract boolean checkMiss( Event event );
	
	protected abstract  void update();
	
}
