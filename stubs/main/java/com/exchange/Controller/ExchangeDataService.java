// Stand-in for the ad-exchange library (ad service, not rebuilt): every request reports no data, status 0.
package com.exchange.Controller;

import android.content.Context;

public class ExchangeDataService {
	public static void setKeywords(String keywords) {
	}

	public static void requestDataAsyn(Context context, ExchangeDataRequestListener listener) {
		listener.dataReceived(0);
	}
}
