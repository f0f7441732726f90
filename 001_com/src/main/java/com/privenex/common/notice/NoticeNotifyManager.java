package com.privenex.common.notice;

import android.content.Context;

/**
 * What the screens ask about server notices and the help page. This build names no notice
 * server, so there is never a new notice and no server help page: callers fall back to the help
 * page shipped with the app.
 */
public class NoticeNotifyManager {

	public static boolean hasNewNotice() {
		return false;
	}

	/** Marks the current notice as read; with no notice there is nothing to mark. */
	public static void setNoticeRead(Context context) {
	}

	/** The address of the current notice; null, as there is none. */
	public static String getNoticeUrl() {
		return null;
	}

	/** The help address given by the notice server; null, as there is none. */
	public static String getHelpUrl(Context context) {
		return null;
	}
}
