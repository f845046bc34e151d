// Stand-in for the ad-exchange library's settings (ad service, not rebuilt).
package com.exchange.Public;

public class ExchangeConstants {
	public static boolean ONLY_CHINESE = true;
}
