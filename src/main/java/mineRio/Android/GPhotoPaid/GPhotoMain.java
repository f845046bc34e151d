/*
 * The camera activity opens the camera in onResume and releases it in onPause, and starts the
 * preview once both the camera and the surface exist, whichever of the two comes second. All eight
 * buttons go through onButton. The mode dialog leads to onModePicked, which sets mCameraMode and
 * opens that mode's own dialog, and the effect dialog sets mEffectIndex. Parameter buttons open a
 * DynamicPropertyDialog that writes one Camera.Parameters key. Shoot saves the JPEG under
 * mSavePath and records a sandbox project with the current mode and effect. The
 * mSetting_IsSafeQuit preference is set false at start and true only on a back-key exit.
 */
package mineRio.Android.GPhotoPaid;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import mineRio.Android.GPhoto.AdaptiveUI;
import mineRio.Android.GPhoto.GPaidVerify;
import mineRio.Android.GPhoto.VersionControl;
import mineRio.Android.GPhotoPaid.Layouts.LayoutSummery;
import mineRio.Android.GPhotoPaid.Tools.Common;
import mineRio.Android.GPhotoPaid.Tools.SandBox;
import mineRio.Android.GPhotoPaid.sharelook.Sandbox.BigActivity;
import mineRio.Android.GPhotoPaid.sharelook.Sandbox.SandBoxSql;

/**
 * The camera screen: a preview and one row of buttons that set the camera's parts going.
 */
public class GPhotoMain extends Activity implements SurfaceHolder.Callback {

	/**
	 * Static, so it is built once when the class loads, from the external storage root at that
	 * moment.
	 */
	public static String mLogFileName = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/GPhoto/log.txt";
	/**
	 * Name of the private preferences file; it is read in onCreate and written again on the
	 * back-key exit.
	 */
	private static final String PREF = "GPhoto_PREF";
	/**
	 * Request code for PicPathActivity; onActivityResult accepts a new save path only with this
	 * code.
	 */
	private static final int REQUEST_PIC_PATH = 1;

