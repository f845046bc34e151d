/*
 * Binds the user's account on a sharing site to the app's user record. bindWebSite picks a flow
 * from the site's title. The Tencent and Renren flows hand off to URL helper objects; on a Success
 * callback they mark the row's map as bound, refresh the list adapter and close the settings
 * dialog. The Sina flow shows a login dialog whose Login button starts a BindWebThread. That
 * thread gets a token, reads the profile, registers with the app server when needed, saves the
 * user there, and posts every UI outcome through mHandler. mDlgWaitLogin is shared between the
 * login click and those posted callbacks.
 */
package mineRio.Android.GPhotoPaid.Share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.telephony.gsm.SmsManager;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;

import it.sauronsoftware.base64.Base64;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhoto.VersionControl;
import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.Share.Data.HttpToServer;
import mineRio.Android.GPhotoPaid.Share.Sina.SDK.Xauth;
import mineRio.Android.GPhotoPaid.Share.Sina.SDK.XauthSina;
import mineRio.Android.GPhotoPaid.Share.Tool.MD5;
import mineRio.Android.GPhotoPaid.Share.UserInfo.ShareSite;
import mineRio.Android.GPhotoPaid.Tools.Common;

/**
 * Holds the list view and share-type radio group that each bind flow updates when it finishes. The
 * bind flows cast the Context to Activity and ShareMain, so it must be a ShareMain activity.
 */
public class ShareBindHelper  implements View.OnClickListener{
    /**
     * Key mixed into both MD5 steps of the request signature built in saveUserInfor.
     */
    private static final String KEY_PINGUOSOFT = "PINGUOSOFT";
    private static final String KEY_PINGUO_FLAG= "PINGUO_FLAG";
    private Context mContext;
    /**
     * Shared user record. The bind thread reads its registration state and, on success, writes the
     * site tokens, profile fields and new id into it.
     */
    private final UserInfo mUserInfo;
    private AdapterView<?> mParent;
    private RadioGroup mShareTypeGroup;
    private String mImei;
    /**
     * Client for the app server. It registers a default account when the user has none and
     * supplies the unique id used when saving the profile.
     */
    private HttpToServer mHttpToServer;
   
    private EditText mPassWord;
    private CheckBox mCheckBox;
    public ShareBindHelper(Context context, UserInfo userInfo, 
            AdapterView<?> parent, RadioGroup shareTypeGroup, String imei, HttpToServer httpToServer) {
        this.mContext = context;
        this.mUserInfo = userInfo;
        this.mParent = parent;
        this.mShareTypeGroup = shareTypeGroup;
        this.mImei = imei;
        this.mHttpToServer = httpToServer;
    }
    
    /**
     * Dispatches on the site's title. "sina" is matched case-sensitively while "qq" and "renren"
     * ignore case, so a title of "Sina" falls through to the "function is developing" toast.
     * hashMap is the settings row for the site, and its BIND entry is set to true on success.
     */
    public void bindWebSite(int webSiteId, final HashMap<String, Object> hashMap, 
            String userName, boolean isattention) {
        ShareSite webSite = mUserInfo.getWebSite(webSiteId);
        String titile = webSite.titile;
        if ("sina".equals(titile)) {
            bindSina(webSiteId, hashMap, userName, isattention);
        } else if ("qq".equalsIgnoreCase(titile)) {
            bindTencent(webSiteId, hashMap, userName, isattention);
        } else if ("renren".equalsIgnoreCase(titile)) {
            bindRenren(webSiteId, hashMap, userName);
        } else {
            Common.showToast(mContext, R.string.function_is_developing);
        }
    }
    
    /**
     * Creates the Tencent helper and hands it to ShareMain so the activity can reach it, then
     * starts the request. The result arrives through the bind-finish listener, and only Success
     * changes anything.
     */
    private void bindTencent(int webSiteId, final HashMap<String, Object> hashMap, 
            String tencentUserName, boolean isAttention) {
        TxWeiboURL tencentUrl = new TxWeiboURL((Activity) mContext, 
                mHttpToServer, mUserInfo, isAttention);
        ((ShareMain) mContext).setTencentUlr(tencentUrl);
        tencentUrl.getRequest();
        tencentUrl.setOnBindFinishLisitener(new TxWeiboURL.OnBindFinishLisitener() {
            
            @Override
            public void onBindFinish(ShareEnums.WebBindResult result) {
                if (result == ShareEnums.WebBindResult.Success) {
                    hashMap.put(ShareDialogBuilder.BIND, true);
                    // Updating the row map and then notifying the adapter redraws the bound state
                    // in the settings list before the dialog closes.
                    BaseAdapter bs = (BaseAdapter) mParent.getAdapter();
                    bs.notifyDataSetChanged();
                    ((ShareMain) mContext).closeShareSettingDlg();
                }
            }
        });
    }

