/*
 * Settings screen: two buttons flip the shared sound-effects and music preferences and swap their
 * icons, and the music button also pauses or starts the shared background player at once. The
 * leaderboard and achievement buttons only show a short message, and music pauses and resumes with
 * the screen as on the play screen.
 */
package com.renlazo.killravan;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.renlazo.killravan.util.PrefsStore;
import com.google.example.games.basegameutils.BaseGameActivity;

public class SettingScreenActivity extends BaseGameActivity {
	private ImageView volumeImage, musicImage, leaderboardImage,
			achievementImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_screen);
		// disalbe auto rotation of screen
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		volumeImage = (ImageView) findViewById(R.id.volumeImageView5);
		musicImage = (ImageView) findViewById(R.id.musicImageView3);
		leaderboardImage = (ImageView) findViewById(R.id.settingScreenLeaderboardImageView1);
		achievementImage = (ImageView) findViewById(R.id.settingScreenAchivementImageView4);
		// Each icon starts from the stored preference, so the screen opens showing the current
		// state.
		if ((Boolean) PrefsStore.getValue(this, PrefsStore.VOLUME_KEY))
			volumeImage.setImageResource(R.drawable.volume_on);
		else
			volumeImage.setImageResource(R.drawable.volume_off);
		if ((Boolean) PrefsStore.getValue(this, PrefsStore.MUSIC_KEY))
			musicImage.setImageResource(R.drawable.volume_on);
		else
			musicImage.setImageResource(R.drawable.volume_off);
		// Flips the sound preference that the play screen reads before each sound it plays.
		volumeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Boolean) PrefsStore.getValue(SettingScreenActivity.this,
						PrefsStore.VOLUME_KEY)) {
					PrefsStore.putValue(SettingScreenActivity.this,
							PrefsStore.VOLUME_KEY, false);
					volumeImage.setImageResource(R.drawable.volume_off);
				} else {
					PrefsStore.putValue(SettingScreenActivity.this,
							PrefsStore.VOLUME_KEY, true);
					volumeImage.setImageResource(R.drawable.volume_on);
				}
			}
		});
		// Besides flipping the preference, this starts or pauses the shared background player at
		// once instead of waiting for the next resume.
		musicImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Boolean) PrefsStore.getValue(SettingScreenActivity.this,
						PrefsStore.MUSIC_KEY)) {
					PrefsStore.putValue(SettingScreenActivity.this,
							PrefsStore.MUSIC_KEY, false);
					musicImage.setImageResource(R.drawable.volume_off);
					HomeScreenActivity.backgroundMusic.pause();
				} else {
					PrefsStore.putValue(SettingScreenActivity.this,
							PrefsStore.MUSIC_KEY, true);
					musicImage.setImageResource(R.drawable.volume_on);
					HomeScreenActivity.backgroundMusic.start();
				}
			}
		});
		// These buttons only show a short message and open no games screen.
		achievementImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(SettingScreenActivity.this, "achievement", Toast.LENGTH_SHORT)
						.show();
			}
		});
		leaderboardImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(SettingScreenActivity.this, "leaderboard", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * The music follows the foreground screen: paused here and restarted in onResume only while
	 * the music preference is on.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (HomeScreenActivity.backgroundMusic.isPlaying()) {
			HomeScreenActivity.backgroundMusic.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ((Boolean) PrefsStore.getValue(this, PrefsStore.MUSIC_KEY))
			HomeScreenActivity.backgroundMusic.start();
	}

	// The back button of the shared settings layout; on a screen of its own it leaves the screen.
	public void onBackClick(View view) {
		finish();
	}

	/**
	 * Sign-in results are not acted on by this screen.
	 */
	@Override
	public void onSignInFailed() {

	}

	@Override
	public void onSignInSucceeded() {

	}
}
