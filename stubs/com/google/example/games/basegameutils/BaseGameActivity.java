// Stand-in for the Play Games sign-in base activity. No Play Games service exists here: a sign-in
// asked for by the user succeeds at once for a local player.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {

	private final GameHelper helper = new GameHelper();
	private final GoogleApiClient client = new GoogleApiClient(this);

	/** The sign-in helper of this screen. */
	public GameHelper getGameHelper() {
		return helper;
	}

	/** The client of this screen; it is connected once a sign-in has succeeded. */
	public GoogleApiClient getApiClient() {
		return client;
	}

	/**
	 * Starts a sign-in by the user. Like a real one it returns before it ends: on the main thread
	 * it then connects the client and reports success through onSignInSucceeded().
	 */
	public void beginUserInitiatedSignIn() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				client.reconnect();
			}
		});
	}

	/** Called when a sign-in fails. */
	public abstract void onSignInFailed();

	/** Called when a sign-in succeeds. */
	public abstract void onSignInSucceeded();
}
