package com.privenex.polarisoffice5.print.google;

import android.app.Activity;

/**
 * Prints the sheet open in the engine: the pages the engine lays the sheet out on are printed as
 * a document's are.
 */
public class GoogleSheetPrintAdapter extends GoogleDocumentPrintAdapter {

	public GoogleSheetPrintAdapter(int docType, String name, Activity activity)
	{
		super(docType, name, activity);
	}
}
