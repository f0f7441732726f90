/*
 * Runs the home screen: a fresh start shows a logo screen for a result and may chain to a
 * registration or license screen. Only after those results return does onResume, or the first
 * touch on the navigator strip, build the recent-documents carousel (UiTiffanyRecent). Layouts are
 * inflated per orientation by onOrientationChanged, which rebinds every view field through setText
 * and then setButton, so those fields are valid only after that call. Home buttons open
 * OfficeHomeSwitch with a list type, and the clouds button builds a merged account list shown as a
 * PopupWindow or an AlertDialog. Account removal returns through m_oHandler to rebuild that list,
 * and SD card broadcasts refresh the carousel.
 */
package com.privenex.polarisoffice4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.b2b.B2BAction;
import com.privenex.common.b2b.B2BConfig;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.common.register.LicenseAgreement;
import com.privenex.common.register.UserRegister;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListIcon;
import com.privenex.filemanager.manager.WebPackageManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.account.AddAccountActivity;
import com.privenex.polarisoffice4.dialog.FileActionBarAdapter;
import com.privenex.polarisoffice4.dialog.FileActionBarItem;
import com.privenex.polarisoffice4.dialog.FileManagerDialog;
import com.privenex.polarisoffice4.home.UiTiffanyRecent;
import com.privenex.polarisoffice4.search.SearchListActivity;
import com.privenex.polarisoffice4.setting.SettingActivity;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.config.PLConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class OfficeHomeActivity	extends PLActivity implements SdCardListener {

	private String tag		= "OfficeHomeActivity";

	
	
	
	
	
	
	/**
	 * Message code on m_oHandler, sent once an account has been removed by either removal path.
	 * Its handler dismisses the sync spinner, if one is showing, and rebuilds the cloud list.
	 */
	public final int HANDLE_MESAGE_REMOVE_COMPLETE					= 0;

	public final float	TITLE_BUTTON_WIDTH_PORT						= 48f;
	public final float	TITLE_BUTTON_WIDTH_LAND						= 48f;
	public final float	POPUP_RIGHT_MARGIN							= 2f;
	/**
	 * Base width in dp of the new-document popup. showActionBarNewFormPopup pads it for large font
	 * scales, and fitToTheItemWidth may widen it further.
	 */
	public final float	NEW_FORM_POPUP_WIDTH						= 203.33f;

	/**
	 * Milliseconds the handler waits after a successful add-account result before it shows the
	 * success toast and reopens the cloud popup.
	 */
	private final int CLOUD_POPUP_DELAY		= 500;
	/**
	 * Milliseconds after a MEDIA_MOUNTED broadcast before the carousel reloads its database and
	 * refreshes a second time.
	 */
	private final int MEDIA_MOUNTED_DELAY	= 5000;

	/**
	 * Static, so it is shared by every instance of this activity and outlives any one of them;
	 * each initWebstorage call flips it.
	 */
	private static	boolean				init_registered				= false;

	/**
	 * Account-removal dialog from the last long press. It is kept so that an SD card broadcast can
	 * tell an open dialog that the card changed.
	 */
	private FileManagerDialog			m_oFileDialog				= null;
	private SdCardEvent					m_oSDReceiver				= null;
	/**
	 * Carousel of recent documents. It stays null until the logo flow has completed and either
	 * onResume or a navigator touch creates it. onDestroy sets it back to null.
	 */
	private UiTiffanyRecent				m_oUiTiffanyRecent			= null;
	
	
	
	/**
	 * Entries of the new-document popup, rebuilt by setActionBarList each time the popup opens.
	 * The item click listener and fitToTheItemWidth index into it, so it must match what the
	 * adapter shows.
	 */
	private ArrayList<FileActionBarItem> m_oActionList;
	/**
	 * Becomes true once the logo (and any registration or license screen) has returned, or at once
	 * when the activity is restored from saved state. The carousel is never created while it is
	 * false.
	 */
	private boolean						m_bLogoCompleted			= false;
	/**
	 * Locale type last applied. onConfigurationChanged compares the new locale against it to
	 * decide whether labels and sample files must be reloaded.
	 */
	private int							m_nLocaleCode				= 0;
	/**
	 * Orientation the current layout was inflated for, set in onOrientationChanged. Every choice
	 * between portrait and landscape drawables reads this field, not the live configuration.
	 */
	private int							m_nOrientation				= Configuration.ORIENTATION_UNDEFINED;
	/**
	 * One toast is reused, so a new message replaces the text of the one on screen instead of
	 * queuing another.
	 */
	private Toast						m_oToastMsg					= null;
	/**
	 * Text read by m_runToastMsg when it runs, not when it is posted. Two quick calls to
	 * onToastMessage therefore show the later text twice.
	 */
	private String						m_strToastMsg				= null;
	private LinearLayout				m_layoutProgress;
	/**
	 * Spinner shown only during sync-account removal. The handler dismisses it when the removal
	 * message arrives.
	 */
	private ProgressDialog				m_oProgressDialog			= null;

	/**
	 * Add-account button last pressed in the cloud list. The 4098 result restores its normal
	 * background and clears this field.
	 */
	private Button						m_btnButton					= null;

	/**
	 * smallestScreenWidthDp last seen. A value of 600 or more marks the device as a pad in
	 * MyApplication.
	 */
	private int					m_nSmallestWidth					= 0;

	/**
	 * The Handler is built with no looper argument, so it binds to the thread that constructs the
	 * activity, the main thread. That lets worker threads hand results to UI code through it.
	 */
	private Handler m_oHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if(msg == null)
				return;

			switch(msg.what) {
			case HANDLE_MESAGE_REMOVE_COMPLETE:
			{
				// Only the sync removal path creates this dialog. The direct path sends the
				// message with no dialog, hence the check.
				if(m_oProgressDialog != null && m_oProgressDialog.isShowing() == true) {
					m_oProgressDialog.dismiss();
				}
				onPostRemoveAccount();
				break;
			}
			default:
				break;
			}

		}
	};

	/**
	 * Runs on the main thread through m_oHandler. The toast is created on first use with the
	 * application context, so it does not hold the activity; later runs only change its text.
	 */
	private Runnable m_runToastMsg = new Runnable() {
		@Override
		public void run() {
			
			if( m_oToastMsg == null ) {
				m_oToastMsg = Toast.makeText( getApplicationContext(), m_strToastMsg, Toast.LENGTH_SHORT );
			}
			else {
				m_oToastMsg.setText( m_strToastMsg );
			}
			m_oToastMsg.show();
		}
	};

	// Home View
	private LinearLayout				m_layoutTitle				= null;
	/**
	 * These view fields are reassigned every time a layout is inflated. References taken before an
	 * orientation change point at views that are no longer shown.
	 */
	private LinearLayout				m_layoutTop_NoRecent		= null;
	private LinearLayout				m_layoutTiffanyTFView		= null;
	private LinearLayout				m_layoutTiffanyBackground	= null;
	private LinearLayout				m_layoutTiffanyMask			= null;
	private LinearLayout				m_layoutBottom				= null;
	private LinearLayout				m_layoutRecentNavigator		= null;

	private LinearLayout				m_layoutIbBrowser			= null;
	private LinearLayout				m_layoutIbClouds			= null;
	private LinearLayout				m_layoutIbAllTypes			= null;
	private LinearLayout				m_layoutIbTypes				= null;
	private LinearLayout				m_layoutIbFavorites			= null;

	private LinearLayout				m_layoutTvBrowser			= null;
	private LinearLayout				m_layoutTvClouds			= null;
	private LinearLayout				m_layoutTvAllTypes			= null;
	private LinearLayout				m_layoutTvTypes				= null;
	private LinearLayout				m_layoutTvFavorites			= null;

	private	TextView					m_tvTitle					= null;
	private TextView					m_tvRecentTitle				= null;
	private TextView					m_tvNoRecent				= null;

	private TextView					m_tvBrowser					= null;
	private TextView					m_tvClouds					= null;
	private TextView					m_tvAllTypes				= null;
	private TextView					m_tvTypes					= null;
	private TextView					m_tvFavorites				= null;

	private ImageButton					m_ibBrowser					= null;
	private ImageButton					m_ibClouds					= null;
	private ImageButton					m_ibAllTypes				= null;
	private ImageButton					m_ibTypes					= null;
	private ImageButton					m_ibFavorites				= null;
	private ImageButton					m_ibNotice 					= null;
	private ImageButton					m_ibNewForm					= null;
	private ImageButton					m_ibSearch					= null;

	/**
	 * Account chosen by a long press in the cloud list. onRemoveAccount and the removal worker
	 * thread read it after the dialog confirms.
	 */
	private WebAccountListItem			m_oRemoveItem				= null;
	/**
	 * Adapter behind the cloud list now shown. Both click listeners and onPostRemoveAccount reach
	 * the rows through it.
	 */
	private AccountAdapter				m_oAccountAdapter			= null;

	/**
	 * At most one of these two is expected to be open. dismissPopupWindow closes the popup if one
	 * is set, and otherwise closes the dialog.
	 */
	private PopupWindow					m_oMenuPopup				= null;
	private AlertDialog					mCloudsPopup					= null;

	/**
	 * Pixel offsets that shift the new-document popup left of and up from its anchor button.
	 * onOrientationChanged recomputes them.
	 */
	private int							m_nOffsetX					= 0;
	private int							m_nOffsetY					= 0;
	/**
	 * Index most recently requested by setNavigator. The posted runnable reads the field when it
	 * runs, so only the latest request takes effect.
	 */
	private int							m_nRequestNaviPisition     = -1;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		CMLog.w(tag, "onCreate()");

		// Android requires window features to be requested before content is set, so this call
		// comes before super.onCreate and before any setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(saveInstanceState);
		MyApplication.getInstance().setOfficeHomeActivity(this);

		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
		// On HoneyComb or higher, read smallestScreenWidth from configuration to support multi-resolution.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ) {
			m_nSmallestWidth	= getResources().getConfiguration().smallestScreenWidthDp;
			// The 600 dp threshold decides the pad flag. For example, a smallest width of 720
			// marks a pad, and 360 marks a phone. Older platforms without this field are always
			// treated as phones.
			if ( m_nSmallestWidth >= 600 ) {
				MyApplication.setIsPad( true );				
			} else {
				MyApplication.setIsPad( false );				
			}
		} else {
			MyApplication.setIsPad( false );			
		}		
		
		B2BConfig.setConfig();
		
		
		// The background thread waits one second and then calls initWebstorage. It runs alongside
		// the rest of onCreate and does not touch views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); }
				initWebstorage();
			}
		}).start();
		// Each creation clears the shared WebStorageAPI instance and calls deleteAll on
		// WebFileManager, so nothing cached from an earlier session carries into the home screen.
		WebStorageAPI webAPI = WebStorageAPI.getInstance();
		webAPI.clear();

		
		WebFileManager webManager = WebFileManager.getInstance(this);
		webManager.deleteAll();

		// A fresh start shows the logo for 2000 ms under request 4096, and onActivityResult then
		// decides whether registration follows. A restored instance skips the logo and may build
		// the carousel at once.
		if(saveInstanceState == null) {
			Intent intent	= new Intent(this, OfficeMainLogo.class);
			intent.putExtra("key_show_time", 2000);
			startActivityForResult(intent, 4096);
		} else {
			m_bLogoCompleted = true;
		}

		// The receiver registered here is unregistered in onDestroy. Its filter needs the file
		// scheme to match media broadcasts.
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
 
		// onResume also calls deleteAPKFile, so the directory is cleared both at creation and
		// whenever the screen returns.
		deleteAPKFile();

		B2BAction.OfficeHomeOnCreate(this);
		 
		// onOrientationChanged inflates the layout and binds every view field. If inflation fails,
		// the activity finishes. If memory runs out, the process shows a toast, moves to the back
		// and kills itself.
		try {        
			onOrientationChanged();
		} catch (InflateException e) {
			e.printStackTrace();				
			finish();
		} catch (OutOfMemoryError e) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_LONG).show();
			moveTaskToBack(true);	
			android.os.Process.killProcess(android.os.Process.myPid());                        
		}        
	
		
		// B2BAction.ApplicationOnCreate runs only while NoticeNotifyManager has no help URL for
		// this context.
		if (NoticeNotifyManager.getHelpUrl(this) == null) {
			B2BAction.ApplicationOnCreate(this);
		}
	}


	@Override
	public void onPause() {
		CMLog.w(tag, "onPause()");

		// The carousel is paused and any popup or dialog is closed, so neither stays attached to a
		// window that is going to the background.
		if(m_oUiTiffanyRecent != null) {
			m_oUiTiffanyRecent.onPause();
		}
		dismissPopupWindow();
		super.onPause();
	}

	@Override
	public void onResume() {
		CMLog.w(tag, "onResume()");

		// initView first shows the loading state (progress bar, background, navigator), and the
		// branches below then switch to the real state. It relies on the view fields bound in
		// onCreate.
		initView();

		deleteAPKFile();

		CMLog.d( tag, "m_bLogoCompleted = " + m_bLogoCompleted );

		// The first resume after the logo flow creates the carousel. Before the logo flow
		// completes, no carousel branch runs at all and the loading state stays.
		if( m_oUiTiffanyRecent == null ) {

			if( m_bLogoCompleted == true ) {
				m_oUiTiffanyRecent = UiTiffanyRecent.getInstance(this);
				m_oUiTiffanyRecent.createView();
				setNaviButton();

				// When there are no recent documents, the carousel parts are hidden, the no-recent
				// panel is shown and the bottom takes its no-recent background. The old
				// background's callback is cleared first, so the drawable being replaced drops its
				// link to the view.
				if(m_oUiTiffanyRecent.isEmpty()) {
					m_layoutProgress.setVisibility(View.GONE);
					m_layoutTop_NoRecent.setVisibility(View.VISIBLE);
					m_layoutTiffanyTFView.setVisibility(View.GONE);
					m_layoutTiffanyBackground.setVisibility(View.GONE);
					m_layoutTiffanyMask.setVisibility(View.GONE);
					m_layoutRecentNavigator.setVisibility(View.GONE);
					if( m_layoutBottom.getBackground() != null ) {
						m_layoutBottom.getBackground().setCallback( null );
					}

					if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
						m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_portrait );
					} else {
						m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_landscape );
					}
				}
			}
		}
		else {
			// The carousel's own onResume is posted, so it runs after this method returns. The
			// isEmpty check below therefore sees the state from before that refresh.
			m_oHandler.post(new Runnable() {
				@Override
				public void run() {
					m_oUiTiffanyRecent.onResume();
				}
			});
			if(m_oUiTiffanyRecent.isEmpty()) {
				m_layoutProgress.setVisibility(View.GONE);
				m_layoutTop_NoRecent.setVisibility(View.VISIBLE);
				m_layoutTiffanyTFView.setVisibility(View.GONE);
				m_layoutTiffanyBackground.setVisibility(View.GONE);
				m_layoutTiffanyMask.setVisibility(View.GONE);
				m_layoutRecentNavigator.setVisibility(View.GONE);
				if( m_layoutBottom.getBackground() != null ) {
					m_layoutBottom.getBackground().setCallback( null );
				}

				if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
					m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_portrait );
				} else {
					m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_landscape );
				}
			}
			else {	
				// With recent documents present, the carousel, its mask and the navigator are
				// shown, and the bottom switches to the normal background for the current
				// orientation.
				m_layoutTop_NoRecent.setVisibility(View.GONE);
				m_layoutTiffanyTFView.setVisibility(View.VISIBLE);
				m_layoutTiffanyBackground.setVisibility(View.VISIBLE);
				m_layoutTiffanyMask.setVisibility(View.VISIBLE);
				m_layoutRecentNavigator.setVisibility(View.VISIBLE);
				if( m_layoutBottom.getBackground() != null ) {
					m_layoutBottom.getBackground().setCallback( null );
				}

				if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
					m_layoutBottom.setBackgroundResource( R.drawable.home_bg_bottom_portrait );
				} else {
					m_layoutBottom.setBackgroundResource( R.drawable.home_bg_bottom_landscape );
				}
			}
		}

		// When the model config uses a device cloud, its account is requested on every resume.
		if( DeviceConfig.DeviceCloud.useDeviceCloud() ) {
			DeviceConfig.DeviceCloud.requestDeviceCloudAccount(this);
		}

		// The notice icon is refreshed on each resume, so a notice that arrived while the screen
		// was away appears now.
		setNoticeButton();

		super.onResume();
	}

	@Override
	public void onDestroy() {
		CMLog.w(tag, "onDestroy()");

		if (m_oSDReceiver != null) {
			// Matches the registerReceiver call in onCreate. m_oSDReceiver is always set there, so
			// the check only guards an onCreate that stopped early.
			unregisterReceiver(m_oSDReceiver);
		}
		if(m_oUiTiffanyRecent != null) {
			m_oUiTiffanyRecent.onDestroy();
			m_oUiTiffanyRecent = null;
		}
		B2BAction.ApplicationOnDestroy(this);
		// Clears the activity reference held by MyApplication so the destroyed instance is not
		// reachable through it.
		MyApplication.getInstance().setOfficeHomeActivity(null);
		
		// Detaches the drawables of the whole view tree under RootView before the explicit gc
		// request, so bitmaps are not held by the destroyed views.
		Utils.unbindDrawables(findViewById(R.id.RootView));
		System.gc();
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// The menu is cleared and rebuilt on every prepare, so whether the help item appears
		// follows the read-only setting each time it is checked.
		menu.clear();
		setMenuItems(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {		
		// Item ids 7 and 8 are the ones setMenuItems assigns to help and settings. Any other id
		// goes to the superclass.
		case 7:
			onHelp();
			break;
		case 8:
			onSetting();			
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig){
		CMLog.w(tag, "onConfigurationChanged()");

		// A change in smallest width, such as a display or window-size change, forces a full
		// reinflate even when the orientation is the same.
		boolean bModeChanged = false;
		// On HoneyComb or higher, read smallestScreenWidth from configuration to support multi-resolution.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ) {
			if ( m_nSmallestWidth != _newConfig.smallestScreenWidthDp ) {
				bModeChanged	= true;
				m_nSmallestWidth = _newConfig.smallestScreenWidthDp;
			}
			if ( m_nSmallestWidth >= 600 ) {
				MyApplication.setIsPad(true);				
			} else {
				MyApplication.setIsPad(false);				
			}
		} else {
			MyApplication.setIsPad(false);			
		}					
		
		// When the locale changes, the sample files and the labels are reloaded. setText also
		// rebinds layout fields, which is harmless because the layout has not changed yet.
		int nlocale = Utils.getLocaleType( _newConfig.locale );
		if( m_nLocaleCode != nlocale ) {
			m_nLocaleCode = nlocale;
			if(m_oUiTiffanyRecent != null) {
				m_oUiTiffanyRecent.setSampleFile();
			}
			setText();
		}

		// With the same orientation and width, the current layout is kept and only the home icons
		// and their visibility are refreshed.
		if( m_nOrientation == _newConfig.orientation &&
			bModeChanged == false ) {
			setButtonImageResources();
			setIconVisibility();
		}
		else {
			// Popups are closed before setContentView replaces the views they are anchored to.
			dismissPopupWindow();

			try {        
				onOrientationChanged();
			} catch (InflateException e) {
				e.printStackTrace();				
				finish();
				// Android requires super.onConfigurationChanged to be called, so each early return
				// calls it first.
				super.onConfigurationChanged(_newConfig);
				return;
			} catch (OutOfMemoryError e) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_LONG).show();
				moveTaskToBack(true);	
				android.os.Process.killProcess(android.os.Process.myPid());
				super.onConfigurationChanged(_newConfig);
				return;
			}

			// After reinflating, the loading state is shown again and the carousel rebuilds its
			// views into the new layout. The empty and non-empty branches then restore the real
			// panels.
			initView();
			if(m_oUiTiffanyRecent != null) {
				m_oUiTiffanyRecent.createView();

				if(m_oUiTiffanyRecent.isEmpty()) {
					m_layoutProgress.setVisibility(View.GONE);
					m_layoutTop_NoRecent.setVisibility(View.VISIBLE);
					m_layoutTiffanyTFView.setVisibility(View.GONE);
					m_layoutTiffanyBackground.setVisibility(View.GONE);
					m_layoutTiffanyMask.setVisibility(View.GONE);
					m_layoutRecentNavigator.setVisibility(View.GONE);
					if( m_layoutBottom.getBackground() != null ) {
						m_layoutBottom.getBackground().setCallback( null );
					}

					if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
						m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_portrait );
					} else {
						m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_landscape );
					}
				}
				else {
					m_layoutTop_NoRecent.setVisibility(View.GONE);
					m_layoutTiffanyTFView.setVisibility(View.VISIBLE);
					m_layoutTiffanyBackground.setVisibility(View.VISIBLE);
					m_layoutTiffanyMask.setVisibility(View.VISIBLE);
					m_layoutRecentNavigator.setVisibility(View.VISIBLE);
					if( m_layoutBottom.getBackground() != null ) {
						m_layoutBottom.getBackground().setCallback( null );
					}

					if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
						m_layoutBottom.setBackgroundResource( R.drawable.home_bg_bottom_portrait );
					} else {
						m_layoutBottom.setBackgroundResource( R.drawable.home_bg_bottom_landscape );
					}
				}
			}

			// The carousel adapts to the new orientation first, and setNaviButton then shows the
			// navigator slots that exist in the new layout.
			if( m_oUiTiffanyRecent != null ) {
				m_oUiTiffanyRecent.handleOrientationChange( _newConfig.orientation );
				setNaviButton();
			}
			setButtonImageResources();
		}
		super.onConfigurationChanged(_newConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode) {
		// Logo result. With RESULT_OK and data, REGISTER_TYPE 1 opens UserRegister when the user
		// is not yet registered and isExpirationWeek is false. REGISTER_TYPE 2 opens
		// LicenseAgreement until runtime preference 84 is true. Each of those returns early, so
		// m_bLogoCompleted is set only by the 4097 result.
		case 4096:
			if( resultCode == RESULT_OK && data != null ) {	

				switch( CMModelDefine.I.REGISTER_TYPE() ) {
				case 1:
					if( getStateUserRegisterAdded() == false ) {
						if( isExpirationWeek() == false ) {
							Intent intent = new Intent(this, UserRegister.class);
			                startActivityForResult(intent, 4097);
			                return;
						}
					}
					break;
				case 2:
					if( RuntimeConfig.getInstance().getBooleanPreference( this, 84, false ) == false ) {
						Intent intent = new Intent( this, LicenseAgreement.class );
						startActivityForResult( intent, 4097 );
						return;
					}
					break;
				default:
					break;
				}
			} else {
				// Any other logo result finishes the activity. The code then still falls through
				// to set m_bLogoCompleted.
				finish();
				
			}
			m_bLogoCompleted = true;
			break;
		case 4097:
			// Registration or license screen returned. The carousel may be built on the next
			// resume whatever that screen's result was.
			m_bLogoCompleted = true;
			break;
		case 4098:
			// Add-account result. On success, the toast and the reopened cloud popup wait
			// CLOUD_POPUP_DELAY ms on the handler. A cancel closes the popup and shows a toast,
			// and result 4101 only closes it.
			if(resultCode == RESULT_OK) {
				m_oHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onToastMessage( getString (R.string.fm_msg_success_account));
						showCloudPopup();
					}
				}, CLOUD_POPUP_DELAY);
			}
			else if(resultCode == RESULT_CANCELED) {
				dismissPopupWindow();
				onToastMessage(getString(R.string.fm_err_canceled_by_user));
			}
			else if(resultCode == 4101 ){ 
				dismissPopupWindow();
			}
			// Whatever the result, the pressed add-account button from the cloud list gets its
			// normal background back and is forgotten.
			if(m_btnButton != null) {
				m_btnButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_default_normal));
				m_btnButton = null;
			}
			break;
		case 4119:
			// Search result. A file is opened only when the search returned RESULT_OK with data.
			if(resultCode == RESULT_OK && data != null)	openSearchedFile(this, data);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a file picked in the search (answered under 4119) as a tap on it in the All types list
	 * opens it, and records it as a recent document.
	 */
	public static void openSearchedFile(Activity activity, Intent data) {
		// The full path joins the folder and file extras returned by the search. That same path is
		// sent to the launcher and recorded as recent.
		String strFile = FileUtils.addPathDelemeter(data.getStringExtra("key_storage_path")) + data.getStringExtra("key_storage_file");
		Intent intent = new Intent(activity, OfficeLauncherActivity.class);
		// INTCMD 0 and key_filename are what OfficeLauncherActivity receives for opening the file.
		intent.putExtra("INTCMD", 0);
		intent.putExtra("key_filename", strFile);
		activity.startActivity(intent);
		RecentFileManager.getInstance().InsertFileInfoToDB(activity, strFile);
	}

	/**
	 * Inflates the portrait or landscape layout and binds its views. setText and setButton must
	 * run before the background calls below, because those calls use the fields these two methods
	 * bind.
	 */
	private void onOrientationChanged() {
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);

		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.po_home_view_portrait);
		} else {
			setContentView(R.layout.po_home_view_landscape);
		}
		setText();
		setButton();

		// Each old background has its callback cleared before it is replaced, so the drawable
		// being replaced drops its link to the view.
		if(m_layoutTitle.getBackground() != null)		m_layoutTitle.getBackground().setCallback(null);
		if(m_tvTitle.getBackground() != null)			m_tvTitle.getBackground().setCallback(null);
		if(m_ibNewForm.getBackground() != null)		m_ibNewForm.getBackground().setCallback(null);
		// m_ibSearch is bound only when USE_ALLTYPES is on, so every use of it is guarded by the
		// same check to avoid touching a null or stale field.
		if(CMModelDefine.HOME.USE_ALLTYPES(this) && m_ibSearch.getBackground() != null)	m_ibSearch.getBackground().setCallback(null);

		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			m_layoutTitle.setBackgroundResource(R.drawable.title_bg_logo);
			m_tvTitle.setBackgroundResource(R.drawable.home_title_portrait);
			m_ibNewForm.setBackgroundResource(R.drawable.fm_actionbar_newform_port);
			if(CMModelDefine.HOME.USE_ALLTYPES(this)) {
				m_ibSearch.setBackgroundResource(R.drawable.fm_actionbar_search_port);
			}

			// Both orientations use the same offsets, 157.33 dp left and 10 dp up, converted to
			// pixels for the current density.
			m_nOffsetX = Utils.dipToPixel( this, 157.33f );
			m_nOffsetY = Utils.dipToPixel(this, 10);

		} else {
			m_layoutTitle.setBackgroundResource(R.drawable.title_bg_land_logo);
			m_tvTitle.setBackgroundResource(R.drawable.home_title_landscape);
			m_ibNewForm.setBackgroundResource(R.drawable.fm_actionbar_newform_land);
			if(CMModelDefine.HOME.USE_ALLTYPES(this)) {
				m_ibSearch.setBackgroundResource(R.drawable.fm_actionbar_search_land);
			}

			m_nOffsetX = Utils.dipToPixel( this, 157.33f );
			m_nOffsetY = Utils.dipToPixel(this, 10);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int windowY = metrics.heightPixels;
			int windowX = metrics.widthPixels;

			if (windowX < windowY) {
				int tempx = windowX;
				windowX = windowY;
				windowY = tempx;
			}
		}

		// The progress overlay is bound last and raised above the views inflated before it.
		m_layoutProgress						= (LinearLayout) findViewById(R.id.file_fl_progress);
		m_layoutProgress.bringToFront();

		// Runs after setButton, since it hides layouts that setButton has just bound.
		setIconVisibility();
	}

	private void initView() {
		// Wrapped in runOnUiThread, so it also works from other threads. On the main thread it
		// runs at once, before the caller's next line.
		runOnUiThread(new Runnable() {

			public void run() {
				// Loading state: the carousel view is hidden, the background stays visible, and
				// the progress bar and navigator are raised above it until onResume or
				// onConfigurationChanged chooses the real panels.
				m_layoutTiffanyTFView.setVisibility(View.GONE);
				m_layoutTiffanyBackground.bringToFront();
				m_layoutTiffanyBackground.setVisibility(View.VISIBLE);
				

				m_layoutProgress.bringToFront();
				m_layoutProgress.setVisibility(View.VISIBLE);
				m_layoutRecentNavigator.bringToFront();
				m_layoutRecentNavigator.setVisibility(View.VISIBLE);
			}
		});
	}

	private void setIconVisibility() {
		// Each home entry hides its icon layout and its label layout together when the model
		// config turns that entry off. Nothing is shown here again, so a fresh layout's defaults
		// decide what stays visible.
		if( CMModelDefine.HOME.USE_BROWSER(this)==false ) {
			m_layoutIbBrowser.setVisibility(View.GONE);
			m_layoutTvBrowser.setVisibility(View.GONE);
		}
		if( CMModelDefine.HOME.USE_CLOUDS(this)==false ) {
			m_layoutIbClouds.setVisibility(View.GONE);
			m_layoutTvClouds.setVisibility(View.GONE);
		}
		if( CMModelDefine.HOME.USE_ALLTYPES(this)==false ) {
			m_layoutIbAllTypes.setVisibility(View.GONE);
			m_layoutTvAllTypes.setVisibility(View.GONE);
		}
		if( CMModelDefine.HOME.USE_TYPES(this)==false ) {
			m_layoutIbTypes.setVisibility(View.GONE);
			m_layoutTvTypes.setVisibility(View.GONE);
		}
		if( CMModelDefine.HOME.USE_FAVORITE(this)==false ) {
			m_layoutIbFavorites.setVisibility(View.GONE);
			m_layoutTvFavorites.setVisibility(View.GONE);
		}

		// When the clouds entry is hidden, the types icon takes the left-edge selector if browser
		// and all types are also hidden. Otherwise it takes the center selector.
		if(m_layoutIbClouds.getVisibility() == View.GONE) {
			if( m_layoutIbBrowser.getVisibility() == View.GONE && m_layoutIbAllTypes.getVisibility() == View.GONE ) {
				m_ibTypes.setImageResource(R.drawable.home_ico_documenttype_selector_left);
			}
			else {
				m_ibTypes.setImageResource(R.drawable.home_ico_documenttype_selector_center);
			}
		}
	}
	
	private void setButtonImageResources() {
		CMLog.d(tag, "MyApplication.getIsPad() : " + MyApplication.getIsPad());
		
		// Resets the home icons to their normal images. The types icon repeats the edge rule from
		// setIconVisibility, so both paths agree.
		m_ibBrowser.setImageResource( R.drawable.home_ico_browser_normal );
		m_ibClouds.setImageResource( R.drawable.home_ico_cloud_normal );
		
		m_ibAllTypes.setImageResource( R.drawable.home_ico_browser_normal );
		if(m_layoutIbClouds.getVisibility() == View.GONE) {
			if( m_layoutIbBrowser.getVisibility() == View.GONE && m_layoutIbAllTypes.getVisibility() == View.GONE ) {
				m_ibTypes.setImageResource( R.drawable.home_ico_documenttype_selector_left );
			}
			else {
				m_ibTypes.setImageResource( R.drawable.home_ico_documenttype_selector_center );
			}
		}
		m_ibFavorites.setImageResource( R.drawable.home_ico_favorite_normal );
	}

	private void setText() {
		// Despite its name, this method binds the layout fields as well as setting labels.
		// setButton and setNoticeButton depend on m_tvTitle and m_layoutRecentNavigator bound
		// here.
		m_layoutTitle							= (LinearLayout) findViewById(R.id.cm_title_bar);
		m_layoutTop_NoRecent					= (LinearLayout) findViewById(R.id.home_top_norecent);
		
		m_layoutTiffanyTFView					= (LinearLayout) findViewById(R.id.home_tiffany_TFView);
		m_layoutTiffanyBackground				= (LinearLayout) findViewById(R.id.home_tiffany_Background);
		m_layoutTiffanyMask						= (LinearLayout) findViewById(R.id.home_tiffany_mask);
		m_layoutBottom							= (LinearLayout) findViewById(R.id.home_bottom);
		m_layoutRecentNavigator					= (LinearLayout) findViewById(R.id.recent_navigator);
		m_layoutRecentNavigator.setBackgroundColor(Color.TRANSPARENT);
		
		m_tvTitle = (TextView) findViewById(R.id.cm_title_text);
		// The title text is made wrap-content and vertically centered within the title bar.
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
		layoutParam.height	= LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParam.gravity	= Gravity.CENTER_VERTICAL;
		m_tvTitle.setLayoutParams( layoutParam );
		// The recent title view is looked up only in portrait, the orientation for which this code
		// reads it. In landscape the field keeps its earlier value.
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			m_tvRecentTitle							= (TextView) findViewById(R.id.home_tv_recent);
			m_tvRecentTitle.setText(R.string.fm_title_recent);
		}
		m_tvNoRecent							= (TextView) findViewById(R.id.fm_msg_no_recent);
		m_tvNoRecent.setText( R.string.fm_msg_no_recent );

		m_layoutTvBrowser						= (LinearLayout) findViewById(R.id.ll_home_tv_browser);
		m_layoutTvClouds						= (LinearLayout) findViewById(R.id.ll_home_tv_clouds);
		m_layoutTvAllTypes						= (LinearLayout) findViewById(R.id.ll_home_tv_all_types);
		m_layoutTvTypes							= (LinearLayout) findViewById(R.id.ll_home_tv_types);
		m_layoutTvFavorites						= (LinearLayout) findViewById(R.id.ll_home_tv_favorites);

		m_tvBrowser 							= (TextView) findViewById(R.id.home_tv_browser);
		m_tvClouds								= (TextView) findViewById(R.id.home_tv_clouds);
		m_tvAllTypes							= (TextView) findViewById(R.id.home_tv_all_types);
		m_tvTypes								= (TextView) findViewById(R.id.home_tv_types);
		m_tvFavorites							= (TextView) findViewById(R.id.home_tv_favorites);

		m_tvBrowser.setText( R.string.po_tab_title_1 );
		m_tvClouds.setText( R.string.po_title_clouds );
		m_tvAllTypes.setText( R.string.po_title_all_types );
		m_tvTypes.setText( R.string.po_title_types );
		m_tvFavorites.setText( R.string.po_title_favorite );
	}

	private void setButton() {
		// Uses m_tvTitle, so it must follow setText.
		setNoticeButton();

		m_layoutIbBrowser						= (LinearLayout) findViewById(R.id.ll_home_ico_browser);
		m_layoutIbClouds						= (LinearLayout) findViewById(R.id.ll_home_ico_clouds);
		m_layoutIbAllTypes						= (LinearLayout) findViewById(R.id.ll_home_ico_all_types);
		m_layoutIbTypes							= (LinearLayout) findViewById(R.id.ll_home_ico_types);
		m_layoutIbFavorites						= (LinearLayout) findViewById(R.id.ll_home_ico_favorites);

		m_ibBrowser								= (ImageButton) findViewById(R.id.home_ico_browser);
		m_ibClouds								= (ImageButton) findViewById(R.id.home_ico_clouds);
		m_ibAllTypes							= (ImageButton) findViewById(R.id.home_ico_all_types);
		m_ibTypes								= (ImageButton) findViewById(R.id.home_ico_types);
		m_ibFavorites							= (ImageButton) findViewById(R.id.home_ico_favorites);

		m_ibNewForm 							= (ImageButton)	findViewById(R.id.title_menu_new);
		// The new-document button appears only when the model has an editor and this is not a
		// viewer-only build.
		if ( CMModelDefine.B.HAS_EDITOR() && !PLConfig.isGoodViewer() ) {
			m_ibNewForm.setVisibility(View.VISIBLE);
		} else {
			m_ibNewForm.setVisibility(View.GONE);
		}
		// The search button is bound, made visible and given a listener only under USE_ALLTYPES.
		if( CMModelDefine.HOME.USE_ALLTYPES(this) ) {
			m_ibSearch		= (ImageButton) findViewById(R.id.title_menu_search);
			m_ibSearch.setFocusable(false);
			m_ibSearch.setVisibility(View.VISIBLE);
		}
		m_ibBrowser.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Utils.isButtonEnable and setButtonDisable block a second tap until the button
				// state is enabled again, so one tap starts only one activity. Nothing in this
				// file re-enables it.
				if(Utils.isButtonEnable() == true) {
					Utils.setButtonDisable();
					
					RuntimeConfig config = RuntimeConfig.getInstance();
					// Browsing starts at the last path saved in runtime preference 3. When the
					// device sync cloud is in use and has a path, that path wins.
					String strLastPath = config.getStringPreference(OfficeHomeActivity.this, 3, null);
					if( DeviceConfig.DeviceCloud.useDeviceSyncCloud() == true && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null ) {
						strLastPath = DeviceConfig.DeviceCloud.getDeviceCloudPath();
					}
					
					Intent intent = new Intent(OfficeHomeActivity.this, OfficeHomeSwitch.class);
					// OfficeHomeSwitch takes the list type: 1 is browser, 3 all types, 4 types and
					// 5 favorites. Their request codes (4106 to 4110) fall to the default branch
					// in onActivityResult.
					intent.putExtra("key_list_type", 1);
					intent.putExtra("key_storage_type", 1);
					intent.putExtra("key_storage_path", strLastPath);	
					startActivityForResult(intent, 4106);
				}
			}
		});
		m_ibClouds.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isButtonEnable() == true) {
					Utils.setButtonDisable();
					// The cloud popup opens only when there is at least one service package or one
					// web storage config. Otherwise a toast explains that no storage is available.
					if( ( (MyApplication.m_oPackageList != null) && !MyApplication.m_oPackageList.isEmpty() ) || !WebStorageAPI.WSConfigDataList.isEmpty() )
						showCloudPopup();
					else
						onToastMessage(getString(R.string.fm_err_webstorage_empty));
				}
			}
		});

		m_ibAllTypes.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isButtonEnable() == true) {
					Utils.setButtonDisable();
					
					Intent intent = new Intent(OfficeHomeActivity.this, OfficeHomeSwitch.class);
					intent.putExtra("key_list_type", 3);
					startActivityForResult(intent, 4109);
				}
			}
		});
		m_ibTypes.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isButtonEnable() == true) {
					Utils.setButtonDisable();
					
					Intent intent = new Intent( OfficeHomeActivity.this, OfficeHomeSwitch.class );
					intent.putExtra( "key_list_type", 4 );
					startActivityForResult( intent, 4108 );
				}
			}
		});
		m_ibFavorites.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isButtonEnable() == true) {
					Utils.setButtonDisable();
					
					Intent intent = new Intent(OfficeHomeActivity.this, OfficeHomeSwitch.class);
					intent.putExtra("key_list_type", 5);
					startActivityForResult(intent, 4110);
				}
			}
		});
		m_ibNewForm.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isButtonEnable() == true) {
					Utils.setButtonDisable();
					showActionBarNewFormPopup();
				}
			}
		});
		if( CMModelDefine.HOME.USE_ALLTYPES(this) ) {
			m_ibSearch.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Utils.isButtonEnable() == true) {
						Utils.setButtonDisable();
						Intent intent = new Intent(OfficeHomeActivity.this, SearchListActivity.class);
						// The search covers the root path with search type 6, service type -1 and
						// an empty key. Its result comes back as request 4119.
						intent.putExtra("key_search_path", CMDefine.OfficeDefaultPath.B2B_ROOT_PATH);
						intent.putExtra("key_search_type", 6);
						intent.putExtra("key_service_type", -1);
						intent.putExtra("key_search_key", "");
						startActivityForResult(intent, 4119);
					}
				}
			});
		}
		// The touch listener is set on the navigator bound by setText, so it is reattached after
		// each inflation.
		m_layoutRecentNavigator.setOnTouchListener( m_oNavigatorTouchListener );
	}

	private void setNoticeButton() {
		m_ibNotice = (ImageButton)findViewById(R.id.title_notice);
		// With a new notice, the icon and the title both open it. Otherwise the icon is hidden and
		// neither is clickable.
		if (NoticeNotifyManager.hasNewNotice()) {
			m_ibNotice.setVisibility(View.VISIBLE);
			m_tvTitle.setOnClickListener( onNoticeListener );
			m_ibNotice.setOnClickListener( onNoticeListener );
		} else {
			m_ibNotice.setVisibility(View.GONE);
			m_tvTitle.setClickable(false);
			m_ibNotice.setClickable(false);
		}
	}
 
	private PopupWindow.OnDismissListener m_oDismissListener				= new PopupWindow.OnDismissListener() {
		public void onDismiss() {
			// Runs however the popup closes, whether by outside touch, item click or
			// dismissPopupWindow. It clears the field and unselects the anchor buttons. m_ibSearch
			// is unselected only when it was bound.
			m_oMenuPopup = null;
			
			m_ibNewForm.setSelected(false);
			m_ibClouds.setSelected(false);
			if ( CMModelDefine.HOME.USE_ALLTYPES(OfficeHomeActivity.this) ) {
				m_ibSearch.setSelected(false);
			}
		}
	};

	private boolean dismissPopupWindow() {
		// Returns true when something was closed. Only one of the two is closed per call, and the
		// popup takes priority over the dialog.
		boolean bResult = false;

		if(m_oMenuPopup != null) {
			m_oMenuPopup.dismiss();
			m_oMenuPopup = null;
			bResult = true;
		} else if(mCloudsPopup != null) {
			mCloudsPopup.dismiss();
			mCloudsPopup = null;
			bResult = true;
		}
		return bResult;
	}

	// Actionbar new form
	private AdapterView.OnItemClickListener m_oItemClickListener			= new AdapterView.OnItemClickListener()	{
		// Closes the popup, then maps the menu id to a content type: 20→1, 21→4, 22→3, 23→6, 24→2,
		// 25→5, 26→8. For example, the .docx entry (21) sends type 4 to OfficeHomeSwitch as list
		// type 6 under request 4156.
		public void onItemClick(AdapterView<?> parent, final View view,final int position, long id)	{
			
			dismissPopupWindow();
			
			FileActionBarItem actionbar = m_oActionList.get(position);
			switch ( actionbar.m_nMenuId )	{
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			{
				int contentType = 1;
				if (actionbar.m_nMenuId == 20) {
					contentType = 1;
				} else if (actionbar.m_nMenuId == 21) {
					contentType = 4;
				} else if (actionbar.m_nMenuId == 22) {
					contentType = 3;
				} else if (actionbar.m_nMenuId == 23) {
					contentType = 6;
				} else if (actionbar.m_nMenuId == 24) {
					contentType = 2;
				} else if (actionbar.m_nMenuId == 25) {
					contentType = 5;
				} else if (actionbar.m_nMenuId == 26) {
					contentType = 8;
				}
				Intent intent = new Intent(OfficeHomeActivity.this, OfficeHomeSwitch.class);
				intent.putExtra("key_list_type", 6);
				intent.putExtra("key_content_type", contentType);
				intent.putExtra("key_current_file", CMDefine.OfficeDefaultPath.B2B_ROOT_PATH);	
				startActivityForResult(intent, 4156);
				break;
			}
			default:
				break;
			}
		}
	};

	private void setActionBarList(int menuId) {
		// A fresh list is built on each call. Only menu id 0 fills it; any other id leaves it
		// empty.
		m_oActionList = new ArrayList<FileActionBarItem>();

		switch (menuId) {
		case 0:

			// With USE_DEFAULT_FORMAT on, runtime preference 11 (default 1) picks the newer
			// formats (ids 21, 23, 25) when it equals 1 and the older ones (20, 22, 24) otherwise.
			// Adding the text entry gives four items. Without it, all six formats are listed with
			// their extensions, seven items in all.
			if( CMModelDefine.B.USE_DEFAULT_FORMAT() ) {
				if( RuntimeConfig.getInstance().getIntPreference( this, 11, 1 ) == 1 ) {
					m_oActionList.add(new FileActionBarItem(21, R.drawable.ico_file_docx, getString(R.string.po_menu_item_new_doc)));
					m_oActionList.add(new FileActionBarItem(23, R.drawable.ico_file_xlsx, getString(R.string.po_menu_item_new_xls)));
					m_oActionList.add(new FileActionBarItem(25, R.drawable.ico_file_pptx, getString(R.string.po_menu_item_new_ppt)));
				} else {
					m_oActionList.add(new FileActionBarItem(20, R.drawable.ico_file_doc, getString(R.string.po_menu_item_new_doc)));
					m_oActionList.add(new FileActionBarItem(22, R.drawable.ico_file_xls, getString(R.string.po_menu_item_new_xls)));
					m_oActionList.add(new FileActionBarItem(24, R.drawable.ico_file_ppt, getString(R.string.po_menu_item_new_ppt)));					
				}
			} else {
				m_oActionList.add(new FileActionBarItem(20, R.drawable.ico_file_doc, getString(R.string.po_menu_item_new_doc) + " (.doc)") );
				m_oActionList.add(new FileActionBarItem(21, R.drawable.ico_file_docx, getString(R.string.po_menu_item_new_doc) + " (.docx)"));
				m_oActionList.add(new FileActionBarItem(22, R.drawable.ico_file_xls, getString(R.string.po_menu_item_new_xls) + " (.xls)"));
				m_oActionList.add(new FileActionBarItem(23, R.drawable.ico_file_xlsx, getString(R.string.po_menu_item_new_xls) + " (.xlsx)"));
				m_oActionList.add(new FileActionBarItem(24, R.drawable.ico_file_ppt, getString(R.string.po_menu_item_new_ppt) + " (.ppt)"));
				m_oActionList.add(new FileActionBarItem(25, R.drawable.ico_file_pptx, getString(R.string.po_menu_item_new_ppt) + " (.pptx)"));				
			}

			m_oActionList.add(new FileActionBarItem(26, R.drawable.ico_file_txt, getString(R.string.po_menu_item_new_txt)));

			break;

		default:
			break;
		}
	}

	private void showActionBarNewFormPopup() {
		final OfficeHomeActivity context	= this;
		final LayoutInflater inflater		= (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The list is rebuilt before the adapter is made, and the click listener and
		// fitToTheItemWidth read the same m_oActionList.
		setActionBarList(0);

		FileActionBarAdapter adapter = new FileActionBarAdapter(context, m_oActionList);

		View popupView = inflater.inflate( R.layout.fm_actionbar_popup, null);
		ListView listView = (ListView) popupView.findViewById(R.id.fm_more_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(m_oItemClickListener);
		
		int nOffsetX = m_nOffsetX;
		int nOffsetY = m_nOffsetY;

		// Font scale adds pixels to both the width and the left offset. Because showAsDropDown
		// shifts the popup left by the offset, the right edge stays put. For example, scale 1.15
		// adds 150 to both. Scales below 1.0 add nothing.
		int popupWindowWidth = (int) Utils.dipToPixel(this, NEW_FORM_POPUP_WIDTH);
		float nFontScale = getResources().getConfiguration().fontScale;
		if ( nFontScale >= 1.3f ) {
			popupWindowWidth += 220;
			nOffsetX += 220;
		}
		else if ( nFontScale >= 1.15f ) {
			popupWindowWidth += 150;
			nOffsetX += 150;
		}
		else if ( nFontScale >= 1.0f ) {
			popupWindowWidth += 70;
			nOffsetX += 70;
		}

		// itemHeight uses integer arithmetic before it becomes a float. At 320 dpi, each row is
		// 104 px and the margin is 35.2, so four items give (int)(416 + 35.2) = 451. The densities
		// 399 and 133 each add 10 px.
		int   nDpi = Utils.getDensityDpiForEvEngine( this );
		float itemHeight = nDpi * 65 / 200;
		float baseMargin = 22.0f * nDpi / 200.0f;
		float popupWindowHeight = (int) ( ( nDpi == 399 ? 10 : 0 ) + ( itemHeight * m_oActionList.size() + ( nDpi == 133 ? 10 : 0 ) ) + baseMargin );

		// In landscape, the popup top is the button height plus the indicator height, minus the
		// offset. The height is clamped so the popup ends at the window height.
		if( m_nOrientation == Configuration.ORIENTATION_LANDSCAPE ) 
		{ 
			WindowManager wm = (WindowManager) getSystemService (WINDOW_SERVICE); 
			Display display = wm.getDefaultDisplay();

			int windowHeight = display.getHeight();
			int indicatorHeight = Utils.getIndicatorHeight(this);
			int popupTopPosition = m_ibNewForm.getHeight() + indicatorHeight - nOffsetY;
			int popupTotalHeight = (int) (popupTopPosition + popupWindowHeight);

			// Keep the popup inside the window height
			if (windowHeight < popupTotalHeight ){
				popupWindowHeight = (int) (windowHeight - popupTopPosition);
			}

		}
		
		// The width may grow to fit the longest entry, and the offset grows by the same amount so
		// the right edge stays aligned.
		int[] fitToTheItemWidthResult = fitToTheItemWidth(popupWindowWidth, nOffsetX);
		popupWindowWidth = fitToTheItemWidthResult[0];
		nOffsetX         = fitToTheItemWidthResult[1];

		// Focusable and outside-touchable, so a tap outside closes it and m_oDismissListener
		// clears the field.
		m_oMenuPopup = new PopupWindow(popupView, popupWindowWidth, (int) popupWindowHeight);
		m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg_01));
		m_oMenuPopup.setFocusable(true);
		m_oMenuPopup.setTouchable(true);
		m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setClippingEnabled(false);
		m_oMenuPopup.setOnDismissListener(m_oDismissListener);		
		
		m_oMenuPopup.showAsDropDown(m_ibNewForm, -nOffsetX, -nOffsetY);
		m_oMenuPopup.update();
		m_ibNewForm.setSelected(true);
	}

	// Cloud Menu
	private class AccountAdapter extends BaseAdapter
	{
		/**
		 * onPostRemoveAccount may replace this list directly, so it is not final.
		 */
		private ArrayList<WebAccountListItem>	m_oAccountList	= new ArrayList<WebAccountListItem>();
		private LayoutInflater m_oInflater			= null;
		private FileListIcon m_oFileIcon				= null;

		public AccountAdapter(Context context, ArrayList<WebAccountListItem> accountList)
		{
			m_oInflater			= LayoutInflater.from(context);
			m_oFileIcon			= new FileListIcon(context);
			m_oAccountList = accountList;
		}

		@Override
		public int getCount() { return m_oAccountList == null ? 0 : m_oAccountList.size(); }

		@Override
		public Object getItem(int position) { 
			// Positions past the end return null instead of throwing. The click listeners check
			// for null.
			return m_oAccountList != null && m_oAccountList.size() > position ? m_oAccountList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return m_oAccountList != null && m_oAccountList.size() > position ? position : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse their ViewHolder from the tag, so the three child lookups happen
			// once per inflated row.
			ViewHolder holder = null;
			if ( convertView == null )
			{
				convertView = m_oInflater.inflate( R.layout.cm_icon_cloud_menu_item, null);

				holder = new ViewHolder();
				holder.m_ivIcon = (ImageView) convertView.findViewById(R.id.cm_cloud_menu_icon);
				holder.m_tvItem = (TextView) convertView.findViewById(R.id.cm_cloud_menu_name);
				holder.m_btnButton = (Button) convertView.findViewById(R.id.cm_cloud_btn_add_account);

				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			final ViewHolder clickHolder = holder;

			
			WebAccountListItem item = (WebAccountListItem) getItem(position);
			
			// The row also carries its item under R.integer.tag_file_item, so other code can read
			// the item from the view.
			convertView.setTag(R.integer.tag_file_item, item);

			// The add-account row is recognized by its display name. It shows only the button, and
			// other rows show an icon and a name.
			if (!isAddAccountItem(item))
			{
				// serviceType indexes two lists. A row with a path is a package entry, and its
				// icon comes from m_oPackageList. A row without a path takes its icon from
				// WSConfigDataList. A negative value uses the root icon.
				if (item.serviceType > -1) {
					if(item.path != null && item.path.length() > 0) {
						WebPackageManager packageManager = WebPackageManager.getInstance(OfficeHomeActivity.this); 
						holder.m_ivIcon.setImageResource( packageManager.getServiceIcon(MyApplication.m_oPackageList.get(item.serviceType)) );						
					} else {												
						holder.m_ivIcon.setImageBitmap(WebStorageAPI.WSConfigDataList.get(item.serviceType).WSIcon1);
					}
				} else {
					holder.m_ivIcon.setImageBitmap(m_oFileIcon.getRootIcon(item.serviceType));
				}
				
				// Without the bubble popup, on platforms older than Honeycomb, the name is drawn
				// in black.
				if( CMModelDefine.B.USE_BUBBLE_POPUP()==false ) {
					if( Utils.isICS()==false && Utils.isHoneyComb()==false ) {
						holder.m_tvItem.setTextColor(getResources().getColor(R.color.color_black));
					}
				}
				holder.m_tvItem.setText(item.name);
				holder.m_ivIcon.setVisibility(View.VISIBLE);
				holder.m_tvItem.setVisibility(View.VISIBLE);
				holder.m_btnButton.setVisibility(View.GONE);
			}
			else
			{
				holder.m_ivIcon.setVisibility(View.GONE);
				holder.m_tvItem.setVisibility(View.GONE);
				holder.m_btnButton.setVisibility(View.VISIBLE);
				
				// Tapping the add button closes the list, shows the pressed background, keeps the
				// button so the 4098 result can reset it, and opens AddAccountActivity.
				holder.m_btnButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissPopupWindow();
						clickHolder.m_btnButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_default_pressed));
						m_btnButton = clickHolder.m_btnButton;
						Intent intent = new Intent(OfficeHomeActivity.this, AddAccountActivity.class);
						startActivityForResult(intent, 4098);
					}
				});
						
			}
            
            // The first row gets the top selector and the last gets the bottom one. A single row
            // counts as first, so it gets the top selector only.
            if ( position == 0 ) {
                convertView.setBackgroundResource(R.drawable.fm_actionbar_list_selector_top);
            }
            else if ( position == m_oAccountList.size()-1 ) {
                convertView.setBackgroundResource(R.drawable.fm_actionbar_list_selector_bottom);
            }
            else {
                convertView.setBackgroundResource(0);
            }

			return convertView;
		}

		private class ViewHolder
		{
			ImageView						m_ivIcon;
			TextView						m_tvItem;
			Button							m_btnButton;
		}
	}

	private void	showCloudPopup()
	{
		// Any open popup or dialog is closed before a new one is built.
		dismissPopupWindow();

		WebAccountManager accountManager = WebAccountManager.getInstance(this);
		ArrayList<WebAccountListItem> accountList = accountManager.getWebAccountList();
		// isAccount is true only when at least one stored account exists. It later decides whether
		// the add-account row and long-press removal are offered.
		int accountCount	= accountList != null ? accountList.size() : 0;
		boolean isAccount	= true;
		if (accountCount == 0) {
			isAccount = false;
		}
 
		// For each configured web storage service that has no signed account with the same name, a
		// placeholder row is added with serviceType set to the config index. For example, configs
		// [A, B] and one account on A give [account A, placeholder B].
		if( WebStorageAPI.WSConfigDataList != null ) {
			boolean bSigned = false;
			for( int i=0 ; i<WebStorageAPI.WSConfigDataList.size() ; i++ ) {
				String strWSName = WebStorageAPI.WSConfigDataList.get( i ).WSName;
				bSigned = false;
				if( isAccount == true ) {
					WebAccountListItem item_signed = null;
					for( int j=0 ; j<accountList.size() ; j++ ) {
						item_signed = (WebAccountListItem)accountList.get( j );
						String strSignedWSName;
						if( item_signed != null  ) {
							strSignedWSName = item_signed.getServiceName();
						}
						else {
							// A null entry is compared as an empty name, so it never matches a
							// service.
							strSignedWSName = "";
						}
						if( strWSName.equals( strSignedWSName ) ) {
							bSigned = true;
							break;
						}
					}
				}

				if( bSigned == false ) {
					WebAccountListItem item = new WebAccountListItem();
					item.isFolder = true;
					item.isAccount = false;
					item.type = 0;
					item.name = WebStorageAPI.WSConfigDataList.get( i ).WSName;
					
					item.serviceType = i;
					accountList.add(item);
				}
			}
		}

		// One row is appended per service package, with its path set and serviceType set to its
		// package index. The adapter and the click listeners tell these rows apart by the path.
		if( MyApplication.m_oPackageList != null && !MyApplication.m_oPackageList.isEmpty() ) {
			WebPackageManager packageManager = WebPackageManager.getInstance(this);
			for( int i=0 ; i<MyApplication.m_oPackageList.size() ; i++ ) {
				WebAccountListItem item = new WebAccountListItem();
				item.isFolder = true;
				item.isAccount = false;
				item.type = 0;
				item.name = packageManager.getServiceName(MyApplication.m_oPackageList.get(i));
				item.path = MyApplication.m_oPackageList.get(i);
				item.serviceType = i;
				accountList.add(item);
			}
		}

		
		// The add-account row is added only when accounts exist. Without accounts, the
		// placeholders already lead to AddAccountActivity.
		if (isAccount)
		{
			accountList.add(getAddAccountMenuItem());
		}

		m_oAccountAdapter = new AccountAdapter(this, accountList);

		final LayoutInflater inflater		= (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = inflater.inflate( R.layout.po_home_cloud_popup, null);
		ListView listView = (ListView) popupView.findViewById(R.id.po_cloud_list);
		listView.setAdapter(m_oAccountAdapter);
		listView.setOnItemClickListener(m_oAccountListener);
		if (isAccount)
		{
			// A long press on a signed account opens the removal dialog, except for the
			// device-cloud account, which only shows a toast. Placeholder rows map to an empty
			// service name, so nothing is removed.
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
				{
					WebAccountListItem account = (WebAccountListItem) m_oAccountAdapter.getItem(position);
					String serviceName = !account.isAccount ? "" : WebStorageAPI.WSConfigDataList.get( account.serviceType ).WSName;
					if( DeviceConfig.DeviceCloud.useDeviceCloud()==true && DeviceConfig.DeviceCloud.getServiceName().equals( serviceName ) ) {
						onToastMessage(getString(R.string.po_err_delete_device_config_account));
					} else {
						if (account.isAccount) {
							m_oRemoveItem = account;
							m_oFileDialog = new FileManagerDialog(OfficeHomeActivity.this, account);
							m_oFileDialog.removeAccountDlg(account.name); 					
						}
					}
					return true;
				}
			});
		}
		
		if( CMModelDefine.B.USE_BUBBLE_POPUP() ) {
			
			
			// Bubble sizing takes the widest name measured at 17.33 dp plus 53 dp and clamps it to
			// 205.33–258.67 dp (up to 338.67 dp in landscape). The height is 17 dp plus 43.34 dp
			// per row, with at most 8 rows in portrait or 4 in landscape.
			int		popupWindowWidth = 0;
			int		nMinWidth = (int)Utils.dipToPixel( this, 205.33f );
			int		nMaxWidth = (int)Utils.dipToPixel( this, 258.67f );
			int		nMaxCount = 8;

			if( m_nOrientation == Configuration.ORIENTATION_LANDSCAPE ) {
				nMaxWidth = (int)Utils.dipToPixel( this, 338.67f );
				nMaxCount = 4;
			}
			TextView tvWidthTest = new TextView( this );
			tvWidthTest.setWidth( nMaxWidth );
			tvWidthTest.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 17.33f );
			
			for( int i=0 ; i<m_oAccountAdapter.getCount() ; i++ ) {
				WebAccountListItem item = (WebAccountListItem)m_oAccountAdapter.getItem( i );
				int		nWidth = 0;
				float[] widths = new float[item.name.length()];
				// Each character width is raised by one pixel and truncated, so a 10.4 px glyph
				// counts as 11. This errs toward a wider popup.
				int nCount = tvWidthTest.getPaint().getTextWidths( item.name, widths );
				for( int j=0 ; j<nCount ; j++ ) {
					nWidth += (int)( widths[j] + 1 );
				}
				
				if (popupWindowWidth < nWidth) {
					popupWindowWidth = nWidth;
				}
			}
			popupWindowWidth += (int)Utils.dipToPixel( this, 53 );
			if( popupWindowWidth < nMinWidth )	popupWindowWidth = nMinWidth;
			if( popupWindowWidth > nMaxWidth )	popupWindowWidth = nMaxWidth;
			
			int nItemCount = accountList.size();
			if( nItemCount > nMaxCount ) {
				nItemCount = nMaxCount;
			}
			int popupWindowHeight = (int)Utils.dipToPixel( this, 17 ) + (int)Utils.dipToPixel( this, 43.34f ) * nItemCount;
	
			m_oMenuPopup = new PopupWindow(popupView, popupWindowWidth, popupWindowHeight);
			m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg_homeclouds));
			m_oMenuPopup.setFocusable(true);
			m_oMenuPopup.setTouchable(true);
			m_oMenuPopup.setOutsideTouchable(true);
			m_oMenuPopup.setClippingEnabled(false);
			m_oMenuPopup.setOnDismissListener(m_oDismissListener);
			// The popup is shifted left by half its width and back right by 36 dp, which places it
			// around the clouds button and 10 dp above its bottom edge.
			m_oMenuPopup.showAsDropDown(m_ibClouds, -(popupWindowWidth/2)+Utils.dipToPixel(this, 36), -Utils.dipToPixel(this, 10));
			m_oMenuPopup.update();
		}
		else {
			// Otherwise the list goes into an AlertDialog. Above API 11 the dialog uses the
			// traditional theme, and mOnClickAccountListener handles the taps.
			if( android.os.Build.VERSION.SDK_INT > 11 ) {
				mCloudsPopup = new AlertDialog.Builder( this, AlertDialog.THEME_TRADITIONAL ).setTitle(R.string.po_title_clouds).setAdapter(m_oAccountAdapter, mOnClickAccountListener).create();				
			}
			else {
				mCloudsPopup = new AlertDialog.Builder( this ).setTitle(R.string.po_title_clouds).setAdapter(m_oAccountAdapter, mOnClickAccountListener).create();
			}
			ListView lstView = mCloudsPopup.getListView();
			
			if (isAccount)
			{
				lstView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
				{
					public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id)
					{
						WebAccountListItem account = (WebAccountListItem) m_oAccountAdapter.getItem(position);
						String serviceName = !account.isAccount ? "" : WebStorageAPI.WSConfigDataList.get( account.serviceType ).WSName;
						if( DeviceConfig.DeviceCloud.useDeviceCloud()==true && DeviceConfig.DeviceCloud.getServiceName().equals( serviceName ) ) {
							onToastMessage(getString(R.string.po_err_delete_device_config_account));
						} else {
							if (account.isAccount) {
								m_oRemoveItem = account;
								m_oFileDialog = new FileManagerDialog(OfficeHomeActivity.this, account);
								m_oFileDialog.removeAccountDlg(account.name);
							}
						}
						return true;
					}
				});
			}
			
			// The dialog stays open on outside touches. It closes through selection, back, or
			// dismissPopupWindow.
			mCloudsPopup.setCanceledOnTouchOutside(false); 
			mCloudsPopup.show();
		}
	}

	/**
	 * Mirrors m_oAccountListener for the dialog form.
	 */
	private DialogInterface.OnClickListener				mOnClickAccountListener	= new DialogInterface.OnClickListener()	{
		public void onClick(DialogInterface dialog, int which) {
			// A null item means the index is out of range, and the index itself is then passed as
			// the service type.
			WebAccountListItem item = (WebAccountListItem) m_oAccountAdapter.getItem(which);
			if (item != null && item.isAccount) {
				Intent	intent = new Intent(OfficeHomeActivity.this, OfficeHomeSwitch.class);
				intent.putExtra("key_list_type", 2);
				intent.putExtra("key_storage_type", 2);
				intent.putExtra("key_service_type", item.serviceType);
				intent.putExtra("key_account_id", item.name);
				intent.putExtra("key_account_token1", item.authToken1);
				intent.putExtra("key_account_token2", item.authToken2);
				intent.putExtra("key_is_account", item.isAccount);
				startActivityForResult(intent, 4107);
			} else if(item != null && item.path != null && item.path.length() > 0) {
				MyApplication.installService(OfficeHomeActivity.this, item.path);
			} else {
				if( item != null ) {
					Intent intent = new Intent (OfficeHomeActivity.this, AddAccountActivity.class);
					intent.putExtra("key_service_type", item.serviceType);
					startActivityForResult(intent, 4098);	
				} else {
					Intent intent = new Intent (OfficeHomeActivity.this, AddAccountActivity.class);
					intent.putExtra("key_service_type", which);
					startActivityForResult(intent, 4098);	
				}				

			}
		}
	};

 
	private AdapterView.OnItemClickListener	m_oAccountListener	= new AdapterView.OnItemClickListener() {
		// A signed account opens its storage list with its tokens under 4107. A row with a package
		// path installs that service. Any other row opens AddAccountActivity with its serviceType:
		// the config index for a placeholder, or -1 for the add row.
		public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) {
			WebAccountListItem item = (WebAccountListItem) m_oAccountAdapter.getItem(position);
			if (item != null && item.isAccount) {
				Intent	intent = new Intent(OfficeHomeActivity.this, OfficeHomeSwitch.class);
				intent.putExtra("key_list_type", 2);
				intent.putExtra("key_storage_type", 2);
				intent.putExtra("key_service_type", item.serviceType);
				intent.putExtra("key_account_id", item.name);
				intent.putExtra("key_account_token1", item.authToken1);
				intent.putExtra("key_account_token2", item.authToken2);
				intent.putExtra("key_is_account", item.isAccount);
				startActivityForResult(intent, 4107);
			} else if(item != null && item.path != null && item.path.length() > 0) {
				MyApplication.installService(OfficeHomeActivity.this, item.path);
			} else {
				Intent intent = new Intent (OfficeHomeActivity.this, AddAccountActivity.class);
				intent.putExtra("key_service_type", item.serviceType);
				startActivityForResult(intent, 4098);
			}
		}
	};
 
	private View.OnTouchListener m_oNavigatorTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The carousel is created lazily here when the logo flow is done but onResume has not
			// created it yet. The empty-state setup matches onResume.
			if(m_oUiTiffanyRecent == null && m_bLogoCompleted == true) {
				m_oUiTiffanyRecent = UiTiffanyRecent.getInstance(OfficeHomeActivity.this);
				m_oUiTiffanyRecent.createView();
				setNaviButton();

				if(m_oUiTiffanyRecent.isEmpty()) {
					m_layoutProgress.setVisibility(View.GONE);
					m_layoutTop_NoRecent.setVisibility(View.VISIBLE);
					m_layoutTiffanyTFView.setVisibility(View.GONE);
					m_layoutTiffanyBackground.setVisibility(View.GONE);
					m_layoutTiffanyMask.setVisibility(View.GONE);
					m_layoutRecentNavigator.setVisibility(View.GONE);
					if( m_layoutBottom.getBackground() != null ) {
						m_layoutBottom.getBackground().setCallback( null );
					}

					if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
						m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_portrait );
					} else {
						m_layoutBottom.setBackgroundResource( R.drawable.home_bg_norecent_bottom_landscape );
					}
				}
			}
			if(m_oUiTiffanyRecent != null) {
				// The touch point is mapped to a slot along the strip. For example, a 400 px tall
				// strip with 10 slots gives 40 px each, so y = 130 selects index 3.
				int nMaxCount = m_oUiTiffanyRecent.getMaxRecentCount();
				int nPosition = 0;
				if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {	// vertical
					nPosition = (int)event.getY();
					int nLay = v.getHeight() / nMaxCount;
					nPosition /= nLay;
				} else {													// horizontal
					nPosition = (int)event.getX();
					int nLay = v.getWidth() / nMaxCount;
					nPosition /= nLay;
				}

				// Only moves scroll the carousel. Every event is consumed, so the strip never
				// passes touches on.
				switch(event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					m_oUiTiffanyRecent.moveToIndex(nPosition, true);
					break;
				default:
					break;
				}
			}
			return true;
		}
	};

	private View.OnClickListener onNoticeListener =  new View.OnClickListener() {

		public void onClick(View view) {
			
			// Clicks are turned off first so a quick second tap cannot open the page twice. The
			// notice is then marked read, shown in OfficeWebView, and its icon hidden.
			m_tvTitle.setClickable(false);
			m_ibNotice.setClickable(false);
			
			NoticeNotifyManager.setNoticeRead(getBaseContext());
			Intent intent = new Intent(getBaseContext(), OfficeWebView.class);
			intent.putExtra("key_web_url", NoticeNotifyManager.getNoticeUrl());
			intent.putExtra("key_web_title", R.string.app_title);
			startActivity(intent);
			m_ibNotice.setVisibility(View.GONE);
		}
	};

	private boolean isAddAccountItem(WebAccountListItem item)
	{
		// Matches by the localized add-account text, the same string getAddAccountMenuItem uses
		// for its name.
		return item.name.equals(getString(R.string.cm_account_add));
	}

	public void onRemoveSyncAccount() {
		// The spinner cannot be cancelled. Its key listener consumes every key that
		// Utils.isSystemKey rejects, so only system keys reach the platform during removal.
		m_oProgressDialog = new ProgressDialog(this);
		m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_progress));
		m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_oProgressDialog.setCanceledOnTouchOutside(false);
		m_oProgressDialog.setCancelable(false);
		m_oProgressDialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean bBlock = true;
				if(Utils.isSystemKey(keyCode) == true) {
					bBlock = false;
				}
				return bBlock;
			}
		});
		m_oProgressDialog.show();
		
		// Account data is removed on a worker thread. The handler message brings control back to
		// the main thread to dismiss the spinner and rebuild the list.
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebStorageAPI webAPI = WebStorageAPI.getInstance();
				webAPI.removeAccountData( getApplicationContext(), m_oRemoveItem.serviceType, m_oRemoveItem.name, 
										m_oRemoveItem.authToken1, m_oRemoveItem.authToken2);
				m_oHandler.sendEmptyMessage(HANDLE_MESAGE_REMOVE_COMPLETE);
			}
		}).start();
	}	
	
	public void onRemoveAccount() {
		//for selvas sync
		if( WebStorageAPI.WSSyncData != null && WebStorageAPI.WSConfigDataList.get( m_oRemoveItem.serviceType ).WSName.equals( DeviceConfig.Selvas.getServiceName() ) ) {
			onRemoveSyncAccount();
		} else {	
			WebAccountManager accountManager = WebAccountManager.getInstance(this);
			accountManager.deleteAccount(m_oRemoveItem);
			WebStorageAPI webAPI = WebStorageAPI.getInstance();
			webAPI.logout(this, m_oRemoveItem.serviceType, m_oRemoveItem.name);
			// Although sent on the main thread, the message is handled only after the current
			// event finishes, so both paths finish removal in the same place.
			m_oHandler.sendEmptyMessage(HANDLE_MESAGE_REMOVE_COMPLETE);
		}
	}

	private void onPostRemoveAccount() {
		// Reloads the stored accounts and appends the add row, so the list always has at least one
		// row and reopens through showCloudPopup.
		WebAccountManager accountManager = WebAccountManager.getInstance(this);
		ArrayList<WebAccountListItem> accountList = accountManager.getWebAccountList();
		accountList.add(getAddAccountMenuItem());

		if (accountList != null && accountList.size() > 0)
		{
			m_oAccountAdapter.m_oAccountList = accountList;
			m_oAccountAdapter.notifyDataSetChanged();
			showCloudPopup();
		}
		else
		{
			dismissPopupWindow();
		}
	}

	private WebAccountListItem getAddAccountMenuItem()
	{
		// The add row uses serviceType -1 and isAccount false. The adapter recognizes it by name
		// and shows the add button instead of an icon.
		WebAccountListItem item = new WebAccountListItem();
		item.isFolder = true;
		item.isAccount = false;
		item.type = 0;
		item.name = getString(R.string.cm_account_add);
		item.serviceType = -1;
		return item;
	}

	private void onToastMessage(String message) {
		// Null or empty messages are stored but never shown.
		m_strToastMsg = message;
		if( (m_strToastMsg != null) && (m_strToastMsg.length() != 0) )
			m_oHandler.post(m_runToastMsg);
	}

	private void setMenuItems(Menu menu) {
		// index orders the items. Help is offered only when the SDK user config is not read-only,
		// and settings is always added.
		int index			= 0;
		
		if (!InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bReadOnly)		
			menu.add(Menu.NONE, 7, index++, R.string.po_menu_item_help).setIcon(R.drawable.ico_menu_help);
		menu.add(Menu.NONE, 8, index++, R.string.po_menu_item_setting).setIcon(R.drawable.ico_menu_settings);
	}
	
	public void onHelp(){
		// A help URL from NoticeNotifyManager is preferred, with the bundled help URL string as
		// the fallback.
		String strUrl = NoticeNotifyManager.getHelpUrl(this);
		if(strUrl == null) strUrl =  getString(R.string.po_url_help);
		Intent intent = new Intent(this, OfficeWebView.class);
		intent.putExtra("key_web_title", R.string.po_web_title_help);
		intent.putExtra("key_web_url", strUrl);
		startActivity(intent);
	}
	
	public void onSetting() {		
		// Settings receives the engine version string and internal mode. Its result, request 4117,
		// falls to the default branch.
		Intent intent = new Intent(this, SettingActivity.class);
		intent.putExtra("key_version", getString(R.string.engine_version));
		intent.putExtra("key_interanl_mode", true);
		startActivityForResult(intent, 4117);	

	}

	@Override
	public void isSdCardAction(String nowAction) {

		// An open removal dialog is told about the card change first. Any context menu is then
		// closed.
		if(m_oFileDialog != null && m_oFileDialog.isShowing()) {
			m_oFileDialog.onSDCardRemoved();
		}

		closeContextMenu();

		// On unmount, the carousel is paused and resumed so it refreshes against the files still
		// present.
		if(nowAction.equals("android.intent.action.MEDIA_UNMOUNTED")) {

			if(m_oUiTiffanyRecent != null) {
				m_oUiTiffanyRecent.onPause();
				m_oUiTiffanyRecent.onResume();
			}

		} else if(nowAction.equals("android.intent.action.MEDIA_MOUNTED")) {

			if(m_oUiTiffanyRecent != null) {
				m_oUiTiffanyRecent.onPause();
				m_oUiTiffanyRecent.onResume();
				
				// On mount, the carousel refreshes at once and again after MEDIA_MOUNTED_DELAY ms,
				// when it also updates its database. The delayed step rechecks for null in case
				// the activity was destroyed meanwhile.
				m_oHandler.postDelayed(new Runnable() {
					@Override
					public void run() {

						if(m_oUiTiffanyRecent != null) {
							m_oUiTiffanyRecent.updateDB();
							m_oUiTiffanyRecent.onPause();
							m_oUiTiffanyRecent.onResume();
						}

					}
				}, MEDIA_MOUNTED_DELAY);
			}
		}
	}

	private IntentFilter getSdcardIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media mount broadcasts carry a file: URI, so a filter without this scheme would not
		// receive them.
		intentFilter.addDataScheme("file");
		return intentFilter;
	}

	public void initWebstorage(){
		// Each call flips the shared static flag. The stack trace is logged only on calls that set
		// it to true.
		if(init_registered == false) {
			CMLog.trace(new Throwable().getStackTrace());
			init_registered = true;
		} else {
			init_registered = false;
		}
	}

	private boolean getStateUserRegisterAdded() {
		boolean bResult						= false;
		// Reads the registration-success flag from private shared preferences. It is false until
		// some other code stores true.
		SharedPreferences pref				= getSharedPreferences("PolarisDocumentMaster", 0);
		bResult								= pref.getBoolean("UserRegisterSuccess", false);
		return bResult;
	}

	private boolean isExpirationWeek() {
		boolean bResult						= false;
		SharedPreferences pref				= getSharedPreferences("PolarisDocumentMaster", 0);
		// Returns false unless the show-after-week flag is set. Otherwise it returns true while
		// the saved time plus seven days is still after now. For example, a time saved three days
		// ago gives true, and one saved eight days ago gives false.
		if( pref.getBoolean("UserRegisterShowAfterWeek", false) == false ) {
			return bResult;
		}

		Calendar cCurTime					= new GregorianCalendar();
		String strOldTime					= pref.getString("UserRegisterCurTime", "0");
		Calendar cOldTime					= new GregorianCalendar();
		cOldTime.setTimeInMillis( Long.parseLong(strOldTime) );
		cOldTime.add( Calendar.DAY_OF_MONTH, 7 );
		if(cOldTime.compareTo(cCurTime) > 0){
			bResult							= true;
		}

		return bResult;
	}

	public void deleteAPKFile() {
		String strDelPath = "/mnt/sdcard/.polarisPackage";

		// Deletes a fixed package directory on external storage. Both onCreate and onResume call
		// this.
		FileUtils.deleteDirectory(strDelPath, false);
	}

	public void setNaviButton() {
		// Slots below the carousel's maximum recent count are shown. Slots from that count up to
		// the panel count are hidden, and slots with no matching view are skipped.
		int nMaxCount	= m_oUiTiffanyRecent.getMaxRecentCount();
		int nPanelCount	= m_oUiTiffanyRecent.getPanelCount();
		LinearLayout	llNavi;
		for( int i=0 ; i<nMaxCount ; i++ ) {
			llNavi = getNaviLayout( i );
			if( llNavi != null ) {
				llNavi.setVisibility( View.VISIBLE );
			}
		}
		for( int i=nMaxCount ; i<nPanelCount ; i++ ) {
			llNavi = getNaviLayout( i );
			if( llNavi != null ) {
				llNavi.setVisibility( View.GONE );
			}
		}
	}

	/**
	 * Maps indexes 0 to 19 to the twenty navigator slot layouts. Any other index returns null,
	 * which callers check.
	 */
	public LinearLayout getNaviLayout( int aItemIndex ) {
		LinearLayout	ivNavi = null;
		switch( aItemIndex ) {
			case 0:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_01 );
				break;
			case 1:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_02 );
				break;
			case 2:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_03 );
				break;
			case 3:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_04 );
				break;
			case 4:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_05 );
				break;
			case 5:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_06 );
				break;
			case 6:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_07 );
				break;
			case 7:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_08 );
				break;
			case 8:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_09 );
				break;
			case 9:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_10 );
				break;
			case 10:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_11 );
				break;
			case 11:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_12 );
				break;
			case 12:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_13 );
				break;
			case 13:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_14 );
				break;
			case 14:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_15 );
				break;
			case 15:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_16 );
				break;
			case 16:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_17 );
				break;
			case 17:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_18 );
				break;
			case 18:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_19 );
				break;
			case 19:
				ivNavi = (LinearLayout)findViewById( R.id.ll_navi_20 );
				break;
		}
		return ivNavi;
	}

	/**
	 * Maps indexes 0 to 19 to the navigator images, with null for any other index.
	 */
	public ImageView getNaviImageView( int aItemIndex ) {
		ImageView	ivNavi = null;
		switch( aItemIndex ) {
			case 0:
				ivNavi = (ImageView)findViewById( R.id.navi_01 );
				break;
			case 1:
				ivNavi = (ImageView)findViewById( R.id.navi_02 );
				break;
			case 2:
				ivNavi = (ImageView)findViewById( R.id.navi_03 );
				break;
			case 3:
				ivNavi = (ImageView)findViewById( R.id.navi_04 );
				break;
			case 4:
				ivNavi = (ImageView)findViewById( R.id.navi_05 );
				break;
			case 5:
				ivNavi = (ImageView)findViewById( R.id.navi_06 );
				break;
			case 6:
				ivNavi = (ImageView)findViewById( R.id.navi_07 );
				break;
			case 7:
				ivNavi = (ImageView)findViewById( R.id.navi_08 );
				break;
			case 8:
				ivNavi = (ImageView)findViewById( R.id.navi_09 );
				break;
			case 9:
				ivNavi = (ImageView)findViewById( R.id.navi_10 );
				break;
			case 10:
				ivNavi = (ImageView)findViewById( R.id.navi_11 );
				break;
			case 11:
				ivNavi = (ImageView)findViewById( R.id.navi_12 );
				break;
			case 12:
				ivNavi = (ImageView)findViewById( R.id.navi_13 );
				break;
			case 13:
				ivNavi = (ImageView)findViewById( R.id.navi_14 );
				break;
			case 14:
				ivNavi = (ImageView)findViewById( R.id.navi_15 );
				break;
			case 15:
				ivNavi = (ImageView)findViewById( R.id.navi_16 );
				break;
			case 16:
				ivNavi = (ImageView)findViewById( R.id.navi_17 );
				break;
			case 17:
				ivNavi = (ImageView)findViewById( R.id.navi_18 );
				break;
			case 18:
				ivNavi = (ImageView)findViewById( R.id.navi_19 );
				break;
			case 19:
				ivNavi = (ImageView)findViewById( R.id.navi_20 );
				break;
		}
		return ivNavi;
	}

	public void setNavigator( int aItemIndex ) {
		// The index is stored and the repaint is posted to the handler. Requests at or beyond the
		// thumbnail count are ignored when the runnable runs.
		m_nRequestNaviPisition = aItemIndex;
		m_oHandler.post(new Runnable() {
			@Override
			public void run() {

				if( m_oUiTiffanyRecent != null ) {
					int m_nThumbnailCount = m_oUiTiffanyRecent.getThumbnailCount();
					if( m_nRequestNaviPisition < m_nThumbnailCount ) {
						CMLog.d( tag, "setNavigator() run(), m_nRequestNaviPisition = " + m_nRequestNaviPisition + ", m_nThumbnailCount = " + m_nThumbnailCount );

						// Reset every navigator image
						ImageView ivNavi = null;
						// Images below the thumbnail count get the secondary selected image, and
						// the rest get the normal one. Then only the requested image gets the
						// primary one. For example, with 5 thumbnails and request 2, images 0, 1,
						// 3 and 4 are secondary and 2 is primary.
						for( int i=0 ; i<CMModelDefine.I.MAX_RECENT_COUNT() ; i++ ) {
							ivNavi = getNaviImageView( i );
							if( ivNavi != null ) {
								if( i < m_nThumbnailCount ) {
									ivNavi.setImageResource( R.drawable.home_navi_landscape_selected_02 );
								}
								else {
									ivNavi.setImageResource( R.drawable.home_navi_landscape_normal );
								}
							}
						}

						// Highlight only the selected one
						ivNavi = getNaviImageView( m_nRequestNaviPisition );
						if( ivNavi != null ) {
							ivNavi.setImageResource( R.drawable.home_navi_landscape_selected_01 );
						}
					}
				}
			}
		});
	}

	/**
	 * Measures each entry as icon width (1 dp plus 42.67 dp for ids 20–26), text width at 17.33
	 * sp, one extra pixel per character and 4 dp on each side. When the widest entry exceeds the
	 * popup, the width and the offset both grow by the difference. For example, a 400 px popup and
	 * a 450 px entry give [450, offset + 50].
	 */
	public int[] fitToTheItemWidth(final int popupWindowWidth, final int nOffsetX)
	{
		// Text view used for measuring item text
        TextView    tvTemp = new TextView( this );

        int popupWindowWidth_filtered = popupWindowWidth;
        int nOffsetX_filtered = nOffsetX;
        
        int nItemWidth  = 0;
        int imgMargin	= Utils.dipToPixel( this, 1.0f );
		int txtMargin	= Utils.dipToPixel( this, 4.0f );
        
        if (tvTemp != null) {
        	int nImageWidth	= Utils.dipToPixel( this, 42.67f );
			tvTemp.setWidth( popupWindowWidth );
	        tvTemp.setTextSize( TypedValue.COMPLEX_UNIT_SP, 17.33f );
			
	        int itemTotalNumber = m_oActionList.size();
	        for( int i = 0; i < itemTotalNumber; i ++ ) {
	        	FileActionBarItem item = (FileActionBarItem) m_oActionList.get(i);
	        	int nItemTextWidth = 0;
	        	if ( (item.m_nMenuId >= 20) && (item.m_nMenuId <= 26) ) {
		        	nItemTextWidth += (imgMargin + nImageWidth);
	        	}
	        	nItemTextWidth += (int)tvTemp.getPaint().measureText( item.m_strText );
				nItemTextWidth += item.m_strText.length();
	        	nItemTextWidth += (txtMargin*2);
	        	
	        	if ( nItemWidth < nItemTextWidth ) {
	        		nItemWidth = nItemTextWidth;
	        	}
	        }
	        
	        if ( popupWindowWidth < nItemWidth ) {
	        	nOffsetX_filtered     += (nItemWidth - popupWindowWidth);
				popupWindowWidth_filtered = nItemWidth;
			}
		}
        
        
		// The result is [width, offsetX], which showActionBarNewFormPopup unpacks in that order.
		int[] result = new int[2];
		result[0] = popupWindowWidth_filtered;
		result[1] = nOffsetX_filtered;
		return result;
	}

}
