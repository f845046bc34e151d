package mineRio.Android.GPhotoPaid.sharelook.Sandbox;

import android.content.Context;
import android.widget.Gallery;

/**
 * The full-screen gallery of BigActivity, over a BigAdapter.
 */
public class ImageGallery extends Gallery {
	public ImageGallery(Context context, BigAdapter adapter) {
		super(context);
	}
}
