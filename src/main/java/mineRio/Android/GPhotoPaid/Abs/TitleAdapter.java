/*
 * Shows grouped text lists as rows of a head and a text, loading and saving each group's strings
 * as a JSON array in the "SHARE_PREF_2" preferences. ListContent.obtain reads a group,
 * TitleAdapter.obtain flattens the groups into one row per string, and adaptiveData2View binds
 * each value to its TextView, hiding the view when the value is empty.
 */
package mineRio.Android.GPhotoPaid.Abs;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import mineRio.Android.GPhoto.MyLog;
import mineRio.Android.GPhotoPaid.R;

public class TitleAdapter extends AbsCommonAdapter
{
	/*=====================================
	 *   resource
	 *====================================*/
	public static final String KEY_HEAD = "key_head";
	public static final String KEY_TEXT = "key_text";
	
	
	public static final String FROM[] = {KEY_HEAD, KEY_TEXT};
	public static final int TO[] = {R.id.list_item_title_head, R.id.list_item_title_text};

	
	/**
	 * Binds KEY_HEAD and KEY_TEXT to the two TextViews of the standard title row layout.
	 */
	public static TitleAdapter obtainDefault(Context context, List<ListContent> listConstent)
	{
		return obtain(context, listConstent, R.layout.list_title_item, FROM, TO);
	}
	
	public static TitleAdapter obtain(Context context, List<ListContent> listContent, int resource, String[] from, int[] to)
	{
		final ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	
		for (ListContent ac : listContent)
		{
			String head = ac.getHead();
			ArrayList<String> textList = ac.getTextList();
			
			for (int i = 0; i < textList.size(); i++)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Only a group's first row carries its head; later rows get "" so the head shows
				// once. For example, head "A" with texts x and y gives rows (A, x) and ("", y). A
				// group with no texts adds no rows, so its head is not shown.
				map.put(KEY_HEAD, (i == 0 ? head :""));
				map.put(KEY_TEXT, textList.get(i));
				
				data.add(map);
			}
		}
		
		
		return new TitleAdapter(context, data, resource, from, to);
	}
	

	
	private TitleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
	{
		super(context, data, resource, from, to);
	}

	
	
	

	@Override
	protected void adaptiveData2View(Object data, String viewBinder, View v, View root)
	{
		if (v instanceof TextView)
		{
			TextView textView = (TextView) v;
			
			
			// Null or empty values hide the view with GONE so it takes no space; anything else is
			// shown as text.
			if ( viewBinder != null && viewBinder.length()!= 0 && !"".equals(viewBinder))
			{
				textView.setText(viewBinder);
				textView.setVisibility(View.VISIBLE);
			}
			else
			{
				textView.setVisibility(View.GONE);
			}
		}
		else
		{
			// Only TextViews can be bound; any other view, or a missing one, stops binding with an
			// exception.
			if (v == null)
			{
				throw new NullPointerException("");
			}
			else
			{
				throw new IllegalStateException(v.getClass().getSimpleName() + " can not be binded by data: " + data);
			}
		}

	}

	
	
	
	/**
	 * True as soon as one row's text is non-empty; false when there are no rows.
	 */
	public boolean isAvide()
	{
		boolean avaid = false;
		
		for (Map item : mData)
		{
			String text = String.valueOf(item.get(TitleAdapter.KEY_TEXT));
			if (text != null && text.length() > 0)
			{
				avaid = true;
			}
			else
			{
				avaid = false;
			}
			
			if (avaid == true)
			{
				break;
			}
		}

		return avaid;
	}
	
	
	/** ======================== **/
	/**   List Content Describe
	 *
	 */
	/** ==================== **/
	public static class ListContent
	{
		private String mHead;
		private ArrayList<String> mText;
	
		public ListContent(String head, ArrayList<String> text)
		{
			mHead = head;
			mText = text;
		}
		
		public String getHead()
		{
			return mHead;
		}
		
		public ArrayList<String> getTextList()
		{
			return mText;
		}
		
		public void setHead(String head)
		{
			mHead = head;
		}
		
		public void setTest(ArrayList<String> text)
		{
			mText = text;
		}
		
		public boolean isAvlid()
		{
			return mText != null && mText.size()>0;
		}
	
	
		public static ListContent obtain(Context context, String textPrefKey, int headRes)
		{
			return obtain(context, textPrefKey, context.getString(headRes));
		}
		
		
		public static ListContent obtain(Context context, String textPrefKey, String head)
		{
			// A missing key falls back to "{}", which is not a JSON array, so parsing throws and
			// is caught. The group then gets an empty list, as it does for any value that cannot
			// be parsed.
			String jsonS = context.getSharedPreferences("SHARE_PREF_2", Context.MODE_PRIVATE).getString(textPrefKey, "{}");
	
			ArrayList<String> textList = new ArrayList<String>();
			try
			{
				JSONArray jsonArray = new JSONArray(jsonS);
				
				for (int i = 0; i < jsonArray.length(); i++)
				{
					textList.add(jsonArray.getString(i));
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// error
				MyLog.i(e, MyLog.getTraceInfo());
			}
			
			return new ListContent(head, textList);
		}
	
		
		public boolean save(Context context, String textPrefKey)
		{
			SharedPreferences pref = context.getSharedPreferences("SHARE_PREF_2", Context.MODE_PRIVATE);
			// Writes the strings as a JSON array under the same file and key that obtain reads, so
			// obtain can load them back; commit reports whether the write succeeded.
			JSONArray jsonArray = new JSONArray(mText);
			String jsonString = jsonArray.toString();
			return pref.edit().putString(textPrefKey, jsonString).commit();
		}
	}
		
}
