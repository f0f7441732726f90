package com.privenex.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * The app's settings, kept by number in shared preferences (e.g. 2 last types tab, 3 last browser
 * path, 31-34 sort field per list, 84 licence agreed). The type lists' "needs a rescan" flags are
 * kept only while the app runs.
 */
public class RuntimeConfig
{
	private static final String PREF_NAME = "RuntimeConfig";

	private static RuntimeConfig m_oInstance = null;

	/** Content type -> the type list must scan again. A type not in the map must. */
	private HashMap<Integer, Boolean> m_oTypeUpdate = new HashMap<Integer, Boolean>();

	public static synchronized RuntimeConfig getInstance()
	{
		if(m_oInstance == null)
			m_oInstance = new RuntimeConfig();
		return m_oInstance;
	}

	private SharedPreferences getPreferences(Context context)
	{
		return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static String getKey(int key)
	{
		return "KEY_" + key;
	}

	/**
	 * Called when a type list opens: every content type is scanned again once.
	 */
	public synchronized void initializeSetting(Context context)
	{
		m_oTypeUpdate.clear();
	}

	public int getIntPreference(Context context, int key, int defValue)
	{
		return getPreferences(context).getInt(getKey(key), defValue);
	}

	public void setIntPreference(Context context, int key, int value)
	{
		getPreferences(context).edit().putInt(getKey(key), value).commit();
	}

	public boolean getBooleanPreference(Context context, int key, boolean defValue)
	{
		return getPreferences(context).getBoolean(getKey(key), defValue);
	}

	public void setBooleanPreference(Context context, int key, boolean value)
	{
		getPreferences(context).edit().putBoolean(getKey(key), value).commit();
	}

	public String getStringPreference(Context context, int key, String defValue)
	{
		return getPreferences(context).getString(getKey(key), defValue);
	}

	public void setStringPreference(Context context, int key, String value)
	{
		getPreferences(context).edit().putString(getKey(key), value).commit();
	}

	/**
	 * Sort direction of one field of a list's sort setting (key); ascending until set.
	 */
	public boolean isAscending(Context context, int key, int field)
	{
		return getPreferences(context).getBoolean(getKey(key) + "_" + field, true);
	}

	public void setAscending(Context context, int key, int field, boolean ascending)
	{
		getPreferences(context).edit().putBoolean(getKey(key) + "_" + field, ascending).commit();
	}

	public synchronized boolean getTypeUpdate(Context context, int contentType)
	{
		Boolean update = m_oTypeUpdate.get(contentType);
		return update == null ? true : update.booleanValue();
	}

	public synchronized void setTypeUpdate(Context context, int contentType, boolean update)
	{
		m_oTypeUpdate.put(contentType, update);
	}
}
