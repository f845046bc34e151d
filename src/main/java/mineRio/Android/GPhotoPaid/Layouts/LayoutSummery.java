/*
 * Builds a hidden help panel from the dialog_summery layout. The caller fills it with title,
 * message, preview image and help link, attaches it with setParent, and toggles it with show and
 * cancel; isShowing reports whether it is visible. The close button sends a synthetic Back
 * key-down to the owning GPhotoMain, and the help text opens mHelpUrl in a viewing activity.
 */
package mineRio.Android.GPhotoPaid.Layouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import mineRio.Android.GPhoto.VersionControl;
import mineRio.Android.GPhotoPaid.GPhotoMain;
import mineRio.Android.GPhotoPaid.R;

public class LayoutSummery {
	private Context mContext;
	private TextView mTitle;
	private TextView mMessage;
	private TextView mHelper;
	private Button mBackButton;
	private ImageView mPreview;
	private View mBody;
	private String mHelpUrl;

	public LayoutSummery(Context context) {
		mContext = context;
		initMembers();
		// Divides fixed sizes by screen density so they keep roughly the same pixel size on every
		// screen. At density 2 the title is 19.5 sp, the message 12 sp and the preview 300 × 93
		// px. The context must be an Activity here.
		if (VersionControl.CONFIGURATION) {
			Activity activity = (Activity) mContext;
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 39
					/ dm.density);
			mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24
					/ dm.density);
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mPreview
					.getLayoutParams();
			mlp.height = Math.round(186
					/ dm.density);
			mlp.width = Math.round(600
					/ dm.density);
			mPreview.setLayoutParams(mlp);
		}

	}

	private void initMembers() {
		// Inflated without a root, so mBody gets its layout params only when setParent adds it.
		mBody = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_summery, null, false);
		mBody.setVisibility(View.GONE);
		mHelper = (TextView) mBody.findViewById(R.id.dialog_summery_help);
		mTitle = (TextView) mBody.findViewById(R.id.dialog_summery_title);
		mMessage = (TextView) mBody.findViewById(R.id.dialog_summery_msg);
		mPreview = (ImageView) mBody.findViewById(R.id.dialog_summery_preview);
		mBackButton = (Button) mBody.findViewById(R.id.dialog_summery_close);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GPhotoMain) mContext).dispatchKeyEvent(new KeyEvent(
						KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});

		mHelper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mHelpUrl must be set through setURL before the link is tapped.
				Uri uri = Uri.parse(mHelpUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
		});
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	public void setURL(String url) {
		mHelpUrl = url;
	}

	public void setPreview(int resId) {
		mPreview.setBackgroundResource(resId);
	}

	public void setParent(ViewGroup vg) {
		vg.addView(mBody);
	}

	public void setHelper(int visibility) {
		mHelper.setVisibility(visibility);
	}

	public void show() {
		mBody.setVisibility(View.VISIBLE);
	}

	public void cancel() {
		mBody.setVisibility(View.GONE);
		gcPreview();
	}
	/**
	 * Drops the preview drawable and asks for a collection so its memory can be reclaimed.
	 * setPreview must be called again before the next show.
	 */
	public void gcPreview() {
		mPreview.setBackgroundDrawable(null);
		System.gc();
	}

	public boolean isShowing() {
		return mBody.getVisibility() == View.VISIBLE;
	}
}
