/*
 * Shows a borderless list dialog that lets the user pick one camera setting (white balance,
 * filter, flash or focus mode) from the values the caller says are supported. Build picks the four
 * string-array resources for the mode, and BuildPropertyDialog keeps only the supported values
 * found in the values array, turning each into an icon/title/text row. When a row is tapped,
 * onItemClick maps it back to its position in the resource arrays, stores that in SelectIndex and
 * dismisses. Callers should call Build, check CanUse, then show, and read SelectIndex after
 * dismissal.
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

public class DynamicPropertyDialog extends Dialog{

	public enum EnumDynamicDialogMode {
		emDlgWhiteBlance,
		emDlgFilter,
		emDlgFlash,
		emDlgFocusMode
	};
	/**
	 * Index into the mode's resource arrays (not the list row) of the chosen item, or -1 if the
	 * dialog closed without a tap.
	 */
	public int SelectIndex ;
	private EnumDynamicDialogMode mCurrDialogMode = EnumDynamicDialogMode.emDlgWhiteBlance;
	private Context mContext;
	private ListView mListView;
	/**
	 * False until Build gets a non-null value list; a later Build with null sets it false again
	 * but leaves the old rows in the list.
	 */
	private boolean mCanUse;
	
	private String[] mValueList;
	
	/**
	 * Maps each visible row position to its index in the resource arrays; only the first row-count
	 * entries are filled.
	 */
	private int[] mIndexList;
	
	/**
	 * SelectIndex is reset on each show, so a back-press or outside tap leaves it at -1.
	 */
	public void show(){
		SelectIndex = -1;
		super.show();
	}
	
	public boolean CanUse(){
		return mCanUse;
	}

	public DynamicPropertyDialog(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.propertydialog);
		mCanUse = false;
		mListView = (ListView) findViewById(R.id.PropertyList);
		mListView.setBackgroundColor(Color.BLACK);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row position is translated through mIndexList because skipped values make
				// rows and resource positions differ.
				SelectIndex = mIndexList[position];
				dismiss();
			}
		});
	}
	
	public void Build(EnumDynamicDialogMode aDialogMode, String[] ValueList){
		mCurrDialogMode = aDialogMode;
		mValueList = ValueList;
		// With null, no rows are built and only the flag changes.
		if(mValueList == null){
			mCanUse = false;
		}else{
			mCanUse = true;
			if(mCurrDialogMode == EnumDynamicDialogMode.emDlgWhiteBlance){
				BuildPropertyDialog(R.array.whiteblance_title, 
									R.array.whiteblance_text, 
									R.array.whiteblance_icons, 
									R.array.whiteblance_values);
			}else if(mCurrDialogMode == EnumDynamicDialogMode.emDlgFilter){
				BuildPropertyDialog(R.array.filter_title,
						            R.array.filter_text,
						            R.array.filter_icons,
						            R.array.filter_values);
			}else if(mCurrDialogMode == EnumDynamicDialogMode.emDlgFlash){
				BuildPropertyDialog(R.array.flash_title,
						R.array.flash_text,
						R.array.flash_icons,
						R.array.flash_values);
			}else if(mCurrDialogMode == EnumDynamicDialogMode.emDlgFocusMode){
				BuildPropertyDialog(R.array.focusmode_title,
						R.array.focusmode_text,
						R.array.focusmode_icons,
						R.array.focusmode_values);
			}
		}
	}

	/**
	 * All four arrays must be parallel: position i in each describes the same option. Rows follow
	 * mValueList order, not resource order. For example, values [A, B, C] and mValueList [C, X, A]
	 * give rows C then A, with mIndexList {2, 0, 0}; tapping row 0 sets SelectIndex to 2.
	 */
	private void BuildPropertyDialog(int TitleArrayResId,
			                         int TextArrayResId,
			                         int IconArrayResId,
			                         int ValueArrayResId) {
		// 定义用于显示在列表项中的数据
		ArrayAdapter<CharSequence> arrayAdpTitle = 
			ArrayAdapter.createFromResource(mContext, TitleArrayResId,
								android.R.layout.simple_list_item_1);
		ArrayAdapter<CharSequence> arrayAdpText = 
			ArrayAdapter.createFromResource(mContext, TextArrayResId,
					android.R.layout.simple_list_item_1);
		ArrayAdapter<CharSequence> arrayAdpIcons = 
			ArrayAdapter.createFromResource(mContext, IconArrayResId,
					android.R.layout.simple_list_item_1);
		ArrayAdapter<CharSequence> arrayAdpValues = 
			ArrayAdapter.createFromResource(mContext, ValueArrayResId,
					android.R.layout.simple_list_item_1);
		// 使用ArrayList来作为数据的元素
		List<Map<String, Object>> myItems = new ArrayList<Map<String, Object>>();
		// mValueList is non-null here because Build calls this only after its null check.
		int iCount = mValueList.length;
		int idx = 0;
		mIndexList = new int[iCount];
		for (int i = 0; i < iCount; i++){
			String strValue = mValueList[i];
			int iIndex = FindSpecValue(strValue, arrayAdpValues);
			if(iIndex != -1){
				// 通过HashMap来传递数据
				Map<String, Object> myItem = new HashMap<String, Object>();
				// The error icon is kept only when the name lookup throws, for example when the
				// icons array is shorter than the values array.
				int iconResID = R.drawable.error_icon;
				try{
					iconResID = mContext.getResources().getIdentifier((String)arrayAdpIcons.getItem(iIndex) , "drawable",
							mContext.getPackageName());
				}catch (Exception e) {
				}
					
				myItem.put("icon", iconResID);
				myItem.put("title", arrayAdpTitle.getItem(iIndex));
				myItem.put("text", arrayAdpText.getItem(iIndex));
				myItems.add(myItem);
				mIndexList[idx] = iIndex;
				idx++;
			}
		}
		// 定义处理数据和视图绑定的Adapter
		SimpleAdapter adapter = new SimpleAdapter(mContext, myItems,
				R.layout.dialogitem,// item的布局
				new String[] { "icon", "title", "text" },// 对应map的Key
				new int[] { R.id.DlgItem_Icon, R.id.DlgItem_Title, R.id.DlgItem_Text });// 对应R的Id
		// 获取Activity所显示的ListView组件
		ListView myListView = (ListView) findViewById(R.id.PropertyList);
		// 为simpleListView设置Adapter
		myListView.setAdapter(adapter);
	}
	
	/**
	 * Linear search that returns the first position whose text equals aValue, or -1 when none
	 * matches or aValue is null.
	 */
	private int FindSpecValue(String aValue, ArrayAdapter<CharSequence> aArrayAdp){
		int iCount = aArrayAdp.getCount();
		int iIndex = -1;
		for(int i = 0; i < iCount; i++){
			String strValue = (String)aArrayAdp.getItem(i);
			if(strValue.equals(aValue)){
				iIndex = i;
				break;
			}
		}
		return iIndex;
	}
	
}
