/*
 * Runs at launch as a gate between a crash-report screen and the camera. Two SharedPreferences
 * flags decide the path: if both are set, it opens GPhotoMain for a result and closes when that
 * returns. Otherwise it shows the report screen, sets both flags, and starts LogWriterThread to
 * dump the log to mLogFileName. The feedback button sends that file through doEmailReport only
 * after the thread reports it is finished.
 */
package mineRio.Android.GPhotoPaid;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.TimeZone;

import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;

public class GBugTracker extends Activity {

	private LogWriterThread mLogWriter;

	/**
	 * Prefixes extra keys with the class name, so for example INTENT_NEED_EXIT_APP is
	 * "GBugTracker_need_exit_app".
	 */
	private static String KEY_FLAG = GBugTracker.class.getSimpleName() + "_";
	public static final String INTENT_NEED_EXIT_APP = KEY_FLAG
			+ "need_exit_app";
	public static final String INTENT_NEED_BACKGROUND = KEY_FLAG
			+ "need_background";
	/**
	 * Captured once when the activity is created; both the writer thread and doEmailReport use
	 * this path.
	 */
	private String mLogFileName = GPhotoMain.mLogFileName;
	private Context mContext;
	private Toast mToast;
	/**
	 * GOTO_CAMERA is the request code for the camera launch; CLOSE_SELF is a result code that
	 * GPhotoMain may return.
	 */
	public final static int GOTO_CAMERA = 10;
	public final static int CLOSE_SELF = 11;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		MyLog.i(" bug..", MyLog.getTraceInfo());

		// 设置该activity背景模糊
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		
		setContentView(R.layout.bug_tracker);

		String pref = "GPhoto_PREF";
		SharedPreferences setting = getSharedPreferences(pref, MODE_PRIVATE);
		boolean hasSafeExit = setting.getBoolean("mSetting_IsSafeQuit", false);
		// The defaults differ: with no stored values, hasSafeExit is false, so the report screen
		// is shown.
		boolean hasShown = setting.getBoolean("has_show_bug_tracker", true);

