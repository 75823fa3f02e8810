/*
 * Runs the home screen of the archery game. It hosts an ArcheryView, overlays a settings panel
 * inflated on demand, plays sounds through public static MediaPlayer fields, shows interstitial
 * ads, and uses Google Play Games for score submission, leaderboard and achievements. The back key
 * first closes the settings panel; otherwise it opens ExitActivity for a result and finishes only
 * on RESULT_EXIT_APP. The sound and music switches live in PrefsStore, and the lifecycle methods
 * pause and restart the looping music under the music switch. Leaderboard and achievement taps
 * made while disconnected start a sign-in and are replayed from onSignInSucceeded.
 */
package com.renlazo.killravan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renlazo.killravan.util.DisplayUtils;
import com.renlazo.killravan.util.PrefsStore;
import com.renlazo.killravan.views.ArcheryView;
import com.renlazo.killravan.views.AudienceView;
import com.renlazo.killravan.views.Help_Animation_View;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

public class HomeScreenActivity extends BaseGameActivity {
	private AudienceView audienceView;
	private ArcheryView archeryView;
	private Help_Animation_View helpAnimationView;
	private RelativeLayout playScreen;
	private RelativeLayout settingScreen;
	/**
	 * Public statics, so they can be reached from other classes. onCreate replaces them on each
	 * creation, and finish() releases them.
	 */
	public static MediaPlayer bowFireSound;
	public static MediaPlayer crowdSound;
	public static MediaPlayer gameOverSound;
	public static MediaPlayer backgroundMusic;
	public static MediaPlayer bonusSound;
	public static MediaPlayer shieldSound;

