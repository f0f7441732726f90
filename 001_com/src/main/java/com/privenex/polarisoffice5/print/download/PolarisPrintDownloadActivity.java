/*
 * A screen shows a charge warning with Cancel and OK buttons. OK disables itself and checks
 * connectivity. When a network is up, it starts an update-check thread, unless one is already
 * running, and hands it mHandler. Otherwise it works out a likely cause and asks a system popup
 * activity to show it. mHandler carries results back: 1 and 2 show alerts, 3 shows a blocking
 * progress dialog, and every other code dismisses that dialog and re-enables OK, with 0 also
 * closing the screen.
 */
package com.privenex.polarisoffice5.print.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;

public class PolarisPrintDownloadActivity extends Activity{

	public static final String TAG = "POLARIS Office 5 - Download Polaris Print";
	private final String LOG_CAT = "OfficeMainActivity-STUB";
	
	private static final int UPDATE_CHECK = 270;
	
	private boolean mBIsFinished				= false;
	
	/**
	 * Network Error Popup type
	 */
	private static final int		NETWORKERR_INVALID				= -1; // default data - invalid
	/**
	 * These values are sent as the network_err_type extra; checkNetworkState only ever picks 0
	 * through 4.
	 */
	private static final int		NETWORKERR_FLIGHTMODE_ON		= 0; // flight mode on
	private static final int 		NETWORKERR_MOBILEDATA_OFF		= 1; // Mobile data off
	private static final int		NETWORKERR_DATAROAMING_OFF		= 2; // Data roaming off
	private static final int		NETWORKERR_REACHED_DATALIMIT	= 3; // reached data limit
	private static final int 		NETWORKERR_NO_SIGNAL			= 4; // no network signal  
	private static final int		NETWORKERR_MMS_EMAIL			= 5;
	

