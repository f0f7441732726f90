package com.privenex.polarisprint.print.setting;

import com.privenex.common.baseactivity.BaseActivity;

/**
 * The advanced print settings screen, whose title bar (click event 292) closes it through
 * actionTitleBarButtonClick. PrintSettingAdvancedActivityForPad is the screen.
 */
public abstract class PrintSettingAdvancedActivity extends BaseActivity
{
	public abstract void actionTitleBarButtonClick();
}
