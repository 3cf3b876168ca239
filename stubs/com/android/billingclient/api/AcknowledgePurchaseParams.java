// Stand-in for the billing service (its library is not on the registry): a store with no payment.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams
{
	final String purchaseToken;

	private AcknowledgePurchaseParams(String _purchaseToken)
	{
		purchaseToken = _purchaseToken;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private String purchaseToken;

		public Builder setPurchaseToken(String _purchaseToken)
		{
			purchaseToken = _purchaseToken;
			return this;
		}

		public AcknowledgePurchaseParams build()
		{
			return new AcknowledgePurchaseParams(purchaseToken);
		}
	}
}
