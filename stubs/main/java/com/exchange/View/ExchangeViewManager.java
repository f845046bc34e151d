// Stand-in for the ad-exchange library's ad window (ad service, not rebuilt): it adds nothing and is never open.
package com.exchange.View;

import android.app.Activity;
import android.view.ViewGroup;

public class ExchangeViewManager {
	public void addView(Activity activity, ViewGroup parent, int count) {
	}

	public boolean isOpen() {
		return false;
	}

	public void toggle() {
	}
}
