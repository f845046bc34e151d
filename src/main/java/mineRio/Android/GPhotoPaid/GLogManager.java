package mineRio.Android.GPhotoPaid;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mineRio.Android.GPhoto.MyLog;

/**
 * Holds the lines GLog kept until they are written to the report's log file.
 */
public class GLogManager {

	static final List<String> LINES = new ArrayList<String>();

	public static void saveLogToFile(String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileWriter writer = new FileWriter(file);
			synchronized (LINES) {
				for (String line : LINES) {
					writer.write(line + "\n");
				}
			}
			writer.close();
		} catch (IOException e) {
			MyLog.i(e, MyLog.getTraceInfo());
		}
	}

	public static void ClearLog() {
		synchronized (LINES) {
			LINES.clear();
		}
	}
}
