/*
 * Runs one play session: a board view turns touches into position events for a shared game
 * dispatcher, and a repeating game tick calls onUpdate, which copies game state to the screen and
 * plays sounds. setupGame builds the game and registers this activity as listener and tick
 * callback, and finish() or onDestroy() unregister it. A dead game opens a game-over dialog that
 * stores the best score, submits it to the games leaderboard and unlocks score achievements. While
 * signed out, submissions and leaderboard or achievement requests are flagged and
 * onSignInSucceeded() completes them. Interstitial ads are shown on leaving and on replay.
 */
package com.renlazo.killravan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renlazo.killravan.a.Descriptor;
import com.renlazo.killravan.a.EventDispatcher;
import com.renlazo.killravan.a.b.Event;
import com.renlazo.killravan.a.a.GameListener;
import com.renlazo.killravan.a.a.StatusListener;
import com.renlazo.killravan.a.a.TickCallback;
import com.renlazo.killravan.b.NamedDescriptor;
import com.renlazo.killravan.b.Position;
import com.renlazo.killravan.b.Sprite;
import com.renlazo.killravan.util.DisplayUtils;
import com.renlazo.killravan.util.PrefsStore;
import com.renlazo.killravan.views.AudienceView;
import com.renlazo.killravan.views.PlayBoardView;
import com.renlazo.killravan.views.Play_Screen_Help_View;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

