/*
 * Common base for activities. Before the superclass is created, it records the locale type and
 * orientation, applies the screen mode and registers an SD-card unmount receiver whose callback
 * finishes the activity; onDestroy unregisters that receiver. Configuration changes update pad or
 * phone mode and the title bar, then react only when the locale or orientation really differs,
 * which is why subclasses implement onLocaleChange. It also loads and saves print options through
 * PrintSetting into protected fields that subclasses share.
 */
package com.privenex.common.baseactivity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisprint.print.setting.PrintSetting;
import com.privenex.porting.activity.PLActivity;

public abstract class BaseActivity extends PLActivity implements SdCardListener {
	/**
	 * Consecutive codes 0 to 4 for download results, visible only within this package.
	 */
	static final int DOWNLOAD_SUCCESS			= 0;
	static final int DOWNLOAD_CANCEL			= DOWNLOAD_SUCCESS + 1;
	static final int DOWNLOAD_LATEST_VERSION	= DOWNLOAD_SUCCESS + 2;
	static final int DOWNLOAD_NETWORK_ERROR		= DOWNLOAD_SUCCESS + 3;
	static final int DOWNLOAD_CONFIRM_ERROR		= DOWNLOAD_SUCCESS + 4;

	private int		m_nLocaleType				= 0;
	
	private int		m_nOrientation				= 0;
	private SdCardEvent m_oSDReceiver			= null;
	
	public ActionTitleBar mActionTitleBar		= null; 
	protected Context mContext 					= null;
	/**
	 * Smallest screen width in dp from the last configuration change. It stays 0 until a change
	 * arrives, and also on API levels below 13.
	 */
	protected int		m_nSWdp = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		//	Layout 변경시 필요한 값들.
		m_nLocaleType = Utils.getCurrentLocaleType(this.getResources());	// 현재 로케일 정보를 가져온다.
		m_nOrientation = getResources().getConfiguration().orientation;		// 현재 Orientation정보를 가져온다.

