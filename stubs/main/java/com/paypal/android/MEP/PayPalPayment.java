// Stand-in for the PayPal payment library's payment (billing, not rebuilt): it only carries the request to PayPalActivity.
package com.paypal.android.MEP;

import java.io.Serializable;

public class PayPalPayment implements Serializable {
	public void setAmount(float amount) {
	}

	public void setCurrency(String currency) {
	}

	public void setRecipient(String recipient) {
	}

	public void setItemDescription(String itemDescription) {
	}

	public void setMerchantName(String merchantName) {
	}
}
