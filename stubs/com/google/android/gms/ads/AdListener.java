// Stand-in for the ad service's listener (the ad SDK is not on the registry): every callback is empty.
package com.google.android.gms.ads;

public abstract class AdListener
{
	public void onAdClicked() {}
	public void onAdClosed() {}
	public void onAdFailedToLoad(int errorCode) {}
	public void onAdLeftApplication() {}
	public void onAdLoaded() {}
	public void onAdOpened() {}
}
