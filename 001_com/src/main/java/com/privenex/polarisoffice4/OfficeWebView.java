/*
 * Builds a title-less screen whose heading and page both come from the launching Intent's extras.
 * It reads them once in onCreate and keeps no other state.
 */
package com.privenex.polarisoffice4;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.porting.activity.PLActivity;

/**
 * Shows the page at key_web_url (the notice or help page) under the title whose string resource
 * is key_web_title.
 */
public class OfficeWebView extends PLActivity {

	private TextView	m_tvTitle	= null;
	private WebView		m_oWebView	= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is added, so this call comes
		// before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_web_view);

		m_tvTitle = (TextView) findViewById(R.id.web_view_title);
		m_oWebView = (WebView) findViewById(R.id.web_view_page);

		// The extra holds a string resource id, not text. Without it the title falls back to
		// app_title.
		int nTitle = getIntent().getIntExtra("key_web_title", R.string.app_title);
		m_tvTitle.setText(nTitle);

		String strUrl = getIntent().getStringExtra("key_web_url");
		// With no URL the WebView is left empty.
		if (strUrl != null)
			m_oWebView.loadUrl(strUrl);
	}
}
