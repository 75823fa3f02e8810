package com.renlazo.killravan.a.a;

import com.renlazo.killravan.a.Descriptor;

/**
 * onDescriptor receives whatever the game returns, which may be null.
 */
public interface StatusListener {

	void onGameStart();
	
	void onPause2();
	
	void onResume2();
	
	void onGameStop();
	
	void onDescriptor( Descriptor descriptor );
	
}