	private Context mContext;
	private TextView mTextContentView;
	private Button mCancelBtn;
	private Button mOkBtn;
	/**
	 * Shown on message 3 and set back to null on dismissal, so dismissing again is harmless.
	 */
	private ProgressDialog m_UpdateCheckDialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.polaris_print_download);
        mContext = this;
        
        getActionBar().setTitle(R.string.str_polarisprint2);
        getActionBar().setIcon(R.drawable.print_launcher_icon);
        
        mTextContentView = (TextView) findViewById(R.id.text_content);
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mOkBtn = (Button) findViewById(R.id.ok_btn);
        
        mTextContentView.setText(R.string.stub_warning_for_charge);
        mCancelBtn.setOnClickListener(m_oFinishClickListener);
        mOkBtn.setOnClickListener(m_oDownLoadClickListener);
       
        // Check VersionName
       	Log.d(LOG_CAT, "POLARIS Print 2 Version = 2.0.9300.02");
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    /**
     * Drops queued messages 0, 1 and 2 so no alert or second close fires after closing; message 3
     * can stay queued because handleMessage ignores everything once the activity is finishing.
     */
    @Override
	public void finish() {
		
    	// 대기 중인 메시지 제거
    	if( mHandler != null)
    	{
    		mHandler.removeMessages(0);
    		mHandler.removeMessages(1);
    		mHandler.removeMessages(2);
    	}
    	super.finish();
	}
    
    public Handler mHandler = new Handler(){
 		
 		@Override
 		public void handleMessage(Message msg) {
 			
 			boolean isDestroyed = false;
 			// isDestroyed is missing on older Android releases, so the NoSuchMethodError is caught
 			// and only isFinishing guards those devices.
 			try {
 				isDestroyed = isDestroyed();
 	        } catch(NoSuchMethodError e) {
 	        	Log.e(TAG, "isDestroyed Function NoSuchMethodError");
 	        }

 			if( isFinishing() || isDestroyed )		return;
 			
 	        if( 1 == msg.what )
 	        {		// Network is currently Unavailable.
 	        		// Message 1: tells the user the network is unavailable; the OK button just
 	        		// closes the alert.
 	        		new AlertDialog.Builder(PolarisPrintDownloadActivity.this)
 	    			.setTitle(R.string.stub_alert)
 	    			.setMessage(R.string.stub_network_is_currently_unavailable)
 	    			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
 	    			{
 	    				public void onClick(DialogInterface arg0, int arg1) 
 	    				{
 	    					
 	    				}
 	    			}).show();
 	        }
 	        else if ( 2 == msg.what )
 	        {
 	        	// Message 2: tells the user the update is unavailable, again with an OK button
 	        	// that only closes the alert.
 	        	new AlertDialog.Builder(PolarisPrintDownloadActivity.this)
 	    			.setTitle(R.string.stub_alert)
 	    			.setMessage(R.string.stub_unavailable_update)
 	    			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
 	    			{
 	    				public void onClick(DialogInterface arg0, int arg1) 
 	    				{
 	    				}
 	    			}).show();
 	        } 
 			
 			// This check is separate from the alerts above, so messages 1 and 2 also fall to the
 			// else branch. Example: message 2 shows its alert, then dismisses any progress dialog
 			// and re-enables OK without closing the screen.
 			if( 3 == msg.what )
 			{
 				showUpdateCheckDialog();
 			}
 			else
 			{
 				dismissUpdateCheckDialog();
 				mBIsFinished = true;
 				mOkBtn.setClickable(true);
 				
 				// Only message 0 closes the screen.
 				if( msg.what == 0 )
 					finish();
 			}
 		}
 	};
 	
 	private View.OnClickListener m_oFinishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finishActivity();
		}
	};
	
	private View.OnClickListener m_oDownLoadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// Disabled so repeated taps cannot start more checks; it is re-enabled on the offline
			// path or by any handler message other than 3.
			mOkBtn.setClickable(false);
			checkNetworkState();
		}
	};
	
	private void showUpdateCheckDialog()
	{
		m_UpdateCheckDialog = new ProgressDialog( PolarisPrintDownloadActivity.this );
		// Neither back nor an outside touch can dismiss it; only a handler message other than 3
		// removes it.
		m_UpdateCheckDialog.setCancelable(false);
		m_UpdateCheckDialog.setCanceledOnTouchOutside(false);
		m_UpdateCheckDialog.setMessage(getResources().getString(R.string.te_progressdialog));
		m_UpdateCheckDialog.show();
		
	}
	
	private void dismissUpdateCheckDialog()
	{
		if( m_UpdateCheckDialog != null )
		{
			m_UpdateCheckDialog.dismiss();
			m_UpdateCheckDialog = null;
		}
	}

	/**
	 * Returns "UnKnown" when the package lookup fails.
	 */
	public String getVersionName(Activity cur) {
		PackageManager pm = cur.getPackageManager();
		String version = "UnKnown";

		try {
			PackageInfo packageInfo = pm.getPackageInfo(cur.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch(PackageManager.NameNotFoundException e) {
			// pass
		}
		return version;
	}	
	
	private void checkNetworkState() 
	{
    	// When online and a check is already running, no new thread is started and nothing here
    	// re-enables OK.
    	if( true == isNetworkConnected(this) ) 
    	{
    		// Network is Connected
    		if(UpdateCheckThread.isRunnging() == false)
    		{
    			UpdateCheckThread updateCheckThread = new UpdateCheckThread(PolarisPrintDownloadActivity.this, false , mHandler);
    			updateCheckThread.start();
    		}
    	}
    	else 
    	{
	        // Send Network State
	        int networkStatus;
	        
	        // The first matching condition decides the reported cause; when none match, the cause
	        // falls back to no signal.
	        if( isFligtMode() )
	        {
	        	networkStatus = NETWORKERR_FLIGHTMODE_ON;
	        }
	        else if ( isMobileDataOff() )
	        {
	    		networkStatus = NETWORKERR_MOBILEDATA_OFF;
	        }
	        else if(isRoamingOff())
	        {
	        	
	        	networkStatus = NETWORKERR_DATAROAMING_OFF;
	        }
	        else if(isReachToDataLimit())
	        {
	        	networkStatus = NETWORKERR_REACHED_DATALIMIT;
	        }
	        else
	        {
	        	networkStatus = NETWORKERR_NO_SIGNAL;
	        }
	        
	        sendBroadcastForNetworkErrorPopup( networkStatus );
	        // The attempt ends here, so OK is enabled again for a retry.
	        mBIsFinished = true;
	        mOkBtn.setClickable(true);
    	}
	}
	
	private void sendBroadcastForNetworkErrorPopup(int status)
	{
		 Intent intent = new Intent();
	        // Starts a named system popup activity with the status; if it is not installed,
	        // message 1 shows the app's own alert instead.
	        intent.setClassName("com.sec.android.app.popupuireceiver", "com.sec.android.app.popupuireceiver.popupNetworkError");
	        intent.putExtra("network_err_type", status);
	        try {
	        	startActivityForResult(intent, 0);
	        } catch(ActivityNotFoundException e) {
	        	Log.e(TAG, "network error popup not found");
	        	mHandler.sendEmptyMessage(1);
	        }
	}
	
	/**
	 * Counts as connected when either the mobile or the Wi-Fi network reports connected; a null
	 * Wi-Fi entry, like a null mobile one, counts as not connected.
	 */
	private static boolean isNetworkConnected(Context ctx)
	{
		boolean bIsConnected = false;
		
		ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// 모바일 네트워크가 없는 기기에서는 null
		if ( !((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected()) )  )
		{
			Log.w(TAG, "isNetworkConnected : network error");	
		}
		else
		{
			bIsConnected = true;
		}
		return bIsConnected;
	}
	
	private boolean 		isFligtMode()
	{
		// Reads the airplane-mode flag, treating a missing setting as 0; only the value 1 means
		// flight mode.
		if(Settings. Global.getInt(mContext. getContentResolver(), Settings.System. AIRPLANE_MODE_ON , 0) == 1 )
			return true;
		else
			return false;	
	
	}

	private boolean			isMobileDataOff()
	{
		return false;
	}
	
	private boolean isRoamingOff()
	{
		TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		
		return false;
	}
	
	private boolean			isReachToDataLimit()
	{
		ConnectivityManager mConnectivity 	= ( ConnectivityManager )getSystemService( Context.CONNECTIVITY_SERVICE );
		
		return false;
	}
	
	private void finishActivity()
	{
		// Skips finish when the activity is already finishing, so finish is not called twice.
		if( !isFinishing() )
			finish();
	}
}
