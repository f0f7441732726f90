package com.privenex.polarisoffice5.print;

import android.view.View;

import com.privenex.porting.activity.PLActivity;

/**
 * The print screen whose title bar (click event 104) hands it the clicked button. This build
 * opens no print screen; only what the title bar calls is declared.
 */
public abstract class PrintActivity extends PLActivity
{
	public abstract void actionTitleBarButtonClick(int nClickEvent, View v);
}
