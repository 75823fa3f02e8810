// Stand-in for the Play Games sign-in base activity. No Play Games service exists here: a sign-in
// asked for by the user succeeds at once for a local player.
package com.google.b.a.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class a extends Activity {

	private final SignInHelper helper = new SignInHelper();
	private final GoogleApiClient client = new GoogleApiClient(this);

	/** The sign-in helper of this screen. */
	public SignInHelper i() {
		return helper;
	}

	/** The client of this screen; it is connected once a sign-in has succeeded. */
	public GoogleApiClient j() {
		return client;
	}

	/**
	 * Starts a sign-in by the user. Like a real one it returns before it ends: on the main thread
	 * it then connects the client and reports success through c().
	 */
	public void k() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				client.reconnect();
			}
		});
	}

	/** Called when a sign-in fails. */
	public abstract void b();

	/** Called when a sign-in succeeds. */
	public abstract void c();
}
