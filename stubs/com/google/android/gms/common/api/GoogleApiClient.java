// Stand-in for the Play Games client of one screen. No Play Games service exists here, so a
// connection succeeds at once for a local player.
package com.google.android.gms.common.api;

import com.google.example.games.basegameutils.BaseGameActivity;

public class GoogleApiClient {

	private final BaseGameActivity screen;
	private boolean connected;

	public GoogleApiClient(BaseGameActivity screen) {
		this.screen = screen;
	}

	public boolean isConnected() {
		return connected;
	}

	/** Connects and tells the screen that the sign-in succeeded. */
	public void reconnect() {
		connected = true;
		screen.onSignInSucceeded();
	}
}
