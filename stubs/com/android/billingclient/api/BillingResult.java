// Stand-in for the billing service (its library is not on the registry): a store with no payment.
package com.android.billingclient.api;

public class BillingResult
{
	private final int responseCode;

	public BillingResult(int _responseCode)
	{
		responseCode = _responseCode;
	}

	public int getResponseCode()
	{
		return responseCode;
	}
}
