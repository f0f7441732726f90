/*
 * List-screen counterpart of the common base activity. Before the superclass is created, it
 * records the locale and orientation, sets the screen mode and registers an SD-card unmount
 * receiver, which it unregisters on destroy. Configuration changes act only on a real change of
 * locale or orientation, and the title bar is refreshed only in those cases.
 */
package com.privenex.common.baseactivity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.activity.PLListActivity;

public abstract class BaseListActivity extends PLListActivity implements SdCardListener
{
	private int		m_nLocaleType		= 0;
	private int 	m_nOrientation 		= 0;
	private SdCardEvent m_oSDReceiver 	= null;
	
	protected ActionTitleBar mActionTitleBar 		= null;
	
	public abstract void onLocaleChange( int nLocaleType );


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		//	Layout 변경시 필요한 값들.
		m_nLocaleType = Utils.getCurrentLocaleType( this.getResources() );	// 현재 로케일 정보를 가져온다.
		m_nOrientation = getResources().getConfiguration().orientation;		// 현재 Orientation정보를 가져온다.
		
		onChangeScreen( m_nOrientation );									// 현재 방향에 따른 화면 설정.		
		
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener( this );								// 리스너 등록.
		registerReceiver( m_oSDReceiver, getSdcardIntentFilter() );			// SD카드 해제 리시버 등록.
		
		super.onCreate(savedInstanceState);		
	}
	
	
	public IntentFilter getSdcardIntentFilter()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction( Intent.ACTION_MEDIA_UNMOUNTED);				// SD카드 해제.
		// A file scheme is needed because media broadcasts carry a file: data URI.
		intentFilter.addDataScheme( "file" );
		return intentFilter;
	}

	
	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		int nlocale = Utils.getLocaleType( newConfig.locale );							// Locale 변경 여부 체크.
		
		// Only a change in locale type triggers the engine update, onLocaleChange and the title
		// bar's locale refresh, in that order.
		if( m_nLocaleType != nlocale )
		{
			m_nLocaleType = nlocale;
			EvInterface.getInterface().ISetLocale( m_nLocaleType );
			onLocaleChange( m_nLocaleType );		
			if(mActionTitleBar != null)
				mActionTitleBar.onLocaleChanged();
		}
	
		if( m_nOrientation != newConfig.orientation )									// 방향 변경 여부 체크.
		{
			m_nOrientation = newConfig.orientation;										// 새로운 방향정보 저장. 
			onChangeScreen( m_nOrientation );											// 화면 방향에 따른 화면 설정.
			
			// The title bar height is recalculated with the new orientation passed in, after
			// onChangeScreen has run.
			if(mActionTitleBar != null)
				mActionTitleBar.changeActionTitleBarHeight( m_nOrientation );			// 화면 방향별 TitleBar 높이 변화.
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * The screen mode follows the orientation unless the model hides the indicator bar. Portrait
	 * also shows the title bar again.
	 */
	public void onChangeScreen( int nType ) 
	{
		if (!CMModelDefine.B.HIDE_INDICATOR_BAR())
		{
			Utils.setScreenMode( this.getWindow(), nType);
		}
	
		// Portrait
		if( nType == Configuration.ORIENTATION_PORTRAIT ) 
		{	
			if( mActionTitleBar != null )
			{
				mActionTitleBar.show();																// Action Bar를 다시 보인다.
			}
		}

	}


	/**
	 * Resyncs the saved orientation so the next configuration change compares against the current
	 * one.
	 */
	protected void setResultFromSettingActivity() {
		m_nOrientation = getResources().getConfiguration().orientation;
	}

	
	@Override
	protected void onDestroy() 	
	{
		unregisterReceiver( m_oSDReceiver );
		System.gc();
		super.onDestroy();
	}
	
	public void onPivotLock( int lockState ){};	


	// SD카드가 Unmount 되면 결과를 설정하고 액티비티 종료.
	public void isSdCardAction(String nowAction) 
	{
		// nowAction is not read; any callback sets the unmount result and finishes the activity.
		Intent intent = new Intent();
		intent.putExtra( "SdCardUnMounted", true );
		setResult( RESULT_CANCELED, intent );
		finish();
	}
}
