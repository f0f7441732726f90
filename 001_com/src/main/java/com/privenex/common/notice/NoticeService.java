package com.privenex.common.notice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the application to look for server notices. This build names no notice server, so
 * the service has nothing to fetch and stops at once.
 */
public class NoticeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
