// Stand-in for the billing service (its library is not on the registry): a store with no payment.
// Its store never makes a Purchase: only a caller's own code (a test) builds one.
package com.android.billingclient.api;

public class Purchase
{
	public @interface PurchaseState
	{
		int PURCHASED = 1;
		int PENDING = 2;
	}

	private final int purchaseState;
	private final String purchaseToken;
	private final boolean acknowledged;

	public Purchase(int _purchaseState, String _purchaseToken, boolean _acknowledged)
	{
		purchaseState = _purchaseState;
		purchaseToken = _purchaseToken;
		acknowledged = _acknowledged;
	}

	public int getPurchaseState()
	{
		return purchaseState;
	}

	public String getPurchaseToken()
	{
		return purchaseToken;
	}

	public boolean isAcknowledged()
	{
		return acknowledged;
	}
}
