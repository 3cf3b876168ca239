// Stand-in for the billing service (its library is not on the registry): a store with no payment.
package com.android.billingclient.api;

public class BillingFlowParams
{
	final SkuDetails skuDetails;

	private BillingFlowParams(SkuDetails _skuDetails)
	{
		skuDetails = _skuDetails;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private SkuDetails skuDetails;

		public Builder setSkuDetails(SkuDetails _skuDetails)
		{
			skuDetails = _skuDetails;
			return this;
		}

		public BillingFlowParams build()
		{
			return new BillingFlowParams(skuDetails);
		}
	}
}
