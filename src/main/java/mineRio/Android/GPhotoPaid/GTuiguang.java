/*
 * Full-screen promotion screen: on start it clears a notification and builds a confirmation dialog
 * once, and a touch on the screen shows that dialog. The dialog's buttons open a download link,
 * simply close, or switch the ad flag off and close; cancelling it also closes the screen. The
 * on-screen bye button and the dialog's neutral button share adBye, which stores mPushAd as false
 * in the GPhoto_PREF preferences.
 */
package mineRio.Android.GPhotoPaid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import mineRio.Android.GPhotoPaid.Tools.Common;

public class GTuiguang extends Activity {
	private AlertDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setTitle("Camera360 union");
		
		setContentView(R.layout.tuiguang);
		
		findViewById(R.id.tui_guang_bye).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						adBye();
					}
		});
		
		NotificationManager nM = 
			(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Cancels the notification whose ID equals this drawable resource ID.
		nM.cancel(R.drawable.gfan);
		
		// Built once here and reused by every later touch.
		mDialog = buildDialog();
	}
	
	private void adBye() {
		SharedPreferences sp = GTuiguang.this.getSharedPreferences(
				"GPhoto_PREF", Activity.MODE_PRIVATE);
		// commit writes synchronously and returns whether it succeeded; the toast appears only on
		// success.
		boolean bSaveCompleted = sp.edit().putBoolean("mPushAd", false).commit();
		if (bSaveCompleted) {
			Common.showToast(GTuiguang.this, "不再提示广告");
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the dialog is up, touches go to the default handler; otherwise the touch shows it.
		// In both cases the default handler also runs again for the return value.
		if (mDialog.isShowing()) {
			super.onTouchEvent(event);
		} else {
			mDialog.show();
		}
		return super.onTouchEvent(event);
	}
	
	private AlertDialog buildDialog() {
		DialogInterface.OnClickListener yes = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the download link with whatever handles ACTION_VIEW, then closes this
				// screen.
				Uri uri = Uri.parse("http://www.gfan.com/pub/gfanmobile/GfanMobile.0.2.6.20100813_689402.apk");
				Intent intent =new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				GTuiguang.this.finish();
			}
		};
		DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GTuiguang.this.finish();
			}
		};
		DialogInterface.OnClickListener bye = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				adBye();
				GTuiguang.this.finish();
			}
		};
		// Dismissing the dialog with back also finishes the activity, like all three buttons.
		DialogInterface.OnCancelListener autoExist = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				GTuiguang.this.finish();
			}
		};
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle("注意")
			.setMessage("是否确认下载软件：\n\n如果您确定下载此软件，请点击”确认“按钮\n\n如果您不想下载此软件，请点击”取消“按钮")
			.setPositiveButton("确定", yes)
			.setNegativeButton("取消", cancel)
			.setNeutralButton("不再提示", bye)
			.setOnCancelListener(autoExist)
			.create();
		return dialog;
	}
}
