/*
 * Logs each lifecycle step of a list activity. For create, pause and resume, it also passes the
 * activity to the SDK interface's activity-event listener, if one is set, after the base class has
 * handled that step. Start and stop are only logged.
 */
package com.privenex.porting.activity;

import android.os.Bundle;

import com.solmetro.gd.ListActivity;
import com.privenex.common.util.CMLog;
import com.privenex.polarisoffice4.InterfaceManager;

public class PLListActivity extends ListActivity
{

	/*
	 ************************************************************
	 * Activity Interface
	 ************************************************************
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		CMLog.d("PLListActivity", "OnCreate " + this.getClass().getName());
		super.onCreate(savedInstanceState);
		// The listener is fetched again on every event, so a listener that is set or cleared later
		// takes effect at the next step. With no listener set, the hook is skipped.
		if(InterfaceManager.getInstance().getSdkInterface().mIActivityEvent!=null)
		{
			InterfaceManager.getInstance().getSdkInterface().mIActivityEvent.onCreate(this);
		}
	}

	@Override
	protected void onPause()
	{
		CMLog.d("PLListActivity", "OnPause " + this.getClass().getName());
		super.onPause();
		if(InterfaceManager.getInstance().getSdkInterface().mIActivityEvent!=null)
		{
			// The listener sees the pause only after super.onPause has returned.
			InterfaceManager.getInstance().getSdkInterface().mIActivityEvent.onPause(this);
		}
	}

	@Override
	protected void onResume()
	{
		CMLog.d("PLListActivity", "OnResume" + this.getClass().getName());
		super.onResume();
		if(InterfaceManager.getInstance().getSdkInterface().mIActivityEvent!=null)
		{
			InterfaceManager.getInstance().getSdkInterface().mIActivityEvent.onResume(this);
		}
	}

    protected void onStart()
    {
        CMLog.d("PLListActivity", "OnStart" + this.getClass().getName());
        super.onStart();
    }

    protected void onStop()
    {
        CMLog.d("PLListActivity", "OnStop" + this.getClass().getName());
        super.onStop();
    }

}
