/*
 * Android service that logs its lifecycle callbacks and, while it exists, logs the "cmd" extra of
 * each broadcast carrying ACTION_COMMAND. The receiver is registered in onCreate and unregistered
 * in onDestroy, so commands are only seen between those two calls.
 */
package mineRio.Android.GPhotoPaid;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class GPhotoService extends Service {
	private final String TAG = "GPhoto";
	private CommandReceiver mCommandReceiver = null;
	public static final String ACTION_COMMAND = "mineRio.Android.GPhotoPaid.GPhotoService.COMMAND";
	
    public class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive (Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String cmd = extras.getString("cmd");
            LogI("Cmd:" + cmd);
        }
    }
    
    private void LogI(String feedback) {
        Log.i(TAG, feedback);
    }

	@Override
	public IBinder onBind(Intent intent) {
		LogI("onBind");
		// Returning null gives binding clients no interface, so the service is used by starting it
		// and by broadcasts.
		return null;
	}

	@Override
	public void onCreate() {
		LogI("Service onCreate");
		super.onCreate();
		mCommandReceiver = new CommandReceiver();
		registerReceiver(mCommandReceiver, new IntentFilter(ACTION_COMMAND));
	}

	@Override
	public void onDestroy() {
		LogI("Service onDestroy");
		// Unregisters the receiver registered in onCreate before the service is torn down.
		unregisterReceiver(mCommandReceiver);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogI("onStart");
		super.onStart(intent, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LogI("onUnbind");
		return super.onUnbind(intent);
	}

}
