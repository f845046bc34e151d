/*
 * Shows sandbox photo projects one at a time in a full-screen gallery, with share, delete and back
 * buttons. The gallery reads from a BigAdapter, whose two position-keyed maps (projects and
 * bitmaps) are filled by a GalleryThreadBig loader thread; the UI asks that thread to load through
 * stardload. Selection changes are debounced for 300 ms before a load is requested. Deletion runs
 * on its own thread and reports back through handler h, which updates the adapter and recycles
 * bitmaps on the UI thread. Back returns page information for a grid of five items per page.
 */
package mineRio.Android.GPhotoPaid.sharelook.Sandbox;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.exchange.Controller.ExchangeDataRequestListener;
import com.exchange.Controller.ExchangeDataService;
import com.exchange.Public.ExchangeConstants;
import com.exchange.View.ExchangeViewManager;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import mineRio.Android.GPhoto.GPaidVerify;
import mineRio.Android.GPhoto.VersionControl;
import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.Share.ShareMain;
import mineRio.Android.GPhotoPaid.Tools.LocaleInfo;
import mineRio.Android.GPhotoPaid.Tools.SandBox;
import mineRio.Android.GPhotoPaid.Tools.SandBox.PhotoProject;
import mineRio.Android.GPhotoPaid.Tools.SandBox.SharedInfo;
import mineRio.Android.GPhotoPaid.Views.TextToast;
import mineRio.Android.GPhotoPaid.sharelook.thread.DownLoadHandler;

