package com.privenex.polarisoffice5.common;

import com.privenex.porting.activity.PLActivity;

/**
 * The editors' insert-hyperlink screen. Nothing in this build opens it; the title bar's done
 * button calls actionTitleBarButtonClick on it, which accepts the screen.
 */
public class InsertHyperlinkActivity extends PLActivity
{
	public void actionTitleBarButtonClick()
	{
		setResult(RESULT_OK);
		finish();
	}
}
