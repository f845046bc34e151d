package mineRio.Android.GPhotoPaid.Abs;

import android.os.Handler;

public abstract class AbsUiThread extends Thread
{
	/**
	 * Created while the object is built, so the final step runs on the constructing thread, not
	 * this one.
	 */
	Handler mHandler = new Handler();
	
	@Override
	public void run()
	{
		runInThread();
		
		// hand over to the thread that created the handler
		mHandler.post(new Runnable() {
			@Override
			public void run()
			{
				runOnMainThread();
			}
		});
		
		mHandler = null;
	}

	public abstract void runOnMainThread();

	public abstract void runInThread();
}