public class BigActivity extends Activity {
	private BigAdapter ba;
	/**
	 * Not assigned in this class, so GalleryThreadBig receives its default of 0.
	 */
	private int mid;
	private GalleryThreadBig gtb;
	private ImageGallery ig;
	private TextView counttv;
	/**
	 * One-based index of the photo to open with, read from the "nowcount" extra; the gallery
	 * selects nowcount - 1.
	 */
	private int nowcount;
	private ProgressDialog pdialog;
	private ExchangeViewManager myevm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.sandboxbig);
		VersionControl.setConfiguration(this, R.id.newgrid);
		
		if (VersionControl.CONFIGURATION) {
			View view = findViewById(R.id.gridmiddle);
			// The cast assumes the counter view's parent uses margin-based layout params; the
			// margins are raw pixels and take effect only through setLayoutParams.
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view
					.getLayoutParams();
			mlp.leftMargin = 38;
			mlp.topMargin = 18;
			view.setLayoutParams(mlp);
		}

		// 初始化
		ba = new BigAdapter(getApplicationContext());
		ig = new ImageGallery(getApplicationContext(), ba);
		ig.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		ig.setBackgroundColor(Color.TRANSPARENT);
		// 获取参数
		getparams();
		ig.setAdapter(ba);
		ViewGroup vg = (ViewGroup) findViewById(R.id.middlelayout);

		vg.addView(ig);
		// 启动画廊建立线程
		ig.setSpacing(10);
		ig.setFadingEdgeLength(0);
		DownLoadHandler dlh = new DownLoadHandler(this);

		// The loader passes dlh to DownLoadHandler.settv and setadapter, so counter text and
		// adapter refreshes go through this handler rather than being done from the loader thread.
		gtb = new GalleryThreadBig(this, mid, ba, dlh);
		gtb.start();

		findViewById(R.id.returniv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						myFinish();
					}
				});

		// 分享
		findViewById(R.id.shareiv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						recycle();
						ba.notifyDataSetChanged();
						// Null when the loader has not yet cached a project at the selected
						// position; the in-app share branch then does nothing.
						PhotoProject pp = ba.getArraypp()
								.get(ba.getMposition());

						// 启动分享功能
						if(canUseShare(BigActivity.this))
						{
							if (pp != null) {
								File file = new File(GalleryThreadBig.getPath(pp));

								if (!file.exists()) {
									Toast.makeText(BigActivity.this,
											R.string.no_image_no_share,
											Toast.LENGTH_LONG).show();
								} else {
									// Projects marked as shared get their share records reloaded
									// from the database before being handed to ShareMain.
									if (pp.hasShared) {
										SandBoxSql sb = new SandBoxSql(
												getApplicationContext());
										SharedInfo[] si = sb.getSharedInto(pp);
										pp.setShareInfo(si);
									}
									Intent intent = new Intent(BigActivity.this,
											ShareMain.class);
									intent.putExtra("has_data", true);
									intent.putExtra("PhotoProject", pp);
									// Dropping the cached project makes the loader query it again;
									// onActivityResult calls stardload for the same position once
									// sharing returns.
									if (ba.getArraypp().get(ba.getMposition()) != null)
										ba
												.getArraypp()
												.remove(ba.getMposition());
									startActivityForResult(intent, 0);
								}
							}
							}
						else
						{
							 try 
						  	 { 
						  	 
						  	 	// Package name plus "_preferences" is the name of the app's
						  	 	// default shared preferences file; the subject falls back to a
						  	 	// fixed string when the setting is unset.
						  	 	String PREF_SET = new StringBuilder(getPackageName()).append("_preferences").toString();
						  		String mSetting_edit_share_title = getSharedPreferences(PREF_SET,
						                MODE_PRIVATE).getString("edit_share_title", "Camera360");
						  		
						  		File sharePhoto = new File(GalleryThreadBig.getPath(pp));
						  		Uri uri = Uri.parse("file://" + sharePhoto);
						  		Intent sendIntent = new Intent(Intent.ACTION_SEND);
						        sendIntent.putExtra(Intent.EXTRA_STREAM,uri);
						        sendIntent.putExtra(Intent.EXTRA_SUBJECT,mSetting_edit_share_title);
						        sendIntent.setType("image/jpeg");
						        Intent chooser =Intent.createChooser(sendIntent, getString(R.string.tips_SelShare));
					            startActivityForResult(chooser, 0);
						  	 }
						  	 catch (Exception e) 
						  	 { 
						  	 	e.printStackTrace(); 
						  	 } 
						}
					}
				});
		// Converts the one-based extra to a gallery index; for example, nowcount 3 selects item 2.
		ig.setSelection(nowcount - 1);
		
		// Each selection starts a thread that sleeps 300 ms and posts only if no later selection
		// has arrived. For example, a fast scroll through 3, 4 and 5 leaves the threads for 3 and
		// 4 seeing toShowIndex 5 and doing nothing; only the thread for 5 posts. The handler also
		// skips a position that is already showing.
		ig.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			private static final int TIME_OUT_DISPLAY = 300;

			// Starts at -1 so the first selection always triggers a load.
			private int showingIndex = -1;

			private int toShowIndex = 0;

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				ba.setMposition(position);
				
				toShowIndex = position;
				
				// Created inside onItemSelected, which runs on the UI thread, so handleMessage
				// runs there too.
				Handler handler = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						if (showingIndex != toShowIndex) {
							showingIndex = toShowIndex;
							gtb.stardload(showingIndex);
						}
					}
				};
				
				// 选中位置停留一段时间后才加载
				Thread checkChange = new Thread() {

					@Override
					public void run() {
						int myIndex = toShowIndex;
						try {
							sleep(TIME_OUT_DISPLAY);
							if (myIndex == toShowIndex)
								handler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				
				checkChange.start();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 删除
		findViewById(R.id.deleteiv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(BigActivity.this)
								.setTitle(R.string.scene_dialog_delete_msg)
								.setPositiveButton(R.string.yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.cancel();
												pdialog = new ProgressDialog(
														BigActivity.this);
												pdialog.setMessage(getText(R.string.deleting_wait));
												pdialog.setCancelable(false);
												pdialog.show();
												try {
													Thread mythread = new Thread() {
														@Override
														public void run() {
															// Reads the selected position when the thread runs,
															// not when the button is tapped.
															PhotoProject pp = ba.getArraypp().get(
																	ba.getMposition());		
															// A project not loaded yet can't be deleted.
															if (pp == null) {
																h.sendEmptyMessage(FAIL);
																return;
															}
													        SandBoxSql ss=new SandBoxSql(BigActivity.this.getApplicationContext());
													        ss.delete(pp);
													// Keeps references to the current and next bitmaps
													// before their map entries are removed, so that
													// handler h can recycle them after the gallery has
													// been refreshed.
													Bitmap tempb = null;
													tempb=ba.getArraypb().get(ba.getMposition());
													Bitmap tempb2 = null;
													tempb2=ba.getArraypb().get(ba.getMposition()+1);
													

													// Keys shift down by one after a deletion, so every
													// cached project at or after the deleted position is
													// dropped and queried again by offset. For example,
													// deleting position 2 out of six drops keys 2 to 5.
													delete(ba.getArraypp(), ba.getMposition());
													ba.getArraypb().remove(ba.getMposition());
													ba.getArraypb().remove(ba.getMposition()+1);
													// Each file in the project folder is deleted first,
													// because File.delete does not remove a non-empty
													// directory.
													File f = new File(SandBox.ROOT+pp.getTokenMillis());
													if (f.exists()){
														File[] filelist = f.listFiles();														
														for (File file : filelist) {
															file.delete();
														}
														f.delete();
													}
													ba.setMcount(ba.getCount() - 1);
													int tempp=ba.getMposition();
													// Adapter changes are posted to the UI thread
													// through the handler, which recycles the two
													// bitmaps once the gallery no longer shows them.
													h.sendMessage(h.obtainMessage(NOTIFY, new Bitmap[] { tempb, tempb2 }));
													h.sendEmptyMessage(SUC);

													// If the deleted item was the last one, its old
													// index now equals the count, so the previous item
													// is loaded instead. For example, with a count of 5,
													// deleting position 4 leaves a count of 4 and loads
													// 3.
													if(tempp>=ba.getCount()){
														gtb.stardload(tempp-1);
													}
													else{
														gtb.stardload(tempp);
													}
													System.gc();
												}
												
											};
											mythread.start();
										} catch (Exception e) {
											e.printStackTrace();
											// Reached only if creating or starting the thread
											// throws; handler h then closes the progress dialog
											// with a failure toast.
											h.sendEmptyMessage(FAIL);
										}
										}
								}).setNegativeButton(R.string.quit,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.cancel();
											}
										}).create().show();
					}
				});
		if(VersionControl.PUSH_AD)
			setAdvertisement(BigActivity.this);

	}

	/**
	 * Returns true when the locale key is "zh", when GPaidVerify reports a China user, or when the
	 * DIANXIN_PAD_CIG flag is set.
	 */
	public static boolean canUseShare(Activity a)
	{
		boolean isSimpleCn = LocaleInfo.getCurrKey().equals("zh");
		GPaidVerify verify = new GPaidVerify(a);
        boolean isChinaUser = verify.IsChinaUser();
        return isSimpleCn || isChinaUser || VersionControl.DIANXIN_PAD_CIG;
	} 
	
	
	// 设置并获得参数
	public void getparams() {
		Intent intent = getIntent();
		int allcount = intent.getIntExtra("allcount", -1);

		ba.setMcount(allcount);
		ba.notifyDataSetChanged();

		nowcount = intent.getIntExtra("nowcount", -1);
		if (nowcount > 0 && allcount > 0) {
			counttv = (TextView) findViewById(R.id.gridmiddle);
			counttv.setText(new StringBuilder(String.valueOf(nowcount)).append(
					"/").append(allcount).toString());
		}
	}

	/**
	 * Has an empty body; it is called before sharing and before finishing.
	 */
	public void recycle() {
	}

	/**
	 * Returns the page that holds the current item and the number of pages, at five items per
	 * page. For example, position 7 with 12 items gives page 1 and 3 pages, because 12 % 5 is not
	 * 0 and the page count rounds up.
	 */
	public void myFinish() {
		this.recycle();
		int fivep = ba.getMposition() / 5;
		int fiveCount = ba.getCount() / 5;
		int positioncount;
		if (ba.getCount() % 5 == 0) {
			positioncount = ba.getCount() / 5;
		} else {
			positioncount = ba.getCount() / 5 + 1;
		}
		Intent result = new Intent();
		result.putExtra("position", fivep);
		result.putExtra("positioncount", positioncount);
		result.putExtra("count", ba.getCount());
		// The extras are attached even though the result is RESULT_CANCELED.
		setResult(RESULT_CANCELED, result);
		finish();
	}

	/**
	 * Runs only for unpaid installs. It sets the ad keywords from the locale, and only a nonzero
	 * status from the async request creates myevm and attaches it to the newgrid view. Otherwise
	 * myevm stays null, which onKeyDown checks.
	 */
	public void setAdvertisement(final Activity activity)
	{
		
		if(!VersionControl.isPaid(activity))
		{
			ExchangeConstants.ONLY_CHINESE = false;
			if(LocaleInfo.isChinese())
			{
				ExchangeDataService.setKeywords("cn");
			}
			else
			{
				ExchangeDataService.setKeywords("en");
			}
					    ExchangeDataService.requestDataAsyn(activity,new ExchangeDataRequestListener() {
											
							@Override
							public void dataReceived(int status) {
								
								if (status == 0)
								{
									Log.i("exchange","failed to get request data");
								}
								else
								{
									// manager 初始化时传入activity，用于创建(add)移除(remove)AdWindow和加载真实的广告图片
									myevm = new ExchangeViewManager();
											
								    // 把广告悬浮窗添加到contentView
								    myevm.addView(activity,(ViewGroup) activity.findViewById(R.id.newgrid),5);
								}
										
							}
					  });
				    
				
			}
			
		}
	
	// 返回键：广告窗展开时先收起，否则退出
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		


		// Only the first press counts, not key repeats. The method returns false in every case.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(myevm!=null&&myevm.isOpen()){
				myevm.toggle();
			}
			else{
				myFinish();
			}
		}
		return false;

	}
	
	
	/**
	 * Called after either share path returns, regardless of the result, and reloads the current
	 * position.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		gtb.stardload(ba.getMposition());
		
	}
	
	
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	
	// 定义删除图片消息
	private final int FAIL = 2;
	private final int SUC = 1;
	private final int NOTIFY = 3;
	/**
	 * Created when the activity is constructed on the main thread, so the delete thread's messages
	 * are handled on the UI thread.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message m) {
			switch (m.what) {
			case SUC:
				// pdialog is assigned before the delete thread starts, so it is set when SUC or
				// FAIL arrives.
				pdialog.cancel();
				TextToast tt = new TextToast(BigActivity.this);
				tt.setText(R.string.scene_toast_delele_success);
				tt.setDuration(Toast.LENGTH_LONG);
				tt.show();
				break;
			case FAIL:
				pdialog.cancel();
				Toast.makeText(BigActivity.this,
						R.string.scene_toast_delele_fail, Toast.LENGTH_SHORT)
						.show();
				break;
			// The adapter is notified first and the bitmaps are recycled afterwards; m.obj is the
			// two-element array sent by the delete thread, and either element may be null.
			case NOTIFY:
				ba.notifyDataSetChanged();
				for (Bitmap b : (Bitmap[]) m.obj) {
					if (b != null)
						b.recycle();
				}
				break;
			}
		}
	};

	// 移除位置不小于p的项目
	public void delete(Map<Integer, PhotoProject> m, int p) {
		synchronized (m) {
			Iterator<Integer> ss = m.keySet().iterator();
			while (ss.hasNext()) {
				int i = ss.next();
				if (i >= p) {
					ss.remove();

				}
			}
		}
		
		System.gc();
	}
}
