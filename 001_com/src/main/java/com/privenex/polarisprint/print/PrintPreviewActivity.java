package com.privenex.polarisprint.print;

import android.view.View;

import com.privenex.porting.activity.PLActivity;

/**
 * The print preview screen whose title bar (click event 81) hands it the clicked button. This
 * build opens no print screen; only what the title bar calls is declared.
 */
public abstract class PrintPreviewActivity extends PLActivity
{
	public abstract void actionTitleBarButtonClick(View v);
}
