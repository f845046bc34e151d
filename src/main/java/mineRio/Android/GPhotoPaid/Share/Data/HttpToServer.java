/*
 * Posts to a set of share servers over HTTP and parses their XML or JSON replies. firstRequst must
 * run first: it posts to the dispatcher and keeps the reply's server addresses in UrlMap.
 * imagePost then reads those addresses, uploads a multipart body built by contentProducer, and
 * stores the reply in mPostMap along with svid, severinfo and iscn. imageShare uses that state,
 * plus the tokens set by initShareToken, to post a share request and store per-site results in
 * mShareMap. Every request carries a pinguo_flag and ecg pair, rebuilt each time from the clock,
 * while getLocation is static and uses a JSON service on its own.
 */
package mineRio.Android.GPhotoPaid.Share.Data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhotoPaid.Share.Tool.DES;
import mineRio.Android.GPhotoPaid.Share.Tool.MD5;
import mineRio.Android.GPhotoPaid.Scene.bean.tool.TDomXmlControl;
import mineRio.Android.GPhotoPaid.Share.UserInfo;

/**
 * Instances hold state across calls, so a firstRequst, imagePost and imageShare sequence must run
 * on the same object.
 */
public class HttpToServer {

    /**
     * Endpoint used by firstRequst; its reply supplies every later server address except
     * getLocation's.
     */
    private static final String FIRSTURL = "http://dispatcher.photoshare.example/GetServerInfo";
	private static final String KEY_TAG = "TAG";
	/**
	 * UrlMap keys for the share servers; imageShare picks the cn or us one by iscn.
	 */
	private static final String KEY_SSV_CN = "ssv_cn";
	private static final String KEY_SSV_US = "ssv_us";

	// 客户端中把这四个不同的请求区分
	private static final String KEY_UPSV_CN = "upsv_cn";
	/**
	 * The upload servers are also used by registerDefault, which always takes the cn one.
	 */
	private static final String KEY_UPSV_US = "upsv_us";
	private static final String KEY_IFSV_CN = "ifsv_cn";
	private static final String KEY_IFSV_US = "ifsv_us";
	private static final String KEY_OFSV_CN = "ofsv_cn";
	private static final String KEY_OFSV_US = "ofsv_us";

	/**
	 * Download server keys; their values go into severinfo.
	 */
	private static final String KEY_DSV_CN = "dsv_cn";
	private static final String KEY_DSV_US = "dsv_us";

	// 发布相关(图片地址，标题，效果，等)
	private static final String KEY_ECG = "ECG";
	/**
	 * Second argument to MD5.PinguoMD5 whenever the flag and ecg pair is built, here and in
	 * getLocation.
	 */
	private static final String KEY_PINGUOSOFT = "SALT_PLACEHOLDER";
	private static final String KEY_PINGUO_FLAG = "PINGUO_FLAG";
	private static final String KEY_UNIQUEID = "UNIQUEID";
	private static final String KEY_SHAREDATETIME = "SHAREDATETIME";
	private static final String KEY_SERVERINFO = "SERVERINFO";
	private static final String KEY_LOCATION = "LOCATION";
	private static final String KEY_PICDES = "PICDES";
	private static final String KEY_EFFECT = "EFFECT";
	private static final String KEY_DEVICENAME = "DEVICENAME";
	private static final String KEY_AUTHOR = "AUTHOR";
	private static final String KEY_STYLE = "STYLE";
	private static final String KEY_ISCN = "ISCN";
	private static final String KEY_MEDIA = "MEDIA";
	private static final String KEY_PICID = "PICID";

	private static final String KEY_URL = "URL";

	private static final String VALUE_STATUS = "status";

	private static final String VALUE_SUC = "suc";
	private static final String KEY_OK = "OK";
	private static final String KEY_FAIL = "FAIL";

	private static final String KEY_UID = "UID";

	public static final String KEY_USER_WEBID = "id";

