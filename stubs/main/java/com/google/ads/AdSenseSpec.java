// Stand-in for the Google AdSense request settings (ad service, not rebuilt).
package com.google.ads;

public class AdSenseSpec {
	public enum AdType {
		TEXT
	}

	/**
	 * Unlike the library, this keeps no client id or setter value.
	 */
	public AdSenseSpec(String clientId) {
	}

	public AdSenseSpec setCompanyName(String name) {
		return this;
	}

	public AdSenseSpec setAppName(String name) {
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		return this;
	}

	public AdSenseSpec setChannel(String channel) {
		return this;
	}

	public AdSenseSpec setAdType(AdType type) {
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean enabled) {
		return this;
	}
}
