// Stand-in for the ad service's listener. No ad network exists here, so no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
