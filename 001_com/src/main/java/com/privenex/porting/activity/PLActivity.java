package com.privenex.porting.activity;

import android.os.Bundle;

import com.solmetro.gd.Activity;
import com.privenex.common.util.CMLog;
import com.privenex.polarisoffice4.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.porting.file.PLFile;

/**
 * Base of the app's screens. Registers with the application as PLFragmentActivity does, and logs
 * and forwards the lifecycle to the SDK activity listener as PLListActivity does.
 */
public class PLActivity extends Activity
{
	/*
	 ************************************************************
	 * Activity Interface
	 ************************************************************
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		CMLog.d("PLActivity", "OnCreate " + this.getClass().getName());
		MyApplication.getInstance().setCurrentActivity(this);
		super.onCreate(savedInstanceState);
		if(InterfaceManager.getInstance().getSdkInterface().mIActivityEvent!=null)
		{
			InterfaceManager.getInstance().getSdkInterface().mIActivityEvent.onCreate(this);
		}
	}

	@Override
	protected void onPause()
	{
		CMLog.d("PLActivity", "OnPause " + this.getClass().getName());
		super.onPause();
		if(InterfaceManager.getInstance().getSdkInterface().mIActivityEvent!=null)
		{
			InterfaceManager.getInstance().getSdkInterface().mIActivityEvent.onPause(this);
		}
	}

	@Override
	protected void onResume()
	{
		CMLog.d("PLActivity", "OnResume " + this.getClass().getName());
		super.onResume();
		if(InterfaceManager.getInstance().getSdkInterface().mIActivityEvent!=null)
		{
			InterfaceManager.getInstance().getSdkInterface().mIActivityEvent.onResume(this);
		}
	}

	@Override
	protected void onStart()
	{
		CMLog.d("PLActivity", "OnStart " + this.getClass().getName());
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		CMLog.d("PLActivity", "OnStop " + this.getClass().getName());
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		CMLog.d("PLActivity", "OnDestroy " + this.getClass().getName());
		MyApplication.getInstance().removeCurrentActivity(this);
		super.onDestroy();
	}

	/**
	 * The cache folder as a PLFile, so callers stay on the container's file type.
	 */
	@Override
	public PLFile getCacheDir()
	{
		return new PLFile(super.getCacheDir().getAbsolutePath());
	}
}
