// Stand-in for the billing service (its library is not on the registry): a store with no payment.
// The connection is set up and details come back for the SKUs asked for, but the billing flow answers
// BILLING_UNAVAILABLE with no purchase, and no purchase token is known to acknowledge.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient
{
	public @interface BillingResponseCode
	{
		int OK = 0;
		int USER_CANCELED = 1;
		int BILLING_UNAVAILABLE = 3;
		int ITEM_ALREADY_OWNED = 7;
		int ITEM_NOT_OWNED = 8;
	}

	public @interface SkuType
	{
		String INAPP = "inapp";
	}

	public static class Builder
	{
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener _listener)
		{
			listener = _listener;
			return this;
		}

		public Builder enablePendingPurchases()
		{
			return this;
		}

		public BillingClient build()
		{
			return new BillingClient(listener);
		}
	}

	private final PurchasesUpdatedListener listener;

	private BillingClient(PurchasesUpdatedListener _listener)
	{
		listener = _listener;
	}

	public static Builder newBuilder(Context context)
	{
		return new Builder();
	}

	public void startConnection(BillingClientStateListener stateListener)
	{
		stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener)
	{
		List<SkuDetails> details = new ArrayList<SkuDetails>();
		for (String sku : params.skus)
			details.add(new SkuDetails(sku));
		detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
		listener.onPurchasesUpdated(result, null);
		return result;
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener)
	{
		ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED));
	}
}