public class PlayScreenActivity extends BaseGameActivity implements StatusListener, GameListener,
		TickCallback {
	/**
	 * Set when the game-over dialog opens and cleared by Play Again, so onUpdate opens the dialog
	 * once per game even if the game stays dead over several ticks.
	 */
	private boolean gameOverShown;
	// actual play view
	private PlayBoardView boardView;
	// showing score and text
	private TextView scoreText, leftArrowText;
	private AudienceView audienceView;
	// help view
	private Play_Screen_Help_View helpView;
	private ImageView doneButton;
	// internet ad interstitial
	private InterstitialAd interstitialAd;
	/**
	 * Static, so it is shared by every instance. It is only assigned in onSignInSucceeded(), so
	 * submitScoreIfConnected does nothing until onSignInSucceeded() has run once in this process.
	 */
	private static GoogleApiClient googleApiClient;
	/**
	 * Set by submitScoreIfConnected when the client is disconnected, and read and cleared by
	 * onSignInSucceeded, which then unlocks achievements for the stored maxScore.
	 */
	private static boolean pendingSubmit = false;
	// for submiting points
	public static int lastScore = 0, maxScore = 0;
	/**
	 * These record screens asked for while disconnected. onSignInSucceeded() opens them and then
	 * clears them, and onSignInFailed() clears them.
	 */
	private boolean pendingLeaderboard = false;
	private boolean pendingAchievements = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_screen);
		// disalbe auto rotation of screen
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Automatic sign-in is tried at most once; after that only the leaderboard and achievement
		// buttons start sign-in, through beginUserInitiatedSignIn().
		getGameHelper().setMaxAutoSignInAttempts(1);

		// interstitial ad ---------------
		loadInterstitialAd();
		audienceView = (AudienceView) findViewById(R.id.audienceViewForPlayScreen);
		boardView = (PlayBoardView) findViewById(R.id.playBoardView1);
		boardView.resetTurn();
		scoreText = (TextView) findViewById(R.id.headLeftTextView1);
		leftArrowText = (TextView) findViewById(R.id.arrowLeftTextView2);
		helpView = (Play_Screen_Help_View) findViewById(R.id.playScreenHelpView1);
		doneButton = (ImageView) findViewById(R.id.playScreenDoneButtonImageView);
		// Count of Done taps kept in preferences: at 0 or 1 the help shows on launch, and from 2
		// on it stays hidden, so a user who taps Done on two launches never sees it again.
		int timesHelpRun = (Integer) PrefsStore.getValue(this,
				PrefsStore.HELP_SCREEN_KEY);
		if (timesHelpRun >= 2) {
			helpView.setVisibility(View.GONE);
			doneButton.setVisibility(View.GONE);
		}
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the stored count again and adds one, so a count of 1 becomes 2 and the
				// help is skipped from the next launch on.
				PrefsStore.putValue(PlayScreenActivity.this,
						PrefsStore.HELP_SCREEN_KEY,
						(Integer) PrefsStore.getValue(PlayScreenActivity.this,
								PrefsStore.HELP_SCREEN_KEY) + 1);
				helpView.setVisibility(View.GONE);
				helpView.recycleBitmap();
				doneButton.setVisibility(View.GONE);
			}
		});

		setupGame();
	}

	// load internetial ad ----------------------------------------
	private void loadInterstitialAd() {
		// A fresh ad object is built on each call; showInterstitialAd calls this again after
		// show(), so the next show has a newly loaded ad.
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

	// show internet ad ---------------
	public void showInterstitialAd() {
		Log.d("pack name ---- ", "+ " + getPackageName() + "-- "
				+ DisplayUtils.isAppOnTop(this, getPackageName()));
		// Shows only when an ad has finished loading and this app is in the foreground; otherwise
		// nothing is shown and no retry is made.
		if (interstitialAd.isLoaded()
				&& DisplayUtils.isAppOnTop(this, getPackageName())) {
			interstitialAd.show();
			loadInterstitialAd();
		}
	}

	// initalise the game varibale -----------------------
	private void setupGame() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// The game is sized from the display's pixel width and height.
		Sprite game = new Sprite(dm.widthPixels, dm.heightPixels, this);
		EventDispatcher dispatcher = EventDispatcher.getInstance();
		dispatcher.addStatusListener(this);
		dispatcher.addGameListener(this);
		// Starts the dispatcher with the new game; getGame() afterwards returns this game, which
		// Play Again relies on.
		dispatcher.start(game, new NamedDescriptor("sam", 1));
		// this activity is the tick callback, so onUpdate is called on every
		// tick
		dispatcher.getGame().setCallback(this);
		// Play resumes from the exit dialog with these same arguments.
		dispatcher.getGame().schedule(100, 15);
		// Each touch position from the board becomes a Position event sent through the shared
		// dispatcher.
		boardView.setListener(new PlayBoardView.PositionListener() {
			@Override
			public void onPositionChanged(float x, float y) {
				EventDispatcher.getInstance().dispatch(new Position(x, y));
			}
		});
	}

	@Override
	public void onUpdate() {
		// Every step below changes views, so the whole update is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				boardView.postInvalidate();
				scoreText
						.setText(""
								+ ((Sprite) EventDispatcher.getInstance().getGame())
										.getScore());
				leftArrowText
						.setText(""
								+ ((Sprite) EventDispatcher.getInstance()
										.getGame()).getLives());
				// A grab launches the shot effect at the grab point, starts the audience animation
				// and then clears the grab state, so the same grab is not handled again on the
				// next tick.
				if (((Sprite) EventDispatcher.getInstance().getGame())
						.isGrabbed()) {
					// isSnagged is read here before the block below clears it: on a tick with both
					// flags set, no crowd sound plays and the effect gets false.
					if ((Boolean) PrefsStore.getValue(
							PlayScreenActivity.this,
							PrefsStore.VOLUME_KEY)
							&& !((Sprite) EventDispatcher.getInstance()
									.getGame()).isSnagged()) {
						HomeScreenActivity.crowdSound.seekTo(0);
						HomeScreenActivity.crowdSound.start();
					}
					PointF pointF = ((Sprite) EventDispatcher.getInstance()
							.getGame()).getGrabPoint();
					boardView.launchShotEffect(pointF, !((Sprite) EventDispatcher
							.getInstance().getGame()).isSnagged());
					boardView.resetTurn();
					((Sprite) EventDispatcher.getInstance().getGame())
							.setCounted(false);
					((Sprite) EventDispatcher.getInstance().getGame())
							.release();
					audienceView.start();
				}
				// Each snag costs one life and clears the flag, so lives go from 3 to 2 once, not
				// on every tick.
				if (((Sprite) EventDispatcher.getInstance().getGame())
						.isSnagged()) {
					if ((Boolean) PrefsStore.getValue(
							PlayScreenActivity.this,
							PrefsStore.VOLUME_KEY)) {
						HomeScreenActivity.shieldSound.seekTo(0);
						HomeScreenActivity.shieldSound.start();
					}
					((Sprite) EventDispatcher.getInstance().getGame())
							.setLives(((Sprite) EventDispatcher.getInstance()
									.getGame()).getLives() - 1);
					((Sprite) EventDispatcher.getInstance().getGame())
							.setSnagged(false);
				}
				// The finished flag is only cleared; nothing else reacts to it here.
				if (((Sprite) EventDispatcher.getInstance().getGame())
						.isFinished()) {
					((Sprite) EventDispatcher.getInstance().getGame())
							.setFinished(false);
				}

				// Game over waits until the shot effect has ended, so the last effect plays out
				// before the dialog covers the board.
				if (((Sprite) EventDispatcher.getInstance().getGame())
						.isDead() && !gameOverShown
						&& !boardView.isShotEffectActive()) {
					if ((Boolean) PrefsStore.getValue(
							PlayScreenActivity.this,
							PrefsStore.VOLUME_KEY)) {
						HomeScreenActivity.gameOverSound.seekTo(0);
						HomeScreenActivity.gameOverSound.start();
					}
					showGameOverDialog();
					// Stops the tick, so onUpdate is not called again until a new game is
					// scheduled.
					EventDispatcher.getInstance().getGame().cancelTask();
					gameOverShown = true;
				}

			}
		});

	}

	/**
	 * These event and lifecycle callbacks are left empty; the screen follows the game only by
	 * polling it in onUpdate.
	 */
	@Override
	public void onHit(Event event) {

	}

	@Override
	public void onMiss(Event event) {

	}

	@Override
	public void onGameStart() {

	}

	@Override
	public void onGamePause() {

	}

	@Override
	public void onGameResume() {

	}

	@Override
	public void onDescriptor(Descriptor descriptor) {

	}

	@Override
	public void onGameStop() {

	}

	/**
	 * Shows an interstitial first, then unregisters, so the dispatcher stops calling this activity
	 * once it is finishing.
	 */
	@Override
	public void finish() {
		showInterstitialAd();
		super.finish();
		EventDispatcher.getInstance().removeStatusListener(this);
		EventDispatcher.getInstance().removeGameListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroyed by the system without finish(): the game stops calling this activity.
		if (!isFinishing()) {
			EventDispatcher.getInstance().getGame().cancelTask();
			EventDispatcher.getInstance().removeStatusListener(this);
			EventDispatcher.getInstance().removeGameListener(this);
		}
	}

	/**
	 * Does not call super, so the activity stays open, with the tick stopped, until a button in
	 * the exit dialog is used.
	 */
	@Override
	public void onBackPressed() {
		// stop the game tick while the exit dialog is shown
		EventDispatcher.getInstance().getGame().cancelTask();
		showExitDialog();
	};

	// exit dialog ==============================================
	private void showExitDialog() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog;
		View view = LayoutInflater.from(this).inflate(R.layout.exit_dialog,
				null);
		dialog.setContentView(view);
		ImageView cancelButton = (ImageView) view
				.findViewById(R.id.exitScreenCancelImageView1), exitButton = (ImageView) view
				.findViewById(R.id.exitScreenExitImageView);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel restarts the tick with the arguments setupGame uses, resuming the paused
				// game.
				dialog.dismiss();
				// reinvoking the tickcallback
				EventDispatcher.getInstance().getGame().schedule(100, 15);
			}
		});
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit goes through the overridden finish(), so the ad and the listener removal
				// happen there.
				PlayScreenActivity.this.finish();
				dialog.dismiss();
			}
		});
		// Not cancelable, so the back key cannot close it and leave the game paused without a
		// tick.
		dialog.setCancelable(false);
		dialog.show();
	}

	// game over dialog =====================================
	private void showGameOverDialog() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog;
		View view = LayoutInflater.from(this).inflate(
				R.layout.game_over_dialog, null);
		dialog.setContentView(view);
		
		// facebook part-------------------------------------------
		LinearLayout facebookLinearLayout = (LinearLayout) view.findViewById(R.id.llForFacebookLike);
		// The like button is built in code and inserted at index 0, ahead of the container's
		// children from the layout.
		LikeView likeView = new LikeView(this);
		likeView.setObjectIdAndType("https://fanpage.example/", LikeView.ObjectType.PAGE);
        likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
		facebookLinearLayout.addView(likeView,0);
		ImageView homeButton = (ImageView) view
				.findViewById(R.id.gameOverScreenHomeImageView1),
				playAgainButton = (ImageView) view
						.findViewById(R.id.gameOverScreenPlayAgainImageView), leaderboard = (ImageView) view
				.findViewById(R.id.leaderboardImageView3),share = (ImageView)view.findViewById(R.id.shareImageView3),
				achivementsImage = (ImageView)view.findViewById(R.id.achievementImageView3);
		TextView scoreTextView = (TextView) view
				.findViewById(R.id.gameOverScorwTextView1), bestScoreTextView = (TextView) view
				.findViewById(R.id.gameOverBestScorwTextView1);
		scoreTextView
				.setText(""
						+ ((Sprite) EventDispatcher.getInstance().getGame())
								.getScore());

		// Keeps the stored best at the highest score seen: with a stored best of 12 and a score of
		// 15, 15 is stored and shown; a score of 9 leaves 12.
		if(((Sprite) EventDispatcher.getInstance().getGame())
				.getScore() > (Integer) PrefsStore.getValue(
				this, PrefsStore.BEST_SCORE_KEY)) {
			PrefsStore.putValue(
					this,
					PrefsStore.BEST_SCORE_KEY,
					((Sprite) EventDispatcher.getInstance().getGame())
							.getScore());
		}
		final int bestScorevalue=(Integer) PrefsStore.getValue(this,
				PrefsStore.BEST_SCORE_KEY);
				// The label and the submission below both use the stored best, not this round's
				// score, as score and as maximum for achievements.
				bestScoreTextView
						.setText(""
								+
								bestScorevalue);
				
				//setting best score on leader board -----------------------
				submitScoreIfConnected(getResources(), bestScorevalue,bestScorevalue);

		homeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PlayScreenActivity.this.finish();
			}
		});

		// Play Again keeps this activity and builds a new game in place of the dead one.
		playAgainButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				gameOverShown = false;
				// The offset is read before setupGame replaces the game, then copied into the new
				// game.
				float offSet = ((Sprite) EventDispatcher.getInstance()
						.getGame()).getOffset();
				// Unregistered first because setupGame registers this activity again.
				EventDispatcher.getInstance().removeStatusListener(
						PlayScreenActivity.this);
				EventDispatcher.getInstance().removeGameListener(
						PlayScreenActivity.this);
				// setting up game
				setupGame();
				// keep the offset of the previous game
				((Sprite) EventDispatcher.getInstance().getGame())
						.setOffset(offSet);
				showInterstitialAd();

			}
		});
		leaderboard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLeaderboard(null);
			}
		});
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareScore(bestScorevalue);
			}
		});
		achivementsImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onAchivements(null);
				
			}
		});
		// Not cancelable, so the user must pick one of the dialog's buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Background music is a shared player; it pauses whenever this screen leaves the
		// foreground.
		if (HomeScreenActivity.backgroundMusic.isPlaying()) {
			HomeScreenActivity.backgroundMusic.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the music on return only while the music preference is on.
		if ((Boolean) PrefsStore.getValue(this, PrefsStore.MUSIC_KEY))
			HomeScreenActivity.backgroundMusic.start();
	}

	// share score through other apps
	private void shareScore(int bestScorevalue) {
		// Sends plain text holding the score and a store link built from this class's package
		// name, through any app that accepts it.
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_TEXT,
				"OMG ! I have scored " + bestScorevalue
						+ " in Kill the Ravan Game. Can you beat my score : https://play.google.com/store/apps/details?id="+this.getClass().getPackage().getName());
		share.setType("text/plain");
		startActivity(share);
	}

	
	//cloud methods =========================================
	
	public void onAchivements(View v) {
		Log.d("inside achivemtn", "inside achivment " + getApiClient().isConnected());
		// When disconnected, the request is flagged and onSignInSucceeded() opens the screen once it
		// runs. The request code matches the one used in onSignInSucceeded().
		if (!getApiClient().isConnected()) {
			Log.d("not connected reconnect", "not connected reconnect");
			beginUserInitiatedSignIn();
			pendingAchievements = true;
		} else if (getApiClient().isConnected()) {
			// Connected: opens the achievements screen at once, with the request code
			// onSignInSucceeded also uses.
			Intent intent = Games.Achievements.getAchievementsIntent(getApiClient());
			startActivityForResult(intent, 1249);
		}
	}

	/**
	 * Works like onAchivements: when disconnected it starts sign-in and flags the request; when
	 * connected it opens the leaderboard with request code 12345.
	 */
	public void onLeaderboard(View v) {
		Log.d("inside leaderboard", "inside leaderboard" + getApiClient().isConnected());
		if (!getApiClient().isConnected()) {
			Log.d("not connected reconnect", "not connected reconnect");
			beginUserInitiatedSignIn();
			pendingLeaderboard = true;
		} else if (getApiClient().isConnected()) {
			Intent intent = Games.Leaderboards.getLeaderboardIntent(getApiClient(),
					getString(R.string.lEADERBOARD_CLASSIC_ID));
			startActivityForResult(intent, 12345);
		}
	}

	@Override
	public void onSignInFailed() {
		// All pending requests are dropped, so a later onSignInSucceeded() opens nothing the user did
		// not ask for again.
		Toast.makeText(this, "Unable to Connect to Play Services!", Toast.LENGTH_LONG).show();
		pendingSubmit = false;
		pendingLeaderboard = false;
		pendingAchievements = false;
	}

	@Override
	public void onSignInSucceeded() {
		// Sign-in and achievement popups are shown over this activity's content view.
		Games.setViewForPopups(getApiClient(),
				getWindow().getDecorView().findViewById(android.R.id.content));
		// Saved in the static field so submitScoreIfConnected can work, even from a later
		// instance.
		googleApiClient = getApiClient();
		Log.d("on signin succe", "" + getApiClient().isConnected());
		// lastScore is submitted on every successful sign-in, flagged or not; before any game over
		// it still holds 0.
		if (getApiClient().isConnected()) {
			Games.Leaderboards.submitScore(getApiClient(),
					getResources().getString(R.string.lEADERBOARD_CLASSIC_ID),
					lastScore);
			// Achievements are unlocked only for a submission that was deferred while
			// disconnected.
			if (pendingSubmit) {
				pendingSubmit = false;
				unlockAchievements();

			}
		}
		if (pendingLeaderboard && getApiClient().isConnected()) {
			Intent intent = Games.Leaderboards.getLeaderboardIntent(getApiClient(),
					getString(R.string.lEADERBOARD_CLASSIC_ID));
			startActivityForResult(intent, 12345);
		}
		if (pendingAchievements && getApiClient().isConnected()) {
			Intent intent = Games.Achievements.getAchievementsIntent(getApiClient());
			startActivityForResult(intent, 1249);
		}
		// All flags are cleared even when the client is not connected, so a request is carried
		// over one sign-in at most.
		pendingSubmit = false;
		pendingLeaderboard = false;
		pendingAchievements = false;

	}

	/**
	 * Each threshold is checked separately, so a score unlocks every achievement at or below it: a
	 * maxScore of 42 unlocks the 40, 30, 25, 15, 10 and 5 ones.
	 */
	private void unlockAchievements() {
		Log.d("max value -- ", " " + maxScore);
		if (maxScore >= 100) {
			Log.d("max value -- ", " " + maxScore + " 500");
			Games.Achievements
					.unlock(getApiClient(), getString(R.string.ACH_SCORE_100_ID));
		}
		if (maxScore >= 90) {
			Games.Achievements.unlock(getApiClient(), getString(R.string.ACH_SCORE_90_ID));
			Log.d("max value -- ", " " + maxScore + " 400");
		}
		if (maxScore >= 80) {
			Games.Achievements.unlock(getApiClient(), getString(R.string.ACH_SCORE_80_ID));
			Log.d("max value -- ", " " + maxScore + " 200");
		}
		if (maxScore >= 70) {
			Games.Achievements.unlock(getApiClient(), getString(R.string.ACH_SCORE_70_ID));
			Log.d("max value -- ", " " + maxScore + " 100");
		}

		if (maxScore >= 60) {
			Games.Achievements.unlock(getApiClient(), getString(R.string.ACH_SCORE_60_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}
		if (maxScore >= 50) {
			Games.Achievements.unlock(getApiClient(), getString(R.string.ACH_SCORE_50_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}
		if (maxScore >= 40) {
			Games.Achievements.unlock(getApiClient(), getString(R.string.ACH_SCORE_40_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}
		if (maxScore >= 30) {

			Games.Achievements.unlock(getApiClient(), getString(R.string.ACH_SCORE_30_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}
		if (maxScore >= 25) {
			Games.Achievements.unlock(getApiClient(), getString(R.string.ACH_SCORE_25_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}
		if (maxScore >= 15) {
			Games.Achievements.unlock(getApiClient(), getString(R.string.ACH_SCORE_15_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}
		if (maxScore >= 10) {
			Games.Achievements.unlock(getApiClient(), getString(R.string.ACH_SCORE_10_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}
		if (maxScore >= 5) {
			Games.Achievements
					.unlock(getApiClient(), getString(R.string.ACH_SCORE_5_ID));
			Log.d("max value -- ", " " + maxScore + " 50");
		}

	}

	/**
	 * When connected, this submits and unlocks now. Otherwise it stores the values and reconnects,
	 * and onSignInSucceeded() finishes the job.
	 */
	public void submitScoreIfConnected(Resources resources, int score,
			int maxScore) {
		// Before the first successful sign-in the client is null, and the score is neither
		// submitted nor flagged.
		if (googleApiClient != null) {
			if (!googleApiClient.isConnected()) {
				Log.d("is submin on ", "is submint trur " + score + " "
						+ maxScore);
				pendingSubmit = true;
				lastScore = score;
				// The parameter shares the field's name, so the field is reached through the class
				// name.
				PlayScreenActivity.maxScore = maxScore;
				googleApiClient.reconnect();
			} else {
				Log.d("is submin  ", "unlock");
				lastScore = score;
				PlayScreenActivity.maxScore = maxScore;
				submitScore(resources, score);
				unlockAchievements();
			}
		}
	}

	/**
	 * Submits only while connected; when disconnected the score is dropped and nothing is flagged.
	 */
	public void submitScore(Resources resources, int score) {
		Log.d("submit fomr play ",
				"score sumit form play " + googleApiClient.isConnected());
		if (getApiClient() != null) {
			if (getApiClient().isConnected()) {
				Games.Leaderboards
						.submitScore(
								getApiClient(),
								resources
										.getString(R.string.lEADERBOARD_CLASSIC_ID),
								score);
				Log.d("score submit succesfll ", "submit success" + score);
			}
		}
	}
}
