package mineRio.Android.GPhotoPaid;

import mineRio.Android.GPhoto.MyLog;

/**
 * Logs to the device log like MyLog; GLogManager writes that log to the report's file.
 */
public class GLog {

	public static void i(String msg) {
		MyLog.i(msg);
	}
}
