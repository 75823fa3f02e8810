/*
 * Process-wide hub between the active Ticker game and its listeners. start stores the game and
 * announces it to status listeners. Each dispatched event is then offered to the game, and the
 * game's answers decide which GameListener and StatusListener callbacks run. Listeners are called
 * in the order they were added.
 */
package com.renlazo.killravan.a;

import android.util.Log;

import com.renlazo.killravan.a.a.GameListener;
import com.renlazo.killravan.a.a.StatusListener;
import com.renlazo.killravan.a.b.Event;

import java.util.Vector;

public class EventDispatcher {

	/**
	 * Kept in a static field, so every caller shares one game and one set of listeners.
	 */
	private static EventDispatcher instance;
	private Vector gameListeners = new Vector();
	private Vector statusListeners = new Vector();
	private Ticker game;
	/**
	 * Stored by start, but the hit notice sends game.getDescriptor() instead of this value.
	 */
	private Descriptor descriptor;

	private boolean enabled = true;

	private EventDispatcher() {

	}

	public static EventDispatcher getInstance() {

		if (instance == null) {
			instance = new EventDispatcher();
		}

		return instance;
	}

	/**
	 * dispatch reads game directly, so call this first. Only listeners added before this call
	 * receive onGameStart.
	 */
	public void start( Ticker game , Descriptor descriptor ){
		this.game = game;
		this.descriptor = descriptor;
		
		notifyStatus( 1001 );
	}
	
	/**
	 * The game applies an accepted event before onHit goes out, so listeners see its updated
	 * state. The miss check runs next, then the hit check. A rejected event only produces onMiss.
	 */
	public void dispatch(Event event) {
		if (isEnabled()) {
			if (game.accepts(event)) {
				game.onEvent(event);

				notifyGame(2001, event);

				// check game miss and notify status
				if (game.checkMiss(event)) {

					// 1006 matches no case in notifyStatus, so a miss reaches no status listener.
					notifyStatus(1006);
				}

				// check game hit and notify status
				if (game.checkHit(event)) {
					// On a hit, every status listener gets the game's current descriptor through
					// onDescriptor.
					notifyStatus(1005);
				}
			} else {
				notifyGame(2002, event);
			}
		}
	}

	private boolean isEnabled() {
		return enabled;
	}

	/**
	 * Matching uses equals. A listener already in the list is not added again and the method
	 * returns false, so each listener hears each notice at most once.
	 */
	public boolean addGameListener(GameListener listener) {
		boolean status = false;
		if (!gameListeners.contains(listener)) {
			gameListeners.addElement(listener);
			status = true;
		}

		return status;
	}

	public boolean addStatusListener(StatusListener listener) {
		boolean status = false;

		if (!statusListeners.contains(listener)) {

			statusListeners.addElement(listener);
			status = true;
		}

		return status;
	}

	// status codes: 1001 start, 1002 pause, 1003 resume, 1004 stop, 1005 descriptor; others are ignored
	private void notifyStatus(int code) {
		switch (code) {
		case 1001: {
			for (int i = 0; i < statusListeners.size(); i++) {
				((StatusListener) statusListeners.elementAt(i)).onGameStart();
			}
			break;
		}

		case 1002: {
			for (int i = 0; i < statusListeners.size(); i++) {
				((StatusListener) statusListeners.elementAt(i)).onGamePause();
			}
			break;
		}

		case 1003: {
			for (int i = 0; i < statusListeners.size(); i++) {
				((StatusListener) statusListeners.elementAt(i)).onGameResume();
			}
			break;
		}

		case 1004: {
			for (int i = 0; i < statusListeners.size(); i++) {
				((StatusListener) statusListeners.elementAt(i)).onGameStop();
			}
			break;
		}
		case 1005: {
			for (int i = 0; i < statusListeners.size(); i++) {
				((StatusListener) statusListeners.elementAt(i))
						.onDescriptor(game.getDescriptor());
			}
			break;
		}
		}
	}

	// game codes: 2001 hit, 2002 miss
	private void notifyGame(int code, Event event) {

		switch (code) {
		case 2001: {
			for (int i = 0; i < gameListeners.size(); i++) {
				((GameListener) gameListeners.elementAt(i)).onHit(event);
			}
			break;
		}

		case 2002: {
			for (int i = 0; i < gameListeners.size(); i++) {
				((GameListener) gameListeners.elementAt(i)).onMiss(event);
			}
			break;
		}
		}
	}

	public Ticker getGame() {
		return game;
	}
	
	/**
	 * A listener that was never added is ignored without logging.
	 */
	public void removeStatusListener( StatusListener listener){
		if(statusListeners.contains( listener ) ){
			Log.d("Listenre removed" , "listener removed");
			statusListeners.remove( listener );
		}
	}
	
	public void removeGameListener(GameListener listener ){
		if( gameListeners.contains( listener ) ){
			Log.d("Listenre removed" , "listener removed move");
			gameListeners.remove( listener );
		}
	}

}
