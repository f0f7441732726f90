package com.privenex.polarisprint.print.printer;

import android.view.View;

import com.privenex.porting.activity.PLActivity;

/**
 * The printer list screen whose title bar (click event 293) hands it the clicked button. This
 * build opens no print screen; only what the title bar calls is declared.
 */
public abstract class PrinterListActivity extends PLActivity
{
	public abstract void actionTitleBarButtonClick(View v);
}
