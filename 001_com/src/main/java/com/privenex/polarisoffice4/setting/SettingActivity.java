/*
 * onCreate fills each row from RuntimeConfig and hooks listeners that write each change back at
 * once, so there is no separate save step. The encoding row is built from a list of charset names
 * that is filtered once in onCreate. setEncodingText and the dialog both map the stored number
 * onto that list, so the number keeps its meaning only while the list is built in the same order.
 */
package com.privenex.polarisoffice4.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ibm.icu.text.CharsetDetector;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice5.viewer.EulaViewerActivity;
import com.privenex.porting.activity.PLActivity;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * The settings screen: the version it is given in key_version, the choices the lists and the
 * text views read (preference 13, show file extensions; preference 23, the text encoding as a
 * 1-based index into the detectable charsets this platform supports, 0 meaning euc-kr), and the
 * licence, copyright and help texts, shown by EulaViewerActivity.
 */
public class SettingActivity extends PLActivity {

	private TextView			m_tvEncoding		= null;
	private ArrayList<String>	m_oCharsetList		= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes before
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_setting_view);

		TextView tvVersion = (TextView) findViewById(R.id.setting_version);
		tvVersion.setText(getString(R.string.home_setting_version, getIntent().getStringExtra("key_version")));

		CheckBox cbShowExt = (CheckBox) findViewById(R.id.setting_show_ext);
		// Defaults to true when the preference was never written.
		cbShowExt.setChecked(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));
		cbShowExt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				RuntimeConfig.getInstance().setBooleanPreference(SettingActivity.this, 13, isChecked);
			}
		});

		// Only the detectable names that the platform can decode are kept, so stored indices point
		// into this shorter list.
		m_oCharsetList = new ArrayList<String>();
		String[] strCharsets = CharsetDetector.getAllDetectableCharsets();
		for (int i = 0; i < strCharsets.length; i++) {
			if (Charset.isSupported(strCharsets[i]))
				m_oCharsetList.add(strCharsets[i]);
		}
		m_tvEncoding = (TextView) findViewById(R.id.setting_encoding_value);
		setEncodingText();
		findViewById(R.id.setting_encoding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEncodingDialog();
			}
		});

		findViewById(R.id.setting_eula).setOnClickListener(new TextViewListener("eula"));
		findViewById(R.id.setting_copyright).setOnClickListener(new TextViewListener("copyrights"));
		findViewById(R.id.setting_help).setOnClickListener(new TextViewListener("help"));
	}

	private void setEncodingText() {
		// Defaults to 1, the first supported charset. For example, a stored 3 shows
		// m_oCharsetList.get(2).
		int nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 1);
		if (nEncoding == 0)
			m_tvEncoding.setText("euc-kr");
		else
			m_tvEncoding.setText(m_oCharsetList.get(nEncoding - 1));
	}

	private void showEncodingDialog() {
		int nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 1);
		String[] strItems = m_oCharsetList.toArray(new String[m_oCharsetList.size()]);
		new AlertDialog.Builder(this)
			.setTitle(R.string.home_setting_encoding)
			.setSingleChoiceItems(strItems, nEncoding - 1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which is 0-based, so 1 is added to keep 0 free for euc-kr; picking the first
					// entry stores 1.
					RuntimeConfig.getInstance().setIntPreference(SettingActivity.this, 23, which + 1);
					setEncodingText();
					dialog.dismiss();
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}

	/** Opens EulaViewerActivity on one of its texts: eula, copyrights or help. */
	private class TextViewListener implements View.OnClickListener {
		private String m_strView;

		TextViewListener(String a_strView) {
			m_strView = a_strView;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SettingActivity.this, EulaViewerActivity.class);
			// print_view names the text that the viewer shows.
			intent.putExtra("print_view", m_strView);
			startActivity(intent);
		}
	}
}
