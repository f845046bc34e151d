/*
 * Shows a grid of eight shoot modes inside a caller-supplied panel and reports taps to a listener.
 * The nested adapter builds one row map per mode holding label, white icon and ShootMode. The grid
 * binds only label and icon, and onItemClick reads the mode back from the same map before hiding
 * the panel. Visibility is set directly, or through in/out animations once setAnimation has
 * installed them, with this class listening to those animations.
 */
package mineRio.Android.GPhotoPaid;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mineRio.Android.GPhoto.VersionControl;
import mineRio.Android.GPhotoPaid.Abs.AbsCommonAdapter;

public class ShootModeSelecter implements AdapterView.OnItemClickListener,Animation.AnimationListener
{	
	public enum ShootMode {
		Normal,
		AntiShake,
		Timer,
		Brust,
		Grids2,
		Grid4A,
		Grid4B,
		MultiC
	}
	
	/**
	 * Returns the mode's position in ShootModeAdapter.SHOOT_MODES, which is also its grid
	 * position: Timer sits at index 4 there and returns 4. The two orders must change together.
	 */
	public static int getShootIndex(ShootMode mode)
	{
		switch (mode)
		{
		case Normal : return 0;
		case AntiShake: return 2;
		case Timer : return 4;
		case Brust : return 6;
		case Grids2: return 1;
		case Grid4A: return 3;
		case Grid4B: return 5;
		case MultiC: return 7;
		}
		return 0;
	}
	
	private DisplayMetrics mdm;
	private ShootModeAdapter mSMA; 
	private LinearLayout mBody;
	private GridView mGridView;
	private OnShootModeChangeListener mModeChangeListener;
	private int mSelectedIndex;
	private Animation mAnimIn;
	private Animation mAnimOut;
	
	public ShootModeSelecter(LinearLayout body)
	{
		body.setVisibility(View.INVISIBLE);        	//默认关闭
		
		this.mBody = body;
		this.mGridView = (GridView) body.findViewById(R.id.main_shoot_mode_grid);
		
		// With the configuration flag on, the background, column width and grid height come from
		// fixed numbers divided by screen density, so they shrink as density rises: at density 1.5
		// the background becomes 150 by 300 px with a 50 px right margin.
		if(VersionControl.CONFIGURATION)
		{
			// The grid's context must be an Activity, since its window manager supplies the
			// display metrics; any other Context fails this cast.
			Activity activity = (Activity) this.mGridView.getContext();
			this.mdm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(mdm);
			
			View layout=body.findViewById(R.id.main_shoot_mode_bg);
			ViewGroup.MarginLayoutParams layoutmlp = (ViewGroup.MarginLayoutParams)layout.getLayoutParams();
			layoutmlp.width = Math.round(225f/mdm.density);
			layoutmlp.height = Math.round(450f/mdm.density);			
			layoutmlp.rightMargin = Math.round(75f/mdm.density);
			layout.setLayoutParams(layoutmlp);
			
			this.mGridView.setColumnWidth(Math.round(90f/mdm.density));			
			this.mGridView.setColumnWidth(200);
			
			ViewGroup.LayoutParams lp = this.mGridView.getLayoutParams();
			lp.height = Math.round(427.5f/mdm.density);
			this.mGridView.setLayoutParams(lp);
		}
		init();
	}
	
