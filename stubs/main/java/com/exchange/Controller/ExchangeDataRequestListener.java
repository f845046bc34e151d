// Stand-in for the ad-exchange library's listener (ad service, not rebuilt).
package com.exchange.Controller;

public interface ExchangeDataRequestListener {
	void dataReceived(int status);
}
