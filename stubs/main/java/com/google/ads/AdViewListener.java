// Stand-in for the Google AdSense listener (ad service, not rebuilt).
package com.google.ads;

public interface AdViewListener {
	void onClickAd();

	void onFinishFetchAd();

	void onStartFetchAd();
}
