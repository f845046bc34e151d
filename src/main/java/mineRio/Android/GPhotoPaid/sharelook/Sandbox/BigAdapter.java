package mineRio.Android.GPhotoPaid.sharelook.Sandbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.Tools.SandBox;

/**
 * Serves gallery items whose count is set from outside. Each view is bound from two maps keyed by
 * position, one of projects and one of bitmaps, which the loader thread fills. A progress view
 * stays visible until a bitmap exists, and a share mark is shown when the project has hasShared
 * set.
 */
public class BigAdapter extends BaseAdapter {
	
	private int mposition;
	/**
	 * Stays at 1 until setMcount is called; BigActivity sets it from the "allcount" extra.
	 */
	private int mcount = 1;
	// The loader thread fills these while getView reads them; iterate them in synchronized (map).
	private Map<Integer, SandBox.PhotoProject> arraypp = Collections.synchronizedMap(new HashMap<Integer, SandBox.PhotoProject>());
	private Map<Integer, Bitmap> arraypb = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());
	private Context mcontext;
	
	public BigAdapter(Context context )
	{
		mcontext = context;
	}
	@Override
	public int getCount() {
			return mcount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself; the data is reached only through the maps.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled view, so every branch below resets visibility to
		// clear state left from a reused view.
		if(convertView==null)
		{			
			LayoutInflater inflater = LayoutInflater.from(mcontext);
			convertView = inflater.inflate(
						R.layout.grid_include_big , null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.image);
		// A missing bitmap sets a null image, which clears any picture left in a reused view.
		iv.setImageBitmap(arraypb.get(position));
		if(arraypp.get(position)!=null&&arraypp.get(position).hasShared)
		{
			convertView.findViewById(R.id.shareimage).setVisibility(View.VISIBLE);
		}
		else
		{
			convertView.findViewById(R.id.shareimage).setVisibility(View.GONE);
		}
		View pb = convertView.findViewById(R.id.pgll);
		// The progress view is shown until the loader puts a bitmap at this position.
		if(arraypb.get(position)!=null)
		{
			pb.setVisibility(View.GONE);
		}
		else
		{			
			pb.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	public void setMcount(int mcount) {
		this.mcount = mcount;
	}
	public Map<Integer, SandBox.PhotoProject> getArraypp() {
		return arraypp;
	}
	public void setArraypp(Map<Integer, SandBox.PhotoProject> arraypp) {
		this.arraypp = arraypp;
	}
	public Map<Integer, Bitmap> getArraypb() {
		return arraypb;
	}
	public void setArraypb(Map<Integer, Bitmap> arraypb) {
		this.arraypb = arraypb;
	}
	public int getMposition() {
		return mposition;
	}
	public void setMposition(int mposition) {
		this.mposition = mposition;
	}
}
