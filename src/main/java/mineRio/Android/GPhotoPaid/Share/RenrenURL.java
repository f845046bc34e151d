/*
 * Binds a Renren account to the local user. request either logs out an existing session or starts
 * authorization with LoginListener. On completion, getUser fetches the profile as raw JSON, and
 * the listener registers the user with the app's server when needed, saves the binding and updates
 * the "renren" ShareSite. It then posts a success or fail message to bindHandler, which dismisses
 * the progress dialog and reports the result to the listener set through setOnBindFinishLisitener.
 * On success, bindHandler also notifies connectButtonListener and shows a toast.
 */
package mineRio.Android.GPhotoPaid.Share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.Share.Data.HttpToServer;
import mineRio.Android.GPhotoPaid.Share.Renren.SDK.ConnectButtonListener;
import mineRio.Android.GPhotoPaid.Share.Renren.SDK.ConnectButtonListenerHelper;
import mineRio.Android.GPhotoPaid.Share.Renren.SDK.Renren;
import mineRio.Android.GPhotoPaid.Share.Renren.SDK.RenrenAuthError;
import mineRio.Android.GPhotoPaid.Share.Renren.SDK.RenrenAuthListener;
import mineRio.Android.GPhotoPaid.Share.Renren.SDK.RenrenDialog;

public class RenrenURL{
	private Renren renren;
	private ConnectButtonListener connectButtonListener = new ConnectButtonListenerHelper.DefaultConnectButtonListener();
	private String apiKey = "YOUR_RENREN_API_KEY";
	private String muser;
	/**
	 * Sent as the fields parameter of users.getInfo; onComplete reads only name, uid and headurl
	 * from the result.
	 */
	public static final String USER_FULL_FIELDS  = "name,email_hash, sex,star,birthday,tinyurl,headurl,mainurl,hometown_location,hs_history," +
			"university_history,work_history,contact_info";
	private Activity activity;
	private HttpToServer mhttpToServer;
	private UserInfo muserInfo;
	public RenrenURL(Activity activity,HttpToServer httpToServer,UserInfo userInfo){
		this.activity = activity;
		mhttpToServer = httpToServer;
		muserInfo = userInfo;
	}
	/**
	 * Acts as a toggle: a restored valid session is logged out and reported through onLogouted;
	 * otherwise the authorization flow starts and its outcome arrives in LoginListener. Each call
	 * makes a new Renren instance, so getUser relies on request having been called first.
	 */
	public void request(){
		renren = new Renren(apiKey);
		renren.restorSessionKey(activity);
		if (renren.isSessionKeyValid()) {
			renren.logout(activity.getApplicationContext());
			connectButtonListener.onLogouted();
		} else {
			renren.authorize(activity, new LoginListener());

		}

	}
	/**
	 * First resolves the logged-in uid, then fetches that user's fields. The raw JSON text is kept
	 * in muser, which is null after a JSON error.
	 */
	public void getUser(){
		Bundle params = new Bundle();
		params.putString("method", "users.getLoggedInUser");
		params.putString("session_key", renren.getSessionKey());
		String userstr = renren.requestJSON(params); 
		try { 
			JSONObject useridjson=new JSONObject(userstr); 
			Bundle userparams = new Bundle(); 
			userparams.putString("uids", useridjson.getString("uid"));
			userparams.putString("method", "users.getInfo"); 
			userparams.putString("fields",USER_FULL_FIELDS); 
			muser = renren.requestJSON(userparams); 
		} catch (JSONException e) { 
			e.printStackTrace(); 
			muser = null;
		}
	}

	public void setOnBindFinishLisitener(OnBindFinishLisitener lisitener){
		mLisitener = lisitener;
	}

	public interface OnBindFinishLisitener{
		void onBindFinish(ShareEnums.WebBindResult result);
	}

	private OnBindFinishLisitener mLisitener;

