/*
 * Shows a warning dialog before an action when the device is on a non-Wi-Fi connection, then runs
 * the caller's callback. The preference key and message are per-instance state. setConfiguationGps
 * switches both to the GPS pair for good and then runs the same flow, so later setConfiguation
 * calls on that instance also use the GPS pair. Choosing never to show stores false under the
 * current key in a private preferences file, and that suppresses the dialog from then on.
 */
package mineRio.Android.GPhoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import mineRio.Android.GPhotoPaid.GPhotoMain;
import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.sharelook.listener.CallBackInterface;

public class LenvovControl {
	private static final String WARNING_GPRS = "warning_gprs";
	private static final String WARNING_GPS = "warning_gps";
	/**
	 * The current preference key, which defaults to the GPRS warning; setConfiguationGps replaces
	 * it.
	 */
	private String mPreferences = WARNING_GPRS;
	private SharedPreferences msp;
	private Activity mactivity;
	/**
	 * The message shown in the dialog, which always changes together with mPreferences.
	 */
	private int mAlertMessage = R.string.share_remind_gprs;
	public LenvovControl (Activity a ) {
		mactivity = a;
		
		msp = mactivity.getSharedPreferences( "lenvov", Context.MODE_PRIVATE );
	}
	
	public void setConfiguation( final CallBackInterface callback  ) {
		// The dialog appears only when the build flag is on, the stored value for the current key
		// is not false (it is true when unset), and the active network is not Wi-Fi.
		if( VersionControl.LENOVO_CIG && msp.getBoolean( mPreferences, true ) && isMobile() ) {
			// OK runs the callback. The neutral button has no listener, so the action is skipped.
			// The negative button saves false and then runs the callback.
			new AlertDialog.Builder( mactivity )
			.setTitle( R.string.notify )
			.setMessage( mAlertMessage )	
				
			.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {									
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					if( null != callback ) {
						callback.callback();
					}							
				}
			})
			
			.setNeutralButton( R.string.quit, null )
								
			.setNegativeButton( R.string.never_show, new DialogInterface.OnClickListener() {
				@Override
				public void onClick( DialogInterface dialog, int which ) {
					SharedPreferences.Editor editor = msp.edit();
					editor.putBoolean( mPreferences , false );
					editor.commit();
					if( null != callback ) {
						callback.callback();
					}
				}
			})
							
			.create()			
			.show();
		}
		else {
			// With no dialog, the callback runs directly, unless this is the GPRS key, the other
			// build flag is on and GPhotoMain.mIsNotify is false; in that case the callback is
			// handed to a GPhotoMain static method instead.
			if( null != callback ) {				
					
				if( mPreferences.equals( WARNING_GPRS )
					&& VersionControl.JINLI_CIG
					&& ! GPhotoMain.mIsNotify ) {
					
					GPhotoMain.jinliControl( mactivity, callback );							
				}
				else {
					
					callback.callback();					
				}						
				
			}		
		}
	}
	
	public void setConfiguationGps( final CallBackInterface callback  ) {
		// The change persists on this instance and is never reset to the GPRS pair.
		mPreferences = WARNING_GPS;
		mAlertMessage = R.string.share_remind_gps;
		setConfiguation( callback );
	}
	
	private boolean isMobile() {

		ConnectivityManager connectivityManager = ( ConnectivityManager ) mactivity.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network counts as not mobile, so the dialog is skipped.
		if( activeNetInfo == null ) {
			return false;
		}
		String str = activeNetInfo.getTypeName();
		
		// Any network type name other than wifi, in any case, counts as mobile.
		return !str.toLowerCase().equals( "wifi" );
	}
}
