package com.solmetro.gd.utils;

import android.os.Message;

/**
 * Stand-in for the GD SDK's newer factory of messages from its screens to its engine: what is the
 * request, obj carries its data.
 */
public class UiMessageFactory {
	public static Message create(int what) {
		return Message.obtain(null, what);
	}

	public static Message create(int what, Object data) {
		return Message.obtain(null, what, data);
	}
}
