package com.privenex.polarisoffice5.ppt;

import com.privenex.porting.activity.PLActivity;

/**
 * The slide editor's animation-effect screen. Nothing in this build opens it; the title bar's
 * done button calls actionTitleBarButtonClick on it, which accepts the screen.
 */
public class SlideAnimationEffectActivity extends PLActivity
{
	public void actionTitleBarButtonClick()
	{
		setResult(RESULT_OK);
		finish();
	}
}