	private final class LoginListener implements RenrenAuthListener{
		@Override
		public void onComplete(Bundle values, final ProgressDialog pd) { 
			getUser();
			// sent unless the binding is saved: the dialog goes and the listener hears Fail
			Message fail = bindHandler.obtainMessage(BIND_FAIL, pd);
			try {
				// If muser is null or not a JSON array, parsing throws and lands in the catch, so
				// the fail message still goes out.
				JSONArray usrJson=new JSONArray(muser);
				JSONObject userjson=usrJson.getJSONObject(0);
				//先和自己的后台，同步用户注册信息，更新数据库 
				long cId=0;
				// isface stays true only on the branch that registers the user now, and it is
				// passed on to saveUserInfor.
				boolean isface = true; 
				if(muserInfo.hasRegister()){//已经注册，不需要再注册
					cId = muserInfo.getId();
					isface = false;
				}else{//未注册，需要注册
					String uniqueId = mhttpToServer.getUniqueId();
					// When the server helper has no unique id yet, firstRequst runs and the id
					// becomes "renren" followed by the Renren uid, e.g. uid 12345 gives
					// "renren12345".
					if(uniqueId == null || "".equals(uniqueId)){
						mhttpToServer.firstRequst();
						String uId="renren"+userjson.getString("uid");
						mhttpToServer.initUniqueId(uId);
					}
					cId = mhttpToServer.registerDefault();	
				}

				// A cId of 0 or less stops here: nothing is saved and the fail message is sent.
				if(cId > 0){ 
					// The server helper's id is preferred; the id kept in muserInfo is used only
					// when that one is null or empty.
					String uniqueId = mhttpToServer.getUniqueId(); 
					if(uniqueId == null || "".equals(uniqueId)){ 
						uniqueId = muserInfo.getUniqueId(); 
					} 
					boolean success = ShareBindHelper.saveUserInfor(uniqueId,
							userjson.getString("name"),
							userjson.getString("headurl"),
							"renren".toLowerCase(),
							userjson.getString("uid"),
							isface);
					if(success){
						muserInfo.setId(cId);
						UserInfo.ShareSite ss = muserInfo.getWebSite("renren");
						ss.bind = true;
						ss.share = true; 
						ss.nickName =userjson.getString("name") ;
						ss.userId =userjson.getString("uid"); 
						ss.token = renren.getSessionKey(); 
						ss.secret = ""; 
						ss.userImageHeadUrl = userjson.getString("headurl"); 
						// Dismissing the dialog, the listener call and the toast run in
						// bindHandler, which belongs to the thread that constructed this object.
						Message m = bindHandler.obtainMessage(); 
						Map<String, Object> map=new HashMap<String, Object>(); 
						map.put("value", values); 
						map.put("pd", pd); 
						m.obj=map; 
						bindHandler.sendMessage(m); 
						// Clearing fail stops the check below from also sending the fail message,
						// so exactly one message reaches bindHandler per completion.
						fail = null;
					}
				}
			}catch (Exception e) { 
				e.printStackTrace(); 
				// Both this failure path and the success path in bindHandler set
				// RenrenDialog.iscanel to true.
				RenrenDialog.iscanel = true; 
			}
			if (fail != null) {
				bindHandler.sendMessage(fail);
			}
		}

		@Override
		public void onCancelLogin() {
			System.out.println("login");
			connectButtonListener.onCancelLogin();
		}

		@Override
		public void onCancelAuth(Bundle values) {
			System.out.println("auth");
			connectButtonListener.onCancelAuth(values);

		}

		@Override
		public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
			System.out.println("error");
			connectButtonListener.onRenrenAuthError(renrenAuthError);

		}
	}
	private static final int BIND_FAIL = 1;
	private Handler bindHandler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) {
			// The success message comes from obtainMessage() with what left at 0, which is how it
			// is told apart from BIND_FAIL.
			if (msg.what == BIND_FAIL) {
				if (msg.obj != null) {
					((ProgressDialog) msg.obj).dismiss();
				}
				if (mLisitener != null) {
					mLisitener.onBindFinish(ShareEnums.WebBindResult.Fail);
				}
				return;
			}
			if(mLisitener != null){ 
				mLisitener.onBindFinish(ShareEnums.WebBindResult.Success);
			}
			// Reached only by the success message, whose obj is the map built in onComplete,
			// holding the auth Bundle under "value" and the ProgressDialog under "pd".
			Map<String, Object> map=(Map<String, Object>)msg.obj; 
			Bundle values=(Bundle) map.get("value"); 
			ProgressDialog pd=(ProgressDialog) map.get("pd"); 
			if(pd!=null){ 
				pd.dismiss(); 
			} 
			RenrenDialog.iscanel = true; 
			connectButtonListener.onLogined(values); 
			Toast.makeText(activity, R.string.notice_bind_sucess, Toast.LENGTH_LONG).show(); 
		} 
	}; 
}
