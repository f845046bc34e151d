package mineRio.Android.GPhotoPaid;

import mineRio.Android.GPhoto.MyLog;

/**
 * Logs like MyLog and keeps each line for the crash report that GLogManager writes.
 */
public class GLog {

	public static void i(String msg) {
		MyLog.i(msg);
		synchronized (GLogManager.LINES) {
			GLogManager.LINES.add(System.currentTimeMillis() + " " + msg);
		}
	}
}
