package com.privenex.polarisoffice4;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.porting.activity.PLActivity;

/**
 * The logo screen shown while the home starts. After key_show_time ms it answers RESULT_OK with
 * an Intent, which the home takes as the logo step done; leaving it with Back answers
 * RESULT_CANCELED, which closes the home.
 */
public class OfficeMainLogo extends PLActivity {

	private final int DEFAULT_SHOW_TIME = 2000;

	private Handler m_oHandler = new Handler();

	private Runnable m_runLogoEnd = new Runnable() {
		@Override
		public void run() {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_main_logo);

		int nShowTime = getIntent().getIntExtra("key_show_time", DEFAULT_SHOW_TIME);
		m_oHandler.postDelayed(m_runLogoEnd, nShowTime);
	}

	@Override
	public void onDestroy() {
		m_oHandler.removeCallbacks(m_runLogoEnd);
		super.onDestroy();
	}
}
