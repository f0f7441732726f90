package com.privenex.polarisoffice4;

import android.content.Intent;
import android.os.Bundle;

import com.privenex.common.util.FileUtils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;
import com.privenex.porting.activity.PLActivity;

/**
 * Opens a document: picks the screen by the type of the file (key_filename, or key_new_file for a
 * new document, INTCMD 1 or 2) and hands it the request with all its extras. The screen's result
 * goes to whoever started this launcher, and the launcher finishes.
 */
public class OfficeLauncherActivity extends PLActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent oRequest = getIntent();
		String strFile = oRequest.getStringExtra("key_filename");
		if (strFile == null)
			strFile = oRequest.getStringExtra("key_new_file");

		Class<?> oScreen;
		switch (FileUtils.getTypeByFileName(strFile)) {
		case 1:		// doc
		case 4:		// docx
			oScreen = WordEditorActivity.class;
			break;
		case 7:		// pdf
			oScreen = PDFViewerActivity.class;
			break;
		case 2:		// ppt
		case 5:		// pptx
			oScreen = SlideShowActivity.class;
			break;
		case 8:		// txt
			oScreen = TextEditorActivity.class;
			break;
		default:
			oScreen = EvBaseViewerActivity.class;
			break;
		}

		Intent oIntent = new Intent(oRequest);
		oIntent.setClass(this, oScreen);
		oIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(oIntent);
		finish();
	}
}
