/*
 * Registers each activity built on this class with the application singleton as the current
 * activity when created, and removes it when destroyed.
 */
package com.privenex.porting.activity;

import android.os.Bundle;

import com.solmetro.gd.FragmentActivity;
import com.privenex.polarisoffice5.MyApplication;

public class PLFragmentActivity extends FragmentActivity
{
	/*
	 ************************************************************
	 * Activity Interface
	 ************************************************************
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Registration comes before super.onCreate, so the activity is already current while the
		// base class sets up.
		MyApplication.getInstance().setCurrentActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		MyApplication.getInstance().removeCurrentActivity(this);
		super.onDestroy();
	}

}
