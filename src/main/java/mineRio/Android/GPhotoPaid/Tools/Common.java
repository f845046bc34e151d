/*
 * Shows a toast from a string resource id or a plain string. The three-argument forms pick long or
 * short duration from islong, and the two-argument forms are always short.
 */
package mineRio.Android.GPhotoPaid.Tools;

import android.content.Context;
import android.widget.Toast;

public class Common {
	public static void showToast(Context context, int redId, boolean islong) {
		Toast.makeText(context, redId,
				islong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String str, boolean islong) {
		Toast.makeText(context, str,
				islong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}
