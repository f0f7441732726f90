/*
 * The print framework calls onLayout before onWrite, and onWrite needs what onLayout stored: the
 * chosen paper in mPrintAttributes and the engine's page count in mTotalPageCount. onWrite has the
 * engine draw each requested page onto a page of a PrintedPdfDocument sized by those attributes,
 * then writes the whole PDF to the printer's descriptor. The framework counts pages from 0 and the
 * engine from 1, so page i is drawn as engine page i + 1.
 */
package com.privenex.polarisoffice5.print.google;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.graphics.pdf.PdfDocument;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import com.privenex.office.evengine.EvInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints the document open in the engine through Android's print framework: every page the
 * engine lays out is drawn by the engine onto a page of the PDF handed to the printer.
 */
public class GoogleDocumentPrintAdapter extends GooglePrintAdapter {

	protected Context mContext = null;
	private PrintAttributes mPrintAttributes = null;
	private int mTotalPageCount = 0;

	public GoogleDocumentPrintAdapter(int docType, String name, Activity activity)
	{
		super(name);
		mContext = activity;
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata)
	{
		if (cancellationSignal.isCanceled()) {
			callback.onLayoutCancelled();
			return;
		}
		mPrintAttributes = newAttributes;
		mTotalPageCount = EvInterface.getInterface().IGetConfig().nTotalPages;
		// A count of 0 or less means the engine has nothing laid out, so layout fails rather than
		// report an empty document.
		if (mTotalPageCount <= 0) {
			callback.onLayoutFailed("failed to print");
			return;
		}
		PrintDocumentInfo info = new PrintDocumentInfo.Builder(mFileName)
				.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
				.setPageCount(mTotalPageCount).build();
		// A new write is asked for only when the attributes differ; a first layout, whose
		// oldAttributes is null, counts as changed.
		callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
	}

	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback)
	{
		PrintedPdfDocument document = new PrintedPdfDocument(mContext, mPrintAttributes);
		try {
			for (int i = 0; i < mTotalPageCount; i++) {
				if (cancellationSignal.isCanceled()) {
					callback.onWriteCancelled();
					return;
				}
				// A skipped page keeps its index, so with the range 2-4 the PDF pages 2, 3 and 4
				// hold engine pages 3, 4 and 5.
				if (!pageInRange(pages, i))
					continue;
				PdfDocument.Page page = document.startPage(i);
				EvInterface.getInterface().IDrawPage(page.getCanvas(), page.getInfo().getPageWidth(), page.getInfo().getPageHeight(), i + 1);
				document.finishPage(page);
			}
			document.writeTo(new FileOutputStream(destination.getFileDescriptor()));
		} catch (IOException e) {
			callback.onWriteFailed(e.toString());
			return;
		} finally {
			// Runs on cancel and on failure as well, so the document is closed on every path out.
			document.close();
		}
		callback.onWriteFinished(pages);
	}

	private boolean pageInRange(PageRange[] pageRanges, int page)
	{
		for (int i = 0; i < pageRanges.length; i++) {
			// ALL_PAGES matches any page; other ranges include both their start and their end.
			if (pageRanges[i].equals(PageRange.ALL_PAGES))
				return true;
			if (page >= pageRanges[i].getStart() && page <= pageRanges[i].getEnd())
				return true;
		}
		return false;
	}
}
