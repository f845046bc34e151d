package mineRio.Android.GPhotoPaid;

import java.io.File;
import java.io.IOException;

import mineRio.Android.GPhoto.MyLog;

/**
 * Dumps the device log to the report's log file and clears it, through logcat. Neither waits for
 * logcat: GBugTracker's LogWriterThread waits until the file stops growing.
 */
public class GLogManager {

	public static void saveLogToFile(String path) {
		new File(path).getParentFile().mkdirs();
		exec("logcat", "-d", "-v", "time", "-f", path);
	}

	public static void ClearLog() {
		exec("logcat", "-c");
	}

	private static void exec(String... command) {
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			MyLog.i(e, MyLog.getTraceInfo());
		}
	}
}
