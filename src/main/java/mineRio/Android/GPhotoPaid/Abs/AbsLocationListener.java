/*
 * Collects location fixes from GPS, network and a cell-based source, keeping the latest fix per
 * provider, and after a fixed wait hands one of them to the subclass. The constructor schedules a
 * one-shot timer task and starts a CellLocale that reports back through the shared handler. Cell
 * fixes are relabelled and routed through onLocationChanged like any other provider. When the
 * timer fires, it posts the chosen fix to the handler, so onLocationObtain runs on the handler's
 * thread at most once per instance, with null if no fix arrived.
 */
package mineRio.Android.GPhotoPaid.Abs;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhotoPaid.Share.CellLocale;

public abstract class AbsLocationListener implements LocationListener
{
	public static final int _MSG_LOCATION_FROM_CELL 		= 100;
	public static final int _MSG_LOCATION_FROM_CELL_FAIL 	= 110;
    public static final int _MSG_POST_OBTAIN_LOCATIOIN 	= 120;

    private CellLocale mCellLocationManager;
    private boolean mCellLocationFail;
	/**
	 * Delay before delivery: 1000*60*5 = 300000 ms, five minutes.
	 */
	private long mDeadLine = 1000*60*5/*min*/;


	// location provider
    public static final String GPS_PROVIDER = LocationManager.GPS_PROVIDER;
    public static final String NETWORK_PROVIDER = LocationManager.NETWORK_PROVIDER;
    /**
     * Stamped on cell-derived fixes so onLocationChanged files them apart from GPS and network
     * ones.
     */
    public static final String CELL_PROVIDER = "cell";

    
    // new location
    protected Location mNewLocaion;
    // location
    protected Location mGpsLocation;
    protected Location mNetworkLocation;
    protected Location mCellLocation;
    
    
    /**
     * Must be built on a thread with a Looper, because the Handler field is created there and
     * receives every delivery; field initializers run before this body, so the timer already
     * exists when it is scheduled.
     */
    public AbsLocationListener(Context context)
	{
    	// dead line
    	mTimer.schedule( mTimerTask, mDeadLine);
    	// cell location
		mCellLocationManager = new CellLocale(context, mHandler);
		mCellLocationManager.start();
	}

	Timer mTimer = new Timer();
	TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run()
			{
				// post msg
				Message msg = new Message();
				msg.what = _MSG_POST_OBTAIN_LOCATIOIN;
				// Delivery prefers GPS, then cell, then network; with none, obj stays null.
				if (mGpsLocation != null)
				{
					msg.obj = mGpsLocation;
				}
				else 
				if (mCellLocation != null)
				{
					msg.obj = mCellLocation;
				}
				else
				if (mNetworkLocation != null)
				{
					msg.obj = mNetworkLocation;
				}

				mHandler.sendMessage(msg);
				MyLog.i(" post msg, onLocationObatin(), " + msg.obj);
				
				// cancel own task, and the timer's thread with it
				cancel();
				mTimer.cancel();
			}
	};
	
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case _MSG_LOCATION_FROM_CELL:
				{
					CellLocale cl = (CellLocale) msg.obj;
					Location location = cl.getLocation();
					// The cell source sends itself as the payload; its fix is tagged so
					// onLocationChanged stores it as the cell location.
					location.setProvider(CELL_PROVIDER);
					onLocationChanged(location);
					mCellLocationFail = false;
					break;
				}
				case _MSG_LOCATION_FROM_CELL_FAIL:
				{
					mCellLocationFail = true;
					break;
				}
				case _MSG_POST_OBTAIN_LOCATIOIN:
				{
					// call back
					onLocationObtain( (Location) msg.obj);
					break;
				}
			}
			
		}
	};
    
	
    
    
    
    
    /**
     * Ranks network above cell, unlike the timer delivery: GPS, then network, then cell, else
     * null.
     */
    public Location getBestLocation()
    {
    	if (mGpsLocation != null)
    	{
    		return mGpsLocation;
    	}
    	else
    	if (mNetworkLocation != null)
    	{
    		return mNetworkLocation;
    	}
    	else
    	if (mCellLocation != null)
    	{
    		return mCellLocation;
    	}
    	else
    	{
    		return null;
    	}
    }
    
    public Location getNewLocation()
    {
		return mNewLocaion;
    }

	
	public boolean cellLocationFail()
	{
		// True only when the latest cell report failed while an earlier cell fix is still held.
		return mCellLocationFail && mCellLocation != null;
	}
    

	public abstract void onLocationObtain(Location location);
    
    
	@Override
	public void onLocationChanged(Location location)
	{
		if (location == null)
		{
			MyLog.i("Get a null location , return method....");
			return;
		}
		
		MyLog.i(" AbsLocationListener.onLocationChanged(), " + location.getProvider());
		
		String provider = location.getProvider();
		
		if (GPS_PROVIDER.equals(provider))
		{
			mGpsLocation = location;
		}
		else
		if (NETWORK_PROVIDER.equals(provider))
		{
			mNetworkLocation = location;
		}
		else
		if (CELL_PROVIDER.equals(provider))
		{
			mCellLocation = location;
		}
		else
		{
			// Unknown or null providers are only logged, yet the fix still becomes the newest
			// location below.
			String msg = " unknow location provider :" + provider;
			MyLog.i(msg, MyLog.getTraceInfo());
		}
		
		
		// point to a new location.
		this.mNewLocaion = location;
	}
}
