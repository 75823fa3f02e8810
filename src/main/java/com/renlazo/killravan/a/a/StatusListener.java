/*
 * Receives game notices: onGameStart from start and onDescriptor after a hit.
 */
package com.renlazo.killravan.a.a;

import com.renlazo.killravan.a.Descriptor;

public interface StatusListener {

	void onGameStart();
	
	void onGamePause();
	
	void onGameResume();
	
	void onGameStop();
	
	void onDescriptor( Descriptor descriptor );
	
}
