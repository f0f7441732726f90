/*
 * On every broadcast it receives, starts an update-check thread through the two-argument
 * constructor with the receiving context and true, unlike the download screen, which passes false
 * and its handler.
 */
package com.privenex.polarisoffice5.print.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

 /**
  * 업데이트 이벤트를 받을 BroadcastReceiver.
  *
  */
public class UpdateCheckReceiver extends BroadcastReceiver{
	public UpdateCheckReceiver()
	{

	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	
		UpdateCheckThread updateCheckThread = new UpdateCheckThread(context,  true);
		updateCheckThread.start();
	}
}
