// Stand-in for the Play Games sign-in helper: it tries no automatic sign-in and only keeps how
// many may be tried.
package com.google.example.games.basegameutils;

public class GameHelper {

	private int maxAutoSignInAttempts;

	/** Sets how many automatic sign-ins may be tried. */
	public void setMaxAutoSignInAttempts(int max) {
		maxAutoSignInAttempts = max;
	}
}
