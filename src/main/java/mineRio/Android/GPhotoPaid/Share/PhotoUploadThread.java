/*
 * Runs one photo upload off the calling thread and reports the outcome through a Handler. run
 * first posts the photo and its metadata with imagePost, and only if that succeeds calls
 * imageShare and checks the result for each site. A ShareResult carrying the ids and any failed
 * site keys is sent as the message object. ShareInfomation is the immutable input, and ShareResult
 * is the mutable output handed to the handler's thread.
 */
package mineRio.Android.GPhotoPaid.Share;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhotoPaid.Share.Data.HttpToServer;

public class PhotoUploadThread extends Thread {
	private HttpToServer mHttpToServer;
	private Handler mHandler;
	private boolean mAuto;
	private ShareInfomation mShareInfo;

	public PhotoUploadThread(Handler handler,HttpToServer httpToServer,boolean auto,ShareInfomation shareInfo) {
		mHandler = handler;
		mHttpToServer = httpToServer;
		mAuto = auto;
		mShareInfo = shareInfo;
	}

	@Override
	public void run() {
		MyLog.i("-- > Star a new upload task at " + new Date(System.currentTimeMillis()).toGMTString(), MyLog.getTraceInfo());
		boolean continueNext = true;
		boolean uploadResult = false;

		ShareInfomation s = mShareInfo;
		// Starts with the caller's ids and the state UPLOAD_FAIL; below, only picId, userId and
		// failedWebs are changed, so shareState keeps this value.
		ShareResult shareResult =
				new ShareResult(s.picId,s.userId,s.millis, null, ShareEnums.ShareResultState.UPLOAD_FAIL);

		if(continueNext){
			try {
				uploadResult = mHttpToServer.imagePost(mAuto,
						s.location, 
						s.photoDescription, 
						s.effectName,
						s.devieName, 
						s.tag, 
						s.author,
						s.styleParam, 
						s.photoPath,
						s.millis,
						s.picId);
				HashMap<String, Object> postResult = mHttpToServer.getPostMap();
				// When the server returns a post map, its "uid" and "picid" values replace the ids
				// copied from the input.
				if(postResult != null){
					String uId = postResult.get("uid").toString();
					String picId = postResult.get("picid").toString();
					shareResult.picId = picId;
					shareResult.userId = uId;
				}

			} catch (Exception e) {
				e.printStackTrace();
				MyLog.i(e, MyLog.getTraceInfo());
				uploadResult = false;
			}
		}
		// If the thread was interrupted, no message is built or sent and the closing log line is
		// skipped.
		if(!isInterrupted()){
			Message msg = new Message();
			msg.obj = shareResult;
			// Message codes: 120 when imagePost returns false or throws, 130 when sharing throws
			// or at least one site reports FAIL, and 140 when no site does.
			if(uploadResult){
				try {
					mHttpToServer.imageShare(s.photoDescription,s.lat,s.lon);
					HashMap<String, String> map = mHttpToServer.getShareResult();
					ArrayList<String> failedWebs = filtShareFailed(map);
					MyLog.i(" share result = " + map, MyLog.getTraceInfo());
					MyLog.i(" share result = " + failedWebs, MyLog.getTraceInfo());
					if(failedWebs.size() > 0){
						msg.what = 130;
						shareResult.failedWebs = failedWebs;
					}else{
						msg.what = 140;
					}
				} catch (Exception e) {
					msg.what = 130;
					e.printStackTrace();
					MyLog.i(e, MyLog.getTraceInfo());
				}
			}else{
				msg.what = 120;
			}
			 
			// A second check means an interrupt that arrives while imageShare runs still drops the
			// message.
			if(!isInterrupted()){
				mHandler.sendMessage(msg);
			}

			MyLog.i("__PhotoUploadThread dead, isInterrupted() = "+ Thread.currentThread().isInterrupted(), MyLog.getTraceInfo());
		}
	}

	public static final String VALUE_OK = "OK";
	public static final String VALUE_FAIL = "FAIL";

	/**
	 * Only the keys renren, sina and qq are checked, in that order, so failedWebs lists the failed
	 * sites in that order.
	 */
	private ArrayList<String> filtShareFailed(HashMap<String, String> result){
		ArrayList<String> list = new ArrayList<String>();
		doFilt("renren",list,result);
		doFilt("sina",list,result);
		doFilt("qq",list,result);
		return list;
	}

	public void doFilt(final String key,ArrayList<String> failedWebs,HashMap<String, String> failResults){
		// The comparison ignores case, so "fail" or "Fail" also marks the site as failed; any
		// other value, including "OK", counts as success.
		if(failResults.get(key).toLowerCase().equals(VALUE_FAIL.toLowerCase())){
			failedWebs.add(key);
		}
	}

	public static class ShareInfomation{

		public static final String NONE = "";

		public final boolean mAuto;

		public final double lon;
		public final double lat;
		public final String userId;
		public final String picId;

		public final String millis;
		public final String location;
		public final String photoDescription;
		public final String effectName;
		public final String devieName;
		public final String tag;
		public final String author;
		public final String styleParam;
		public final String photoPath;

		public ShareInfomation(final String picId,
				String userId,
				final String millis,
				final String location,
				final String photoDescription,
				final String effectName,
				final String devieName,
				final String tag,
				final String author,
				final String styleParam,
				final String photoPath,
				final double lat,
				final double lon,
				final boolean auto) {
			this.picId = picId;
			this.userId = userId;

			//超过10位时只保留前9位
			String m = millis;
			// Only a length above 10 cuts the value: an 11-character value keeps its first 9
			// characters, while a 10-character value is stored unchanged.
			if(millis.length() > 10){
				m = millis.substring(0,9);
			}
			MyLog.exception(" Photo take millis length = "+ m.length() + ", millis = " + m);
			this.millis = m;
			this.location = location;
			this.photoDescription = photoDescription;
			this.effectName = effectName;
			this.devieName = devieName;
			this.tag = tag;
			this.author = author;
			this.styleParam = styleParam;
			this.photoPath = photoPath;
			this.lat = lat;
			this.lon = lon;
			this.mAuto = auto;
		}
	}
	/**
	 * Filled in by run and passed as Message.obj. failedWebs stays null unless at least one site
	 * failed.
	 */
	public static class ShareResult{
		public static final String NONE = "";

		public String userId;
		public String picId;
		public String shareMills;
		public ArrayList<String> failedWebs;
		public ShareEnums.ShareResultState shareState;

		public ShareResult(String picId,
				String userId,
				String shareMills,
				ArrayList<String> failedWebs,
				ShareEnums.ShareResultState shareState){
			this.picId = picId;
			this.shareMills = shareMills;
			this.failedWebs = failedWebs;
			this.userId = userId;
			this.shareState = shareState;
		}
	}
}
