/*
 * Shows a rate-this-app dialog built in code and counts launches in the private "apprater"
 * preferences. checkAndShow is meant to run once per launch. It bumps the count, records the
 * first-launch time and, from the second launch on, opens showRateDialog. The dialog shares the
 * same preferences editor, so the rate button can turn the prompt off for good.
 */
package com.renlazo.killravan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {

	/**
	 * Java package of this class, used as the store id in the market link.
	 */
	private final static String PACKAGE_NAME = AppRater.class.getPackage()
			.getName();

	public static void checkAndShow(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater",
				Context.MODE_PRIVATE);

		// Once the user has pressed the rate button, nothing is counted or shown again.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		SharedPreferences.Editor editor = prefs.edit();

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Show the dialog from the second launch on
		if (launch_count >= 2) {
			if (System.currentTimeMillis() >= date_firstLaunch + 0) {
				showRateDialog(context, editor);
			}
		}

		// Runs right after the dialog opens, and show does not block. The new count is therefore
		// saved before the user picks a button, and the rate button later writes through this same
		// editor.
		editor.commit();
	}

	public static void showRateDialog(final Context context,
			final Editor editor) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("Rate Kill The Ravan");

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tv = new TextView(context);
		tv.setText("If you enjoy using Kill The Ravan, please take a moment to rate it. Thanks for your support!");
		tv.setPadding(4, 0, 4, 10);
		tv.setTextColor(Color.WHITE);
		ll.addView(tv);

		Button b1 = new Button(context);
		b1.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		b1.setText("Rate Kill The Ravan");
		b1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A null editor skips the opt-out, so the dialog can appear again on a later
				// launch.
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}

				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + PACKAGE_NAME)));

				dialog.dismiss();
			}
		});
		ll.addView(b1);

		Button b2 = new Button(context);
		b2.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		b2.setText("Remind me later");
		// Only dismisses the dialog: dontshowagain stays false, so every later launch shows it
		// again.
		b2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ll.addView(b2);

		dialog.setContentView(ll);
		dialog.show();
	}
}
