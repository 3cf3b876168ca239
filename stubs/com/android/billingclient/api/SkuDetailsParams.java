// Stand-in for the billing service (its library is not on the registry): a store with no payment.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams
{
	final List<String> skus;
	final String type;

	private SkuDetailsParams(List<String> _skus, String _type)
	{
		skus = _skus;
		type = _type;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private List<String> skus = new ArrayList<String>();
		private String type;

		public Builder setSkusList(List<String> _skus)
		{
			skus = new ArrayList<String>(_skus);
			return this;
		}

		public Builder setType(String _type)
		{
			type = _type;
			return this;
		}

		public SkuDetailsParams build()
		{
			return new SkuDetailsParams(skus, type);
		}
	}
}
