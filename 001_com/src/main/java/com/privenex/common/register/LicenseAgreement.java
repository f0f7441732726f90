package com.privenex.common.register;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.porting.activity.PLActivity;

/**
 * The licence agreement the home opens after the logo until the user agrees. Agreeing stores
 * preference 84, which the home reads, and returns to the home. Declining, by its button or by
 * Back, closes the home too, so the app is left; the agreement is asked again on the next start.
 */
public class LicenseAgreement extends PLActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_license_agreement);

		Button btnAgree = (Button) findViewById(R.id.license_btn_agree);
		Button btnDecline = (Button) findViewById(R.id.license_btn_decline);

		btnAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RuntimeConfig.getInstance().setBooleanPreference(LicenseAgreement.this, 84, true);
				setResult(RESULT_OK);
				finish();
			}
		});
		btnDecline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDecline();
			}
		});
	}

	@Override
	public void onBackPressed() {
		onDecline();
	}

	private void onDecline() {
		setResult(RESULT_CANCELED);
		MyApplication.getInstance().finishOfficeHomeActivity();
		finish();
	}
}
