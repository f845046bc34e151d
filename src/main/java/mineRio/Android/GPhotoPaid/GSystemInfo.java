/*
 * Builds plain-text device facts: a one-line memory summary from ActivityManager and the raw lines
 * of /proc/cpuinfo.
 */
package mineRio.Android.GPhotoPaid;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Device facts for the crash report.
 */
public class GSystemInfo {

	public static String getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		// For example: availMem: 100, totalMem: 400, threshold: 50, lowMemory: false.
		return "availMem: " + info.availMem + ", totalMem: " + info.totalMem
				+ ", threshold: " + info.threshold + ", lowMemory: " + info.lowMemory;
	}

	public static String fetch_cpu_info() {
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			// Lines keep their order, each followed by a newline; on IOException the exception
			// text is appended after any lines already read, so the result is never null.
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
			reader.close();
		} catch (IOException e) {
			sb.append(e.toString());
		}
		return sb.toString();
	}
}
