package com.privenex.polarisoffice5.ppt;

import com.privenex.porting.activity.PLActivity;

/**
 * The slide editor's add-animation screen. Nothing in this build opens it; the title bar's done
 * button calls actionTitleBarButtonClick on it, which accepts the screen.
 */
public class SlideAnimationAddActivity extends PLActivity
{
	public void actionTitleBarButtonClick()
	{
		setResult(RESULT_OK);
		finish();
	}
}
