package com.privenex.filemanager.webstorage.define;

import android.content.Context;

/**
 * Turns a plug-in RESPONSE code into a file manager result code: 0 for 4000 (done), -7
 * (cancelled) for -1, the result of a wait that was cancelled, and -1 (failed) otherwise.
 */
public class WSError
{
	public static int getErrorDefineCode(Context context, int wsError)
	{
		switch (wsError)
		{
		case 4000:
			return 0;
		case -1:
			return -7;
		default:
			return -1;
		}
	}
}