	/**
	 * Set to the client from getApiClient() in onSignInSucceeded.
	 */
	private static GoogleApiClient googleApiClient;
	private static boolean signInInProgress = false;
	/**
	 * Set when a leaderboard or achievements tap must wait for sign-in. Both onSignInSucceeded and
	 * onSignInFailed clear them.
	 */
	private boolean pendingLeaderboard = false;
	private boolean pendingAchievements = false;
	/**
	 * Filled from the stored best score after sign-in; unlockScoreAchievements reads maxScore.
	 */
	public static int score = 0;
	public static int maxScore = 0;
	/**
	 * Replaced by loadInterstitialAd after every show, because one InterstitialAd object can be
	 * shown only once.
	 */
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_home_screen);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppRater.checkAndShow(this);

		loadInterstitialAd();

		// Limits the GameHelper from BaseGameActivity to one automatic sign-in attempt. Later
		// attempts come from beginUserInitiatedSignIn in the leaderboard and achievement handlers.
		getGameHelper().setMaxAutoSignInAttempts(1);
		playScreen = (RelativeLayout) findViewById(R.id.rlPlayScreen);
		settingScreen = (RelativeLayout) findViewById(R.id.rlSettingScreen);
		audienceView = (AudienceView) findViewById(R.id.audienceView1);
		LinearLayout llHomeScreenView = (LinearLayout) findViewById(R.id.llHomeScreenView);
		// The anonymous subclass handles the settings choice. runOnUiThread makes the view changes
		// run on the UI thread, whichever thread the view calls from.
		archeryView = new ArcheryView(this) {
			@Override
			public void onSettingsChosen() {
				HomeScreenActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A fresh copy of the settings layout is inflated on each open and removed
						// by removeAllViews on back, so copies never pile up. setupSettingScreen
						// runs after addView because it finds the new views by id.
						LayoutInflater layoutInflater = HomeScreenActivity.this.getLayoutInflater();
						@SuppressLint("InflateParams")
						View view = layoutInflater.inflate(R.layout.activity_setting_screen, null);
						settingScreen.addView(view);
						settingScreen.setVisibility(View.VISIBLE);
						playScreen.setVisibility(View.GONE);
						setupSettingScreen();
					}
				});
			}
		};
		llHomeScreenView.addView(archeryView);
		helpAnimationView = (Help_Animation_View) findViewById(R.id.helpanimationview1);
		// A screen recreated without finish() releases the players of the one it replaces.
		if (backgroundMusic != null) {
			bowFireSound.release();
			crowdSound.release();
			gameOverSound.release();
			backgroundMusic.release();
			bonusSound.release();
			shieldSound.release();
		}
		bowFireSound = MediaPlayer.create(getApplicationContext(),R.raw.bow_fire_sound);
		crowdSound = MediaPlayer.create(getApplicationContext(),R.raw.croud_sound);
		gameOverSound = MediaPlayer.create(getApplicationContext(),R.raw.game_over_sound);
		backgroundMusic = MediaPlayer.create(this, R.raw.bg);
		bonusSound = MediaPlayer.create(this, R.raw.getting_bonus_sound);
		shieldSound = MediaPlayer.create(this, R.raw.collide_with_shield_sound);
		// Music starts only when the stored preference is on; onResume restarts it under the same
		// check. It loops either way, for a later switch on.
		backgroundMusic.setLooping(true);
		if ((Boolean) PrefsStore.getValue(HomeScreenActivity.this,
				PrefsStore.MUSIC_KEY)) {
			backgroundMusic.start();
		}
		// Each hit reported by ArcheryView starts the audience animation.
		archeryView.setAnimateAudince(new ArcheryView.HitCallback() {
			@Override
			public void onHit() {
				audienceView.start();
			}
		});
		helpAnimationView.setStopAnimation(new Help_Animation_View.StopListener() {
			@Override
			public void onStop(boolean istrue) {
				// The help overlay is hidden only when the view reports a stop with true.
				if (istrue) {
					helpAnimationView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Bound from the layout. It closes the settings panel the same way onBackPressed does, then
	 * may show an interstitial; it does nothing when the panel is hidden.
	 */
	public void onBackClick(View view) {
		if (settingScreen.getVisibility() == View.VISIBLE) {
			settingScreen.removeAllViews();
			settingScreen.setVisibility(View.GONE);
			playScreen.setVisibility(View.VISIBLE);
			showInterstitialAd();
		}
	}

	/**
	 * Creates a new InterstitialAd, replaces the previous one and starts loading it. The emulator
	 * is registered as a test device so it receives test ads. The listener adds nothing beyond the
	 * default.
	 */
	private void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_ad));
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		interstitialAd.loadAd(adRequest);

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});

	}
	
	public void showInterstitialAd() {
		
		Log.d("pack name ---- ", "+ " +  this.getPackageName() + "-- " + DisplayUtils.isAppOnTop(HomeScreenActivity.this, this.getPackageName()));
		// An ad is shown only when one has loaded and DisplayUtils.isAppOnTop returns true for
		// this package. Otherwise nothing happens, and the loaded ad is kept for the next call.
		if (interstitialAd.isLoaded() && DisplayUtils.isAppOnTop(HomeScreenActivity.this, this.getPackageName())) {
			interstitialAd.show();
			loadInterstitialAd();
		}
	}
	
	/**
	 * Fills the freshly inflated settings panel: it adds a Facebook Like box at the top of its
	 * container, sets the two switch icons from PrefsStore, and wires the switches and the Play
	 * Games buttons.
	 */
	private void setupSettingScreen() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.llForFacebookLike);
		LikeView likeView = new LikeView(this);
		likeView.setObjectIdAndType(
		    "https://www.facebook.com/examplegamepage/",
		    LikeView.ObjectType.PAGE);
		likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
		layout.addView(likeView, 0);
		final ImageView volumeImageView = (ImageView) findViewById(R.id.volumeImageView5);
		final ImageView musicImageView = (ImageView) findViewById(R.id.musicImageView3);
		final ImageView leaderboardImageView = (ImageView) findViewById(R.id.settingScreenLeaderboardImageView1);
		final ImageView achievementImageView = (ImageView) findViewById(R.id.settingScreenAchivementImageView4);

		if ((Boolean) PrefsStore.getValue(this, PrefsStore.VOLUME_KEY)) {
			volumeImageView.setImageResource(R.drawable.volume_on);
		} else {
			volumeImageView.setImageResource(R.drawable.volume_off);
		}

		if ((Boolean) PrefsStore.getValue(this, PrefsStore.MUSIC_KEY)) {
			musicImageView.setImageResource(R.drawable.volume_on);
		} else {
			musicImageView.setImageResource(R.drawable.volume_off);
		}

		// The sound switch only flips the stored flag and its icon. The music switch below also
		// pauses or restarts the shared backgroundMusic at once.
		volumeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if ((Boolean) PrefsStore.getValue(HomeScreenActivity.this,
						PrefsStore.VOLUME_KEY)) {
					PrefsStore.putValue(HomeScreenActivity.this,
							PrefsStore.VOLUME_KEY, false);
					volumeImageView.setImageResource(R.drawable.volume_off);
				} else {
					PrefsStore.putValue(HomeScreenActivity.this,
							PrefsStore.VOLUME_KEY, true);
					volumeImageView.setImageResource(R.drawable.volume_on);
				}
			}
		});

		musicImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if ((Boolean) PrefsStore.getValue(HomeScreenActivity.this,
						PrefsStore.MUSIC_KEY)) {
					PrefsStore.putValue(HomeScreenActivity.this,
							PrefsStore.MUSIC_KEY, false);
					musicImageView.setImageResource(R.drawable.volume_off);
					backgroundMusic.pause();
				} else {
					PrefsStore.putValue(HomeScreenActivity.this,
							PrefsStore.MUSIC_KEY, true);
					musicImageView.setImageResource(R.drawable.volume_on);
					backgroundMusic.start();
				}
			}
		});
		achievementImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onAchivements(achievementImageView);

			}
		});
		leaderboardImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLeaderboard(leaderboardImageView);
			}
		});

	}

	@Override
	protected void onPause() {
		// Checks for null because finish() sets backgroundMusic to null, and onPause still runs
		// after finish().
		if ((Boolean) PrefsStore.getValue(HomeScreenActivity.this,
				PrefsStore.MUSIC_KEY)
				&& backgroundMusic != null) {
			backgroundMusic.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Restarts the looping music only when the switch is on; with it off, the player stays
		// paused.
		if ((Boolean) PrefsStore.getValue(HomeScreenActivity.this,
				PrefsStore.MUSIC_KEY)) {
			backgroundMusic.start();
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// With the settings panel open, back closes it like onBackClick. Otherwise it opens
		// ExitActivity, and onActivityResult handles the answer.
		if (settingScreen.getVisibility() == View.VISIBLE) {
			settingScreen.removeAllViews();
			settingScreen.setVisibility(View.GONE);
			playScreen.setVisibility(View.VISIBLE);
			showInterstitialAd();
		} else {
			Intent intent = new Intent(this, ExitActivity.class);
			startActivityForResult(intent, ExitActivity.REQUEST_EXIT);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the exit choice closes this screen. A cancel, or leaving ExitActivity with the back
		// key, returns here unchanged.
		if (requestCode == ExitActivity.REQUEST_EXIT && resultCode == ExitActivity.RESULT_EXIT_APP) {
			finish();
		}
	}

	/**
	 * Releases all six players after super.finish(), but sets only gameOverSound and
	 * backgroundMusic to null. The null backgroundMusic makes a later onCreate skip its release
	 * step rather than release these players a second time.
	 */
	@Override
	public void finish() {
		Log.d("onfinish", "onfinish");
		super.finish();
		gameOverSound.release();
		bowFireSound.release();
		crowdSound.release();
		backgroundMusic.release();
		bonusSound.release();
		shieldSound.release();
		gameOverSound = null;
		backgroundMusic = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Opens the store search for the publisher's apps.
	 */
	public void onClickMore(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://search?q=pub:Sampledev+Studio"));
		startActivity(intent);
	}

	/**
	 * The store id comes from the Java package of this class, not from getPackageName(), so the
	 * link shows this app only when the two are the same.
	 */
	public void onClickRate(View view) {
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse("market://details?id="
						+ getClass().getPackage().getName()));
		startActivity(intent);
	}

	/**
	 * Without a connection the request is deferred: beginUserInitiatedSignIn() is called, and the
	 * flag makes onSignInSucceeded() open the achievements screen if getApiClient() is connected
	 * when onSignInSucceeded() runs.
	 */
	public void onAchivements(View view) {
		Log.d("inside achivemtn", "inside achivment " + getApiClient().isConnected());
		if (!getApiClient().isConnected()) {
			Log.d("not connected reconnect", "not connected reconnect");
			beginUserInitiatedSignIn();
			pendingAchievements = true;
		} else {
			// This class's onActivityResult acts only on REQUEST_EXIT, so the result of this
			// request goes no further here than the superclass.
			if (getApiClient().isConnected())
				startActivityForResult(
						Games.Achievements.getAchievementsIntent(getApiClient()), 1249);
		}

	}

	/**
	 * Uses the same deferral as onAchivements, with pendingLeaderboard: without a connection it
	 * starts sign-in, and onSignInSucceeded opens the classic leaderboard afterwards.
	 */
	public void onLeaderboard(View view) {
		Log.d("inside leaderboard", "inside leaderboard" + getApiClient().isConnected()

		);

		if (!getApiClient().isConnected()) {

			Log.d("not connected reconnect", "not connected reconnect");
			beginUserInitiatedSignIn();
			pendingLeaderboard = true;
		} else {
			if (getApiClient().isConnected())
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
						getApiClient(),
						getString(R.string.lEADERBOARD_CLASSIC_ID)), 12345);
		}
	}

	@Override
	public void onSignInFailed() {
		Toast.makeText(this,
				"Unable to Connect to Play Services!", Toast.LENGTH_LONG).show();
		// Clearing both pending flags stops a later successful sign-in from opening screens that
		// were asked for before this failure.
		signInInProgress = false;
		pendingLeaderboard = false;
		pendingAchievements = false;
	}

	/**
	 * When getApiClient() is connected, this submits the stored best score, unlocks score
	 * achievements, and opens any deferred screen. The pending flags are cleared in every case, so
	 * each deferred request fires at most once.
	 */
	@Override
	public void onSignInSucceeded() {

		// Play Games popups are drawn over this activity's content view.
		Games.setViewForPopups(
				getApiClient(),
				getWindow().getDecorView().findViewById(android.R.id.content));

		googleApiClient = getApiClient();
		Log.d("on signin succe", getApiClient().isConnected() + "");
		if (getApiClient().isConnected()) {

			// The stored best score is submitted on every successful sign-in, and through maxScore
			// it also drives the achievement unlocks.
			score = (Integer) PrefsStore.getValue(this, PrefsStore.BEST_SCORE_KEY);
			maxScore = score;
			Games.Leaderboards.submitScore(getApiClient(),
					getResources().getString(R.string.lEADERBOARD_CLASSIC_ID),
					score);
			signInInProgress = false;
			unlockScoreAchievements();

		}

		if (pendingLeaderboard && getApiClient().isConnected())
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
					getApiClient(), getString(R.string.lEADERBOARD_CLASSIC_ID)), 12345);
		if (pendingAchievements && getApiClient().isConnected())
			startActivityForResult(
					Games.Achievements.getAchievementsIntent(getApiClient()), 1249);
		signInInProgress = false;
		pendingLeaderboard = false;
		pendingAchievements = false;
	}

	private void unlockScoreAchievements() {
		Log.d("max value -- ", " " + maxScore);
		Log.d("max value -- ", " " + maxScore);
		// The checks are independent rather than else-if, so a score unlocks every lower tier as
		// well. For example, maxScore 65 fails the 100 to 70 tests and unlocks 60, 50, 40, 30, 25,
		// 15, 10 and 5, eight achievements. Scores below 5 unlock none, and the unlock calls are
		// made again on each sign-in.
		if (maxScore >= 100) {
			Log.d("max value -- ", " " + maxScore + " 500");
			Games.Achievements.unlock(getApiClient(),
					getString(R.string.ACH_SCORE_100_ID));
		}
		if (maxScore >= 90) {
			Games.Achievements.unlock(getApiClient(),
					getString(R.string.ACH_SCORE_90_ID));
			Log.d("max value -- ", " " + maxScore + " 400");
		}
		if (maxScore >= 80) {
			Games.Achievements.unlock(getApiClient(),
					getString(R.string.ACH_SCORE_80_ID));
			Log.d("max value -- ", " " + maxScore + " 200");
		}
		if (maxScore >= 70) {
			Games.Achievements.unlock(getApiClient(),
					getString(R.string.ACH_SCORE_70_ID));
			Log.d("max value -- ", " " + maxScore + " 100");
		}
		if (maxScore >= 60) {
			Games.Achievements.unlock(getApiClient(),
					getString(R.string.ACH_SCORE_60_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}
		if (maxScore >= 50) {
			Games.Achievements.unlock(getApiClient(),
					getString(R.string.ACH_SCORE_50_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}
		if (maxScore >= 40) {
			Games.Achievements.unlock(getApiClient(),
					getString(R.string.ACH_SCORE_40_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}
		if (maxScore >= 30) {
			Games.Achievements.unlock(getApiClient(),
					getString(R.string.ACH_SCORE_30_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}
		if (maxScore >= 25) {
			Games.Achievements.unlock(getApiClient(),
					getString(R.string.ACH_SCORE_25_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}
		if (maxScore >= 15) {
			Games.Achievements.unlock(getApiClient(),
					getString(R.string.ACH_SCORE_15_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}
		if (maxScore >= 10) {
			Games.Achievements.unlock(getApiClient(),
					getString(R.string.ACH_SCORE_10_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}
		if (maxScore >= 5) {
			Games.Achievements.unlock(getApiClient(), getString(R.string.ACH_SCORE_5_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}

	}

}
