package com.renlazo.killravan.a.a;

import com.renlazo.killravan.a.Descriptor;

/**
 * onDescriptor receives whatever the game returns, which may be null.
 */
public interface StatusListener {

	void onStart();
	
	void onPause2();
	
	void onResume2();
	
	void onStop();
	
	void onDescriptor( Descriptor descriptor );
	
}
