/*
 * Checks in the background whether the main screen is taking a picture and, if not, shows the
 * update library's dialog at most once per day of year. If a picture is in progress it waits three
 * seconds, checks once more, and does nothing if still busy.
 */
package mineRio.Android.GPhotoPaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mobclick.android.MobclickAgent;

import java.util.Calendar;

public class UMengUpdataThread extends Thread{

	private Context mContext;
	private boolean mIstakePicture;
	public UMengUpdataThread(Context context)
	{
		this.mContext = context;
	}
	
	@Override
	public void run() {
		// The context must be the GPhotoMain activity or this cast fails.
		GPhotoMain main=(GPhotoMain)this.mContext;
		this.mIstakePicture=main.getIsTakePicture();

		if(!this.mIstakePicture)
		{
			Log.i("UMengUpdata",String.valueOf(this.mContext));
			handler.sendEmptyMessage(1);
		}
		else
		{
			try {
				
				Log.i("UMengUpdata"," IsTakePicture");
				sleep(1000*3);
				this.mIstakePicture=main.getIsTakePicture();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!mIstakePicture) {
				handler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * The Handler is created with this object, so it uses the constructing thread's looper, and
	 * the dialog is shown there rather than on this worker thread.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			SharedPreferences pref = mContext.getSharedPreferences("umeng_upadta_pref", Context.MODE_PRIVATE);
			int preDay = pref.getInt("umeng_updata_day_of_year", -1);
			
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			int nowDay = c.get(Calendar.DAY_OF_YEAR);
			// The dialog is shown once a day: only when the stored day changes.
			if(nowDay!=preDay)
			{
				pref.edit().putInt("umeng_updata_day_of_year", nowDay).commit();
				MobclickAgent.showUpdateDialog(mContext);
			}
		}
	};
}
