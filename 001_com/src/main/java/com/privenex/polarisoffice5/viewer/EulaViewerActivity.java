package com.privenex.polarisoffice5.viewer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.porting.activity.PLActivity;

public class EulaViewerActivity extends PLActivity {

	TextView mTitle = null;
	TextView mText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, or Android throws,
		// so this call has to stay ahead of the layout.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.viewer_main);

		mTitle = (TextView) findViewById(R.id.view_title);
		mTitle.setText("Copyrights information");
		mTitle.setVisibility(View.VISIBLE);
		
		mText = (TextView) findViewById(R.id.view_text);
		mText.setText(R.string.str_copyright);
		mText.setTextColor(Color.parseColor("#000000"));

		
		mText.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		Intent intent = getIntent();
		
	    // TextUtils.equals accepts null, so a missing extra matches no branch and no exception is
	    // thrown.
	    if(TextUtils.equals(intent.getStringExtra("print_view"), "eula")) {
	      mTitle.setText("EULA");
	      mTitle.setVisibility(View.VISIBLE);
	      
	      mText.setText(R.string.str_eula);
	      mText.setTextColor(Color.parseColor("#000000"));
	      
	      mText.setVisibility(View.VISIBLE);

	    } else if(TextUtils.equals(intent.getStringExtra("print_view"), "copyrights")) {
	      mTitle.setText("Copyrights information");
	      mTitle.setVisibility(View.VISIBLE);
	      
	      mText.setText(R.string.str_copyright);
	      mText.setTextColor(Color.parseColor("#000000"));
	      
	      mText.setVisibility(View.VISIBLE);
	    } else if(TextUtils.equals(intent.getStringExtra("print_view"), "help")) {
          mTitle.setText("Help");
          mTitle.setVisibility(View.VISIBLE);
          
          mText.setText(R.string.str_help);
          mText.setTextColor(Color.parseColor("#000000"));
          
          mText.setVisibility(View.VISIBLE);
        }
	}
}
