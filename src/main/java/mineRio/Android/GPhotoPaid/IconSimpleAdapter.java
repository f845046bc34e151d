/*
 * Adapter that shows a list of maps as rows with an icon and a text. mIndex[0] names the key
 * holding each row's Bitmap and mIndex[1] the key holding its String. Rows are inflated once and
 * reused through a ViewHolder stored in the view's tag, and each new row gets the background read
 * from the first myGallery styled attribute.
 */
package mineRio.Android.GPhotoPaid;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class IconSimpleAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, Object>> mList;
	/**
	 * Needs at least two keys; a value of another type than Bitmap or String throws
	 * ClassCastException in getView.
	 */
	private String[] mIndex;
	int mGalleryItemBackground;

	public IconSimpleAdapter(Context context, String[] index,
			List<Map<String, Object>> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mIndex = index;
	    TypedArray attr = context.obtainStyledAttributes(R.styleable.myGallery);
	       
	    mGalleryItemBackground = attr.getResourceId(0, 0);
	    // The TypedArray is recycled right after reading, so it must not be used later.
	    attr.recycle();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Inflation and view lookup happen only for new rows; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.simple_list_item_icon,
					null);

			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.simple_list_item_icon_tv);
			holder.icon = (ImageView) convertView.findViewById(R.id.simple_list_item_icon_iv);

			holder.icon.setScaleType(ImageView.ScaleType.FIT_XY); 
			convertView.setTag(holder);
			convertView.setBackgroundResource(mGalleryItemBackground);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// Bind the current item's data, including on recycled views
		Bitmap mIcon = (Bitmap) mList.get(position).get(mIndex[0]);
		// A leading space pads the text; a missing value becomes " null" through string
		// concatenation.
		String mItem = " " + (String) mList.get(position).get(mIndex[1]);
		holder.text.setText(mItem);
		holder.icon.setImageBitmap(mIcon);

		return convertView;

	}

	private class ViewHolder {
		TextView text;
		ImageView icon;
	}

}