    /**
     * Same flow as bindTencent, except the helper is not handed to ShareMain and no attention flag
     * is passed.
     */
    private void bindRenren(int webSiteId, final HashMap<String, Object> hashMap, String renrenUserName) {
        RenrenURL renrenurl = new RenrenURL((Activity)mContext, mHttpToServer, mUserInfo);
        renrenurl.request();
        renrenurl.setOnBindFinishLisitener(new RenrenURL.OnBindFinishLisitener() {
            @Override
            public void onBindFinish(ShareEnums.WebBindResult result) {
                if (result == ShareEnums.WebBindResult.Success) {
                    hashMap.put(ShareDialogBuilder.BIND, true);
                    BaseAdapter bs = (BaseAdapter) mParent.getAdapter();
                    bs.notifyDataSetChanged();
                    ((ShareMain) mContext).closeShareSettingDlg();
                }
            }
        });
    }
 
    /**
     * Builds and shows the Sina login dialog prefilled with sinaUserName; no network work happens
     * until Login is pressed. isAttention is stored on the dialog, and run() later copies it to
     * the SDK.
     */
    public void bindSina(final int webId, final HashMap<String, Object> map,
            String sinaUserName, boolean isAttention) {
        final XauthSina sinaXauth = new XauthSina(mContext, R.string.sh_web_Login_title);
        sinaXauth.setPasswordTitle(R.string.sh_login_pass);
        sinaXauth.setUserNameTitle(R.string.sh_login_name);
        sinaXauth.setUserNameEt(sinaUserName);
        sinaXauth.setMisattention(isAttention);
        DialogInterface.OnClickListener loginClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name and password are read from the dialog at click time. run() reads the
                // dialog's fields again for the token request and uses these copies for the
                // profile request.
                Thread bindThread = new BindWebThread(sinaXauth, webId, 
                        sinaXauth.getUserName(), sinaXauth.getPassword(), map);
                bindThread.start();
                
                // Saves the entered name under share_sina_user_name in the SHARE_PREF_2 file
                // whatever the bind outcome, since this runs right after the thread starts.
                SharedPreferences pref = mContext.getSharedPreferences(
                        "SHARE_PREF_2", Context.MODE_PRIVATE);
                String userName = sinaXauth.getUserName();
                pref.edit().putString(
                        "share_sina_user_name", userName).commit();
                MyLog.i("sinaUserName = " + sinaUserName);
                
                // The thread starts before this dialog exists, but its results reach the UI only
                // through mHandler.post. mHandler uses the looper of the thread that built the
                // helper, so when that is the UI thread those results run after this click handler
                // returns, by which time mDlgWaitLogin is set. Back does not dismiss it, so the
                // Cancel button is the user's only way out.
                mDlgWaitLogin = new ProgressDialog(mContext);
                mDlgWaitLogin.setTitle(R.string.waiting);
                mDlgWaitLogin.setMessage(mContext.getText(R.string.sh_wait_bind));
                mDlgWaitLogin.setCancelable(false);
                mDlgWaitLogin.setButton(mContext.getText(R.string.cancel), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Interrupting only sets the flag that run() checks before the profile
                        // fetch and before the save; a token request already under way still
                        // completes.
                        bindThread.interrupt();
                    }
                });
                mDlgWaitLogin.show();
            }
        };
        
        DialogInterface.OnClickListener registerClickListener = new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alertDlg = new AlertDialog.Builder(mContext).
                    setTitle(R.string.sh_web_Register_title).setMessage(R.string.sh_web_Register_tip_a).
                    setPositiveButton(R.string.sh_web_Register_btn_ok, new SendRegisterSmsListener(sinaXauth)).
                    setNegativeButton(R.string.sh_web_Register_btn_cancel, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sinaXauth.show();
                        }
                    }).
                    show();
            }

        };
        
        // Switches the password field between visible and masked text. setInputType replaces the
        // whole type, so the text class is set again with each variation.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CheckBox cb = (CheckBox) buttonView;
                if (cb.isChecked()) {
                    sinaXauth.getPassWord().setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else {
                    sinaXauth.getPassWord().setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } 
            }
        };
        
        // The negative button has no listener, so it only dismisses the login dialog.
        sinaXauth.setButton(DialogInterface.BUTTON_POSITIVE, R.string.sh_web_Login_btn_login, loginClickListener);
        sinaXauth.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.sh_web_Login_btn_cancel, null);
        sinaXauth.setCheckBox(checkedChangeListener);
        
        sinaXauth.show();
    }

    /**
     * Sends the registration SMS to the number and text held in string resources. Whether or not
     * an SmsManager is found, it then shows the tip_b notice, so when none is found that notice
     * stacks on the tip_c one.
     */
    private final class SendRegisterSmsListener implements DialogInterface.OnClickListener {
        private XauthSina sinaXauth;

        private SendRegisterSmsListener(XauthSina sinaXauth) {
            this.sinaXauth = sinaXauth;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SmsManager sms = SmsManager.getDefault();
            if (sms != null) {
                String number = mContext.getString(R.string.sh_web_Register_number);
                String message = mContext.getString(R.string.sh_web_Register_message);
                sms.sendTextMessage(number, null, message, null, null);
            } else {
                new AlertDialog.Builder(mContext).setTitle(R.string.sh_web_Register_title).
                    setMessage(R.string.sh_web_Register_tip_c).setPositiveButton(R.string.sh_web_Register_btn_ok, null).show();
            }
            new AlertDialog.Builder(mContext).setTitle(R.string.sh_web_Register_title).
            setMessage(R.string.sh_web_Register_tip_b).
            setPositiveButton(R.string.sh_web_Register_btn_ok, null).show();
        }
    }

    /**
     * Runs the whole Sina bind off the UI thread. Every view update goes through mHandler.post,
     * while mUserInfo and the row map are written directly from this thread.
     */
    class BindWebThread extends Thread {
        private XauthSina xauthWeb;
        private int webId;
        private HashMap<String, Object> hashMap;
        private String userName;
        private String password;

        public BindWebThread(XauthSina xauth, int webId, String userName, String password, HashMap<String, Object> hashMap) {
            xauthWeb = xauth;
            this.webId = webId;
            this.hashMap = hashMap;
            this.userName = userName;
            this.password = password;
        }
        
        /**
         * True only for a non-null, non-empty string.
         */
        private boolean notNull(String s) {
            return (s != null && s.length() > 0);
        }
        
        @Override
        public void run() {
            // getSinaToken fills the SDK's parameter table and raw response string, and the values
            // below are read from them after it returns.
            Xauth sdk = new Xauth();
            sdk.setMisattention(xauthWeb.getMisattention());
            sdk.getSinaToken(xauthWeb.getUserName(), xauthWeb.getPassword());
            
            String sinaToken = sdk.getParameter("oauth_token");
            String sinaTokenSecret = sdk.getParameter("oauth_token_secret");
            String userId = sdk.getParameter("user_id");
            String rString = sdk.getResponseStr();
            
            // At this point only the token and the secret must be non-empty; a null user id is
            // rejected later by the final check.
            boolean isSinaOk = false;
            if (notNull(sinaToken) && notNull(sinaToken) && notNull(sinaTokenSecret)) {
                isSinaOk = true;
            }
            // error code 40309 in the response means a wrong user name or password
            if (rString.indexOf("40309") != -1) {
                // The bad name or password code is tested before the token result. A response
                // carrying that code therefore shows the credentials error even if tokens were
                // parsed.
                postNamePassError();
            } 
            else if (!isSinaOk) {
                postLoginFail();
                MyLog.i(" sina login fail..");
            } else {                
                // These stay null if the profile request throws. The null then fails the final
                // check and is reported as a login failure instead of stopping the bind here.
                String nickName = null;
                String userImageUrl = null; 
                try {
                    MyLog.i(" BindWebThread.isInterrupted = " + this.isInterrupted() + ", getUserInfoFromServer()");
                    if (this.isInterrupted()) {
                        return;
                    }
                    // Authenticates the profile request with the typed name and password, and
                    // passes the Xauth consumer key as the source.
                    JSONObject jsonObject = getUserInfoFromServer(userName, password, userId, Xauth.consumerKey);
                    nickName = jsonObject.getString("screen_name");
                    userImageUrl = jsonObject.getString("profile_image_url");
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.i(e.getMessage());
                } 
                // cId stays -1 unless an existing or newly registered id is found. isFace is true
                // only on the registration branch and is passed as saveUserInfor's force argument.
                long cId = -1;
                boolean isFace = true;
                if(mUserInfo.hasRegister()) {
                    cId = mUserInfo.getId();
                    isFace = false;
                }else {
                    try {
                        // The server unique id is "sina" followed by the Sina user id; for
                        // example, user 12345 gives "sina12345".
                        String uniqueId = "sina" + userId;
                        mHttpToServer.firstRequst();
                        mHttpToServer.initUniqueId(uniqueId);
                        MyLog.i(" uniqueId = " + uniqueId);
                        // The id returned by registerDefault becomes cId. A protocol or I/O error
                        // leaves it at -1, which skips the save below.
                        cId = mHttpToServer.registerDefault();
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                boolean saveUserInfoSuccess = false;
                try {
                    MyLog.i(" BindWebThread.isInterrupted = " + this.isInterrupted() + ", saveUserInfor()");
                    if (this.isInterrupted()) {
                        return;
                    }
                    // Saves only with a positive id; otherwise saveUserInfoSuccess stays false and
                    // the failure path runs.
                    if (cId > 0) {
                        // Uses the unique id held by the server client, and falls back to the one
                        // in mUserInfo when that is null or empty.
                        String uniqueId = mHttpToServer.getUniqueId();
                        if (uniqueId == null || "".equals(uniqueId)) {
                            uniqueId = mUserInfo.getUniqueId();
                        }
                        saveUserInfoSuccess = saveUserInfor(uniqueId, nickName, userImageUrl, "sina".toLowerCase(), userId, isFace);
                        MyLog.i(" uniqueId = " + mHttpToServer.getUniqueId());
                    } 
                } catch (Exception e) {
                    e.printStackTrace();
                    saveUserInfoSuccess = false;
                }
                MyLog.i(" __>>> saveUserInfoSuccess = " + saveUserInfoSuccess);
                // Every value the bind needs must be present. A failed save or a profile lacking a
                // nickname or image is reported as a login failure even though a token was
                // obtained.
                if (saveUserInfoSuccess && sinaToken != null && sinaTokenSecret != null 
                        && userId != null && nickName != null && userImageUrl != null 
                        && cId > 0) {
                    ShareSite ss = mUserInfo.getWebSite(webId);
                    // Stores the token pair and name on the site entry, then fills the user id,
                    // nickname and avatar URL on the entry fetched just before.
                    mUserInfo.setWebSite(webId, true, true, sinaToken, sinaTokenSecret, userName);
                    ss.userId = userId;
                    ss.nickName = nickName;
                    ss.userImageHeadUrl = userImageUrl;
                    hashMap.put(ShareDialogBuilder.BIND, true);
                    
                    // Copied into a final local so the posted Runnable can read it. mUserInfo's id
                    // is set on the handler's thread, after the dialogs close.
                    final long cmId = cId;
                    mHandler.post(new Runnable() {
                        public void run() {
                            BaseAdapter bs = (BaseAdapter) mParent.getAdapter();
                            bs.notifyDataSetChanged();
                            Common.showToast(mContext, R.string.notice_bind_sucess);
                            ((ShareMain) mContext).closeShareSettingDlg();
                            mDlgWaitLogin.cancel();
                            xauthWeb.cancel();
                            
                            mUserInfo.setId(cmId);
                            if (mShareTypeGroup != null) {
                                // Selects the Sina share type after success; both failure paths
                                // select "other" instead.
                                mShareTypeGroup.check(R.id.share_radio_share_type_sina);
                            }
                        }
                    });
                } else {
                    postLoginFail();
                }
            }
        }
        
        /**
         * Posts the failure notice: an AlertDialog when the VersionControl flag below is set,
         * otherwise a toast. It then closes the wait dialog and resets the share type.
         */
        private void postLoginFail() {  
            mHandler.post(new Runnable() {  
                public void run() {
                    if (VersionControl.LENOVO_CIG) {
                        new AlertDialog.Builder(mContext).setTitle(R.string.notice_bind_fail).setPositiveButton(R.string.yes, null).show();
                    } else {
                        Common.showToast(mContext, R.string.notice_bind_fail);
                    }
                    mDlgWaitLogin.cancel();
                    if (mShareTypeGroup != null) {
                        mShareTypeGroup.check(R.id.share_radio_share_type_other);
                    } 
                }
            });
        }
        
        /**
         * Same as postLoginFail, but shows the bad name or password message.
         */
        private void postNamePassError() {  
            mHandler.post(new Runnable() {
                public void run() {  
                    if (VersionControl.LENOVO_CIG){
                        new AlertDialog.Builder(mContext).setTitle(R.string.notice_bind_error).setPositiveButton(R.string.yes, null).show();
                    } else {
                        Common.showToast(mContext, R.string.notice_bind_error);
                    }
                    mDlgWaitLogin.cancel();
                    if (mShareTypeGroup != null) {
                        mShareTypeGroup.check(R.id.share_radio_share_type_other);
                    } 
                }
            });
        }
    }
    
    /**
     * Fetches the Sina user's profile as JSON, using HTTP Basic auth with the Base64 of
     * "name:pass". Network, URI and JSON errors are thrown to the caller, which catches them and
     * leaves the nickname and avatar null.
     */
    private JSONObject getUserInfoFromServer(String name, String pass,
            String userId, String source) throws ParseException, IOException, URISyntaxException, JSONException {
        String uri = "https://api.t.sina.com.cn/users/show.json?source="
                + source + "&user_id=" + userId;
        String base64Info = Base64.encode(name + ":" + pass);
        HttpGet sinaRequest = new HttpGet(new URI(uri));
        sinaRequest.addHeader("Authorization", "Basic " + base64Info);
        DefaultHttpClient sinaClient = new DefaultHttpClient();
        HttpResponse sinaResponse = sinaClient.execute(sinaRequest);
        String sinajson = EntityUtils.toString(sinaResponse.getEntity()); 
        JSONObject json = new JSONObject(sinajson);
        return json;
    }
    
    private ProgressDialog mDlgWaitLogin;
    /**
     * Built with the looper of the thread that constructed the helper, so Runnables posted from
     * BindWebThread run there. handleMessage cancels a Dialog passed in msg.obj for
     * _MSG_CANCEL_DIALOG and ignores every other code.
     */
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case _MSG_CANCEL_DIALOG:
                    Dialog dlg = (Dialog) msg.obj;
                    if (dlg != null) {
                        dlg.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private static final int _MSG_CANCEL_DIALOG = 1;
    
    /**
     * Saves the bound profile on the app server with a signed GET request. The current time in
     * milliseconds is hashed with KEY_PINGUOSOFT and cut to its first 8 characters to form
     * pinguo_flag, and ecg hashes that flag again with the same key. Any exception, including a
     * null nickname, is caught and leaves result as "fail".
     */
    public static boolean saveUserInfor(String uniqueId, String nickname,
            String face, String site, String userId, boolean force) {
        String result = "fail";
        long time = System.currentTimeMillis();
        String s = String.valueOf(time);
        try {
            String pinguo_flag = MD5.PinguoMD5(s, KEY_PINGUOSOFT).substring(0, 8);
            String ecg = MD5.PinguoMD5(pinguo_flag, KEY_PINGUOSOFT);
            // The face value is itself a URL, so it is encoded before being placed in the query
            // string.
            String s1 = URLEncoder.encode(face);
            String uri = 
                  "http://share.camera360.us/api/saveuser"
                + "?pinguo_flag=" + pinguo_flag
                + "&ecg=" + ecg
                + "&imei=" + uniqueId
                + "&nickname=" + URLEncoder.encode(new String(nickname.getBytes(), "utf-8"))
                + "&face=" + s1   
                + "&site=" + site 
                + "&ruserid=" + userId 
                + "&force=" + force;
            HttpGet httpGet = new HttpGet(new URI(uri));
            HttpResponse sinaResponse = new DefaultHttpClient().execute(httpGet);
            result = EntityUtils.toString(sinaResponse.getEntity()); 
        } catch (Exception e) {
            e.printStackTrace();
        }
        MyLog.i("   save user info , resualt = " + result);
        // Succeeds if the lowercased response contains "ok" anywhere. The default "fail" does not,
        // so an exception always yields false.
        return result.toLowerCase().indexOf("ok") >= 0;
    }

    /**
     * Applies the same visible or masked toggle as the checkbox listener in bindSina, but to
     * mPassWord. The clicked view must be a CheckBox, or the cast throws.
     */
    @Override
    public void onClick(View view) {
        CheckBox cb = (CheckBox) view;
        if (cb.isChecked()) {
            mPassWord.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else {
            mPassWord.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } 
    }
}
