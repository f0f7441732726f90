package com.privenex.common.register;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.porting.activity.PLActivity;

/**
 * The user registration the home opens after the logo in builds of registration type 1 (not this
 * one). It records what the home reads back in the shared preferences the home reads:
 * registering sets UserRegisterSuccess; "later" sets UserRegisterShowAfterWeek with the time in
 * UserRegisterCurTime, so the home asks again a week later.
 */
public class UserRegister extends PLActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_user_register);

		Button btnRegister = (Button) findViewById(R.id.register_btn_register);
		Button btnLater = (Button) findViewById(R.id.register_btn_later);

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = getSharedPreferences("PolarisDocumentMaster", 0).edit();
				editor.putBoolean("UserRegisterSuccess", true);
				editor.commit();
				setResult(RESULT_OK);
				finish();
			}
		});
		btnLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = getSharedPreferences("PolarisDocumentMaster", 0).edit();
				editor.putBoolean("UserRegisterShowAfterWeek", true);
				editor.putString("UserRegisterCurTime", String.valueOf(System.currentTimeMillis()));
				editor.commit();
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
