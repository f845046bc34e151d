/*
 * Derives the preference keys and resource names for each camera setting by appending a fixed
 * suffix to the Settings constant's name. It holds the setting's type, its two derived keys and
 * its support flag as final fields, set once by the constructor.
 */
package mineRio.Android.GPhotoPaid.Abs;

import mineRio.Android.GPhotoPaid.Interfaces.PrefManager;
import mineRio.Android.GPhotoPaid.Layouts.CameraParam;

public abstract class AbsSetting implements PrefManager
{
	public final Settings type;
	public final String defKey;
	public final String currKey;

	public final boolean isSupport;
	
	public final static String KEY_DEFAULT_INDEX= "_def_index";
	public final static String KEY_CURRENT_INDEX= "_curr_index";
	
	public final static String NAME_TEXT= "_text";
	public final static String NAME_PARAM= "_param";
	
	public AbsSetting(Settings type, boolean isSupport)
	{
		this.type = type;
		
		this.defKey = getDefIndexKey(type);
		this.currKey = getCurrIndexKey(type);
		this.isSupport = isSupport;
	}


	/**
	 * For example, Settings.flash gives "flash_curr_index", and its default key is
	 * "flash_def_index".
	 */
	public static String getCurrIndexKey(Settings type)
	{
		return type.toString() + KEY_CURRENT_INDEX;
	}

	public static String getDefIndexKey(Settings type)
	{
		return type.toString() + KEY_DEFAULT_INDEX;
	}
	
	public static String getResTextName(Settings type)
	{
		return type.toString() + NAME_TEXT;
	}
	
	public static String getResParamName(Settings type)
	{
		return type.toString() + NAME_PARAM;
	}
	
	public static abstract class SettingContent
	{
		public final CameraParam param;
	
		public SettingContent(CameraParam param)
		{
			this.param = param;
		}
	}
	
	/**
	 * Constant names are used verbatim in every derived key and resource name, so renaming a
	 * constant changes all four names built from it.
	 */
	public enum Settings
	{
		gps,

		auto_save_pic,
		auto_save_org_pic,
		auto_save_pic_in_normal,
		
		jpeg_quality,
		
		stab_sensitivity,
		stab_duration,

		sound,

		focus,
		flash,
		frame,
		composition,
		pic_quality,
		iso,
		meter,
		whilte_balance,

		touch_taking,
		
		pictrue_size;
	}
}
