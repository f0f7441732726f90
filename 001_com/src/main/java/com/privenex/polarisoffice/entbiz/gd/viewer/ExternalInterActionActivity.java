/*
 * Receives the hand-off of an attachment stored in GDEventHelper. View intents from other apps are
 * refused with a toast, and any other start registers the activity with GD. Once the helper
 * reports authorization, onResume passes the stored path to OfficeLauncherActivity and closes. The
 * helper's ICC flag is cleared when the activity finishes.
 */
package com.privenex.polarisoffice.entbiz.gd.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.solmetro.gd.GDAndroid;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice4.OfficeLauncherActivity;

public class ExternalInterActionActivity extends Activity {
	private static final String TAG = "ggoffice";
	
	private GDEventHelper _gdEventHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logStatus("ExternalInterActionActivity / onCreate()");
		
		Intent currentIntent = getIntent();
		String action = currentIntent.getAction();
		if (TextUtils.equals(action, Intent.ACTION_VIEW)) {
			Toast.makeText(this, getString(R.string.str_not_support_3rd_party_app), Toast.LENGTH_SHORT).show();
			finish();
			
		} else {
			_gdEventHelper = GDEventHelper.getInstance();
			// Inform the GD Library that this activity is active
			GDAndroid gdAndroid = GDAndroid.getInstance();
			gdAndroid.activityInit(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		logStatus("ExternalInterActionActivity / onResume()");
		
		// Only open the received attachment once the GD library has authorized the app
		if (_gdEventHelper.isAuthorized()) {
			String filePath = _gdEventHelper.getAttachment();

			if (!TextUtils.isEmpty(filePath)) {
				// Closes any open viewer before the new file is launched.
				MyApplication.getInstance().finishCurrentViewer();

				// Copies the incoming intent so its action and extras carry over, with the path
				// added under key_filename.
				Intent intent = new Intent(getIntent());
				intent.putExtra("key_filename", filePath);
				// Clearing the attachment stops a later resume from opening the same file again.
				_gdEventHelper.setAttachment(null);
				
				intent.setClass(this, OfficeLauncherActivity.class);
				startActivity(intent);	
				
			}	
			// Finishes once authorized, whether or not a file was waiting. While the app is
			// unauthorized the activity stays open, and the next onResume checks again.
			finish();
		} else {
			logStatus("ExternalInterActionActivity / !!!!! NOT AUTHORIZED !!!!!");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		logStatus("ExternalInterActionActivity / onPause()");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ICC event ends with this activity, so a later launch opens the home again.
		if (_gdEventHelper != null && isFinishing()) {
			_gdEventHelper.setICCEvent(false);
		}
	}
	
	public void logStatus(String logMessage) {
	}

}
