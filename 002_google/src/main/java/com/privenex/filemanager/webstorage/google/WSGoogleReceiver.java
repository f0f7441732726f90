/*
 * Builds each reply afresh from the request's own extras and the plug-in's resources, keeping no
 * state between broadcasts, so the file manager decides where the answer goes by naming its action
 * and package in the request.
 */
package com.privenex.filemanager.webstorage.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;

/**
 * Answers the file manager's com.privenex.filemanager.webstorage.CONNECTION broadcast with what
 * the plug-in offers: its name, icons and the action of WSGoogleService, which takes the
 * requests. The answer goes to FM_PACKAGE under the action FM_ACTION.
 */
public class WSGoogleReceiver extends BroadcastReceiver
{
	/**
	 * Sent as WS_ACTION, so the file manager addresses its later requests to whatever answers this
	 * action.
	 */
	public static final String SERVICE_ACTION = "com.privenex.filemanager.webstorage.google.SERVICE";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent response = new Intent(intent.getStringExtra("com.privenex.filemanager.webstorage.FM_ACTION"));
		// The package limits delivery of the reply to the file manager that asked.
		response.setPackage(intent.getStringExtra("com.privenex.filemanager.webstorage.FM_PACKAGE"));
		response.putExtra("com.privenex.filemanager.webstorage.WS_NAME", "Google Docs");
		response.putExtra("com.privenex.filemanager.webstorage.WS_ICON1", BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_file_google));
		response.putExtra("com.privenex.filemanager.webstorage.WS_ICON2", BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_list_google));
		// ICON3 repeats the drawable of ICON1.
		response.putExtra("com.privenex.filemanager.webstorage.WS_ICON3", BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_file_google));
		response.putExtra("com.privenex.filemanager.webstorage.WS_ICON4", BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_clouds_google_normal));
		response.putExtra("com.privenex.filemanager.webstorage.WS_ICON5", BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_clouds_google_pressed));
		response.putExtra("com.privenex.filemanager.webstorage.WS_VERSION", "1.0");
		response.putExtra("com.privenex.filemanager.webstorage.WS_ACTION", SERVICE_ACTION);
		// True tells the file manager to expect progress, which GoogleServiceOperation.upload
		// broadcasts with RESPONSE 4010 and the bytes sent so far in SIZE.
		response.putExtra("com.privenex.filemanager.webstorage.WS_PUT_PROGRESS", true);
		context.sendBroadcast(response);
	}
}
