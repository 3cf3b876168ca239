// Stand-in for the billing service (its library is not on the registry): a store with no payment.
package com.android.billingclient.api;

public class SkuDetails
{
	private final String sku;

	SkuDetails(String _sku)
	{
		sku = _sku;
	}

	public String getSku()
	{
		return sku;
	}
}