	/**
	 * Set in onResume and released and nulled in onPause, so it is null between a pause and the
	 * next resume.
	 */
	private Camera mCamera;
	/**
	 * True between surfaceCreated and surfaceDestroyed; together with mCamera it decides whether
	 * onResume or surfaceCreated starts the preview.
	 */
	private boolean mSurfaceReady;
	private LayoutSummery mSummery;
	private PropertyDialog mModeDialog;
	private PropertyDialog mEffectDialog;
	private SceneDialog mSceneDialog;
	private TiltShiftDialog mTiltShiftDialog;
	private ShiftColorDialog mShiftColorDialog;
	/**
	 * SandBox's numbers: 0 effect, 1 scene, 2 funny, 4 normal, 5 tilt shift, 6 colour shift.
	 */
	private int mCameraMode = 4;
	/**
	 * Position in effect_title or funny_title, -1 while none was picked.
	 */
	private int mEffectIndex = -1;
	/**
	 * Folder for shot JPEGs: the manual_pic_save_path preference, else DCIM/Camera on external
	 * storage, and replaced by a PicPathActivity result.
	 */
	private String mSavePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		SharedPreferences pref = getSharedPreferences(PREF, MODE_PRIVATE);
		// Marked false at every start; only the back-key exit in onKeyDown writes true.
		pref.edit().putBoolean("mSetting_IsSafeQuit", false).commit();
		mSavePath = pref.getString("manual_pic_save_path",
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/");
		GLog.i("GPhotoMain start, save path = " + mSavePath);

		Intent intent = getIntent();
		// Only intents carrying the marker 100 override the defaults 4 and -1, and each absent
		// extra falls back to the current value.
		if (intent.getIntExtra(GShortcutConfig.CFGKEY_ISSHORTCUT, 0) == 100) {
			mCameraMode = intent.getIntExtra(GShortcutConfig.CFGKEY_MODE1_IDX, mCameraMode);
			mEffectIndex = intent.getIntExtra(GShortcutConfig.CFGKEY_MODE2_IDX, mEffectIndex);
		}

		((SurfaceView) findViewById(R.id.main_preview)).getHolder().addCallback(this);
		mSummery = new LayoutSummery(this);
		mSummery.setParent((ViewGroup) findViewById(R.id.main_summery));
		mSummery.setHelper(View.GONE);

		mModeDialog = new PropertyDialog(this);
		mModeDialog.Build(PropertyDialog.EnumDialogMode.emDlgSelCamMode);
		// The pick is read on dismiss, after the dialog has closed; onModePicked ignores -1.
		mModeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				onModePicked(mModeDialog.SelectIndex);
			}
		});
		mEffectDialog = new PropertyDialog(this);
		mEffectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// Here -1 means no pick, so the earlier effect stays.
				if (mEffectDialog.SelectIndex != -1) {
					mEffectIndex = mEffectDialog.SelectIndex;
				}
			}
		});
		mSceneDialog = new SceneDialog(this);
		mSceneDialog.BuildWithThread();
		mTiltShiftDialog = new TiltShiftDialog(this);
		mShiftColorDialog = new ShiftColorDialog(this);

		View.OnClickListener buttons = new View.OnClickListener() {
			public void onClick(View v) {
				onButton(v.getId());
			}
		};
		// All eight buttons share one listener; onButton dispatches by view id.
		int[] ids = { R.id.main_btn_mode, R.id.main_btn_whitebalance, R.id.main_btn_color, R.id.main_btn_flash,
				R.id.main_btn_focus, R.id.main_btn_shoot, R.id.main_btn_album, R.id.main_btn_path };
		for (int id : ids) {
			findViewById(id).setOnClickListener(buttons);
		}

		AdaptiveUI.adGPhotoMain(this);
		// Users of type emUserAD get the ad dialog on every start of this screen.
		if (new GPaidVerify(this).GetUserType() == GPaidVerify.EnumUserType.emUserAD) {
			new GAdDialog(this).show();
		}
		// A push needs both the build flag and the mPushAd preference, which defaults to true.
		if (VersionControl.PUSH_AD && pref.getBoolean("mPushAd", true)) {
			pushAd();
		}
	}

	/**
	 * Each parameter button pairs the camera's supported list with a resource array of values and
	 * a Camera.Parameters key; those buttons and shoot all use mCamera, which is set only while
	 * resumed.
	 */
	private void onButton(int id) {
		switch (id) {
		case R.id.main_btn_mode:
			mModeDialog.show();
			break;
		case R.id.main_btn_whitebalance:
			showParamDialog(DynamicPropertyDialog.EnumDynamicDialogMode.emDlgWhiteBlance,
					mCamera.getParameters().getSupportedWhiteBalance(), R.array.whiteblance_values, "whitebalance");
			break;
		case R.id.main_btn_color:
			showParamDialog(DynamicPropertyDialog.EnumDynamicDialogMode.emDlgFilter,
					mCamera.getParameters().getSupportedColorEffects(), R.array.filter_values, "effect");
			break;
		case R.id.main_btn_flash:
			showParamDialog(DynamicPropertyDialog.EnumDynamicDialogMode.emDlgFlash,
					mCamera.getParameters().getSupportedFlashModes(), R.array.flash_values, "flash-mode");
			break;
		case R.id.main_btn_focus:
			showParamDialog(DynamicPropertyDialog.EnumDynamicDialogMode.emDlgFocusMode,
					mCamera.getParameters().getSupportedFocusModes(), R.array.focusmode_values, "focus-mode");
			break;
		case R.id.main_btn_shoot:
			// Only the JPEG callback is given; taking a picture stops the preview, so it is
			// restarted after the picture is saved.
			mCamera.takePicture(null, null, new Camera.PictureCallback() {
				public void onPictureTaken(byte[] data, Camera camera) {
					savePicture(data);
					camera.startPreview();
				}
			});
			break;
		case R.id.main_btn_album:
			// The album opens at position 1 of count projects; an empty database shows only a
			// toast.
			int count = new SandBoxSql(this).getCount();
			if (count == 0) {
				Common.showToast(this, R.string.album_empty);
			} else {
				startActivity(new Intent(this, BigActivity.class).putExtra("allcount", count).putExtra("nowcount", 1));
			}
			break;
		case R.id.main_btn_path:
			// The result arrives in onActivityResult under REQUEST_PIC_PATH.
			startActivityForResult(new Intent(this, PicPathActivity.class), REQUEST_PIC_PATH);
			break;
		}
	}

	/**
	 * Takes the mode at the picked row of camermode_values, shows its summary and opens the mode's
	 * own dialog with the values it kept. A new mode starts with no effect picked.
	 */
	private void onModePicked(int index) {
		// -1 means the dialog closed without a pick.
		if (index == -1) {
			return;
		}
		Resources res = getResources();
		// The rows of camermode_values hold SandBox mode numbers as text, so a row index and its
		// mode number can differ; for example, a row holding "5" selects tilt shift.
		int mode = Integer.parseInt(res.getStringArray(R.array.camermode_values)[index]);
		// Only a change of mode clears the effect; picking the same mode again keeps it.
		if (mode != mCameraMode) {
			mEffectIndex = -1;
		}
		mCameraMode = mode;
		mSummery.setTitle(res.getStringArray(R.array.camermode_title)[index]);
		mSummery.setMessage(res.getStringArray(R.array.camermode_text)[index]);
		// The icon column holds drawable names, which are resolved to ids at run time.
		mSummery.setPreview(res.getIdentifier(res.getStringArray(R.array.camermode_icons)[index], "drawable",
				getPackageName()));
		mSummery.show();

		// Modes 0 and 2 share one effect dialog, rebuilt for their own list; mode 4 has no further
		// dialog.
		switch (mCameraMode) {
		case 0:
			mEffectDialog.Build(PropertyDialog.EnumDialogMode.emDlgSelEffect);
			mEffectDialog.show();
			break;
		case 2:
			mEffectDialog.Build(PropertyDialog.EnumDialogMode.emDlgSelFunny);
			mEffectDialog.show();
			break;
		case 1:
			mSceneDialog.ShowDialog();
			break;
		case 5:
			// Reopens with the dialog's own last values, so earlier settings carry over.
			mTiltShiftDialog.show(mTiltShiftDialog.mTypeIdx, mTiltShiftDialog.mBlurIdx, mTiltShiftDialog.mColorIdx,
					mTiltShiftDialog.mStepValue);
			break;
		case 6:
			mShiftColorDialog.show(mShiftColorDialog.mShiftColorType, mShiftColorDialog.mRangePercent,
					mShiftColorDialog.mColorPercent);
			break;
		}
	}

	/**
	 * Lists the camera's supported values; a pick sets the value at its index in valuesId under key.
	 */
	private void showParamDialog(DynamicPropertyDialog.EnumDynamicDialogMode mode, List<String> supported,
			final int valuesId, final String key) {
		final DynamicPropertyDialog dialog = new DynamicPropertyDialog(this);
		// A null supported list is passed on as null; CanUse then decides whether the dialog has
		// anything to offer.
		dialog.Build(mode, supported == null ? null : supported.toArray(new String[supported.size()]));
		if (!dialog.CanUse()) {
			Common.showToast(this, R.string.not_support_function);
			return;
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				// mCamera is checked again because the dialog can be dismissed after onPause has
				// released and nulled it.
				if (dialog.SelectIndex != -1 && mCamera != null) {
					Camera.Parameters params = mCamera.getParameters();
					// The pick is used as an index into the valuesId array, not into the supported
					// list.
					params.set(key, getResources().getStringArray(valuesId)[dialog.SelectIndex]);
					mCamera.setParameters(params);
				}
			}
		});
		dialog.show();
	}

	private void savePicture(byte[] data) {
		// The same millisecond value names the JPEG and becomes the project's token; for example,
		// 123 gives the file 123 plus SUFFIX_JPG.
		long millis = System.currentTimeMillis();
		File folder = new File(mSavePath);
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, millis + SandBox.SUFFIX_JPG));
			out.write(data);
			out.close();
		} catch (IOException e) {
			GLog.i("picture not saved: " + e);
		}
		// The project gets its own bitmap decoded from the JPEG bytes, independent of the file
		// written above.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		SandBox.saveProject(millis, null, bitmap, this, SandBox.obtainParams(mCameraMode, mEffectIndex), 0,
				mCameraMode, null, 0);
		GLog.i("picture " + millis + " taken, mode = " + mCameraMode + ", effect = " + mEffectIndex);
	}

	private void pushAd() {
		Intent intent = new Intent(this, GTuiguang.class);
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.gfan)
				.setContentTitle(getString(R.string.push_ad_title)).setContentText(getString(R.string.push_ad_text))
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true).build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(R.drawable.gfan, notification);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request's PIC_SAVE_PATH result changes the folder, and the change applies from
		// the next shot.
		if (requestCode == REQUEST_PIC_PATH && resultCode == PicPathActivity.RESULT_PIC_SAVE_PATH) {
			mSavePath = data.getStringExtra(PicPathActivity.PIC_SAVE_PATH);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open summary; only a later back quits and records the safe
			// quit.
			if (mSummery.isShowing()) {
				mSummery.cancel();
			} else {
				getSharedPreferences(PREF, MODE_PRIVATE).edit().putBoolean("mSetting_IsSafeQuit", true).commit();
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened again on every resume, since onPause released it; if the surface is not ready
		// yet, surfaceCreated starts the preview.
		mCamera = Camera.open();
		if (mSurfaceReady) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// Releasing here frees the device camera while paused; the null field makes surfaceCreated
		// skip starting a preview.
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
		super.onPause();
	}

	private void startPreview() {
		try {
			// A failed display binding is logged, and the preview is started anyway.
			mCamera.setPreviewDisplay(((SurfaceView) findViewById(R.id.main_preview)).getHolder());
		} catch (IOException e) {
			GLog.i("no preview: " + e);
		}
		mCamera.startPreview();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		// Before onResume has opened the camera only the flag is set, and onResume then starts the
		// preview.
		if (mCamera != null) {
			startPreview();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume does not bind a destroyed surface.
		mSurfaceReady = false;
	}
}
