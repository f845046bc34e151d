/*
 * Wraps an AlertDialog whose body is an inflated layout holding a CheckBox and a ListView fed by
 * the caller's adapter. The constructor builds the dialog at once, so every setter may be called
 * afterwards. Each setter forwards to the dialog or the list, and the int overloads first resolve
 * the resource text through the stored context.
 */
package mineRio.Android.GPhotoPaid.Share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import mineRio.Android.GPhotoPaid.R;

public class ListDialog {
	private AlertDialog mDialog;
	private BaseAdapter mAdapter;
	private ListView mListView;
	private Context mContext;
	private View body;
	public ListDialog(Context context, BaseAdapter adapter) {
		mContext = context;
		mAdapter = adapter;
		initDialog();
	}

	private void initDialog()
	{
		// Inflating with a null parent leaves the layout without parent layout params; the view
		// becomes the dialog content through setView below.
		body = LayoutInflater.from(mContext).inflate(R.layout.isattention, null);
		mListView = (ListView)body.findViewById(R.id.listview);
		// A transparent cache colour hint keeps the list from painting an opaque background while
		// scrolling inside the dialog.
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setAdapter(mAdapter);
		mDialog = new AlertDialog.Builder(mContext).setView(body).create();
	}

	/**
	 * The dialog is stored as the list's tag, so the item listener can reach it through getTag on
	 * the AdapterView it receives.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
		mListView.setTag(mDialog);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mDialog.setOnCancelListener(listener);
	}

	public void show() {
		mDialog.show();
	}

	public boolean isShowing(){
		return mDialog.isShowing();
	}
	public void cancel(){
		mDialog.cancel();
	}

	public void setTitle(CharSequence title) {
		mDialog.setTitle(title);
	}

	public void setMessage(CharSequence msg) {
		mDialog.setMessage(msg);
	}

	public void setTitle(int title) {
		setTitle(mContext.getResources().getText(title));
	}

	public void setMessage(int msg) {
		setMessage(mContext.getResources().getText(msg));
	}

	/**
	 * Button1, Button2 and Button3 fill the positive, negative and neutral slots of the dialog.
	 */
	public void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
	}

	public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
	}

	public void setButton3(CharSequence text, DialogInterface.OnClickListener listener) {
		mDialog.setButton(DialogInterface.BUTTON_NEUTRAL, text, listener);
	}

	public void setButton1(int text, DialogInterface.OnClickListener listener) {
		setButton1(mContext.getResources().getText(text), listener);
	}

	public void setButton2(int text, DialogInterface.OnClickListener listener) {
		setButton2(mContext.getResources().getText(text), listener);
	}

	public void setButton3(int text, DialogInterface.OnClickListener listener) {
		setButton3(mContext.getResources().getText(text), listener);
	}

	public void setCancelable(boolean value) {
		mDialog.setCancelable(value);
	}

	public ListView getList(){
		return mListView;
	}

	public View getBody(){
		return body;
	}
	/**
	 * Reads the checkbox from the same inflated body as the list, so it returns whatever state the
	 * user left it in while the dialog was open.
	 */
	public boolean getisattention(){
		CheckBox cb = (CheckBox)body.findViewById(R.id.checkbox);
		return cb.isChecked();
	}
}
