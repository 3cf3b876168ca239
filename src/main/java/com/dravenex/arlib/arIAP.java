/*
 * Drives an in-app purchase through the Play Billing client and keeps an integer status per SKU in
 * the activity's preferences. SKUs are registered with addSku before buy, which connects, queries
 * details for every registered SKU, finds the requested one and launches the purchase flow. The
 * billing client reports results to onPurchasesUpdated, which maps them to the empty
 * PurchaseComplete, PurchaseCanceled and PurchaseError hooks for a subclass to override.
 * handlePurchase also acknowledges new purchases.
 */
package com.dravenex.arlib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class arIAP implements PurchasesUpdatedListener
{
	Activity activity;
	BillingClient billing;
	List<String> skus;
	String key;
	private SharedPreferences sharedPref;

	public arIAP(Activity _activity, String _key)
	{
		activity = _activity;
		key = _key;
		billing = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
		skus = new ArrayList<String>();
		sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
	}

	/**
	 * buy queries only the SKUs added here, so the SKU to buy must be added first; the list keeps
	 * duplicates.
	 */
	public void addSku(String sku)
	{
		skus.add(sku);
	}

	public void saveSkuStatus(String sku, int status)
	{
        SharedPreferences.Editor editor = sharedPref.edit();
        // Stored under "iap_" plus the SKU, so sku "gold" uses key "iap_gold"; commit writes
        // synchronously.
        editor.putInt("iap_" + sku, status);
        editor.commit();
	}

	/**
	 * Static, so status can be read without a billing client. It reads the same preferences as
	 * saveSkuStatus only when given the same Activity class, and returns 0 for a SKU that was
	 * never saved.
	 */
	public static int loadSkuStatus(Activity activity, String sku)
	{
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		return prefs.getInt("iap_" + sku, 0);
	}

	public void buy(final String buy_sku)
	{
		// Each call starts a new connection. Every failure on the way, including a disconnect,
		// ends in PurchaseError.
		billing.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingServiceDisconnected()
			{
				PurchaseError();
			}

			@Override
			public void onBillingSetupFinished(BillingResult billingResult)
			{
				if (billingResult.getResponseCode() ==  BillingResponseCode.OK)
				{
					SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
					params.setSkusList(skus).setType(BillingClient.SkuType.INAPP);

					// Start the query async request
					billing.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
					{
						@Override
						public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
						{
							// Process the result.
							if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null)
							{
								// With registered SKUs [a, b] and buy_sku b, the index is 1. A SKU
								// missing from the returned details gives -1, which leads to
								// PurchaseError.
								int buy_index = getSkuIndex(buy_sku, skuDetailsList);
								System.out.println("IAP: SkuDetails Len: " + skuDetailsList.size() + " Buy sku: " + buy_sku + " Index: " + buy_index);
								if (buy_index >= 0)
								{
									BillingFlowParams flowParams = BillingFlowParams.newBuilder()
											.setSkuDetails(skuDetailsList.get(buy_index))
											.build();
									billing.launchBillingFlow(activity, flowParams);
								}
								else
								{
									PurchaseError();
								}
							}
							else
							{
								PurchaseError();
							}
						}
					});
				}
				else
				{
					PurchaseError();
				}
			}
		});
	}

	void handlePurchase(Purchase purchase)
	{
		// Only the PURCHASED state counts, so a pending purchase triggers no hook here.
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
		{
			// The hook fires before acknowledgement and whatever its outcome; that outcome is only
			// logged.
			PurchaseComplete();

			if (!purchase.isAcknowledged())
			{
				AcknowledgePurchaseParams acknowledgePurchaseParams =
						AcknowledgePurchaseParams.newBuilder()
								.setPurchaseToken(purchase.getPurchaseToken())
								.build();
				billing.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener()
				{
					public void onAcknowledgePurchaseResponse(BillingResult billingResult)
					{
						if (billingResult.getResponseCode() == BillingResponseCode.OK)
						{
							System.out.println("Purchase Ack OK!");
						}
						else
						{
							System.out.println("Purchase Ack FAIL!");
						}
					}
				});
			}
		}
	}

	/**
	 * Linear search that returns the first match, or -1 when no detail has that SKU.
	 */
	int getSkuIndex(String product_id, List<SkuDetails> skuDetailsList)
	{
		for (int i = 0; i < skuDetailsList.size(); i++)
		{
			if (skuDetailsList.get(i).getSku().equals(product_id))
			{
				return i;
			}
		}

		return -1;
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
	{
		System.out.println("IAP: onPurchasesUpdated code: " + billingResult.getResponseCode() + " purchases: " + purchases);

		if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED)
		{
			// Item owned by user => Purchase OK
			PurchaseComplete();
		}
		else if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null)
		{
			// Each purchase is handled separately, so several purchased items call
			// PurchaseComplete several times.
			for (Purchase purchase : purchases)
			{
				handlePurchase(purchase);
			}
		}
		else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED)
		{
			// Handle an error caused by a user cancelling the purchase flow.
			PurchaseCanceled();
		}
		else
		{
			// Handle any other error codes.
			PurchaseError();
		}
	}

	public Activity getActivity()
	{
		return activity;
	}

	public void PurchaseComplete(){};
	public void PurchaseCanceled(){};
	public void PurchaseError(){};
}
