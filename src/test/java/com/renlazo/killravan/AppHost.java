package com.renlazo.killravan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test host: what a device gives the app and Robolectric lacks (media info for the sounds, no
 * advertising-id service to bind), and the app's start through its launcher entry.
 */
public final class AppHost {

	private AppHost() {
	}

	private static void prepare() {
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(400, 0));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
	}

	/**
	 * Ends the help hand's endless timer as a player's touch does, so that no timer of a finished
	 * test posts into the next one.
	 */
	public static void stopHelpHand(Activity activity) {
		View help = activity.findViewById(R.id.helpanimationview1);
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
		help.onTouchEvent(touch);
		touch.recycle();
	}

	/** Starts the activity that the manifest names MAIN/LAUNCHER, as the device's launcher does. */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		prepare();
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		String name = found.get(0).activityInfo.name;
		main.setClassName(app, name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		return Robolectric.buildActivity(type, main).setup();
	}
}
