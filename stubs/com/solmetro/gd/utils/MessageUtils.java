package com.solmetro.gd.utils;

import android.os.Message;

/**
 * Stand-in for the GD SDK's messages from its screens to its engine: what is the request, obj
 * carries its data.
 */
public class MessageUtils {
	public static Message obtain(int what) {
		return Message.obtain(null, what);
	}

	public static Message obtainWithData(int what, Object data) {
		return Message.obtain(null, what, data);
	}
}
