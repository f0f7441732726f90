package com.privenex.polarisoffice5.ppt;

import com.privenex.porting.activity.PLActivity;

/**
 * The slide editor's transition screen. Nothing in this build opens it; the title bar's done
 * button calls actionTitleBarButtonClick on it, or actionTitleBarConfirmButtonClick in its confirm
 * mode, and either accepts the screen.
 */
public class SlideTransitionActivity extends PLActivity
{
	public void actionTitleBarButtonClick()
	{
		setResult(RESULT_OK);
		finish();
	}

	public void actionTitleBarConfirmButtonClick()
	{
		setResult(RESULT_OK);
		finish();
	}
}
