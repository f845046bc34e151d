package mineRio.Android.GPhotoPaid.Tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileTool {

	/**
	 * The sandbox folder on the memory card; SandBox keeps its projects and database there.
	 */
	public static final String SAND_BOX = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GPhoto";

	/**
	 * Writes the bitmap as a JPEG, turned clockwise by degrees. False when it cannot be written.
	 */
	public static boolean saveImage(String path, Bitmap bitmap, int degrees) {
		Bitmap image = bitmap;
		if (degrees % 360 != 0) {
			Matrix matrix = new Matrix();
			matrix.setRotate(degrees);
			image = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			boolean written = image.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return written;
		} catch (IOException e) {
			return false;
		}
	}
}
