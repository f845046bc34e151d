/*
 * A toast whose text goes into its own TextView; only setText(int) is routed there.
 */
package mineRio.Android.GPhotoPaid.Views;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast whose view is a plain TextView.
 */
public class TextToast extends Toast {
	private TextView mText;

	public TextToast(Context context) {
		super(context);
		mText = new TextView(context);
		mText.setBackgroundColor(0xE0202020);
		mText.setTextColor(Color.WHITE);
		// Padding values are in pixels, not dp.
		mText.setPadding(16, 8, 16, 8);
		setView(mText);
	}

	@Override
	public void setText(int resId) {
		// Only this overload is redirected to mText.
		mText.setText(resId);
	}
}
