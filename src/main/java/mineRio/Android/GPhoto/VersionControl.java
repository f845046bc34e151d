/*
 * Holds per-build feature flags, package-name checks and a layout rescaler. The static block picks
 * one set of flag values from the final NAME as soon as the class is loaded, so any read of a flag
 * sees the chosen set. The rescaler walks a view tree and rescales its pixel values from a
 * 1.5-density, 480x800 design to the running display. The static setConfiguration entry points run
 * it only while CONFIGURATION is true.
 */
package mineRio.Android.GPhoto;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class VersionControl {
	
	public enum Name
	{
		None,
		TapasBingBang,
		Lenovo_miniPhone,
		JinLi,
		HuaWieU8150,
		Common,
	}
	
	/**
	 * Because NAME is final and None has no case of its own, the default branch always runs:
	 * SHORT_CUT, SHOW_NOT_SUPPORT, PUSH_AD, SUPPORT_UPDATE and PAID_BY_PALPAY end up true, and
	 * every other flag ends up false, CONFIGURATION included.
	 */
	public final static Name NAME = Name.None;
	
	/**
	 * Every branch of the static block assigns each of these sixteen flags, so these initial
	 * values are always replaced when the class loads.
	 */
	public static boolean SHORT_CUT = false;//是否添加快捷方式
	public static boolean SHOW_NOT_SUPPORT = true;//当不支持这个功能时提醒用户
	public final static boolean ANIMATION_ALL = false;//是否显示所有动画
	public static boolean ENABLE_PAID = false;//是否开放收费功能
	public static boolean ENABLE_ANMI = false;//是否开放未完成的动画功能
	public static boolean PUSH_AD = false;//是否显示推广功能
	public static boolean SUPPORT_UPDATE = false;//是否支持自动更新
	public static boolean PAID_BY_PALPAY = false;//是否是通过paypal来收费
	public static boolean CLOSE_EFFECT = true;//关闭滤镜功能
    public static boolean CLOSE_WHITE_BALANCE = true;//close wb
	public static boolean ABOUT_TAPAS = false;//关于tapas apps
	public static boolean CLOSE_GPS = false;//关闭GPS
	public static boolean LENOVO_CIG = false;//lenove的录像模式
	public static boolean DIANXIN_PAD_CIG = false;//针对电信pad设备
	public static boolean CONFIGURATION = false;//是否在主界面进行分辨率适配
	public static boolean ADAPTE_HUAWEI = false;//是否针对华为进行适配
	public static boolean JINLI_CIG = false;//针对金立进行适配
	
	/**
	 * Layout pixel values are treated as designed for this density and for the 480x800 size below,
	 * and are rescaled from them.
	 */
	public final static float STANDARD_DENSITY = 1.5f;//标准的density
	public final static int STANDARD_WIDTH = 480;
	public final static int STANDARD_HEIGHT = 800;
	
	static
	{
		switch (NAME) {
		case TapasBingBang:
		{
			SHORT_CUT = false;
			SHOW_NOT_SUPPORT = true;//当不支持这个功能时提醒用户
			ENABLE_ANMI = true;//是否开放未完成的动画功能
			ENABLE_PAID = true;//是否开放收费功能
			PUSH_AD = false;
			SUPPORT_UPDATE = false;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = true;
            CLOSE_WHITE_BALANCE = false;
			CLOSE_GPS = false;
			ABOUT_TAPAS = true;//关于tapas apps
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;
			CONFIGURATION = true;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
		}
			break;
		case Lenovo_miniPhone:
		{
			SHORT_CUT = false;
			SHOW_NOT_SUPPORT = true;//当不支持这个功能时提醒用户
			ENABLE_ANMI = false;//是否开放未完成的动画功能
			ENABLE_PAID = true;//是否开放收费功能
			PUSH_AD = false;
			SUPPORT_UPDATE = false;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = false;
            CLOSE_WHITE_BALANCE = false;
			ABOUT_TAPAS = false;//关于tapas apps
			CLOSE_GPS = true;
			LENOVO_CIG = true;
			DIANXIN_PAD_CIG = false;
			CONFIGURATION = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
		}
			break;
		case JinLi:
		{
			SHORT_CUT = false;
			SHOW_NOT_SUPPORT = true;//当不支持这个功能时提醒用户
			ENABLE_PAID = false;//是否开放收费功能
			ENABLE_ANMI = false;//是否开放未完成的动画功能
			PUSH_AD = false;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = false;
			CLOSE_GPS = false;
			CLOSE_EFFECT = false;
            CLOSE_WHITE_BALANCE = false;
			ABOUT_TAPAS = false;//关于tapas apps
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;
			CONFIGURATION = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = true;
		}
			break;
		// HuaWieU8150 falls through to Common and gets the same values, with ADAPTE_HUAWEI still
		// false.
		case HuaWieU8150:
		case Common:
		{
			SHORT_CUT = true;
			SHOW_NOT_SUPPORT = true;//当不支持这个功能时提醒用户
			ENABLE_PAID = true;//是否开放收费功能
			ENABLE_ANMI = false;//是否开放未完成的动画功能
			PUSH_AD = false;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = false;
			CLOSE_EFFECT = false;
            CLOSE_WHITE_BALANCE = false;
			ABOUT_TAPAS = false;//关于tapas apps
			CLOSE_GPS = false;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;
			CONFIGURATION = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
		}
			break;
		default:
		{
			SHORT_CUT = true;
			SHOW_NOT_SUPPORT = true;//当不支持这个功能时提醒用户
			ENABLE_PAID = false;//是否开放收费功能
			ENABLE_ANMI = false;//是否开放未完成的动画功能
			PUSH_AD = true;
			SUPPORT_UPDATE = true;
			PAID_BY_PALPAY = true;
			CLOSE_EFFECT = false;
            CLOSE_WHITE_BALANCE = false;
			ABOUT_TAPAS = false;//关于tapas apps
			CLOSE_GPS = false;
			LENOVO_CIG = false;
			DIANXIN_PAD_CIG = false;
			CONFIGURATION = false;
			ADAPTE_HUAWEI = false;
			JINLI_CIG = false;
		}
			break;
		}
	}

	//判断是否是收费版
	public final static String PAID_VER = "mineRio.Android.GPhotoPaid";
	public static boolean isPaid(Context context)
	{
		// The comparison ignores case, so any capitalisation of the paid package name counts.
		return context.getPackageName().equalsIgnoreCase(PAID_VER);
	}
	public final static String UPDATE_VER = "mineRio.Android.Camera360";
	public static boolean canUpdate(Context context)
	{
		// Both the build flag and the package name must match, so a build with SUPPORT_UPDATE
		// false never reports that it can update.
		return SUPPORT_UPDATE && context.getPackageName().equalsIgnoreCase(UPDATE_VER);
	}
	
	/// configuration//////////////////////////////////////////////////////////////////////
	//Configuration Data in this products
	private DisplayMetrics mdm;
	public VersionControl(DisplayMetrics dm)
	{
		mdm = dm;
	}
	
    /**
     * The layout params must be MarginLayoutParams, or the cast throws. With null params, sizes,
     * margins and padding are skipped, but text and children are still processed. Each call
     * rescales the current values, so running it twice on one tree scales them twice.
     */
    public void configuration(View v,boolean onlydensity)
    {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)v.getLayoutParams();
        if (lp != null) {
            //WRAP_CONTENT & MATCH_PARENT
            if (lp.width > 0) {
                float newwidth = 0;
                if (onlydensity) {
                    // Example: width 90 at density 2.0 gives 1.5 * 90 / 2.0 = 67.5, which rounds
                    // to 68.
                    newwidth = STANDARD_DENSITY * lp.width / mdm.density;
                }
                else {
                    // Example: width 90 on a 720 px wide screen at density 2.0 gives 1.5 * 90 /
                    // 480 * 720 / 2.0 = 101.25, which rounds to 101.
                    newwidth = STANDARD_DENSITY * lp.width / STANDARD_WIDTH * mdm.widthPixels / mdm.density;
                }
                lp.width = Math.round(newwidth);
            }
            
            if (lp.height > 0) {
                float newheight = 0;
			    if (onlydensity) {
                    newheight = STANDARD_DENSITY * lp.height / mdm.density;
			    }
			    else {
                    // Example: height 80 on a 1280 px tall screen at density 2.0 gives 1.5 * 80 /
                    // 800 * 1280 / 2.0 = 96.
                    newheight = STANDARD_DENSITY * lp.height / STANDARD_HEIGHT * mdm.heightPixels  / mdm.density;
			    }
                lp.height = Math.round(newheight);
            }

            // Margins and padding follow density only, even when onlydensity is false, so they do
            // not grow with screen size.
            lp.bottomMargin = Math.round(STANDARD_DENSITY * lp.bottomMargin / mdm.density);
            lp.topMargin = Math.round(STANDARD_DENSITY * lp.topMargin / mdm.density);
            lp.rightMargin = Math.round(STANDARD_DENSITY * lp.rightMargin / mdm.density);
            lp.leftMargin = Math.round(STANDARD_DENSITY * lp.leftMargin / mdm.density);

            //set paddings
            v.setPadding(Math.round(STANDARD_DENSITY * v.getPaddingLeft() / mdm.density),
                    Math.round(STANDARD_DENSITY * v.getPaddingTop() / mdm.density),
                    Math.round(STANDARD_DENSITY * v.getPaddingRight() / mdm.density),
                    Math.round(STANDARD_DENSITY * v.getPaddingBottom() / mdm.density));

            // The modified params are set back on the view so that the new values are applied at
            // the next layout.
            v.setLayoutParams(lp); 
        }
        
        // getTextSize returns pixels and the result is set as pixels. For example, 24 px at
        // density 2.0 becomes 18 px.
        if (v instanceof TextView) {
            TextView tv = (TextView)v;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * STANDARD_DENSITY / mdm.density);
        }
        else if (v instanceof Button) {
            Button b = (Button)v;
            b.setTextSize(TypedValue.COMPLEX_UNIT_PX, b.getTextSize() * STANDARD_DENSITY / mdm.density);
        }
        else if (v instanceof ViewGroup){
            ViewGroup vg = (ViewGroup)v;
            for (int i=0;i<vg.getChildCount();i++) {
            	configuration(vg.getChildAt(i),onlydensity);
            }
        }
    }
    
	/**
	 * Uses the full mode, so explicit sizes follow both screen size and density.
	 */
	public void configuration(View v)
	{
		configuration(v,false);
	}
	/**
	 * This does nothing while CONFIGURATION is false, which is the case under the default flag
	 * set.
	 */
	public static void setConfiguration(DisplayMetrics dm,View v) {
		if (CONFIGURATION) {
			VersionControl vc = new VersionControl(dm);
			vc.configuration(v);
		}
	}
	public static void setConfiguration(Activity act,int id) {
		DisplayMetrics dm = new DisplayMetrics();
		// The metrics come from the default display of the activity's window manager, then go
		// through the flag check above.
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The id must resolve to a view in the activity's current content.
		VersionControl.setConfiguration(dm,act.findViewById(id));
	}
	public static void setConfiguration(Activity act,View v) {
		DisplayMetrics dm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		VersionControl.setConfiguration(dm, v);
	}
	
	/**
	 * Sets the share/clear button to a fixed 45x45 size.
	 * @param v the button view
	 */
	public void configShareCleraBtn(View v) {
		// The 45 is in raw pixels, with no density or screen scaling. It replaces whatever width
		// and height the params held, including values set earlier by configuration. The view must
		// already have layout params.
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = 45;
		lp.height = 45;
		v.setLayoutParams(lp);
	}
}
