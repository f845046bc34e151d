/*
 * Shows a title-less list dialog whose rows pair an icon, a title and a description, loaded from
 * three parallel string-array resources chosen by a dialog mode. Build fills the list for a mode,
 * and show then resets SelectIndex to -1. Tapping a row stores its zero-based position and
 * dismisses the dialog. After dismissal SelectIndex holds the tapped row, or still -1 if the
 * dialog closed any other way.
 */
package mineRio.Android.GPhotoPaid;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyDialog extends Dialog {
	
	public enum EnumDialogMode
	{
		emDlgSelCamMode,
		emDlgFocus,
		emDlgNight,
		emDlgTimerCap,
		emDlgMany,
		emDlgComposition,
		emDlgSelEffect,
		emDlgSelFunny,
		emDlgSelScene,
		emDlgContinuous,
		emDlgTiltShiftMode,
	}
	
	private Context mContext;
	/**
	 * Holds the result once the dialog is dismissed: the tapped position, or -1 as set by show
	 * when no row was tapped.
	 */
	public int SelectIndex;
	
	private ListView mListView;

	/**
	 * The constructor only records the camera-mode default here and fills no rows; the list gets
	 * its adapter from Build.
	 */
	private EnumDialogMode mCurrDialogMode;

	public PropertyDialog(Context context)
	{
		super(context);
		mCurrDialogMode = EnumDialogMode.emDlgSelCamMode;
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.propertydialog);
		mListView = (ListView)findViewById(R.id.PropertyList);
		mListView.setBackgroundColor(Color.BLACK);
		mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same entries in the title, text and icon arrays used by
				// BuildPropertyDialog.
				SelectIndex = position;	    
				PropertyDialog.this.dismiss();
			};
		});		
	}
	
	public void show() {
	    // Reset here so a dismissal without a tap, such as the back key, reads as -1 rather than
	    // the previous pick.
	    SelectIndex = -1;
		super.show();
	}
	
	/**
	 * Each call installs a new adapter, so calling it again before show replaces the rows with
	 * those of the new mode.
	 */
	public void Build(EnumDialogMode aDlgMode)
	{
		mCurrDialogMode = aDlgMode;
		if (mCurrDialogMode == EnumDialogMode.emDlgSelCamMode) {
			BuildPropertyDialog(R.array.camermode_title, R.array.camermode_text, R.array.camermode_icons);
		} else if (mCurrDialogMode == EnumDialogMode.emDlgNight) {
			BuildPropertyDialog(R.array.night_title, R.array.night_text, R.array.night_icons);
		} else if (mCurrDialogMode == EnumDialogMode.emDlgFocus) {
			BuildPropertyDialog(R.array.focus_title, R.array.focus_text, R.array.focus_icons);
		} else if (mCurrDialogMode == EnumDialogMode.emDlgTimerCap) {
			BuildPropertyDialog(R.array.timercap_title, R.array.timercap_text, R.array.timercap_icons);
		}else if (mCurrDialogMode == EnumDialogMode.emDlgSelEffect) {
			BuildPropertyDialog(R.array.effect_title, R.array.effect_text, R.array.effect_icons);
		}else if (mCurrDialogMode == EnumDialogMode.emDlgSelFunny) {
			BuildPropertyDialog(R.array.funny_title, R.array.funny_text, R.array.funny_icons);
		}else if (mCurrDialogMode == EnumDialogMode.emDlgContinuous) {
			BuildPropertyDialog(R.array.continuous_title, R.array.continuous_text, R.array.continuous_icons);
		} else if (mCurrDialogMode == EnumDialogMode.emDlgComposition) {
			BuildPropertyDialog(R.array.composition_title, R.array.composition_text, R.array.composition_icons);
		} else if(mCurrDialogMode == EnumDialogMode.emDlgTiltShiftMode){
			BuildPropertyDialog(R.array.tiltshiftmode_title, R.array.tiltshiftmode_text, R.array.tiltshiftmode_icons);
		}
	}
	
	private void BuildPropertyDialog(int TitleArrayResId, int TextArrayResId, int IconArrayResId)
	{
		ArrayAdapter<CharSequence> arrayAdpTitle = ArrayAdapter.createFromResource(mContext, TitleArrayResId, android.R.layout.simple_list_item_1);
		ArrayAdapter<CharSequence> arrayAdpText = ArrayAdapter.createFromResource(mContext, TextArrayResId, android.R.layout.simple_list_item_1);
		ArrayAdapter<CharSequence> arrayAdpIcons = ArrayAdapter.createFromResource(mContext, IconArrayResId, android.R.layout.simple_list_item_1);
		List<Map<String, Object>> myItems = new ArrayList<Map<String, Object>>();
		// The title array sets the row count, and index i is read from all three arrays. A shorter
		// text array throws outside any try. A shorter icon array throws only inside the try
		// below, so that row falls back to the error icon.
		int iCount = arrayAdpTitle.getCount();
		for(int i = 0; i < iCount; i++) {
			Map<String, Object> myItem = new HashMap<String, Object>();
			int iconResID = R.drawable.error_icon;
			try{
				// Icon array entries are drawable names, not ids; they are resolved to resource
				// ids against this package at runtime.
				iconResID = mContext.getResources().getIdentifier((String)arrayAdpIcons.getItem(i), "drawable", mContext.getPackageName());
			}catch(Exception e) {
				// keep the error icon if the lookup fails
			}
			// an unknown name is not an error: getIdentifier gives 0
			if (iconResID == 0) iconResID = R.drawable.error_icon;
			// Stored as an Integer resource id, which SimpleAdapter binds to the ImageView as an
			// image resource.
			myItem.put("icon", iconResID);
			myItem.put("title", arrayAdpTitle.getItem(i));
			myItem.put("text", arrayAdpText.getItem(i));
			myItems.add(myItem);
		}
		// Keys pair in order with view ids in each dialogitem row: icon to DlgItem_Icon, title to
		// DlgItem_Title, text to DlgItem_Text.
		SimpleAdapter adapter = new SimpleAdapter(mContext, 
												  myItems, 
												  R.layout.dialogitem, 
												  new String[]{"icon","title","text"}, 
												  new int[]{R.id.DlgItem_Icon,R.id.DlgItem_Title,R.id.DlgItem_Text});
		// Looks up the same PropertyList view held in mListView, so the click listener set in the
		// constructor applies to these rows.
		ListView myListView = (ListView)findViewById(R.id.PropertyList);   
        myListView.setAdapter(adapter);
	}
	
}
