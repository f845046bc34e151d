package mineRio.Android.GPhotoPaid.Tools;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneInfo {

	/**
	 * The device's IMEI, or null when the phone does not give it.
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}
}
