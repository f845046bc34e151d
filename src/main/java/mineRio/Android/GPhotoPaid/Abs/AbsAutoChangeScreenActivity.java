package mineRio.Android.GPhotoPaid.Abs;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import mineRio.Android.GPhoto.MyLog;

/**
 * Locks the requested orientation to follow the current screen orientation and hardware keyboard state.
 */
public class AbsAutoChangeScreenActivity extends Activity
{
	/**
	 * Works only if the manifest declares orientation and keyboard changes as handled by the
	 * activity; otherwise this callback is not delivered for them.
	 */
	public AbsAutoChangeScreenActivity()
	{
		super();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Any exception is printed and swallowed.
		try
		{
			super.onConfigurationChanged(newConfig);
			
			MyLog.exception(" newConfig = " + newConfig.toString());
			
			// follow the screen orientation
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
			// an open hardware keyboard forces landscape, and closing it forces portrait; a device
			// with no hardware keyboard always reports it hidden, so its rotation stands
			if (newConfig.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_NO)
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else if (newConfig.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_YES
					&& newConfig.keyboard != Configuration.KEYBOARD_NOKEYS)
			{
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
