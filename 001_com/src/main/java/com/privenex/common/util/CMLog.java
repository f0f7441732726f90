package com.privenex.common.util;

import android.util.Log;

/**
 * The app's log: a thin wrapper over android.util.Log.
 */
public class CMLog
{
	public static void d(String tag, String msg)
	{
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	public static void w(String tag, String msg)
	{
		Log.w(tag, msg);
	}

	public static void i(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	public static void v(String tag, String msg)
	{
		Log.v(tag, msg);
	}

	/**
	 * Logs a stack trace, one frame a line.
	 */
	public static void trace(StackTraceElement[] elements)
	{
		if(elements == null)
			return;
		for(StackTraceElement e : elements)
		{
			Log.d("CMLog", "  at " + e.toString());
		}
	}
}
