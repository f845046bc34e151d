/*
 * Inflates one setting_item row and keeps its title, summary, check image and spinner together
 * with the AbsSetting the row stands for. Callers fill and wire the row through these fields.
 */
package mineRio.Android.GPhotoPaid.Layouts;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import mineRio.Android.GPhotoPaid.Abs.AbsSetting;
import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.Views.CheckImage;

public class ParamsItem {
	public final RelativeLayout mBody;
	public final TextView mTitle;
	public final TextView mSummary;
	public final CheckImage mCheckImage;
	public final Spinner mSpinner;
	public final AbsSetting setting;

	public ParamsItem(LayoutInflater flater, AbsSetting mSetting) {
		mBody = (RelativeLayout) flater.inflate(R.layout.setting_item, null);
		mTitle = (TextView) mBody.findViewById(R.id.title);
		mSummary = (TextView) mBody.findViewById(R.id.summary);
		mCheckImage = (CheckImage) mBody.findViewById(R.id.check_image);
		mSpinner = (Spinner) mBody.findViewById(R.id.spinner);
		setting = mSetting;
	}

	/**
	 * INVISIBLE rather than GONE keeps the space the spinner takes in the row layout.
	 */
	public void hideSpinner() {
		mSpinner.setVisibility(View.INVISIBLE);
	}

	public void hideCheckedImage() {
		mCheckImage.setVisibility(View.INVISIBLE);
	}
}
