package com.privenex.polarisprint.print.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored print settings, each under a number key (2002 copies to 2025 background, as
 * BaseActivity reads and writes them). initializeSettings puts every key back to its default.
 */
public class PrintSetting
{
	private static final String PREF_NAME = "print_setting";

	private static PrintSetting mInstance = null;

	public static PrintSetting getInstance()
	{
		if (mInstance == null)
			mInstance = new PrintSetting();
		return mInstance;
	}

	private SharedPreferences getPreferences(Context context)
	{
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Drops every stored value, so each key reads as the default its reader gives (BaseActivity:
	 * one copy, colour, quality 2, a red "CONFIDENTIAL" watermark).
	 */
	public void initializeSettings(Context context)
	{
		getPreferences(context).edit().clear().commit();
	}

	public int getIntPreference(Context context, int nKey, int nDefault)
	{
		return getPreferences(context).getInt(String.valueOf(nKey), nDefault);
	}

	public boolean getIsPreference(Context context, int nKey, boolean bDefault)
	{
		return getPreferences(context).getBoolean(String.valueOf(nKey), bDefault);
	}

	public String getStringPreference(Context context, int nKey, String strDefault)
	{
		return getPreferences(context).getString(String.valueOf(nKey), strDefault);
	}

	public void setIntPreference(Context context, int nKey, int nValue)
	{
		getPreferences(context).edit().putInt(String.valueOf(nKey), nValue).commit();
	}

	public void setBooleanPreference(Context context, int nKey, boolean bValue)
	{
		getPreferences(context).edit().putBoolean(String.valueOf(nKey), bValue).commit();
	}

	public void setStringPreference(Context context, int nKey, String strValue)
	{
		getPreferences(context).edit().putString(String.valueOf(nKey), strValue).commit();
	}
}
