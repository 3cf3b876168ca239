// Stand-in for the billing service (its library is not on the registry): a store with no payment.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener
{
	void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
