/*
 * Binds a list of maps to the platform's one-line list row: each map's "name" value becomes the
 * row text, and any other keys in the map are not shown.
 */
package mineRio.Android.GPhotoPaid.Bean;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows each folder map's "name" on one line.
 */
public class FileExplorerAdapter extends SimpleAdapter {

	/**
	 * Private, so instances come only from obtain; the layout and text1 id are the platform's own
	 * simple list row.
	 */
	private FileExplorerAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
		super(context, data, android.R.layout.simple_list_item_1,
				new String[] { "name" }, new int[] { android.R.id.text1 });
	}

	public static FileExplorerAdapter obtain(Context context, ArrayList<HashMap<String, Object>> data) {
		return new FileExplorerAdapter(context, data);
	}
}
