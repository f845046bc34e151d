package mineRio.Android.GPhotoPaid.Tools;

import java.util.Locale;

public class LocaleInfo {

	/**
	 * The language of the default locale, e.g. "zh" for Chinese.
	 */
	public static String getCurrKey() {
		return Locale.getDefault().getLanguage();
	}

	public static boolean isChinese() {
		return Locale.CHINESE.getLanguage().equals(getCurrKey());
	}
}
