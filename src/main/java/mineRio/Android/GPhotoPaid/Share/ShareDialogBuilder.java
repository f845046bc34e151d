/*
 * Static factories for the share screens' dialogs: progress dialogs, simple and OK-only alerts,
 * the share-settings list, and an EditDialog wrapper. createShareSetting turns each ShareSite into
 * a row map through AdapterHelper and adds a display name under NAME. ShareSettingAdapter then
 * binds the NAME and BIND entries to the row's two views inside a ListDialog. BIND is the key
 * ShareBindHelper sets to true after a successful bind, which is how the list shows the new state.
 */
package mineRio.Android.GPhotoPaid.Share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;

import mineRio.Android.GPhotoPaid.R;
import mineRio.Android.GPhotoPaid.Share.UserInfo.ShareSite;

public class ShareDialogBuilder {
    /**
     * Keys of the per-site row maps. NAME and BIND are the two entries the settings adapter binds
     * to views.
     */
    public static final String NAME = "name";
    public static final String TITILE = "titile";
    public static final String BIND = "bind";
    
    /**
     * Cancelable with back, unlike the wait dialog the Sina bind shows.
     */
    public static ProgressDialog getDialogWaitConnServer(Context context) {
        ProgressDialog d = new ProgressDialog(context);
        d.setTitle(R.string.waiting);
        d.setMessage(context.getString(R.string.sh_wait_for_conn_server));
        d.setCancelable(true);
        return d;
    }
    /**
     * Rows follow the order of webSiteList. The IllegalAccessException comes from
     * AdapterHelper.obtainHashMap.
     */
    public static ListDialog createShareSetting(Context context, ArrayList<ShareSite> webSiteList) 
            throws IllegalArgumentException, IllegalAccessException {
        ArrayList<HashMap<String, Object>> data = obtainData(webSiteList, context);
        String[] from = new String[] {ShareDialogBuilder.NAME, ShareDialogBuilder.BIND};
        ShareSettingAdapter adapter = new ShareSettingAdapter(context, data, 
                R.layout.share_sh_setting_item, from, new int[] {R.id.sh_item_sh_setting_web, R.id.sh_item_sh_setting_bind});
        
        ListDialog d = new ListDialog(context, adapter);
        d.setTitle(R.string.share_setting_msg);
        d.setCancelable(true);
        return d;
    }
    
    private static ArrayList<HashMap<String, Object>> obtainData(ArrayList<ShareSite> webSiteList, Context context) 
            throws IllegalArgumentException, IllegalAccessException {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        for (ShareSite ss : webSiteList) {
            HashMap<String, Object> map = AdapterHelper.obtainHashMap(ss);
            String titile = ss.titile;
            String webName = null;
            // Titles match case-insensitively here. An unrecognised title gets the unknown-error
            // string as its name rather than being dropped.
            if ("sina".equalsIgnoreCase(titile)) {
                webName = context.getString(R.string.share_weibo_name_sina);
            } else if ("qq".equalsIgnoreCase(titile)) {
                webName = context.getString(R.string.share_weibo_name_tencent);
            } else if ("renren".equalsIgnoreCase(titile)) {
                webName = context.getString(R.string.share_web_name_renren);
            }  else {
                webName = context.getString(R.string.unknow_error);
            }
            map.put(ShareDialogBuilder.NAME, webName);
            data.add(map);
        }
        return data;
    }
    
    public static AlertDialog createSimple(Context context, int msgResId) {
        return new AlertDialog.Builder(context).setTitle(msgResId).create();
    }
    
    public static Dialog obtainTempDialog(int titleResId, int msgResId, Context context) {
        return obtainTempDialog(context.getString(titleResId), context.getString(msgResId), context);
    }
    
    /**
     * The OK label is a literal, not a resource, and its null listener only dismisses the dialog.
     */
    public static Dialog obtainTempDialog(String title, String msg, Context context) {
        return new AlertDialog.Builder(context).
                setTitle(title).
                setMessage(msg).
                setPositiveButton("OK", null).create();
        
    }
    
    /**
     * Resolves both resource ids to strings and delegates to the String overload.
     */
    public static ProgressDialog obtainProgDlg(Context context, int titleResId, int msgResId, boolean cancelable) {
        return obtainProgDlg(context, context.getString(titleResId), context.getString(msgResId), cancelable);
    }
    
    public static ProgressDialog obtainProgDlg(Context context, String title, String msg, boolean cancelable) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setTitle(title);
        pd.setMessage(msg);
        pd.setCancelable(cancelable);
        return pd;
    }
    
    /**
     * Wraps an AlertDialog whose content is a two-line, select-all-on-focus EditText. Buttons are
     * added through setButton, and the text is read back with getText.
     */
    public static class EditDialog {
        
        private AlertDialog mDialog;
        private Context mContext;
        private EditText mEditText;
        public EditDialog(Context c, int titileResId, int msgResId) {
            mContext = c;
            init(titileResId, msgResId);
        }
        
        /**
         * Passes -1 as the title id, which init reads as "no title" and then uses the message as
         * the dialog title.
         */
        public EditDialog(Context c, int msgResId) {
            this.mContext = c;
            init(-1, msgResId);
        }
        
        private void init(int titleResId, int msgResId) {
            mEditText = new EditText(mContext);
            mEditText.setSingleLine(false);
            mEditText.setLines(2);
            mEditText.setSelectAllOnFocus(true);
            mEditText.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mEditText.setPadding(15, 15, 15, 15);
            // -1 is the no-title marker set by the one-argument constructor. With a real title the
            // message appears as body text; otherwise it becomes the title.
            if (titleResId != -1) {
                mDialog = new AlertDialog.Builder(mContext).
                    setTitle(titleResId).setMessage(msgResId).
                    setView(mEditText).setIcon(android.R.drawable.ic_dialog_info).create();
            } else {
                mDialog = new AlertDialog.Builder(mContext).
                setTitle(msgResId).setView(mEditText).setIcon(android.R.drawable.ic_dialog_info).create();
            }
        }
        
        public void setButton(int whichButton, int textRest, DialogInterface.OnClickListener listener) {
            mDialog.setButton(whichButton, mContext.getText(textRest), listener);
        }
        
        public void setButton(int whichButton, String text, DialogInterface.OnClickListener listener) {
            mDialog.setButton(whichButton, text, listener);
        }
        
        /**
         * Selects all text before showing, so typing replaces any prefilled value.
         */
        public void show() {
            mEditText.selectAll();
            mDialog.show();
        }
        
        public void cancel() {
            mDialog.cancel();
        }
        
        public void dismiss() {
            mDialog.dismiss();
        }
        
        public void setText(String text) {
            mEditText.setText(text);
        }
        
        public String getText() {
            return mEditText.getText().toString();
        }
        
        public boolean isShow() {
            return mDialog.isShowing();
        }
    }
}
