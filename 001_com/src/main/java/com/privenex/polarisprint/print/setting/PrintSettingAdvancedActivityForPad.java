/*
 * Pad-sized screen for the advanced print options: n-up page count and order, duplex on/off and
 * duplex mode. onResume loads the inherited setting fields (mNupCount, mNupOrder, mDuplexOrder,
 * mDuplex) through getSettingValues and pushes them into the widgets, and onPause writes them back
 * through setSettingValues. The custom buttons report picks to Handlers as 1-based msg.arg1, and
 * the Handlers store them as 0-based fields. updateUI then enables or greys the duplex-mode and
 * n-up-order controls based on those fields. Orientation and locale codes are cached so
 * onConfigurationChanged reacts only to real changes.
 */
package com.privenex.polarisprint.print.setting;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisprint.common.CommonImageButton;
import com.privenex.polarisprint.common.CommonTextButton;

public class PrintSettingAdvancedActivityForPad extends PrintSettingAdvancedActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Last locale type from Utils.getLocaleType; onConfigurationChanged calls onLocaleChange only
	 * when a new configuration yields a different code.
	 */
	private int m_nLocaleCode = 0;
	private int m_nOrientation = 0;

	private CommonTextButton m_ctbNupCount = null;
	private CommonImageButton m_cibNupOrder = null;
	private CommonImageButton m_cibDuplexMode = null;

	private CheckBox m_cbPrintDuplex = null;
	
	private Button m_btnSetDefault = null;
	private Button m_btnOk = null;

	private TextView mNupOrderTextView = null;
	private TextView mDuplexTextView = null;
	
	private String[] m_arImageSize = null;

	View.OnClickListener mActionBarButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onPrint();
		}
	};

	View.OnClickListener mDialogCloseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);		
        setContentView(R.layout.print_setting_advanced_pad);
        setTitleBar();
		
        m_ctbNupCount = (CommonTextButton) findViewById(R.id.ctb_nup_count);
        m_ctbNupCount.initLayerTextButton(true, false, R.array.print_nup_count_list);
		m_ctbNupCount.addHandler(mHandlerNupCount);
		
		m_cibNupOrder = (CommonImageButton) findViewById(R.id.cib_nup_order);
		m_cibNupOrder.initImage(R.layout.print_setting_image_button_list, true, R.array.print_nup_order_resource_list);
		m_cibNupOrder.addHandler(0, mHandlerNupOrder);

		m_cibDuplexMode = (CommonImageButton)findViewById(R.id.cib_duplex_mode);
		m_cibDuplexMode.initImage(R.layout.print_setting_image_button_list, true, R.array.print_duplex_resource_list);
		m_cibDuplexMode.addHandler(1, mHandlerDuplexMode);
		m_cibDuplexMode.setText(0, R.string.str_print_duplex_empty);		
		
		m_cbPrintDuplex = (CheckBox)findViewById(R.id.cb_print_both_side);
		m_cbPrintDuplex.setButtonDrawable(R.drawable.btn_check);
		// Registered before initResources runs, so its setChecked call can fire onCheckedChanged
		// when the checked state differs.
		m_cbPrintDuplex.setOnCheckedChangeListener(this);
		
		m_btnSetDefault = (Button)findViewById(R.id.btn_set_default);
		m_btnSetDefault.setBackgroundResource(R.drawable.default_btn_selector);
		m_btnSetDefault.setOnClickListener(this);
		
		m_btnOk = (Button)findViewById(R.id.btn_confirm);	
		m_btnOk.setOnClickListener(this);
		
		mNupOrderTextView = (TextView)findViewById(R.id.tv_nup_order);
		mDuplexTextView = (TextView)findViewById(R.id.tv_duplex_mode);

		// Stores the starting orientation, so the first onConfigurationChanged compares against
		// the real value instead of 0.
		onOrientationChanged();
	}
	
	/**
	 * getSettingValues must run first, because every line below reads the fields it fills; used on
	 * each resume and after a reset to defaults.
	 */
	private void initResources() {
		
		this.getSettingValues();
		
		m_ctbNupCount.setSelection(mNupCount);
		m_cibNupOrder.setSelection(mNupOrder);
		m_cibDuplexMode.setSelection(mDuplexOrder);
		
		// mDuplex is a 0/1 flag; only 1 checks the box.
		m_cbPrintDuplex.setChecked(mDuplex==1);
		
		updateUI();
	}

	public void setTitleBar()
	{
		// The title bar is built once; later calls leave the existing one alone.
		if(mActionTitleBar == null) {
			mActionTitleBar = new ActionTitleBar(this,  R.id.actiontitlebar_layout, 4, 292);
			
			mActionTitleBar.setTitle(R.string.str_print_setting_title);
			mActionTitleBar.setBackupImage(R.drawable.title_print_backup_selector);
			mActionTitleBar.show();
		}	
	}
	
	public void actionTitleBarButtonClick()
	{
		finish();		
	}	

	Handler mHandlerNupCount = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// arg1 1..4 maps to fields 0..3; other values leave mNupCount unchanged, e.g. arg1 3
			// gives mNupCount 2, which enables the n-up order buttons.
			int index = msg.arg1;
			
			switch(index)
			{
				case 1:	mNupCount = 0;	break;
				case 2:	mNupCount = 1;	break;
				case 3:	mNupCount = 2;	break;
				case 4:	mNupCount = 3;	break;
			}

			// Only the count handler refreshes the UI, since the count gates both the duplex-mode
			// options and the n-up order control.
			updateUI();
		}
	};

	Handler mHandlerNupOrder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int index = msg.arg1;
			
			switch(index)
			{
				// Stored without updateUI; the value reaches storage in onPause.
				case 1:	mNupOrder = 0;	break;
				case 2:	mNupOrder = 1;	break;
				case 3:	mNupOrder = 2;	break;
				case 4:	mNupOrder = 3;	break;
			}			
		}
	};

	Handler mHandlerDuplexMode = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int index = msg.arg1;
			
			switch(index)
			{
				case 1:	mDuplexOrder = 0;	break;
				case 2:	mDuplexOrder = 1;	break;
				case 3:	mDuplexOrder = 2;	break;
				case 4:	mDuplexOrder = 3;	break;
			}				
		}
	};	
	
	private void updateUI() {

		// With duplex on, modes 0 and 1 are always offered, and modes 2 and 3 are offered only
		// when mNupCount is 1.
		if(mDuplex == 1){
			
			mDuplexTextView.setTextColor(0xFF646464);
			m_cibDuplexMode.setAllEnable(true);
			
			if(mNupCount == 1) { // N-up is 2
				m_cibDuplexMode.setEnabled(2, true);
				m_cibDuplexMode.setEnabled(3, true);
			} else {
				// Example: mDuplexOrder 3 with mNupCount 0 falls back to 0, because modes 2 and 3
				// are disabled below.
				if(mDuplexOrder>1) mDuplexOrder = 0;
				m_cibDuplexMode.setSelection(mDuplexOrder);
				m_cibDuplexMode.setEnabled(2, false);
				m_cibDuplexMode.setEnabled(3, false);
			}
		} else {
			mDuplexTextView.setTextColor(0xFFC8C8C8);
			m_cibDuplexMode.setAllEnable(false);
		}
		
		// N-up order is active only for mNupCount 2 or 3 (handler arg1 3 or 4).
		if(mNupCount >= 2){
			mNupOrderTextView.setTextColor(0xFF646464);
			m_cibNupOrder.setAllEnable(true);
			m_cibNupOrder.setSelection(mNupOrder);
		} else {
			mNupOrderTextView.setTextColor(0xFFC8C8C8);
			m_cibNupOrder.setAllEnable(false);
		}
	}
	private void onPrint(){
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		//on Orientation Changed
		if(m_nOrientation != newConfig.orientation) {
			
			onOrientationChanged();
		}
		
		int nLocale = Utils.getLocaleType(newConfig.locale);
		
		//on Locale Changed
		if(m_nLocaleCode != nLocale) {
			
			onLocaleChange(nLocale);
		}		
		
		// Orientation and locale are handled before the superclass sees the new configuration.
		super.onConfigurationChanged(newConfig);
	}
	
	/** orientation changed */    
	public void onOrientationChanged() {
		
		m_nOrientation = getResources().getConfiguration().orientation;
		
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		
		initResources();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Runs on every pause, including after finish from the confirm or title-bar buttons, so
		// changes are saved without an explicit save step.
		setSettingValues();
	}
	
	/* (non-Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if(buttonView.getId() == R.id.cb_print_both_side) {
			
			// Checkbox state becomes a 0/1 flag; only the duplex box also refreshes the UI,
			// because duplex availability depends on it.
			if(isChecked)
				mDuplex = 1;
			else
				mDuplex = 0;
			updateUI();
			
		} else if(buttonView.getId() == R.id.cb_print_mirror) {
			
			if(isChecked)
				mPrintMirror = 1;
			else
				mPrintMirror = 0;
			
		} else if(buttonView.getId() == R.id.cb_print_border) {
			
			if(isChecked)
				mPrintBorder = 1;
			else
				mPrintBorder = 0;
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.btn_set_default) {
			
			PrintSetting oSetting = PrintSetting.getInstance();
			// Resets the shared PrintSetting instance; initResources then reloads the fields and
			// widgets from it.
			oSetting.initializeSettings(this);
			initResources();
			
		} else if(v.getId() == R.id.btn_confirm) {
			
			finish();
		}
	}	

	@Override
	public void onLocaleChange(int nLocale) {
		
		m_nLocaleCode = nLocale;

		// Setting the resource again picks up the string for the new locale.
		m_btnSetDefault.setText(R.string.str_print_setting_general_set_default);
	}
}