		// Runs before super.onCreate, so unless a subclass has already set mActionTitleBar, the
		// portrait show() branch does nothing here.
		onChangeScreen( m_nOrientation );									// 현재 방향에 따른 화면 설정.
		
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);									// 리스너 등록.
		// Paired with unregisterReceiver in onDestroy. The listener set just above receives the
		// unmount callback.
		registerReceiver( m_oSDReceiver, getSdcardIntentFilter());			// SD카드 해제 리시버 등록.
		
		super.onCreate(savedInstanceState);
		
		// Application context that the print-setting reads and writes use later.
		mContext = getApplicationContext();
		
		long start = System.currentTimeMillis();
		CMLog.v("***", "BaseActivity start:" + start);
		
	}


	public IntentFilter getSdcardIntentFilter()	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);				// SD카드 해제.
		// Media broadcasts carry a file: data URI, and a filter without a matching scheme would
		// not match them.
		intentFilter.addDataScheme("file");
		return intentFilter;
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		if (Build.VERSION.SDK_INT >= 13 ) {
			m_nSWdp = newConfig.smallestScreenWidthDp;
			// A smallest width of 600 dp or more selects pad mode: 720 gives pad and 360 gives
			// phone. The value is recomputed on every configuration change.
			if(m_nSWdp >= 600 ) {
				MyApplication.setIsPad(true); // Pad mode.
			} else {
				MyApplication.setIsPad(false); // Phone mode.
			}
		} else {
			MyApplication.setIsPad(false);
		}
		
		// The title bar is refreshed on every configuration change, whether or not the locale or
		// orientation changed.
		if(mActionTitleBar != null) {
			mActionTitleBar.onLocaleChanged();
			mActionTitleBar.changeActionTitleBarHeight();
		}
		
		int nlocale = Utils.getLocaleType( newConfig.locale );							// Locale 변경 여부 체크.

		if( m_nLocaleType != nlocale ){
			m_nLocaleType = nlocale;

			// The locale is pushed to the engine interface only when one exists; onLocaleChange
			// runs either way.
			if(EvInterface.getInterface() != null)
				EvInterface.getInterface().ISetLocale( m_nLocaleType );
			onLocaleChange(m_nLocaleType);
		}

		if( m_nOrientation != newConfig.orientation ){									// 방향 변경 여부 체크.
			m_nOrientation = newConfig.orientation;										// 새로운 방향정보 저장. 
			onChangeScreen(m_nOrientation);												// 화면 방향에 따른 화면 설정.
		}


		// The superclass is told last, after this class's state has been updated.
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Applies the screen mode unless the model hides the indicator bar, and shows the title bar
	 * again in portrait. Landscape leaves the title bar as it is.
	 */
	public void onChangeScreen(int nType) {
		if (!CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.setScreenMode( this.getWindow(), nType);
		}

		// Portrait
		if( nType == Configuration.ORIENTATION_PORTRAIT ) {
			if( mActionTitleBar != null ) {
				mActionTitleBar.show();																// Action Bar를 다시 보인다.
			}
		}
	}

	/**
	 * Resets the saved orientation to the current one, so the next configuration change calls
	 * onChangeScreen only if the orientation differs from now.
	 */
	protected void setResultFromSettingActivity() {
			m_nOrientation = getResources().getConfiguration().orientation;
	}

	public abstract void onLocaleChange( int nLocaleType );


	@Override
	protected void onDestroy() {
		unregisterReceiver( m_oSDReceiver );
		
		System.gc();
		
		super.onDestroy();
	}

	public void onPivotLock(int lockState) {
	};


	// SD카드가 Unmount 되면 결과를 설정하고 액티비티 종료.
	public synchronized void isSdCardAction(String nowAction) {
		// nowAction is not read, so every callback ends the activity in the same way.
		Intent intent = new Intent();
		intent.putExtra("SdCardUnMounted", true);
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	 public int getOrientation(){
		 return m_nOrientation;
	 }

	/**
	 * 저장된 인쇄 설정 값을 읽어 온다. 값이 없으면 초기값을 할당
	 */
	protected void getSettingValues( ) { 
		// Each read supplies a default used when nothing is stored, for example a copy count of 1
		// and the watermark text CONFIDENTIAL. mPrintRange and mPageCount are not loaded here.
		PrintSetting settings = PrintSetting.getInstance();
		
		mCopyCount			= settings.getIntPreference( mContext, 2002, 1);
		mCollate			= settings.getIntPreference( mContext, 2003, 0);
		mPaperSize			= settings.getIntPreference( mContext, 2004, 0);
		mPaperOrientation	= settings.getIntPreference( mContext, 2005, 0);
		mColorMode			= settings.getIntPreference( mContext, 2006, 1);
		mPrintQuality		= settings.getIntPreference( mContext, 2007, 2);
		
		mUseBackground		= settings.getIsPreference( mContext, 2025, false);
		
		mNupCount			= settings.getIntPreference( mContext, 2008, 0);
		mNupOrder			= settings.getIntPreference( mContext, 2009, 0);
		
		
		mDuplex				= settings.getIntPreference( mContext, 2010, 0);
		mDuplexOrder		= settings.getIntPreference( mContext, 2011, 0);


		mPrintMirror		= settings.getIntPreference( mContext, 2012, 0);
		mPrintBorder		= settings.getIntPreference( mContext, 2013, 0);
		mImageSize			= settings.getIntPreference( mContext, 2014, 0);
		
		mUseWaterMark		= settings.getIntPreference( mContext, 2015, 0);
		mFontSize			= settings.getIntPreference( mContext, 2017, 80);
		mFontColor			= settings.getIntPreference( mContext, 2018, 0xFFFF0000);
		mFontAngle			= settings.getIntPreference( mContext, 2019, 320);
		mWaterMarkTransparency = settings.getIntPreference( mContext, 2020, 50);
		mWaterMarkString	= settings.getStringPreference( mContext, 2016, "CONFIDENTIAL");
	}
	
	/**
	 * Writes back the same keys that getSettingValues reads, using the current field values. If
	 * getSettingValues has not run first, the zero field defaults are what get stored.
	 */
	protected void setSettingValues() {
		PrintSetting settings = PrintSetting.getInstance();
		settings.setIntPreference( mContext, 2002, mCopyCount);
		settings.setIntPreference( mContext, 2003, mCollate);
		settings.setIntPreference( mContext, 2005, mPaperOrientation);
		settings.setIntPreference( mContext, 2006, mColorMode);
		settings.setIntPreference( mContext, 2004, mPaperSize);
		settings.setIntPreference( mContext, 2007, mPrintQuality);
		settings.setBooleanPreference( mContext, 2025, mUseBackground);

		settings.setIntPreference( mContext, 2008, mNupCount);
		settings.setIntPreference( mContext, 2009, mNupOrder);
		settings.setIntPreference( mContext, 2010, mDuplex);
		settings.setIntPreference( mContext, 2011, mDuplexOrder);

		settings.setIntPreference( mContext, 2012, mPrintMirror);
		settings.setIntPreference( mContext, 2013, mPrintBorder);
		settings.setIntPreference( mContext, 2014, mImageSize);
		settings.setIntPreference( mContext, 2015, mUseWaterMark);
		settings.setIntPreference( mContext, 2017, mFontSize);
		settings.setIntPreference( mContext, 2018, mFontColor);
		settings.setIntPreference( mContext, 2019, mFontAngle);
		settings.setIntPreference( mContext, 2020, mWaterMarkTransparency);
		settings.setStringPreference( mContext, 2016, mWaterMarkString);		
	}

	/**
	 * Returns a context for the named package, or null after printing the error when that package
	 * is not installed.
	 */
	private Context getPolarisprint() {
		Context context = null;
			try {
				context = createPackageContext("com.privenex.polarisprint", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		
		  return context;
		}

	
	/**
	 * Print options shared with subclasses, filled by getSettingValues and saved by
	 * setSettingValues.
	 */
	protected int mCopyCount 				= 0;
	protected int[] mPrintRange 			= null;
	protected int mCollate 				= 0;
	
	protected int mPageCount 				= 0;	
	protected int mPaperOrientation 		= 0;	
	protected int mColorMode 				= 0;	
	protected int mPaperSize 				= 0;	
	protected int mPrintQuality 			= 0;	
	
	protected int mUseWaterMark 			= 0;
	protected int mWaterMarkTransparency 	= 0;
	
	protected boolean mUseBackground 		= false;	
	
	protected int mNupCount 			= 0;	//N-Up
	protected int mNupOrder 			= 0;	//N-Up
	protected int mDuplex 				= 0;	//Duplex
	protected int mDuplexOrder 		= 0;	//Duplex
	protected int mPrintMirror 		= 0;	//모양 반전
	protected int mPrintBorder 		= 0;	//테두리
	protected int mImageSize 			= 0;	//이미지 크기 조절
	protected int mFontSize 			= 0;	//워터 마크 관련 사항.
	protected int mFontColor 			= 0;	//워터 마크 관련 사항.
	protected int mFontAngle 			= 0;	//워터 마크 관련 사항.
	protected String mWaterMarkString 	= "";	//워터 마크 관련 사항.
}
