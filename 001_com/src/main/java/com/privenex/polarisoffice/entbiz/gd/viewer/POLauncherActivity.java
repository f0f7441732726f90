/*
 * Entry activity that starts the GD library and opens the office home screen once GD authorizes
 * the app. It checks the ICC flag in GDEventHelper first: while a file hand-off is pending it
 * finishes at once and leaves the work to ExternalInterActionActivity. Its GDStateListener
 * callbacks keep the helper's authorization flag in step. onAuthorized always finishes this
 * activity and starts OfficeHomeActivity only when needed.
 */
package com.privenex.polarisoffice.entbiz.gd.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDStateListener;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice4.OfficeHomeActivity;

import java.util.Map;

public class POLauncherActivity extends Activity implements GDStateListener {
    private static final String TAG = "ggoffice";
    
	/**
	 * Initializes the GD library unless an ICC event is pending, in which case the activity finishes.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logStatus("POLauncherActivity / onCreate()");
        logStatus("");
  
		
        GDEventHelper tempGDEventHelper = GDEventHelper.getInstance();
		// Only a normal start registers this activity with GD. A start during an ICC event closes
		// the activity instead.
		if (!tempGDEventHelper.isICCEvent()) {
			GDAndroid gdAndroid = com.solmetro.gd.GDAndroid.getInstance();
			gdAndroid.activityInit(this);
		} else {
			logStatus("POLauncherActivity / onCreate() / have ICC Event");
			finish();
		}
		
		// Registered even when finishing. GDServiceEventListener keeps the latest activity it is
		// given until an ICC event finds it finishing.
		GDServiceEventListener.getInstance().setPOLauncherActivity(this);
    }

	@Override
    public void onResume() {
        super.onResume();
        logStatus("POLauncherActivity / onResume()");
        logStatus("");
    }

	@Override
	protected void onPause() {
		super.onPause();
		logStatus("POLauncherActivity / onPause()");
        logStatus("");
	}
    
    /**
	 * Logging utility method.
	 */
	public void logStatus(String message) {
	}

	@Override
	public void onAuthorized() {
		logStatus("POLauncherActivity / onAuthorized()");
		
		GDEventHelper _gdEventHelper = GDEventHelper.getInstance();
		
		// The flag is set before the check below, so ExternalInterActionActivity's onResume sees
		// the app as authorized.
		_gdEventHelper.setAuthorizationStatus(true);
		
		// OfficeHomeActivity starts only when no ICC event is in progress and MyApplication holds
		// no home instance, so an existing home is not started a second time.
		if (!_gdEventHelper.isICCEvent() && MyApplication.getInstance().getOfficeHome() == null) {
			logStatus("POLauncherActivity / onAuthorized() / call OfficeHomeActivity");
			Intent intent = new Intent(this, OfficeHomeActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onLocked() {
		logStatus("POLauncherActivity / onLocked()");
		// Clearing the flag makes ExternalInterActionActivity hold any attachment until
		// authorization is reported again.
		GDEventHelper.getInstance().setAuthorizationStatus(false);	
	}

	@Override
	public void onUpdateConfig(Map<String, Object> settings) {
		logStatus("POLauncherActivity / onUpdateConfig()");	
	}

	@Override
	public void onUpdatePolicy(Map<String, Object> policyValues) {
		logStatus("POLauncherActivity / onUpdatePolicy()");	
	}

	@Override
	public void onUpdateServices() {
		logStatus("POLauncherActivity / onUpdateServices()");	
	}

	@Override
	public void onWiped() {
		logStatus("POLauncherActivity / onWiped()");	
	}
}
