// Stand-in for the PayPal payment library (billing, not rebuilt); see PayPalActivity.
package com.paypal.android.MEP;

import android.content.Context;

public class PayPal {
	public static PayPal initWithAppID(Context context, String appId, int environment) {
		return new PayPal();
	}
}
