/*
 * Keeps one process-wide record of the app user and of three sharing sites, each with bind, share
 * and token state, and stores it as JSON strings in private SharedPreferences. getInstancefromPref
 * builds the singleton once, either by parsing the stored user and site strings or, if parsing
 * fails, from a default IMEI-based user with blank sites. Callers change the shared object through
 * its setters and the setWebSite and clearWebSite methods, then call save to write it back.
 * Serialization walks the declared fields by reflection, so field names and types decide which
 * keys reach the stored JSON.
 */
package mineRio.Android.GPhotoPaid.Share;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.Tools.PhoneInfo;

public class UserInfo {
    public static final String TYPE_IMEI = "imei";
    public static final int HAS_NOT_REGISTER = -1;
    public static final String USER = "User";

    public static final String WEB_SINA = "sina";
    public static final String WEB_TENCENT = "qq";
    public static final String WEB_REN_REN = "renren";

    /**
     * The index of each title is the id of its ShareSite and the position that getWebSite(int)
     * accepts, so reordering this array changes which site a stored position refers to.
     */
    public static final String[] WEB_TITILES = { WEB_SINA, WEB_TENCENT, WEB_REN_REN };
    /**
     * Volatile so the unlocked check in getInstancefromPref never sees a half-built instance.
     */
    private static volatile UserInfo UNIQ_USERINFO;

    private String type;
    private String name;
    private String password;
    private String imei;
    private long id;
    /**
     * Holds one entry per title, in the same order as the titles; every lookup scans this list.
     */
    private final ArrayList<ShareSite> mWebSiteList;

