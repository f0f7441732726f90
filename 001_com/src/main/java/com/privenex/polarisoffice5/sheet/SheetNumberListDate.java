package com.privenex.polarisoffice5.sheet;

import com.privenex.porting.activity.PLActivity;

/**
 * The sheet editor's date-format screen. Nothing in this build opens it; the title bar's done
 * button calls actionTitleBarButtonClick on it, which accepts the screen.
 */
public class SheetNumberListDate extends PLActivity
{
	public void actionTitleBarButtonClick()
	{
		setResult(RESULT_OK);
		finish();
	}
}
