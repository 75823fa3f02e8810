/*
 * Shows an exit prompt with four pulsing promotional images and exit and cancel buttons, and
 * reports the user's choice to the activity that started it through setResult. Each launch reads a
 * counter from private preferences, advances it and stores it back. The counter picks four
 * consecutive entries from two parallel arrays: one array supplies the images and the other the
 * store package opened on a tap. onCreate must set adIndex and the image views before
 * setAdClickListeners runs, because the listeners read them when clicked. Two animations share
 * this activity as their listener and hand off to each other to keep the images pulsing.
 */
package com.renlazo.killravan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class ExitActivity extends Activity implements Animation.AnimationListener {
	
	/**
	 * REQUEST_EXIT is the request code the caller uses; the caller's onActivityResult finishes
	 * only on RESULT_EXIT_APP. RESULT_CANCEL_APP, like leaving with the back key (which gives the
	 * default canceled result), leaves the caller running.
	 */
	public static int RESULT_EXIT_APP = 52441;
	public static int RESULT_CANCEL_APP = 52442;
	public static int REQUEST_EXIT = 52443;
	
	private ImageView adImageOne;
	private ImageView adImageTwo;
	private ImageView adImageThree;
	private ImageView adImageFour;
	private int [] adResourceIds;
	private ImageView exitImage;
	private ImageView cancelImage;
	
	private Animation zoomInAnimation;
	private Animation zoomOutAnimation;
	
	/**
	 * Parallel to adResourceIds: entry i is the store package opened for the image at index i.
	 * Both arrays must keep the same order and the same length of 28.
	 */
	private String [] adPackageNames = {
			"com.sampledev.game2048",
			"com.sampledevstudio.analogclock",
			"com.sampledevstudio.applock",
			"com.sampledev.powerfulcalculatorunitconvertor",
			"com.sampledevstudio.mobilenumbertraker",
			"com.sampledevstudio.callernamespeaker",
			"com.sampledev.circlethedot",
			"com.sampledev.colorsplash",
			"com.sampledev.colorstriplivewallpaper",
			"com.sampledev.dotesrain",
			"com.sampledev.connectingdots",
			"com.sampledevstudio.fancytextfree",
			"com.sampledev.bouncingballgame",
			"com.sampledev.flashoncallsms",
			"com.sampledev.keepcalm",
			"com.sampledevstudio.lovelivewallpaper",
			"com.sampledevstudio.photopencilsketchfree",
			"com.sampledev.sokoban",
			"com.sampledev.photobackground",
			"com.sampledevstudio.photoblur",
			"com.sampledevstudio.keyboardpinkfree",
			"com.sampledev.siminfo",
			"com.sampledev.flashoncallsms",
			"com.sampledev.spinandmatch",
			"com.sampledev.thesurvivalgame",
			"com.sampledevstudio.smspopupspeaker",
			"com.sampledevstudio.transparentscreen",
			"com.sampledev.unitconverter"
			
	};
	
	/**
	 * Holds the counter value for this visit; only adIndex / 2 is used as an array offset. It
	 * changes only in onCreate, so the click listeners read the same value the images were chosen
	 * with.
	 */
	private long adIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);

		adResourceIds = new int[] {
				R.drawable.ad_2048,
				R.drawable.ad_analog_clock,
				R.drawable.ad_app_lock,
				R.drawable.ad_calculator,
				R.drawable.ad_call_tracker,
				R.drawable.ad_caller_name,
				R.drawable.ad_circle_dot,
				R.drawable.ad_color_splash,
				R.drawable.ad_color_strip,
				R.drawable.ad_dot_rain,
				R.drawable.ad_dots,
				R.drawable.ad_fancy_text,
				R.drawable.ad_flappy_ball,
				R.drawable.ad_flash_alert,
				R.drawable.ad_keep_calm,
				R.drawable.ad_my_name,
				R.drawable.ad_pencil_sketch,
				R.drawable.ad_pengben,
				R.drawable.ad_photo_back,
				R.drawable.ad_photo_blur,
				R.drawable.ad_pink_keyboard,
				R.drawable.ad_sim_info,
				R.drawable.ad_flash_alert,
				R.drawable.ad_spin_match,
				R.drawable.ad_survival_game,
				R.drawable.ad_taking_sms,
				R.drawable.ad_transparent_scr,
				R.drawable.ad_unit_converter
		};
		
		SharedPreferences preferences = getSharedPreferences("ExitActivity", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		// Advance the stored offset on every visit; half of it selects the first of four shown ads
		adIndex = preferences.getLong("exit_ad_count", 0) + 3;
		
		// The bound keeps the largest offset in range: 49 / 2 = 24, and 24 + 3 = 27, the last
		// index of the 28-entry arrays. Starting from 0 the stored value runs 3, 6, ..., 48; then
		// 51 fails the test and wraps to 0. The first shown ad therefore moves 1, 3, 4, 6, ...,
		// 24, then 0.
		if(adIndex <= 49) {
			editor.putLong("exit_ad_count", adIndex);
		} else {
			adIndex = 0;
			editor.putLong("exit_ad_count", adIndex);
		}
		
		// commit() writes synchronously, so the advanced count is saved before the screen appears
		// and the next launch shows the next set.
		editor.commit();
		
		// Both animations report to this activity, and onAnimationEnd uses the end of one to start
		// the other.
		zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
		zoomInAnimation.setAnimationListener(this);
		zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
		zoomOutAnimation.setAnimationListener(this);
		
		adImageOne = (ImageView)findViewById(R.id.imageViewAdOne);
		adImageTwo = (ImageView)findViewById(R.id.imageViewAdTwo);
		adImageThree = (ImageView)findViewById(R.id.imageViewAdThree);
		adImageFour = (ImageView)findViewById(R.id.imageViewAdFour);
		
		// Example: a stored count of 6 becomes 9, and 9 / 2 = 4, so images 4 to 7 are shown. The
		// click listeners add the same 0 to 3 to pick the matching package names.
		adImageOne.setImageResource(adResourceIds[(int)(adIndex / 2) + 0]);
		adImageTwo.setImageResource(adResourceIds[(int)(adIndex / 2) + 1]);
		adImageThree.setImageResource(adResourceIds[(int)(adIndex / 2) + 2]);
		adImageFour.setImageResource(adResourceIds[(int)(adIndex / 2) + 3]);

		// A single zoom-in instance is started on all four images so they pulse together.
		adImageOne.startAnimation(zoomInAnimation);
		adImageTwo.startAnimation(zoomInAnimation);
		adImageThree.startAnimation(zoomInAnimation);
		adImageFour.startAnimation(zoomInAnimation);
		
		exitImage = (ImageView)findViewById(R.id.imageViewExit);
		cancelImage = (ImageView)findViewById(R.id.imageViewCancel);
		
		// Runs last because the listeners need every image view found above.
		setAdClickListeners();
	}
	
	private void openMarketPage(String packageName) {
		Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		startActivity(intent);
	}
	
	private void setAdClickListeners() {
		adImageOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMarketPage(adPackageNames[(int)(adIndex / 2) + 0]);
			}
		});
		adImageTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMarketPage(adPackageNames[(int)(adIndex / 2) + 1]);
			}
		});
		adImageThree.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMarketPage(adPackageNames[(int)(adIndex / 2) + 2]);
			}
		});
		adImageFour.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openMarketPage(adPackageNames[(int)(adIndex / 2) + 3]);
			}
		});
		// Exit and cancel set different result codes before closing, and the caller decides what
		// each one means.
		exitImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExitActivity.this.setResult(RESULT_EXIT_APP);
				ExitActivity.this.finish();
			}
		});
		cancelImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExitActivity.this.setResult(RESULT_CANCEL_APP);
				ExitActivity.this.finish();
			}
		});
	}
	
	/**
	 * The end of either animation starts the other on all four images, so zoom in and zoom out
	 * alternate for as long as the screen lives. Any other animation matches neither check.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if(animation == zoomInAnimation) {
			adImageOne.startAnimation(zoomOutAnimation);
			adImageTwo.startAnimation(zoomOutAnimation);
			adImageThree.startAnimation(zoomOutAnimation);
			adImageFour.startAnimation(zoomOutAnimation);
		}
		if(animation == zoomOutAnimation) {
			adImageOne.startAnimation(zoomInAnimation);
			adImageTwo.startAnimation(zoomInAnimation);
			adImageThree.startAnimation(zoomInAnimation);
			adImageFour.startAnimation(zoomInAnimation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
