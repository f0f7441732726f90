package com.privenex.polarisoffice5.word;

import com.privenex.porting.activity.PLActivity;

/**
 * The word editor's page-layout screen. Nothing in this build opens it; the title bar's done
 * button calls actionTitleBarButtonClick on it, which accepts the screen.
 */
public class PageLayoutActivity extends PLActivity
{
	public void actionTitleBarButtonClick()
	{
		setResult(RESULT_OK);
		finish();
	}
}