	public static final String KEY_USER_WEB_SINA_TOKEN = "sinaToken";
	public static final String KEY_USER_WEB_FACEBOOK = "facebook";
	public static final String KEY_USER_WEB_TWITTER_TOKEN = "twitterToken";

	public static final String KEY_USER_WEB_SINA_TOKENSECRET = "sinaSecret";
	public static final String KEY_USER_WEB_TWITTER_TOKENSECRET = "twitterSecret";

	private static final String KEY_ENCMD = "ENCMD";
	private static final String KEY_CNCMD = "CNCMD";
	private static final String KEY_DESC = "DESC";

	private static final String KEY_SVID = "svid";

	/**
	 * Values written into mShareMap: fail when no reply was parsed, not_share when a site's node
	 * is absent.
	 */
	public static final String SHARE_RESULT_FAIL = "fail";
	public static final String SHARE_RESULT_NOT_SHARE = "not_share";

	private static final String KEY_LAT = "lat";
	private static final String KEY_LON = "lon";

	/**
	 * Sentinel for imageShare's lat and lon; coordinates are sent unless both equal it.
	 */
	public final static double NONE = -9999.0d;

	/**
	 * Literal text sent as CNCMD or ENCMD when there is no command.
	 */
	private static final String NULL = "NULL";

	/**
	 * Separator placed between site entries in the command string built by obtainWebParam.
	 */
	public static final String DECO_ADD_SITE = "\r\n";

	/**
	 * Must match both the Content-Type header set in imagePost and the delimiters written by
	 * contentProducer, and must not occur inside any part's bytes.
	 */
	private static final String BOUNDARY = "kjkjk###############mpxjuiuidfdkj";

	/**
	 * Set only by firstRequst; until then it is null and getUrl, imagePost, imageShare and
	 * registerDefault throw NullPointerException.
	 */
	private HashMap<String, Object> UrlMap = null;
	/**
	 * Attributes of the upload reply; imageShare reads its uid and picid entries, so it needs a
	 * successful imagePost first.
	 */
	private HashMap<String, Object> mPostMap = null;
	/**
	 * Per-site results from the last imageShare, keyed by node name.
	 */
	private HashMap<String, String> mShareMap;

	// 傳給服務器的資料
	private String ssv_us, ssv_cn, dsv_us, dsv_cn, upsv_cn, upsv_us, ifsv_cn,
			ifsv_us, ofsv_cn, ofsv_us, severinfo, svid;
	/**
	 * Rewritten on each request: pinguo_flag and ecg by initRequestParam, iscn by imagePost, the
	 * rest in imageShare.
	 */
	private String ecg, pinguo_flag, iscn, uid, picid, encmd, cncmd;
	private String mUniqueId;
	private Context mContext;

	private String fbToken = null;
	private String flickrToken = null;
	private String sinaToken = null;
	private String sinaTokenSecret = null;
	private String tencentToken = null;
	private String tencentTokenSecret = null;
	private String renrenToken = null;
	private String renrenTokenSecret = null;
	private String picasaName = null;
	private String picasaPass = null;

	/**
	 * SIM country ISO code, refreshed on every initRequestParam call.
	 */
	private String mSimOperator;

	public HttpToServer(Context context) {
		this.mContext = context;
	}

	/**
	 * The unique id stays null until this runs, and every request that sends UNIQUEID reads it.
	 */
	public void initUniqueId(String mUniqueId) {
		this.mUniqueId = mUniqueId;
		MyLog.i(" mUniqueId = " + mUniqueId);
	}

	public String getUniqueId() {
		return mUniqueId;
	}

	/**
	 * Called at the start of each request so each one carries a fresh pair: the flag is the first
	 * 8 characters of MD5.PinguoMD5 applied to the current milliseconds, and ecg depends only on
	 * that flag. Two calls within the same millisecond yield the same pair.
	 */
	private void initRequestParam() throws UnsupportedEncodingException {
		// 传给服务器的pinguo_flag
		long time = System.currentTimeMillis();
		// substring(0, 8) throws if PinguoMD5 returns fewer than 8 characters.
		pinguo_flag = MD5.PinguoMD5(String.valueOf(time), KEY_PINGUOSOFT)
				.substring(0, 8);
		// 传给服务器的ecg
		ecg = MD5.PinguoMD5(pinguo_flag, KEY_PINGUOSOFT);

		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		mSimOperator = telephonyManager.getSimCountryIso();

	}

