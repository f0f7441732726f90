package com.privenex.polarisoffice5.print;

import android.app.Activity;

/**
 * A print job that OfficePrintManager starts. isPossibleMakePdf may answer null, which the manager
 * takes as false.
 */
public interface OfficePrintJop
{
	public void doPrint(Activity activity);

	public Boolean isPossibleMakePdf();

	public void makePdf();
}