		if (hasSafeExit && hasShown) {

			Intent i = new Intent(mContext, GPhotoMain.class);
			startActivityForResult(i, GOTO_CAMERA);

			MyLog.i(" report has been shown , goto Camera ..");
		} else {
			initReport();
			// Both flags are set as soon as the report is shown, so the next launch goes straight
			// to the camera unless something clears mSetting_IsSafeQuit.
			setting.edit().putBoolean("mSetting_IsSafeQuit", true)
					.putBoolean("has_show_bug_tracker", true).commit();

			MyLog.i(" show report..");

			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes any notification posted under the buy_canceled id.
			manager.cancel(R.string.buy_canceled);
		}

	}

	private void initReport() {

		Button btnFeedBack = (Button) findViewById(R.id.bug_btn_feed_back);
		Button btnClose = (Button) findViewById(R.id.bug_btn_close);

		btnFeedBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// mLogWriter is always set here, because these listeners exist only after
				// initReport has started the thread.
				if (mLogWriter.hasFinishTask()) {
					doEmailReport(mContext, mLogFileName);
					finish();
					System.exit(0); // this line will finish GPhotoMain activity.
				} else {
					mToast.setText(R.string.bug_tracker_wait_load_log);
					mToast.show();
				}
			}
		});
		btnClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent data = new Intent();
				data.putExtra(INTENT_NEED_EXIT_APP, true);
				// Puts the exit-app extra in the result before finishing.
				setResult(111, data);
				finish();

			}
		});

		Intent intent = getIntent();
		boolean needBackgroud = intent.getBooleanExtra(INTENT_NEED_BACKGROUND,
				false);

		// The start image is rotated 90 degrees, so the shown bitmap has width and height swapped.
		if (needBackgroud) {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.app_start);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.setRotate(90);
			ImageView iv = (ImageView) findViewById(R.id.bug_iv_bg);
			iv.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, width, height,
					matrix, true));
		}

		// Started last, so the buttons are live while the log is still being written.
		mLogWriter = new LogWriterThread();
		mLogWriter.start();

	}

	/**
	 * Writes the log in the background and signals completion through a volatile flag that the UI
	 * thread polls.
	 */
	class LogWriterThread extends Thread {
		private volatile boolean mIsTaskFinish = false;

		public void run() {
			long start = System.currentTimeMillis();
			mIsTaskFinish = false;
			File myFile = new File(mLogFileName);
			if (myFile.exists())
				myFile.delete();

			GLogManager.saveLogToFile(mLogFileName);
			long deadTime = System.currentTimeMillis() + 30 * 1000;
			// A negative start value can never equal a file length, so the first poll never ends
			// the loop.
			long logSize = -112;
			// wait until the log file stops growing, or time runs out
			while (deadTime > System.currentTimeMillis()) {
				try {
					// Polls every 500 ms for at most 30 s. If the file is missing, it waits a
					// further 1 s and keeps polling, and it stops once two polls in a row see the
					// same length.
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				if (!myFile.exists()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					continue;
				}
				if (logSize == myFile.length()) {
					break;
				}
				logSize = myFile.length();
			}
			// The in-memory log is cleared even if the 30 s ran out before the file settled.
			GLogManager.ClearLog();
			mIsTaskFinish = true;
			MyLog.i("LogWriterThread has run. delta time = "
					+ (System.currentTimeMillis() - start));
		}

		public boolean hasFinishTask() {
			return mIsTaskFinish;
		}
	}

	/**
	 * Gathers device, CPU, memory, camera-parameter, settings and version details into the mail
	 * body, then opens a mail app. With the log file, it uses ACTION_SEND with the file attached,
	 * through a chooser. Without it, two listed device models get a mailto ACTION_SENDTO with no
	 * chooser, and all other devices get ACTION_SENDTO with EXTRA_EMAIL through a chooser.
	 */
	public static void doEmailReport(Context context, String mLogFileName) {
		TimeZone timeZone = TimeZone.getDefault();
		String strMemInfo = GSystemInfo.getMemoryInfo(context);
		String strCpuInfo = GSystemInfo.fetch_cpu_info();
		String cameraFlatten = null;
		try {
			Camera camera = Camera.open();
			Camera.Parameters pm = camera.getParameters();
			// If the camera cannot be opened, cameraFlatten stays null and appears as "null" in
			// the body.
			cameraFlatten = pm.flatten().toLowerCase();
			camera.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String SettingInfo = context
				.getSharedPreferences("camera360", MODE_PRIVATE)
				.getString("info", "none");

		String versionName = "unknow";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String strInfo = "\nTimeZone : " + timeZone.getID() + "\n Model:"
				+ android.os.Build.MODEL + "\n SDK Ver:"
				+ android.os.Build.VERSION.SDK + "\n Virsion:"
				+ android.os.Build.VERSION.RELEASE + "\n CPU Info:" + strCpuInfo
				+ "\n Memory Info:" + strMemInfo + "\n Camera Info:\n"
				+ cameraFlatten + "__Settings: " + SettingInfo ;
		// The subject reads "v <versionName> - <model> - <report title>", with versionName left as
		// "unknow" if the package lookup fails.
		String strTitle = "v " + versionName + " - " + android.os.Build.MODEL
				+ " - " + context.getString(R.string.report_title);
		String emailBodyString = context.getString(R.string.report_text);
		emailBodyString += strInfo;
		File myFile = new File(mLogFileName);
		if (myFile.exists()) {
			String[] TO = { "report@mail.example" };

			Intent it = new Intent(Intent.ACTION_SEND);
			it.putExtra(Intent.EXTRA_EMAIL, TO);
			// 设置邮件主题信息
			it.putExtra(Intent.EXTRA_SUBJECT, strTitle);
			// 设置邮件正文内容
			it.putExtra(Intent.EXTRA_TEXT, emailBodyString);
			// 设置mime类型
			it.setType("text/plain");
			// 设置邮件附件
			Uri uri = Uri.parse("file://" + mLogFileName);
			it.putExtra(Intent.EXTRA_STREAM, uri);

			context.startActivity(Intent.createChooser(it, context
					.getString(R.string.intent_title_feedback)));
		} else {
			if ((VersionControl.Name.HuaWieU8150 == VersionControl.NAME)
					|| (VersionControl.Name.Lenovo_miniPhone == VersionControl.NAME)) {
				Uri uriEMailTo = Uri.parse("mailto:report@mail.example");
				Intent it = new Intent(Intent.ACTION_SENDTO, uriEMailTo);
				it.putExtra(Intent.EXTRA_SUBJECT, strTitle);
				it.putExtra(Intent.EXTRA_TEXT, emailBodyString);
				context.startActivity(it);
			} else {
				String[] TO = { "report@mail.example" };
				Intent it = new Intent(Intent.ACTION_SENDTO);
				it.putExtra(Intent.EXTRA_EMAIL, TO);
				it.putExtra(Intent.EXTRA_SUBJECT, strTitle);
				it.putExtra(Intent.EXTRA_TEXT, emailBodyString);

				context.startActivity(Intent.createChooser(it, context
						.getString(R.string.intent_title_feedback)));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The two switches are independent: a GOTO_CAMERA return finishes whatever its result
		// code, and a CLOSE_SELF result also finishes.
		switch (requestCode) {
		case GOTO_CAMERA:
			finish();
			MyLog.i("back from GPhotoMain , close self .");
			break;
		}
		switch (resultCode){
		case CLOSE_SELF:
			finish();
			MyLog.i("back from GPhotoMain with Exception , close self .");
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
