/*
 * Loader thread for the big gallery. Its loadimage method fetches photo project rows by list
 * offset and decodes the bitmaps for the requested position and its two neighbours into
 * BigAdapter's maps. Before decoding, it recycles every other cached bitmap. Counter text and
 * adapter refreshes are handed to DownLoadHandler together with the handler passed in.
 */
package mineRio.Android.GPhotoPaid.sharelook.Sandbox;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Map;

import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.Tools.SandBox;
import mineRio.Android.GPhotoPaid.Tools.SandBox.PhotoProject;
import mineRio.Android.GPhotoPaid.sharelook.thread.DownLoadHandler;
import mineRio.Android.GPhotoPaid.sharelook.util.ToolUtil;

public class GalleryThreadBig extends GalleryThread {
	private BigActivity mcontext;
	private int mid;
	private BigAdapter mba;
	private Handler mh;
	public GalleryThreadBig(BigActivity context, int id,BigAdapter ba,Handler h) {
		mcontext = context;
		mid = id;
		mba = ba;
		mh =h;
	}
	
	@Override
	public void begin() {

	}
	/**
	 * Runs on the loader thread. The project comes from the cache or from a query at offset
	 * position, and the current bitmap is decoded only when it is not already cached.
	 */
	public void loadimage(int position) {
		
		// 更新计数显示
		DownLoadHandler.settv(
				(TextView) mcontext.findViewById(R.id.gridmiddle), String
						.valueOf(position + 1)
						+ "/" + mba.getCount(), mh);

		PhotoProject pp;
		PhotoProject afterpp;
		PhotoProject beforepp;
		Map<Integer, PhotoProject> m = mba.getArraypp();
		// 得到图片数据
		if (m.get(position) != null) {
			pp = m.get(position);
		} else {
			SandBoxSql pj = new SandBoxSql(mcontext);
			// Rows are ordered by id descending, and position is the offset, so position 0 is the
			// highest id. The extra count column counts the project's sharedweb rows.
			pp = pj
			.getPhoto(
					"select *,(select count(*) from sharedweb where id=p.id) count from photoproject p order by id desc limit ?,1",new String[]{position + ""});
			
			// 更新PP数据
			m.put(position, pp);
			mba.setArraypp(m);
		}
		// 加载当前、后一张、前一张图片
		if (pp != null) {
			Map<Integer, Bitmap> tempm = null;
			try {
				// Trims the bitmap cache to position ±1 before decoding, so at most three bitmaps
				// stay cached.
				tempm = getMap(mba.getArraypb(), position);
				if(tempm.get(position)==null)
				{
					tempm.put(position, ToolUtil.getBitmap(getPath(pp)));
					mba.setArraypb(tempm);
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// 通知数据已改变
			DownLoadHandler.setadapter(mba, mh);
			
			// The next item is loaded only if it exists; for example, with a count of 5, position
			// 4 has no next item.
			if (tempm.get(position + 1) == null && position + 1 < mba.getCount()) {
				if (m.get(position + 1) != null) {
					afterpp = m.get(position + 1);
				} else {
					SandBoxSql pj = new SandBoxSql(mcontext);
					afterpp = pj
					.getPhoto(
							"select *,(select count(*) from sharedweb where id=p.id) count from photoproject p order by id desc limit ?,1",new String[]{(position + 1) + ""});
				}
				if (afterpp != null) {
					try {
						m.put(position + 1, afterpp);
						tempm.put(position + 1, ToolUtil
								.getBitmap(getPath(afterpp)));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}			
			// The previous item is loaded only from position 1 upward.
			if (tempm.get(position - 1) == null&& position - 1 > -1) {
				if (m.get(position - 1) != null) {
					beforepp = m.get(position - 1);
				} else {
					SandBoxSql pj = new SandBoxSql(mcontext);
					beforepp = pj
					.getPhoto(
							"select *,(select count(*) from sharedweb where id=p.id) count from photoproject p order by id desc limit ?,1",new String[]{(position - 1) + ""});
					m.put(position - 1, beforepp);
				}
				if (beforepp != null) {
					try {
						tempm.put(position - 1, ToolUtil
								.getBitmap(getPath(beforepp)));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}

		}		
		
	}

	// 只保留当前位置及前后各一张，其余图片回收
	public  Map getMap(Map<Integer, Bitmap> m, int position) {
		synchronized (m) {
			Iterator<Integer> ss = m.keySet().iterator();
			Bitmap imageb;
			while (ss.hasNext()) {
				int i = ss.next();
				// For example, position 3 keeps keys 2, 3 and 4; every other bitmap is recycled
				// and its entry removed, while the map's lock is held.
				if (i != position && i != position - 1 && i != position + 1) {
					imageb = m.get(i);
					if (imageb != null)
						imageb.recycle();
					ss.remove();
				}
			}
		}
		System.gc();
		return m;
	}
	/**
	 * The image file is ROOT, then the token millis folder, then the share type name plus
	 * SUFFIX_JPG.
	 */
	public static String getPath(PhotoProject pp) {
		return SandBox.ROOT + pp.getTokenMillis() + "/"
				+ SandBox.Type.share + SandBox.SUFFIX_JPG;
	}
}
