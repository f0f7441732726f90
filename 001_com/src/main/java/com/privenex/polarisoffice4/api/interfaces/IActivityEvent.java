package com.privenex.polarisoffice4.api.interfaces;

import android.app.Activity;

/**
 * Listener told when one of the app's screens is created, paused or resumed.
 */
public interface IActivityEvent
{
	public void onCreate(Activity activity);

	public void onPause(Activity activity);

	public void onResume(Activity activity);
}
