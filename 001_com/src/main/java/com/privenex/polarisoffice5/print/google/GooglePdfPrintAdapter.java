/*
 * The PDF file at mFilePath goes to the printer unchanged, copied 64 KB at a time into the
 * descriptor the framework gives. Nothing is laid out, so onLayout reports the page count as
 * unknown. onWrite reports all pages written, whatever ranges were asked for.
 */
package com.privenex.polarisoffice5.print.google;

import android.app.Activity;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;

import com.privenex.porting.file.PLFileInputStream;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Prints a PDF file through Android's print framework: the file itself is handed to the printer.
 */
public class GooglePdfPrintAdapter extends GooglePrintAdapter {

	private String mFilePath = null;

	public GooglePdfPrintAdapter(int docType, String name, String filePath, Activity activity)
	{
		super(name);
		mFilePath = filePath;
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata)
	{
		if (cancellationSignal.isCanceled()) {
			callback.onLayoutCancelled();
			return;
		}
		PrintDocumentInfo info = new PrintDocumentInfo.Builder(mFileName)
				.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
				.setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();
		// false because the copied bytes never depend on the attributes, so a new layout never
		// asks for a new write.
		callback.onLayoutFinished(info, false);
	}

	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback)
	{
		PLFileInputStream in = null;
		OutputStream out = null;
		try {
			in = new PLFileInputStream(mFilePath);
			out = new FileOutputStream(destination.getFileDescriptor());
			byte[] buf = new byte[65536];
			int nRead;
			// The copy stops when read returns -1 at the end of the file, and also on a 0 return.
			while ((nRead = in.read(buf)) > 0) {
				// Cancel is checked between chunks, so part of the file may already be in the
				// destination.
				if (cancellationSignal.isCanceled()) {
					callback.onWriteCancelled();
					return;
				}
				out.write(buf, 0, nRead);
			}
		} catch (IOException e) {
			callback.onWriteFailed(e.toString());
			return;
		} finally {
			// An error while closing is ignored, and the write is still reported as finished.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
		callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
	}
}
