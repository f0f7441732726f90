package com.privenex.polarisoffice5.ppt;

import com.privenex.porting.activity.PLListActivity;

/**
 * The slide editor's animation list. Nothing in this build opens it; the title bar's done button
 * calls actionTitleBarButtonClick on it, which accepts the screen.
 */
public class SlideAnimationListActivity extends PLListActivity
{
	public void actionTitleBarButtonClick()
	{
		setResult(RESULT_OK);
		finish();
	}
}
