/*
 * main runs the single test in this class through JUnitCore and turns its result into the process
 * exit code: 0 on success, 1 otherwise. The test launches through AppHost and idles the main
 * looper so start-up work posted there runs. It then walks the window's view tree depth-first,
 * printing each view that is shown.
 */
package com.renlazo.killravan;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app in Robolectric, its host here, from its launcher entry, lets its start-up run,
 * and prints the activity started and the views it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		// Set before JUnitCore starts the Robolectric runner, so the runner sees it when it loads.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		boolean ok = JUnitCore.runClasses(Launcher.class).wasSuccessful();
		System.exit(ok ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity activity = AppHost.launch().get();
		shadowOf(getMainLooper()).idle();
		System.out.println("Started: " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A view without an id prints no id part.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		System.out.println(indent + view.getClass().getName() + id + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
