/*
 * Inflates the camera_right_button layout and exposes its four numbered buttons, its centre button
 * and its two background groups as fields. On construction it passes each of the four numbered
 * buttons, but not the centre one, with a 5 dp range to ViewTools.post.
 */
package mineRio.Android.GPhotoPaid.Layouts;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.Tools.PhoneInfo;
import mineRio.Android.GPhotoPaid.Tools.ViewTools;
import mineRio.Android.GPhotoPaid.Views.RotateImageView;

public class RightButtons {
	public final RotateImageView mBtn01;
	public final RotateImageView mBtn02;
	public final RotateImageView mBtn03;
	public final RotateImageView mBtn04;
	public final RotateImageView mBtnCenter;
	public final ViewGroup mBody;
	public final ViewGroup mBg;
	public final ViewGroup mBgCenter;

	public RightButtons(Context context) {
		mBody = (ViewGroup) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.camera_right_button, null);
		mBtn01 = (RotateImageView) mBody.findViewById(R.id.btn01);
		mBtn02 = (RotateImageView) mBody.findViewById(R.id.btn02);
		mBtn03 = (RotateImageView) mBody.findViewById(R.id.btn03);
		mBtn04 = (RotateImageView) mBody.findViewById(R.id.btn04);
		mBtnCenter = (RotateImageView) mBody.findViewById(R.id.btn_center);
		mBg = (ViewGroup) mBody.findViewById(R.id.bg);
		mBgCenter = (ViewGroup) mBody.findViewById(R.id.bg_center);
		setTouchDelegate();
	}

	public void setTouchDelegate() {
		// The context of mBgCenter comes from the constructor's inflater, so the constructor must
		// be given an Activity.
		Activity activity = (Activity) mBgCenter.getContext();
		DisplayMetrics dm = PhoneInfo.obtainDisplayMetrics(activity);
		// 5 dp is truncated to whole pixels: at density 1.5 the range is 7 px.
		int expandRange = (int) (5 * dm.density);
		ViewTools.post(mBtn01, expandRange);
		ViewTools.post(mBtn02, expandRange);
		ViewTools.post(mBtn03, expandRange);
		ViewTools.post(mBtn04, expandRange);
	}
}