	/**
	 * Only titles renren, sina and qq are handled; a site with share false clears its pair to
	 * null, so a disabled site sends nothing. When a title appears twice, the later entry wins,
	 * and a null titile throws NullPointerException.
	 */
	public void initShareToken(ArrayList<UserInfo.ShareSite> webSietList) {

		for (int i = 0; i < webSietList.size(); i++) {
			UserInfo.ShareSite ss = webSietList.get(i);

			if (ss.titile.equals("renren")) {
				if (ss.share) {
					renrenToken = ss.token;
					renrenTokenSecret = ss.secret;
				} else {
					renrenToken = null;
					renrenTokenSecret = null;
				}
			} else if (ss.titile.equals("sina")) {
				if (ss.share) {
					sinaToken = ss.token;
					sinaTokenSecret = ss.secret;
				} else {
					sinaToken = null;
					sinaTokenSecret = null;
				}
			} else if (ss.titile.equals("qq")) {
				if (ss.share) {
					tencentToken = ss.token;
					tencentTokenSecret = ss.secret;
				} else {
					tencentToken = null;
					tencentTokenSecret = null;
				}
			}

		}

	}

	/**
	 * The key must be present in UrlMap, or toString throws NullPointerException.
	 */
	private String getUrl(String UrlName) throws ClientProtocolException,
			IOException {
		String url = UrlMap.get(UrlName).toString();
		return url;
	}

	public HashMap<String, String> getShareResult() {
		return mShareMap;

	}

	public HashMap<String, Object> getPostMap() {
		return mPostMap;
	}

	/**
	 * Appends "site:token\nsecret" to the given builder and returns that builder. renren needs
	 * only a non-empty token and a non-null secret, while other sites also need a non-empty
	 * secret. Example: sina (a, b) then qq (c, d) yields "sina:a\nb\r\nqq:c\nd".
	 */
	private StringBuilder obtainWebParam(String web, String token,
			String secret, StringBuilder cncmd) {

		boolean isAppend = false;
		if (web.equals("renren")) {
			if (!"".equals(token) && token != null && secret != null) {
				isAppend = true;
			}
		} else {
			if (!"".equals(token) && token != null && !"".equals(secret)
					&& secret != null) {
				isAppend = true;

			}
		}
		if (isAppend) {
			web = web.toLowerCase();

			// The separator goes only before the second and later entries, so the string never
			// starts with CRLF.
			if (cncmd.length() == 0) {
				cncmd.append(web + ":").append(token + "\n").append(secret);
			} else {
				cncmd.append(DECO_ADD_SITE + web + ":")
						.append(token + "\n").append(secret);
			}
		}
		return cncmd;
	}


