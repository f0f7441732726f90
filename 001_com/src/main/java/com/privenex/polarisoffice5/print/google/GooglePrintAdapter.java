package com.privenex.polarisoffice5.print.google;

import android.app.Activity;
import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;

import com.privenex.common.util.FileUtils;
import com.privenex.polarisoffice5.print.OfficePrintJop;

/**
 * What the document and PDF adapters share: the print job is named after the file, with ".pdf",
 * and is handed to Android's print framework on A4 in colour without margins. Neither makes a PDF
 * of its own.
 */
public abstract class GooglePrintAdapter extends PrintDocumentAdapter implements OfficePrintJop {

	protected String mFileName = null;

	protected GooglePrintAdapter(String name)
	{
		super();
		if (name != null)
			mFileName = FileUtils.getFileNameWithoutExt(name) + ".pdf";
		else
			mFileName = "Print_Document.pdf";
	}

	@Override
	public void doPrint(Activity activity)
	{
		PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
		PrintAttributes attributes = new PrintAttributes.Builder()
				.setColorMode(PrintAttributes.COLOR_MODE_COLOR)
				.setMediaSize(PrintAttributes.MediaSize.ISO_A4)
				.setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
		printManager.print("Document Print", this, attributes);
	}

	@Override
	public Boolean isPossibleMakePdf() {
		return false;
	}

	@Override
	public void makePdf() {
	}
}