	private void init()
	{
		this.mSMA = ShootModeAdapter.obtain(this.mGridView.getContext());
		this.mGridView.setAdapter(this.mSMA);
		
		this.mGridView.setOnItemClickListener(this);
		
		// A tap on the panel itself closes it while it is showing.
		this.mBody.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(isShowing())
					hide();
			}
		});
	}
	
	public ShootModeAdapter getmSMA() {
		return mSMA;
	}

	public boolean isShowing()
	{
		return this.mBody.getVisibility()==View.VISIBLE;
	}
	
	public void setSelected(int index)
	{
		this.mGridView.setSelection(index);
	}
	
	/**
	 * Without animations the panel appears at once; with them, onAnimationStart makes it visible
	 * as the in animation begins. Checking mAnimOut suffices because setAnimation sets both
	 * together.
	 */
	public void show()
	{
		if(this.mAnimOut == null)
			this.mBody.setVisibility(View.VISIBLE);
		else
			this.mBody.startAnimation(this.mAnimIn);
	}
	
	/**
	 * With animations the panel stays visible until onAnimationEnd hides it.
	 */
	public void hide()
	{
		if(this.mAnimOut == null)
			this.mBody.setVisibility(View.INVISIBLE);
		else
			this.mBody.startAnimation(mAnimOut);
	}
	
	/**
	 * Both animations must be non-null; this object becomes the listener of each, which is how
	 * visibility follows them.
	 */
	public void setAnimation(Animation in, Animation out)
	{
		this.mAnimIn=in;
		this.mAnimOut=out;
		this.mAnimIn.setAnimationListener(this);
		this.mAnimOut.setAnimationListener(this);
	}
	
	@Override
	public void onAnimationStart(Animation animation) 
	{
		if(animation.equals(this.mAnimIn))
			this.mBody.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) 
	{
		// Only the out animation hides the panel when it ends; the in animation leaves it visible.
		if(!animation.equals(this.mAnimIn))
			this.mBody.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}
	
	public void setSelection(int position)
	{
		this.mGridView.setSelection(position);
	}
	
	public void setOnShootModeChangeListener(OnShootModeChangeListener listener)
	{
		this.mModeChangeListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) 
	{
		// The tapped row is a map built by ShootModeAdapter.obtain, so its MODE entry holds the
		// ShootMode even though the grid never shows it. The panel hides whether or not a listener
		// is set.
		if(this.mModeChangeListener != null)
		{
			@SuppressWarnings("unchecked")
			HashMap<String,Object> item = (HashMap<String,Object>) parent.getItemAtPosition(position);
			ShootMode mode = (ShootMode) item.get(ShootModeAdapter.MODE);
			mModeChangeListener.onChange(mode, position, parent);
		}
		this.hide();
		this.mSelectedIndex=position;
	}
	
	public interface OnShootModeChangeListener
	{
		public void onChange(ShootMode mode, int position, AdapterView<?> parent);
	}
	
	public static class ShootModeAdapter extends AbsCommonAdapter 
	{
		public final static String TEXT = "text";
		public final static String ICON = "icon";
		public final static String MODE = "mode";
		
		public static final int ITEM_LAYOUT = R.layout.main_shoot_mode_grid_item;
		/**
		 * MODE is left out, so it stays in the row map only for onItemClick.
		 */
		public static final String[] FROM = new String[] {TEXT, ICON};
		public static final int[] TO = new int[] { R.id.shoot_mode_item_text, R.id.shoot_mode_item_icon };
		
		/**
		 * Grid order: getShootIndex returns positions in this array, and obtain pairs entry i with
		 * ICON_RESOUCE_WHITE[i] and the i-th shoot_mode_texts string.
		 */
		public static final ShootMode[] SHOOT_MODES = new ShootMode[]{
			ShootMode.Normal,
			ShootMode.Grids2,
			ShootMode.AntiShake,
			ShootMode.Grid4A,
			ShootMode.Timer,
			ShootMode.Grid4B,
			ShootMode.Brust,
			ShootMode.MultiC
		};
		
		public static final int[] ICON_RESOUCE = new int[] {
			R.drawable.icon_shoot_mode_normal,
			R.drawable.icon_shoot_mode_grids2,
			R.drawable.icon_shoot_mode_antishake,
			R.drawable.icon_shoot_mode_grid4a,
			R.drawable.icon_shoot_mode_timer,
			R.drawable.icon_shoot_mode_grid4b,
			R.drawable.icon_shoot_mode_brust,
			R.drawable.icon_shoot_mode_multic,
		};
		
		public static final int[] ICON_RESOUCE_WHITE = new int[] {
			R.drawable.icon_shoot_mode_normal_whites,
			R.drawable.icon_shoot_mode_grids2_whites,
			R.drawable.icon_shoot_mode_antishake_whites,
			R.drawable.icon_shoot_mode_grid4a_whites,
			R.drawable.icon_shoot_mode_timer_whites,
			R.drawable.icon_shoot_mode_grid4b_whites,
			R.drawable.icon_shoot_mode_brust_whites,
			R.drawable.icon_shoot_mode_multic_whites,
		};
		private Context mContext;
		private DisplayMetrics mdm;
		public ShootModeAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.mContext = context;
			// The context must be an Activity so density can be read for the scaled sizes below.
			Activity activity = (Activity) context;
			this.mdm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(mdm);
		}

		/**
		 * Text views accept strings or characters, image views accept integers parsed from bindStr
		 * as drawable ids, and any other pairing throws. With the configuration flag, at density
		 * 1.5 each item body is 65 px square, icons 45 px, and text 12 sp.
		 */
		@Override
		protected void adaptiveData2View(Object data,String bindStr, View v, View body) 
		{
			if(VersionControl.CONFIGURATION)
			{
				ViewGroup.LayoutParams lp = body.getLayoutParams();
				lp.height = Math.round(97.5f/mdm.density);
				lp.width = Math.round(97.5f/mdm.density);
				body.setLayoutParams(lp);
			}
			if (v instanceof TextView)
			{
				if (data instanceof String || data instanceof Character)
				{
					((TextView) v).setText(bindStr);
					if(VersionControl.CONFIGURATION)
					{
						TextView tv = (TextView)v;
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f/mdm.density);
					}
				}
				else
				{
					throw obtainException(v, data);
				}
			}
			else if (v instanceof ImageView)
			{
				if (data instanceof Integer)
				{
					ImageView image = (ImageView) v;
					image.setImageResource(Integer.parseInt(bindStr));			
					if(VersionControl.CONFIGURATION)
					{
						ViewGroup.LayoutParams lp = v.getLayoutParams();
						lp.height = Math.round(67.5f/mdm.density);
						lp.width = Math.round(67.5f/mdm.density);
						v.setLayoutParams(lp);
					}
				}
				else
				{
					throw obtainException(v, data);
				}
			}
			else
			{
				throw obtainException(v, data);
			}
		}
		/**
		 * Builds one row per entry of ICON_RESOUCE_WHITE, eight in all, so shoot_mode_texts needs
		 * at least eight items or s[i] throws.
		 */
		public static ShootModeAdapter obtain(Context context)
		{
			String[] s = context.getResources().getStringArray(R.array.shoot_mode_texts);
			int[] iconRes=ShootModeAdapter.ICON_RESOUCE_WHITE;
			ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
			HashMap<String,Object> map = null;
			for(int i = 0; i < iconRes.length; i++)
			{	
			    map = new HashMap<String,Object>();
			    map.put(TEXT, s[i]);
			    map.put(ICON, iconRes[i]);
			    map.put(MODE, ShootModeAdapter.SHOOT_MODES[i]);
			    
			    data.add(map);
			}
			
			return new ShootModeAdapter(context, data, ITEM_LAYOUT, FROM, TO);
		}
	}
}