	/**
	 * Needs a prior successful imagePost on this object, which supplies iscn, svid, the server
	 * addresses and the uid and picid in mPostMap. Results are read back through getShareResult.
	 * Only UnsupportedEncodingException is caught; network and parse errors reach the caller.
	 */
	public void imageShare(String desc , double lat, double lon)
			throws Exception {

		initRequestParam();
		uid = mPostMap.get("uid").toString();
		picid = mPostMap.get("picid").toString();

		String url;
		// imagePost always sets iscn to "true", so after it the cn branch runs; if imagePost has
		// not run, iscn is null and this throws.
		if (iscn.equals("true")) {
			url = UrlMap.get(KEY_SSV_CN).toString();
			// Comma-joined in the order svid, ifsv, ofsv, the other region's ssv, dsv; this
			// replaces the four-part value imagePost built.
			severinfo = svid + "," + ifsv_cn + "," + ofsv_cn + "," + ssv_us + ","
					+ dsv_cn;
		} else {
			url = UrlMap.get(KEY_SSV_US).toString();
			severinfo = svid + "," + ifsv_us + "," + ofsv_us + "," + ssv_cn + ","
					+ dsv_us;
		}

		// 把cn的命令行加密，en不带命令
		StringBuilder cncmdBuilder = new StringBuilder();
		// The call order fixes the entry order in the command: sina, then qq, then renren.
		obtainWebParam("sina".toLowerCase(), sinaToken,
				sinaTokenSecret, cncmdBuilder);
		obtainWebParam("qq", tencentToken, tencentTokenSecret,
				cncmdBuilder);
		obtainWebParam("renren", renrenToken, renrenTokenSecret,
				cncmdBuilder);

		// An empty builder means no site had usable credentials, so the literal NULL is sent in
		// place of encoded text.
		if ((cncmdBuilder.length() == 0)||"".equals(cncmdBuilder.toString())) {
			cncmd = NULL;
		} else {
			cncmd = DES.encode(cncmdBuilder.toString());
		}
		encmd = NULL;

		// 2.创建HttpPost对象
		HttpPost myHttpPost = new HttpPost(url + "/share");

		// 3.用NameValuePair以键值对方式存入POST的实体中
		List<NameValuePair> userValue = new ArrayList<NameValuePair>();
		userValue.add(new BasicNameValuePair(KEY_PINGUO_FLAG, pinguo_flag));
		userValue.add(new BasicNameValuePair(KEY_ECG, ecg));
		userValue.add(new BasicNameValuePair(KEY_UNIQUEID, mUniqueId));
		userValue.add(new BasicNameValuePair(KEY_UID, uid));
		userValue.add(new BasicNameValuePair(KEY_PICID, picid));
		userValue.add(new BasicNameValuePair(KEY_SERVERINFO, severinfo));
		userValue.add(new BasicNameValuePair(KEY_ISCN, iscn));
		userValue.add(new BasicNameValuePair(KEY_CNCMD, cncmd));
		userValue.add(new BasicNameValuePair(KEY_ENCMD, encmd));
		userValue.add(new BasicNameValuePair(KEY_DESC, desc));

		// Both are sent together when either one differs from NONE.
		if (lat != NONE || lon != NONE) {
			userValue.add(new BasicNameValuePair(KEY_LAT, String.valueOf(lat)));
			userValue.add(new BasicNameValuePair(KEY_LON, String.valueOf(lon)));
			MyLog.i(" add params, lat = " + lat + ", lon = " + lon);
		}

		try {
			myHttpPost.setEntity(new UrlEncodedFormEntity(userValue, "UTF-8")); // 把参数和post一起封装到了Entity中

			// A new client per call with default timeouts, unlike imagePost and getLocation.
			HttpResponse mHttpResponse = new DefaultHttpClient()
					.execute(myHttpPost);
			int statusCode = mHttpResponse.getStatusLine().getStatusCode();
			HttpEntity entity = mHttpResponse.getEntity();

			// The body is parsed whatever the status code is.
			String strResult = readShareResult(entity);

			String gbkString = new String(strResult.getBytes("UTF-8"), "utf-8");
			MyLog.i("gbkString = "+gbkString,MyLog.getTraceInfo());
			// The parsed map is kept in mShareMap; the return value is not used here.
			readShareXMLInfor(gbkString);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the entity to its end, decodes it as UTF-8 and appends CRLF; the finally block closes
	 * the stream even when a read throws.
	 */
	private String readShareResult(HttpEntity entity) throws IOException {

		InputStream is = entity.getContent();
		try {
			// a read gives what has come so far: read to the end
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			byte[] retbytes = new byte[1024];
			int readbytes;
			while ((readbytes = is.read(retbytes, 0, 1024)) != -1) {
				all.write(retbytes, 0, readbytes);
			}
			String returnString = new String(all.toByteArray(), "utf-8")
					.concat("\r\n");
			return returnString;
		} finally {
			is.close();
		}
	}

	/**
	 * Uploads metadata and media as multipart to the cn upload server's /uploadandpost and returns
	 * true only when the reply has status OK and at least one suc node. On the way it caches all
	 * ten server addresses, svid, severinfo and iscn for imageShare, and it replaces mPostMap even
	 * on failure. Needs firstRequst first; network errors propagate.
	 */
	public boolean imagePost(boolean imgfree, String location, String PicDesc,
			String effect, String deviceName, String tag, String author,
			String style, String mediaUrl, String mShareDateTime, String picID)
			throws ClientProtocolException, IOException {

		initRequestParam();

		// Each lookup throws NullPointerException if the dispatcher reply lacked that key.
		upsv_cn = getUrl(KEY_UPSV_CN);
		ifsv_cn = getUrl(KEY_IFSV_CN);
		ofsv_cn = getUrl(KEY_OFSV_CN);
		ssv_cn = getUrl(KEY_SSV_CN);
		dsv_cn = getUrl(KEY_DSV_CN);

		upsv_us = getUrl(KEY_UPSV_US);
		ifsv_us = getUrl(KEY_IFSV_US);
		ofsv_us = getUrl(KEY_OFSV_US);
		ssv_us = getUrl(KEY_SSV_US);
		dsv_us = getUrl(KEY_DSV_US);

		String httpurl = "";
		svid = UrlMap.get(KEY_SVID).toString();
		// 直接使用cn服务器
		httpurl = upsv_cn;
		// This four-part value is sent with the upload; imageShare rebuilds it with the other
		// region's share server added.
		severinfo = svid + "," + ifsv_cn + "," + ofsv_cn + "," + dsv_cn;
		iscn = "true";

		// Parts go into the body in the order of the Add calls below.
		contentProducer cp = new contentProducer();

		cp.AddString(KEY_PINGUO_FLAG, pinguo_flag);
		cp.AddString(KEY_ECG, ecg);

		// Camera独有的UID
		cp.AddString(KEY_UNIQUEID, mUniqueId);

		cp.AddString(KEY_SHAREDATETIME, mShareDateTime);

		cp.AddString(KEY_SERVERINFO, severinfo);

		cp.AddString(KEY_LOCATION, location);

		cp.AddString(KEY_PICDES, PicDesc);

		cp.AddString(KEY_EFFECT, effect);

		cp.AddString(KEY_DEVICENAME, deviceName);

		cp.AddString(KEY_TAG, tag);

		cp.AddString(KEY_AUTHOR, author);

		cp.AddString(KEY_STYLE, String.valueOf(style));

		cp.AddString(KEY_ISCN, iscn);

		cp.AddString(KEY_PICID, picID);

		// Falls back to "unknow" when the package manager cannot find this package.
		String version;
		try {
			version = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "unknow";
			e.printStackTrace();
		}

		// The version goes through AddFlie, so it is sent as plain text unless a file happens to
		// exist at that path.
		cp.AddFlie("v", version);

		// 当picID存在时候，强制为图片上传为nodata,所以不需要设置mediaurl
		if (picID == null || picID.length() <= 0)
			cp.AddFlie(KEY_MEDIA, mediaUrl);

		HttpClient client = new DefaultHttpClient();

		HttpPost post = new HttpPost(httpurl + "/uploadandpost");

		// Only a 60 s connection timeout is set on this request.
		HttpParams hp = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(hp, 60000);
		post.setParams(hp);
		// The boundary here must equal the one contentProducer writes, or the server cannot split
		// the parts.
		post.setHeader("Content-Type", "multipart/form-data;boundary="
				+ BOUNDARY);
		post.setHeader("Accept-Charset", "utf-8");
		// The body is produced by cp.writeTo when the client sends the request.
		HttpEntity en = new EntityTemplate(cp);
		post.setEntity(en);

		HttpResponse resp = client.execute(post);
		int statusCode = resp.getStatusLine().getStatusCode();

		// EntityUtils uses the reply's declared charset, else ISO-8859-1.
		String strResult = EntityUtils.toString(resp.getEntity());
		MyLog.exception("statusCode = " + statusCode + ", "
				+ strResult);

		// null unless the reply's status is OK (in any case) and it has a suc node.
		mPostMap = GetInforFromServer(strResult);

		boolean bOK;
		if (mPostMap == null) {
			bOK = false;
		} else {
			bOK = true;
		}

		MyLog.i("GPhoto", "-- > server adress : " + severinfo);
		return bOK;
	}

	/**
	 * 通知服务器，有个新的用户，需要保存SN
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public long registerDefault() throws ClientProtocolException, IOException {
		// Uses the cn upload server, so firstRequst must have filled UrlMap. Returns the id parsed
		// from the body; a body that is not a bare number throws NumberFormatException, and -1
		// comes back only when UTF-8 encoding fails.
		String url = UrlMap.get(KEY_UPSV_CN).toString();
		long userId = -1;
		initRequestParam();
		HttpPost myHttpPost = new HttpPost(url + "/registerIMEI");
		List<NameValuePair> userValue = new ArrayList<NameValuePair>();
		userValue.add(new BasicNameValuePair(KEY_PINGUO_FLAG, pinguo_flag));
		userValue.add(new BasicNameValuePair(KEY_ECG, ecg));
		MyLog.i("HttpToServer.registerDefault mUniqueid = "
				+ mUniqueId);
		userValue.add(new BasicNameValuePair(KEY_UNIQUEID, mUniqueId));
		try {
			myHttpPost.setEntity(new UrlEncodedFormEntity(userValue, "UTF-8")); // 把参数和post一起封装到了Entity中
			HttpResponse mHttpResponse = new DefaultHttpClient()
					.execute(myHttpPost);
			String strResult = EntityUtils
					.toString(mHttpResponse.getEntity());
			MyLog.i("strResult registerDefault:" + strResult);
			userId = Long.parseLong(strResult);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return userId;
	}

	/**
	 * Sends only the flag and ecg pair, stores the parsed server map in UrlMap and returns it; the
	 * result is null when status is not OK, and every later instance request then fails.
	 */
	public HashMap<String, Object> firstRequst() throws ClientProtocolException,
			IOException {
		long time = System.currentTimeMillis();
		initRequestParam();
		HttpPost myHttpPost = new HttpPost(FIRSTURL);
		List<NameValuePair> userValue = new ArrayList<NameValuePair>();
		// These literals equal KEY_PINGUO_FLAG and KEY_ECG.
		userValue.add(new BasicNameValuePair("PINGUO_FLAG", pinguo_flag));
		userValue.add(new BasicNameValuePair("ECG", ecg));
		try {
			myHttpPost.setEntity(new UrlEncodedFormEntity(userValue, "UTF-8")); // 把参数和post一起封装到了Entity中
			HttpResponse mHttpResponse = new DefaultHttpClient()
					.execute(myHttpPost);
			String strResult = EntityUtils
					.toString(mHttpResponse.getEntity());
			MyLog.i("httpResponse firstRequst:" + strResult);
			UrlMap = GetInforFromServer(strResult);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		long time2 = System.currentTimeMillis();
		// Integer division logs whole seconds: 1500 ms logs 1.
		MyLog.i("time firstPost :" + ((time2 - time) / 1000));
		return UrlMap;
	}

	/**
	 * 获取服务端传过来的数据,并返回。
	 * 
	 * @param inforString
	 *            服务器返回的数据
	 * @return 不同平台的数据封装成了hashMap返回
	 */
	public HashMap<String, Object> GetInforFromServer(String inforString) {
		// Loads the reply through TDomXmlControl and reads the root's status parameter; only an OK
		// status, compared ignoring case, leads to a map. A missing status makes equalsIgnoreCase
		// throw NullPointerException.
		HashMap<String, Object> UrlMap = null;
		TDomXmlControl myDomXmlControl = new TDomXmlControl();
		myDomXmlControl.LoadXmlFromString(inforString);
		String strValue = myDomXmlControl.GetParamFromRoot(VALUE_STATUS);
		NodeList sucNodeList = myDomXmlControl
				.GetNodeListFromRootWithName(VALUE_SUC);

		String result = null;

		if (strValue.equalsIgnoreCase(KEY_OK)) {
			UrlMap = getUrlInfor(sucNodeList);
		}

		if (strValue.equalsIgnoreCase(KEY_FAIL)) {
			result = "";
		}
		return UrlMap;

	}

	/**
	 * 把上传地区的信息返回
	 * 
	 * @param nodeList
	 * @return
	 */
	private HashMap<String, Object> getUrlInfor(NodeList nodeList) {
		// A fresh map is made for each node, so only the last suc node's attributes come back:
		// with two suc nodes the second one wins. An empty list returns null.
		HashMap<String, Object> map = null;
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			map = new HashMap<String, Object>();
			for (int j = 0; j < node.getAttributes().getLength(); j++) {
				String key = node.getAttributes().item(j).getNodeName();
				String value = node.getAttributes().item(j).getNodeValue();
				map.put(key, value);
			}
		}
		return map;
	}

	/**
	 * 获取分享结果
	 * 
	 * @param xmlInfo
	 *            服务器返回的数据
	 * @return 不同平台的分享结果，放在到HashMap中
	 */
	private HashMap<String, String> readShareXMLInfor(String xmlInfo) {

		// A null input marks the three sites as failed; otherwise each of the six names gets an
		// entry, as a result or not_share.
		HashMap<String, String> shareMap = new HashMap<String, String>();

		if (xmlInfo == null) {
			obtainFailMap(shareMap);
		} else {

			TDomXmlControl xmlReader = new TDomXmlControl();
			xmlReader.LoadXmlFromString(xmlInfo);
			// rsp, cn and en are recorded next to the sites, under the same rules.
			getShareRes(xmlReader, "rsp", shareMap);
			getShareRes(xmlReader, "cn", shareMap);
			getShareRes(xmlReader, "sina", shareMap);
			getShareRes(xmlReader, "en", shareMap);
			getShareRes(xmlReader, "renren", shareMap);
			getShareRes(xmlReader, "qq", shareMap);
		}
		mShareMap = shareMap;
		return shareMap;
	}

	// 分享失败的时候把各平台都标记为失败
	private void obtainFailMap(HashMap<String, String> shareMap) {
		// This map has only the three site keys and no msg entries.
		shareMap.put("sina", SHARE_RESULT_FAIL);
		shareMap.put("renren", SHARE_RESULT_FAIL);
		shareMap.put("qq", SHARE_RESULT_FAIL);
	}

	/**
	 * The lookup lowercases the name, but the map key keeps it as given. The value is the node's
	 * first attribute, and an empty name+"msg" entry goes beside it: a qq node whose first
	 * attribute is "x" gives qq to x and qqmsg to "". A matching node with no attributes throws
	 * NullPointerException.
	 */
	private void getShareRes(TDomXmlControl xmlReader, String nodeName,
			HashMap<String, String> shareMap) {
		Element tar = xmlReader.GetNodeWithNameFromRoot(nodeName.toLowerCase());
		if (tar != null) {
			shareMap.put(nodeName, tar.getAttributes().item(0).getNodeValue());
			shareMap.put(nodeName + "msg", "");
		} else {
			shareMap.put(nodeName, HttpToServer.SHARE_RESULT_NOT_SHARE);
		}
	}

	/**
	 * 是否是平台相关的
	 * 
	 * @param nodeName
	 *            节点名
	 * @return 是否是平台相关
	 */
	private boolean isWebInfo(String nodeName) {
		// Exact, case-sensitive match against UserInfo.WEB_TITILES.
		boolean isWebInfo = false;
		for (int i = 0; i < UserInfo.WEB_TITILES.length; i++) {
			if (UserInfo.WEB_TITILES[i].equals(nodeName)) {
				isWebInfo = true;
				break;
			}
		}
		return isWebInfo;
	}

	/**
	 * Static, so it needs neither an instance nor firstRequst, and it builds its own flag and ecg
	 * pair the same way. lat and lon are appended as given without URL encoding; a null acc or
	 * limit is left out. It returns null unless status is exactly "OK", and missing JSON keys
	 * throw JSONException.
	 */
	public static Location[] getLocation(String lat, String lon, String acc,
			String limit) throws ClientProtocolException, IOException,
			JSONException {

		long time = System.currentTimeMillis();
		String pinguo_flag = MD5.PinguoMD5(String.valueOf(time), KEY_PINGUOSOFT)
				.substring(0, 8);
		String ecg = MD5.PinguoMD5(pinguo_flag, KEY_PINGUOSOFT);

		StringBuilder sb = new StringBuilder(
				"http://share.photoshare.example/api/getlocation.json?");
		sb.append("pinguo_flag=").append(pinguo_flag);
		sb.append("&ecg=").append(ecg);
		sb.append("&lat=").append(lat);
		sb.append("&lon=").append(lon);

		if (acc != null) {
			sb.append("&acc=").append(acc);
		}

		if (limit != null) {
			sb.append("&limit=").append(limit);
		}
		HttpGet hg = new HttpGet(sb.toString());

		// 设置超时
		HttpParams params = new BasicHttpParams();
		// 20 s limits on both connecting and waiting for data.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		hg.setParams(params);
		HttpResponse httpres = new DefaultHttpClient().execute(hg);

		String result = EntityUtils.toString(httpres.getEntity());

		// Expects an rsp object holding status and items.item.
		JSONObject resjson = new JSONObject(result).getJSONObject("rsp");
		if (resjson.getString("status").equals("OK")) {
			JSONArray array = resjson.getJSONObject("items")
					.getJSONArray("item");
			// One entry per item; an empty item array gives a zero-length array, not null.
			Location[] location = new Location[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject itemjson = array.getJSONObject(i);
				Location loc = new Location();
				loc.setAddress(itemjson.getString("address"));
				loc.setDistance(itemjson.getString("distance"));
				loc.setId(itemjson.getString("id"));
				loc.setName(itemjson.getString("name"));
				location[i] = loc;
			}
			return location;
		} else {
			return null;
		}
	}

	/**
	 * The multipart/form-data body of an upload, parts separated by BOUNDARY.
	 */
	class contentProducer implements ContentProducer {
		/**
		 * The whole body, file bytes included, is held in memory until writeTo; writeTo does not
		 * change it, so the body can be written more than once.
		 */
		private final ByteArrayOutputStream mBody = new ByteArrayOutputStream();

		/**
		 * Each part is written as "--BOUNDARY", a Content-Disposition line carrying the given
		 * text, a blank line, the content and CRLF. The disposition text may end with another
		 * header line, as AddFlie's does.
		 */
		private void addPart(String disposition, byte[] content) throws IOException {
			mBody.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; "
					+ disposition + "\r\n\r\n").getBytes("UTF-8"));
			mBody.write(content);
			mBody.write("\r\n".getBytes("UTF-8"));
		}

		public void AddString(String name, String value) throws IOException {
			// A null value is sent as the text "null" by String.valueOf.
			addPart("name=\"" + name + "\"", String.valueOf(value).getBytes("UTF-8"));
		}

		/**
		 * Sends the file's bytes when path names a file, else path itself as the value.
		 */
		public void AddFlie(String name, String path) throws IOException {
			// A null path becomes the file name "null".
			File file = new File(String.valueOf(path));
			// Missing paths and directories are sent as text, not as file content.
			if (!file.isFile()) {
				AddString(name, path);
				return;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The filename is the last path segment, and the Content-Type header is folded into
			// the disposition text.
			addPart("name=\"" + name + "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream", bytes.toByteArray());
		}

		@Override
		public void writeTo(OutputStream out) throws IOException {
			mBody.writeTo(out);
			// The closing delimiter is added on output; with no parts the body is just this line.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		}
	}
}