    /**
     * Used for the fallback user, so its sites always start as unbound, unshared, with empty
     * strings.
     */
    private UserInfo(String type, String name, String password, String imei, long id) {
        this.type = type;
        this.name = name;
        this.password = password;
        this.imei = imei;
        this.id = id;
        mWebSiteList = initShareSites();
    }
    /**
     * Used when restoring from preferences; the list comes from the stored JSON rather than from
     * initShareSites.
     */
    private UserInfo(String type, String name, String password, String imei, long id, ArrayList<ShareSite> webList) {
        this.type = type;
        this.name = name;
        this.password = password;
        this.imei = imei;
        this.id = id;
        mWebSiteList = webList;
    }
    public ArrayList<ShareSite> initShareSites() {
        ArrayList<ShareSite> list = new ArrayList<ShareSite>();
        for ( int i = 0; i < WEB_TITILES.length; i++ ) {
            list.add(new ShareSite(i, WEB_TITILES[i], "", false, false, "", "", "", "", ""));
        }
        return list;
    }
    /**
     * Looks the site up by position, so a position past the end updates the sina entry.
     */
    public void setWebSite(int id, boolean bind, boolean share, String token, String secret, String userName) {
        ShareSite ss = getWebSite(id);
        ss.bind = bind;
        ss.share = share;
        ss.token = token;
        ss.secret = secret;
        ss.userName = userName;
    }
    public void setWebSite(ShareSite webSite,boolean bind, boolean share, String token, String secret, String userName) {
        webSite.bind = bind;
        webSite.share = share;
        webSite.token = token;
        webSite.secret = secret;
        webSite.userName = userName;
    }
    /**
     * Besides resetting the site, this also sets the user id to HAS_NOT_REGISTER, so
     * hasRegister() turns false.
     */
    public void clearWebSite(int id) {
        this.id = HAS_NOT_REGISTER;
        getWebSite(id).clear();
    }
    /**
     * Matching ignores case, so "QQ" and "qq" give the same label; an unknown title gets the
     * unknown-error string.
     */
    public static String getWebName(String titile, Context context) {
        String res = context.getResources().getString(R.string.unknow_error);
        if (WEB_SINA.equalsIgnoreCase(titile)) {
            res = context.getResources().getString(R.string.share_weibo_name_sina);
        } else if (WEB_TENCENT.equalsIgnoreCase(titile)) {
            res = context.getResources().getString(R.string.share_weibo_name_tencent);
        } else if (WEB_REN_REN.equalsIgnoreCase(titile)) {
            res = context.getResources().getString(R.string.share_web_name_renren);
        }
        return res;
    }
    /**
     * Double-checked locking: the second check inside the lock stops two threads that both saw
     * null from parsing twice.
     */
    public static UserInfo getInstancefromPref(Context context) {
        if (UNIQ_USERINFO != null) {
            return UNIQ_USERINFO;
        } else {
            synchronized (UserInfo.class) {
                if (UNIQ_USERINFO != null) {
                    return UNIQ_USERINFO;
                }
                // This file name and MODE_PRIVATE must match save, or a restart will not see the
                // written data.
                SharedPreferences pref = context.getSharedPreferences("SHARE_PREF_2", Context.MODE_PRIVATE);
                try {
                    ArrayList<String> sites = new ArrayList<String>();
                    String[] webs = UserInfo.WEB_TITILES;
                    for ( int i = 0; i < webs.length; i++ ) {
                        // A site never saved reads as "", which the JSON parser rejects.
                        sites.add(pref.getString(webs[i], ""));
                    }
                    // On a first launch the user key is empty, so parsing throws and control falls
                    // to the default user below.
                    UNIQ_USERINFO = getInstance(pref.getString(UserInfo.USER, ""), sites);
                    MyLog.i("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // One bad site string also lands here, dropping every stored value and keeping
                    // only the device IMEI and an unregistered id.
                    UNIQ_USERINFO = new UserInfo(UserInfo.TYPE_IMEI, "", "", PhoneInfo.getIMEI(context), UserInfo.HAS_NOT_REGISTER); //create default imei
                }
            }
        }
        return UNIQ_USERINFO;
    }
    /**
     * Every listed key is required, since getString and getLong throw JSONException when one is
     * missing.
     */
    private static UserInfo getInstance(String userJSON, ArrayList<String> webListString) throws JSONException {
        JSONObject user = new JSONObject(userJSON);
        ArrayList<ShareSite> webList = new ArrayList<ShareSite>();
        for ( String s : webListString ) {
            webList.add(getWebSiteInstance(s));
        }
        return new UserInfo(user.getString("type"),
                user.getString("name"),
                user.getString("password"),
                user.getString("imei"),
                user.getLong("id"), webList);
    }

    /**
     * Writes the user under USER and each site under its title, the same keys that
     * getInstancefromPref reads.
     */
    public void save(Context context) {
        SharedPreferences pref = context.getSharedPreferences("SHARE_PREF_2", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorShare = pref.edit();
        String[] webs = WEB_TITILES;
        editorShare.putString(USER, toJSONString(USER));
        for ( int i = 0; i < webs.length; i++ ) {
            editorShare.putString(webs[i], toJSONString(webs[i]));
        }
        // commit writes synchronously before returning.
        editorShare.commit();
    }

    /**
     * Reads share before bind to match the constructor's argument order.
     */
    private static ShareSite getWebSiteInstance(String jsonString) throws JSONException {
        JSONObject o = new JSONObject(jsonString);
        return new ShareSite(o.getInt(ShareSite.ID),
                o.getString(ShareSite.TITILE),
                o.getString(ShareSite.USER_NAME),
                o.getBoolean(ShareSite.SHARE),
                o.getBoolean(ShareSite.BIND),
                o.getString(ShareSite.TOKEN),
                o.getString(ShareSite.SECRET),
                o.getString(ShareSite.NICK_NAME),
                o.getString(ShareSite.USER_IMAGE_HEAD_URL),
                o.getString(ShareSite.USER_ID));
    }

    public ShareSite getWebSite(int position) {
        if (position < WEB_TITILES.length) {
            return getWebSite(WEB_TITILES[position]);
        } else {
            MyLog.exception(" position > max length, length = " + WEB_TITILES.length);
            return getWebSite(WEB_SINA);
        }
    }
    /**
     * Gives title plus userId of the first bound site, e.g. "sina" and "12345" give "sina12345";
     * returns null when no site is bound.
     */
    public String getUniqueId() {
        String id = null;
        for( ShareSite ss : mWebSiteList ) {
            if (ss.bind) {
                id = ss.titile + ss.userId;
                break;
            }
       }
        return id;
    }
    /**
     * Returns the first bound site in title order, or null when none is bound.
     */
    public ShareSite getRegiestered() {
        ShareSite ret = null;
        for( ShareSite ss : mWebSiteList ) {
            if (ss.bind) {
                ret = ss;
                break;
            }
        }
        return ret;
    }
    /**
     * Returns null when nothing is bound, but "empty" when the bound site has a title outside the
     * three known ones.
     */
    public String getBestRegiested() {
        String id = null;
        for( ShareSite ss : mWebSiteList ) {
            if (ss.bind) {
                id = getUniqueId(ss);
                break;
            }
        }
        return id;
    }

    private String getUniqueId(ShareSite ss) {
        String id = "empty";
        if (WEB_SINA.equalsIgnoreCase(ss.titile)) {
            id = ss.titile + ss.userId;
        } else if (WEB_TENCENT.equalsIgnoreCase(ss.titile)) {
            id = ss.titile + ss.userId;
        } else if (WEB_REN_REN.equalsIgnoreCase(ss.titile)) {
            id = ss.titile + ss.userId;
        }
        MyLog.i("UserInfo.getUniqueId = " + id);
        return id;
    }
    /**
     * Matching here is case-sensitive, unlike getWebName; an unknown name throws
     * IllegalStateException instead of returning null.
     */
    public ShareSite getWebSite(String name) {
        for( ShareSite ss : mWebSiteList ) {
            if (name.equals(ss.titile)) {
                return ss;
            }
        }
        throw new IllegalStateException(" con not get website , name = " + name );
    }
    /**
     * Any key other than USER is treated as a site title, so an unknown key throws through
     * getWebSite.
     */
    public String toJSONString(String what) {
        String str = "";
        if (USER.equals(what)) {
            str = toJSON(this);
        } else {
            str = toJSON(getWebSite(what));
        }
        return str;
    }
    /**
     * getDeclaredFields gives fields in no fixed order, so key order in the output can vary;
     * readers look values up by key, so this does not matter. Any reflection failure is logged and
     * the partly built JSON string is still returned.
     */
    private String toJSON(Object o) {
        JSONStringer builder = new JSONStringer();
        try {
            builder.object();
            Field[] fieldArray = o.getClass().getDeclaredFields();
            for (int i = 0; i < fieldArray.length; i++) {
                Field field = fieldArray[i];
                field.setAccessible(true);
                Object value = field.get(o);
                String name = field.getName();
                boolean isSimpleData = isSimpleData(value);
                // The filter skips the ALL-CAPS static constants and non-scalar fields such as the
                // site list. For this class the keys are type, name, password, imei and id.
                if (isSimpleData && isMemberField(name)) {
                    builder.key(name).value(value);
                }
            }
            builder.endObject();
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.i(e, MyLog.getTraceInfo());
        }

        return builder.toString();
    }

    /**
     * A null value fails every instanceof test, so a field set to null is left out and later
     * reading of that key throws.
     */
    private boolean isSimpleData(Object value) {
        return value instanceof Integer
                || value instanceof Long
                || value instanceof Boolean
                || value instanceof String
                || value instanceof Float;
    }

    /**
     * Only the first character is checked: a leading underscore or a capital letter excludes the
     * field.
     */
    private boolean isMemberField(String name) {
        String head = name.substring(0, 1);
        if("_".equals(head)) {
            return false;
        }
        return head.equals(head.toLowerCase());
    }

    /**
     * Both HAS_NOT_REGISTER (-1) and 0 count as not registered.
     */
    public boolean hasRegister() {
        return id > 0;
    }

    /**
     * A site counts only if it is bound and also holds a non-empty token.
     */
    public boolean hasBindWebSite() {
        boolean check = false;
        for ( ShareSite ss : mWebSiteList ) {
            if (ss.bind && ss.token.length() > 0) {
                check = true;
                break;
            }
        }
        return check;
    }
    /**
     * Sharing is checked without regard to binding or token.
     */
    public boolean hasShareWebSite() {
        boolean check = false;
        for ( ShareSite ss : mWebSiteList ) {
            if (ss.share) {
                check = true;
                break;
            }
        }
        return check;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getImei() {
        return imei;
    }
    public void setImei(String imei) {
        this.imei = imei;
    }
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    /**
     * Returns the live list, so changes made through it change the singleton and are written by
     * the next save.
     */
    public ArrayList<ShareSite> getWebSietList() {
        return mWebSiteList;
    }

    /**
     * Its id and titile are final; the rest is changed in place by UserInfo and saved by
     * reflection, so a renamed field changes its JSON key.
     */
    public static class ShareSite {
        public final int id;
        public final String titile;
        public boolean share;
        public boolean bind;
        public String token;
        public String secret;
        public String userName;
        public String nickName;
        public String userImageHeadUrl;
        public String userId;
        public static final String ID = "id";
        public static final String TITILE = "titile";
        public static final String USER_NAME = "userName";
        public static final String SHARE = "share";
        public static final String BIND = "bind";
        public static final String TOKEN = "token";
        public static final String SECRET = "secret";
        public static final String NICK_NAME = "nickName";
        public static final String USER_IMAGE_HEAD_URL = "userImageHeadUrl";
        public static final String USER_ID = "userId";
        public ShareSite(int id, String titile, String userName, boolean share, boolean bind, String token, String secret, String nickName, String userImageHeadUrl, String userId) {
            this.id = id;
            this.titile = titile;
            this.share = share;
            this.bind = bind;
            this.token = token;
            this.secret = secret;
            this.userName = userName;
            this.nickName = nickName;
            this.userImageHeadUrl = userImageHeadUrl;
            this.userId = userId;
        }
        /**
         * Keeps nickName, userImageHeadUrl and userId, so getUniqueId can still use userId once
         * the site is bound again.
         */
        public void clear() {
            this.share = false;
            this.bind = false;
            this.token = "";
            this.secret = "";
            this.userName = "";
        }
    }
}
