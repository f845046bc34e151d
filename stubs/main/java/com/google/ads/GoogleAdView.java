// Stand-in for the Google AdSense view (ad service, not rebuilt): it shows no ad.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GoogleAdView extends View {
	public GoogleAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showAds(AdSenseSpec spec) {
	}

	public void setAdViewListener(AdViewListener listener) {
	}
}
