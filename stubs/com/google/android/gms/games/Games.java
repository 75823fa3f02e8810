// Stand-in for Play Games. It keeps the scores submitted to each leaderboard id and the
// achievement ids unlocked, so that a run can read them; each screen intent names what it shows.
package com.google.android.gms.games;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Games {

	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	public static final LeaderboardsClient Leaderboards = new LeaderboardsClient();
	public static final AchievementsClient Achievements = new AchievementsClient();

	private Games() {
	}

	/** Popups need a view to sit on; with no service here nothing pops up. */
	public static void setViewForPopups(GoogleApiClient client, View view) {
	}

	public static final class LeaderboardsClient {
		/** Scores submitted, by leaderboard id, in order. */
		public final Map<String, List<Long>> submitted = new HashMap<String, List<Long>>();

		public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			if (!submitted.containsKey(leaderboardId)) {
				submitted.put(leaderboardId, new ArrayList<Long>());
			}
			submitted.get(leaderboardId).add(score);
		}

		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
		}
	}

	public static final class AchievementsClient {
		/** Achievement ids unlocked. */
		public final Set<String> unlocked = new LinkedHashSet<String>();

		public void unlock(GoogleApiClient client, String id) {
			unlocked.add(id);
		}

		public Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent(ACTION_SHOW_ACHIEVEMENTS);
		}
	}
}
