// Stand-in for the Play Games client of one screen. No Play Games service exists here, so a
// connection succeeds at once for a local player.
package com.google.android.gms.common.api;

import com.google.b.a.a.a;

public class GoogleApiClient {

	private final a screen;
	private boolean connected;

	public GoogleApiClient(a screen) {
		this.screen = screen;
	}

	public boolean isConnected() {
		return connected;
	}

	/** Connects and tells the screen that the sign-in succeeded. */
	public void reconnect() {
		connected = true;
		screen.c();
	}
}
