/*
 * Logs each AdMob ad event it overrides to standard output, using arAd2's log prefix. The
 * constructor ignores its context, and failure codes 0 to 3 get a short text while any other code
 * prints an empty one.
 */
package com.dravenex.arlib.ad;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

class arAd2Listener_AdMob extends AdListener
{
	public arAd2Listener_AdMob(Context context)
	{
	}

	public void onAdClosed()
	{
		System.out.println("arAd2: onAdClosed");
	}

	public void onAdFailedToLoad(int i)
	{
		String errorDescription = "";
		switch (i)
		{
			case 0: errorDescription = "Internal error"; break;
			case 1: errorDescription = "Invalid request"; break;
			case 2: errorDescription = "Network Error"; break;
			case 3: errorDescription = "No fill"; break;
		}
		System.out.println("arAd2: onAdFailedToLoad ("+ errorDescription +")");
	}

	public void onAdLeftApplication()
	{
		System.out.println("arAd2: onAdLeftApplication");
	}

	public void onAdLoaded()
	{
		System.out.println("arAd2: onAdLoaded");
	}

	public void onAdOpened()
	{
		System.out.println("arAd2: onAdOpened");
	}
}
