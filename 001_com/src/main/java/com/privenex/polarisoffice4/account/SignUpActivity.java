/*
 * Builds its form in code rather than from a layout: an id field, a password field and an OK
 * button, stacked vertically. The button's handler reads both fields only when it is tapped, then
 * finishes with them as the result.
 */
package com.privenex.polarisoffice4.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.porting.activity.PLActivity;

/**
 * Sign-up of the sync service (key_service_type), opened from AddAccountActivity only for that
 * service, which this build turns off. OK returns the id and password chosen as key_signup_id
 * and key_login_password.
 */
public class SignUpActivity extends PLActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		final EditText etId = new EditText(this);
		etId.setHint(R.string.cm_hint_email);
		final EditText etPassword = new EditText(this);
		etPassword.setHint(R.string.cm_hint_password);
		// The password variation masks the typed characters. It is combined with TYPE_CLASS_TEXT
		// because a variation only applies within an input class.
		etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button btnOk = new Button(this);
		btnOk.setText(R.string.cm_btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// Both values are returned exactly as typed, and empty strings are possible.
				// Nothing is checked before the screen finishes.
				intent.putExtra("key_signup_id", etId.getText().toString());
				intent.putExtra("key_login_password", etPassword.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(etId);
		layout.addView(etPassword);
		layout.addView(btnOk);
		setContentView(layout);
		// Leaving with Back goes through the default Activity behaviour, which returns
		// RESULT_CANCELED with no data.
		setTitle(R.string.po_msg_signup);
	}
}
