package com.solmetro.gd.ndkproxy;

import android.util.Log;

/**
 * Stand-in for the GD SDK's log: messages go to the Android log under the tag "GD", with the
 * SDK's level in front.
 */
public class GDLog {
	public static void log(int level, String message) {
		Log.d("GD", "[" + level + "] " + message);
	}
}
