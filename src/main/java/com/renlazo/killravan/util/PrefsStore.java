/*
 * Typed read and write access to one private SharedPreferences file for four known keys: two
 * booleans defaulting to true and two ints defaulting to 0. getValue returns the boxed value or
 * null for any other key, and putValue casts the supplied Object to that key's type.
 */
package com.renlazo.killravan.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
	
	public static String VOLUME_KEY = "Volume key";
	public static String HELP_SCREEN_KEY = "help_screen_help";
	public static String MUSIC_KEY = "Music key";
	
	public static String BEST_SCORE_KEY = "best Score";
	
	private static SharedPreferences prefs;

	private static String PREFS_NAME = "SharedPrefrence";
	
	
	
	public static Object getValue(Context context, String key) {
		// Returns a Boolean for the volume and music keys and an Integer for the best score and
		// help screen keys, so callers must cast to match.
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		if (key.equals(VOLUME_KEY))
			return prefs.getBoolean(VOLUME_KEY, true);
		else if (key.equals(BEST_SCORE_KEY)) {
			return prefs.getInt(key, 0);
		} else if (key.equals(MUSIC_KEY)) {
			return prefs.getBoolean(MUSIC_KEY, true);
		} else if (key.equals(HELP_SCREEN_KEY)) {
			return prefs.getInt(HELP_SCREEN_KEY, 0);
		} else {
			return null;
		}
	}
	
	public static void putValue(Context context, String key, Object value) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		
		// A value of the wrong boxed type throws ClassCastException before anything is committed.
		if (key.equals(VOLUME_KEY)) {
			editor.putBoolean(VOLUME_KEY, (Boolean)value);
		}
		
		else if (key.equals(BEST_SCORE_KEY)) {			
			editor.putInt(key, (Integer)value);
		} else if (key.equals(MUSIC_KEY)) {
			editor.putBoolean(key, (Boolean)value);
		} else if (key.equals(HELP_SCREEN_KEY)) {
			editor.putInt(key, (Integer)value);
		}
		// commit writes synchronously. For an unknown key nothing was put, so an empty edit is
		// committed.
		editor.commit();
	}
}
