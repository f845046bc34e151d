/*
 * Shows the project's picture, and the share button runs the upload on a background thread. That
 * thread connects, picks a unique id, registers once if needed, and starts a PhotoUploadThread.
 * Results return to mHandler on the main thread as codes: 140 for success, 130 with a ShareResult
 * of failed sites, 120 for a setup failure. Success records the share in the sandbox database and
 * closes the screen, and every result re-enables the button.
 */
package mineRio.Android.GPhotoPaid.Share;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.Share.Data.HttpToServer;
import mineRio.Android.GPhotoPaid.Share.PhotoUploadThread.ShareInfomation;
import mineRio.Android.GPhotoPaid.Share.PhotoUploadThread.ShareResult;
import mineRio.Android.GPhotoPaid.Tools.SandBox;
import mineRio.Android.GPhotoPaid.Tools.SandBox.PhotoProject;
import mineRio.Android.GPhotoPaid.Tools.SandBox.SharedInfo;
import mineRio.Android.GPhotoPaid.Tools.SandBox.SharedWeb;
import mineRio.Android.GPhotoPaid.sharelook.Sandbox.GalleryThreadBig;
import mineRio.Android.GPhotoPaid.sharelook.Sandbox.SandBoxSql;
import mineRio.Android.GPhotoPaid.sharelook.util.ToolUtil;

/**
 * Shares a saved photo project with a description through the photo-share service.
 */
public class ShareMain extends Activity {
	/**
	 * Null unless the intent set INTENT_HAS_DATA; the share button does nothing while it is null.
	 */
	private PhotoProject mProject;
	private EditText mDesc;
	private Button mBtnShare;
	/**
	 * Loaded on the worker thread in share, and read later by recordShare on the main thread.
	 */
	private UserInfo mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_main);
		mDesc = (EditText) findViewById(R.id.share_desc);
		mBtnShare = (Button) findViewById(R.id.share_btn);

		if (getIntent().getBooleanExtra(SandBox.INTENT_HAS_DATA, false)) {
			mProject = (PhotoProject) getIntent().getSerializableExtra(SandBox.INTENT_DATA_OBJECT);
			// A missing picture file only leaves the image empty; sharing still works.
			try {
				((ImageView) findViewById(R.id.share_photo))
						.setImageBitmap(ToolUtil.getBitmap(GalleryThreadBig.getPath(mProject)));
			} catch (FileNotFoundException e) {
				MyLog.i(e, MyLog.getTraceInfo());
			}
		}

		mBtnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mProject != null) {
					// Disabled until mHandler gets a result, so a second tap cannot start another
					// upload.
					mBtnShare.setEnabled(false);
					share(mDesc.getText().toString());
				}
			}
		});
	}

	private void share(final String desc) {
		new Thread() {
			@Override
			public void run() {
				HttpToServer http = new HttpToServer(ShareMain.this);
				mUser = UserInfo.getInstancefromPref(ShareMain.this);
				try {
					// Any exception in this setup sends 120 and ends the thread without an upload.
					http.firstRequst();
					String uniqueId = mUser.getUniqueId();
					// Fallback order: stored unique id, then stored IMEI, then ANDROID_ID, which
					// is also set on mUser as the IMEI.
					if (uniqueId == null) {
						uniqueId = mUser.getImei();
					}
					if (uniqueId == null) {
						uniqueId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
						mUser.setImei(uniqueId);
					}
					http.initUniqueId(uniqueId);
					// Registers only once; the new id is kept through mUser.save, so later shares
					// skip this step.
					if (!mUser.hasRegister()) {
						mUser.setId(http.registerDefault());
						mUser.save(ShareMain.this);
					}
					http.initShareToken(mUser.getWebSietList());
				} catch (Exception e) {
					MyLog.i(e, MyLog.getTraceInfo());
					mHandler.sendMessage(mHandler.obtainMessage(120, null));
					return;
				}
				// The project's mode and effect index give both the effect name and the parameters
				// sent with the upload.
				int mode = mProject.getCameraModeIndex();
				int index = mProject.getEftIndex();
				ShareInfomation info = new ShareInfomation(ShareInfomation.NONE, String.valueOf(mUser.getId()),
						String.valueOf(mProject.getTokenMillis()), ShareInfomation.NONE, desc,
						SandBox.getEffectName(mode, index, ShareMain.this), Build.MODEL, ShareInfomation.NONE,
						mUser.getName(), SandBox.obtainParams(mode, index), GalleryThreadBig.getPath(mProject),
						mProject.getLat(), mProject.getLon(), false);
				// The upload thread reports its outcome by posting to mHandler.
				new PhotoUploadThread(mHandler, http, false, info).start();
			}
		}.start();
	}

	/**
	 * Records a share with one site per site shared to, or with nameId -1 when none was bound.
	 */
	private void recordShare() {
		// For example, sites A (share on) and B (share off) give one SharedWeb for A; with no site
		// on, the single -1 entry is used instead.
		ArrayList<SharedWeb> webs = new ArrayList<SharedWeb>();
		for (UserInfo.ShareSite site : mUser.getWebSietList()) {
			if (site.share) {
				webs.add(new SharedWeb(site.id));
			}
		}
		if (webs.isEmpty()) {
			webs.add(new SharedWeb(-1));
		}
		SharedInfo info = new SharedInfo(mProject.getEftIndex());
		info.setShareDesrc(mDesc.getText().toString());
		info.setSharedWebs(webs.toArray(new SharedWeb[webs.size()]));
		// Replaces the project's share infos with this one before inserting; insertPhotoProject
		// adds the project row only if the project has no id yet.
		mProject.setShareInfo(new SharedInfo[] { info });
		new SandBoxSql(this).insertPhotoProject(mProject);
	}

	/**
	 * Bound to the main looper, so toasts, the button and finish run on the UI thread even though
	 * messages come from worker threads.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			mBtnShare.setEnabled(true);
			switch (msg.what) {
			case 140:
				recordShare();
				Toast.makeText(ShareMain.this, R.string.share_succeeded, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 130:
				StringBuilder failed = new StringBuilder(getString(R.string.share_failed));
				ShareResult result = (ShareResult) msg.obj;
				// Failed site names are joined with commas after the failure text; a null list
				// shows the text alone.
				for (int i = 0; result.failedWebs != null && i < result.failedWebs.size(); i++) {
					failed.append(i == 0 ? "" : ", ").append(UserInfo.getWebName(result.failedWebs.get(i), ShareMain.this));
				}
				Toast.makeText(ShareMain.this, failed, Toast.LENGTH_LONG).show();
				break;
			case 120:
				Toast.makeText(ShareMain.this, R.string.share_upload_failed, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
