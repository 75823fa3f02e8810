package com.renlazo.killravan.a.a;

/**
 * used to call update method to update game events
 * 
 */
public interface TickCallback {

	/**
	 * Runs on the Ticker's Timer thread, through fireCallback, not the UI thread.
	 */
	void onUpdate();
}
