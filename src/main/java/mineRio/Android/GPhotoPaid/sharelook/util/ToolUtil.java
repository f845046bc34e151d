/*
 * Decodes an image file from a path into a Bitmap.
 */
package mineRio.Android.GPhotoPaid.sharelook.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ToolUtil {

	/**
	 * A missing file throws FileNotFoundException, and an undecodable file gives null; the stream
	 * is closed in both cases and a close error is ignored.
	 */
	public static Bitmap getBitmap(String path) throws FileNotFoundException {
		FileInputStream in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
