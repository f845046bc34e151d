/*
 * A Handler on the activity's main looper, plus static helpers that post a text change or an
 * adapter refresh to a given Handler; the helpers only post, so they can be called from any thread
 * when h uses the main looper.
 */
package mineRio.Android.GPhotoPaid.sharelook.thread;

import android.app.Activity;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Runs view changes from loader threads on the activity's UI thread.
 */
public class DownLoadHandler extends Handler {

	public DownLoadHandler(Activity activity) {
		super(activity.getMainLooper());
	}

	public static void settv(final TextView tv, final String text, Handler h) {
		h.post(new Runnable() {
			public void run() {
				tv.setText(text);
			}
		});
	}

	public static void setadapter(final BaseAdapter adapter, Handler h) {
		h.post(new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}
}
