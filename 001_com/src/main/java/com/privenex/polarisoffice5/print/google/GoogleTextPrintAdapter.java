/*
 * Prints the text editor's content through Android's print framework. doPrint finds the print
 * service by reflection and hands this adapter to PrintManager. onStart resets state; onLayout
 * starts a background thread that sizes the page, wraps the editor's blocks into lines stored in a
 * LineList and reports a page count. onWrite then reads those lines back in order on an AsyncTask
 * and draws them into a PrintedPdfDocument. Layout and write share the page size, margins, line
 * list and lines-per-page fields, so a write depends on a finished layout. onFinish releases the
 * document and the line list.
 */
package com.privenex.polarisoffice5.print.google;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;

import com.privenex.common.util.FileUtils;
import com.privenex.polarisoffice5.print.OfficePrintJop;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.manager.LineList;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class GoogleTextPrintAdapter extends PrintDocumentAdapter implements OfficePrintJop {

	private Context mContext = null;
	private EditCtrl mEditCtrl = null;
	private String mFileName = null;
	private PrintedPdfDocument mPdfDocument = null;
	private PrintAttributes mPrintAttributes;
    private PrintDocumentInfo mDocumentInfo;
	private float mPageWidth;
	private float mPageHeight;
	private float mHeightMargin;
	private float mWidthMargin;

	private int mTotalPageCount;
	/**
	 * Lines that fit on one page, set by getPageResizing; drawPage and the page-skipping loop in
	 * onWrite use it as their loop bound, so it must be set before any write.
	 */
	private float mPagePerLine = -1;
	private LineList mLinelist;
	private OnlayoutThread mOnlayoutThread;
	private int mCurBlockCount;
	private int mTotalBlockCount;

	private float m_oneLineWidth;
	
	/**
	 * Text size used both to measure characters while wrapping and to draw them, so wrapped lines
	 * fit the drawn width.
	 */
	private static final int PrintedTextSize = 12;
	/**
	 * Vertical advance per printed line; getPageResizing divides the usable height by it and
	 * drawPage steps each baseline by it.
	 */
	private static final float PrintedTextHeight = 20.58f;

	/**
	 * Set by onStart; while it is true, onLayout builds a new layout even when the old and new
	 * attributes are equal.
	 */
	private boolean m_bFirstStart = false;

	public GoogleTextPrintAdapter(Context a_context, EditCtrl a_editCtrl, String name)
	{
		super();
		mContext = a_context;
		mEditCtrl = a_editCtrl;

		if(name!=null)
		{
			// A name such as report.txt becomes report.pdf for the PrintDocumentInfo; without a
			// name a fixed default is used.
			mFileName = FileUtils.getFileNameWithoutExt(name) + ".pdf";
		}else
		{
			mFileName = "Print_Document.pdf";
		}		
	}
	@Override
	public void doPrint(Activity activity){
		// Constants.PRINT_SERVICE의 경우 동작확인 필요.
		String PrintServiceName = null;
		Field field;
		try {
			// The print service name is read by reflection; if the field is absent or unreadable
			// the exception is printed, the name stays null and no print job is started.
			field = Context.class.getField("PRINT_SERVICE");
			try {
				PrintServiceName = field.get(null).toString();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		if(PrintServiceName != null)
		{
			PrintManager printManager = (PrintManager) activity.getSystemService(PrintServiceName);

                // Requests A4 in colour with no margins; the layout thread applies its own
                // percentage margins instead.
                mPrintAttributes = new PrintAttributes.Builder()
                        .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                        .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            printManager.print("Document Print", this, mPrintAttributes);
        }
	}
	@Override
	public void onStart() {
		this.m_bFirstStart = true;
		// The block count is captured once here and bounds the block reading in
		// getTextLineResizing.
		mTotalBlockCount = mEditCtrl.getBlockCount();
		mHeightMargin = 0;
		mWidthMargin = 0;
		mLinelist = new LineList();
		super.onStart();
	}
	@Override
	public void onFinish() {
		if(mPdfDocument!=null)
		{
			mPdfDocument.close();
			mPdfDocument = null;
		}
		if(mLinelist != null)
		{
			// The writer and reader are closed before delete, since the same list may still be
			// open from a cancelled layout or write.
			mLinelist.closeWriter();
			mLinelist.closeReader();
			mLinelist.delete();
			mLinelist = null;
		}
		if(mOnlayoutThread!=null && mOnlayoutThread.isAlive())
		{
			mOnlayoutThread.interrupt();
		}
        super.onFinish();
	}
	
	@Override
	public Boolean isPossibleMakePdf() {
		return false;
	}
	@Override
	public void makePdf() {
		
	}
	
	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle metadata) {

		// Unchanged attributes reuse the stored info; if no layout has finished yet, no callback
		// is made.
		if(!m_bFirstStart && newAttributes.equals(oldAttributes)){
			if (mDocumentInfo != null) {
				callback.onLayoutFinished( mDocumentInfo, false );
			}
		}else {
			mPrintAttributes = newAttributes;
			if (cancellationSignal.isCanceled()) {
				callback.onLayoutCancelled();
			} else if (mOnlayoutThread == null) {
				mOnlayoutThread = new OnlayoutThread(oldAttributes, newAttributes, cancellationSignal, callback);
				mOnlayoutThread.start();
			} else {
				// The running layout is interrupted and joined before a new one starts, so two
				// threads never fill mLinelist or the shared page fields at once; the old thread
				// sees the interrupt and reports onLayoutCancelled.
				if (mOnlayoutThread.isAlive()) {
					mOnlayoutThread.interrupt();
					try {
						mOnlayoutThread.join();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
	
				mOnlayoutThread = new OnlayoutThread(oldAttributes, newAttributes, cancellationSignal, callback);
				mOnlayoutThread.start();
			}
		}
		
	}
	
	/**
	 * Wraps the editor text into lines of at most mPageWidth and writes them to mLinelist,
	 * returning the line count or -1 when stopped or cancelled. k is the start of the current line
	 * in mBlockText and textlenth counts characters measured from k; index errors past the end of
	 * the text drive the block loading in the catch.
	 */
	private int getTextLineResizing(CancellationSignal cancellationSignal){
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(PrintedTextSize);

		int k=0;
		 int lineCount = 0;
		
		int textlenth = -1;
		
		boolean IsLastBlock = false;
		int textLineMaxCount = 10;
		
		// On narrow pages the backward word search is shortened: a width of 120 gives floor(120 /
		// 11) - 2 = 8 characters.
		if(mPageWidth < 130)
		{
			textLineMaxCount = (int)Math.floor(mPageWidth / (double)(PrintedTextSize - 1)) - 2;
		}
		
		m_oneLineWidth = 0;
		mCurBlockCount = 0;
				mLinelist.openWriter();
		StringBuffer mBlockText = new StringBuffer();
		mBlockText.append(mEditCtrl.getBlockText(mCurBlockCount)); 
		
		// When the whole first block is narrower than one line, it is split only at newlines and
		// the count is returned without reading further blocks.
		if(paint.measureText(mBlockText.substring(0,mBlockText.length()))<mPageWidth)
		{
			String[] textSplit = mBlockText.substring(0,mBlockText.length()).split("\n");
			for(String oTemp : textSplit)
			{
				mLinelist.add(oTemp);
			}
			lineCount += textSplit.length;
			mLinelist.closeWriter();
			
			
			return lineCount;
		}else
		{
			// Runs until an index past the end of the text throws and the last block is flushed
			while (true)
			{
				 if(mEditCtrl.getActParent().getPrintStopFlag())
		    	 {
					 mLinelist.closeWriter();
					 return -1;
		    	 }
				
				try{
					if (cancellationSignal.isCanceled() || Thread.interrupted()){
						mLinelist.closeWriter();
						return -1;
					}

					// Adds the width of the character at k + textlenth - 1; with textlenth
					// starting at -1 the first pass indexes out of range and goes straight to the
					// catch, which appends the next block.
					m_oneLineWidth += paint.measureText(mBlockText.substring(k + textlenth - 1, k + textlenth));

					if ((m_oneLineWidth > mPageWidth) || mBlockText.charAt(k + textlenth) == '\n')
					{
						m_oneLineWidth = 0;

						int b = 2;

						// A newline ends the line without it: for "ab\ncd" the line "ab" is stored
						// and k jumps to 3, past the newline.
						if(mBlockText.charAt(k + textlenth) == '\n')//한줄에서 엔터가 나왔을때
						{
							String oTemp = mBlockText.substring(k, k + textlenth);
							mLinelist.add(oTemp);
							lineCount++;
							if(mBlockText.charAt(k + textlenth) == '\n') k++;
							k = k + textlenth;
							textlenth = 0;
							
						}
						else if(mBlockText.charAt(k + textlenth - 2) == ' '|| mBlockText.charAt(k + textlenth - 1) == ' '){
							String oTemp = mBlockText.substring(k, k + textlenth - 1);
							mLinelist.add(oTemp);
							lineCount++;
							if(mBlockText.charAt(k + textlenth) == '\n') k++;
							k = k + textlenth - 1;
							textlenth = 0;
						}

						else if(mBlockText.charAt(k + textlenth - 1) != ' '){

							// Searches back for a space, starting four characters before the
							// overflow; the line breaks just after the space found, or mid-word
							// before the overflowing character once more than textLineMaxCount
							// steps pass.
							if(mBlockText.charAt(k + textlenth -2 - 1) != ' ')
							{
								while(true)
								{
									if(mBlockText.charAt(k+textlenth-2-b) == ' '){
										String oTemp = mBlockText.substring(k, k+textlenth-2-b+1);
										mLinelist.add(oTemp);
										lineCount++;
										k = k + textlenth-2-b +1;
										textlenth = 0;
										break;
									}
									if(b > textLineMaxCount)
									{
										String oTemp = mBlockText.substring(k, k + textlenth - 1);
										mLinelist.add(oTemp);
										lineCount++;
										k = k + textlenth  -1;
										textlenth = 0;
										break;
									}
									b++;
								}
							}else{
								// The character three back is a space, so the line keeps it and
								// the next line starts right after it.
								String oTemp = mBlockText.substring(k, k+textlenth-2);
								mLinelist.add(oTemp);
								lineCount++;
								k = k + textlenth -2;
								textlenth = 0;
							}

						}
					}
				}catch(Exception e)
				{
					// Reaching past the end of the buffer lands here: the unfinished tail from k
					// is kept, the next block is appended, and measuring restarts at k = 0 so
					// words split across blocks wrap as one.
					if(mCurBlockCount<mTotalBlockCount)
					{
						String oTemp =  mBlockText.substring(k);
						mCurBlockCount++;
						mBlockText.setLength(0);
						mBlockText.append(oTemp);
						mBlockText.append(mEditCtrl.getBlockText(mCurBlockCount));
						k=0;
						textlenth = 0;
						m_oneLineWidth = 0;
					}else
					{

						// After the last block one more pass runs over the carried tail, so it can
						// still be wrapped; the next overflow stores the remainder as the final
						// line.
						if(mCurBlockCount==mTotalBlockCount && !IsLastBlock)
						{
								String oTemp =  mBlockText.substring(k);
								mBlockText.setLength(0);
								mBlockText.append(oTemp);
								k=0;
								textlenth = 0;
								IsLastBlock = true;
								m_oneLineWidth = 0;
						}else
						{
							String oTemp = mBlockText.substring(k);
							mLinelist.add(oTemp);
							lineCount++;
							mLinelist.closeWriter();
							m_oneLineWidth = 0;
							mLinelist.closeWriter();
							break;
						}

					}
				}
				textlenth++;
			}

		}
		
		return lineCount;
	}
	private int getPageResizing(int a_totalLineCount){
		 // Example: a usable height of 655 gives floor(655 / 20.58) = 31 lines per page, and 100
		 // lines then need ceil(100 / 31) = 4 pages.
		 mPagePerLine =  (int) Math.floor(mPageHeight / PrintedTextHeight);
		int a_totalPageCount =  (int) Math.ceil(a_totalLineCount / mPagePerLine);
		return a_totalPageCount;
	}
	@Override
	public void onWrite(final PageRange[] pages, final ParcelFileDescriptor destination, final CancellationSignal cancellationSignal, final WriteResultCallback callback) {
		if (cancellationSignal.isCanceled()) {
			callback.onWriteCancelled();
		} else {
			new AsyncTask<Void, Void, Void>() {

				@SuppressWarnings("deprecation")
				@Override
				protected void onPreExecute() {
                    // Cancelling the print job cancels this task with interruption, which leads to
                    // onCancelled.
                    cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            cancel(true);
                        }
                    });
				}
				@Override
				protected Void doInBackground(Void... params) {
					int curPage = 0;
					// Lines are read strictly in order, so every page, printed or not, must
					// consume exactly its share of lines.
					mLinelist.openReader();
					 
			    	if (mPdfDocument == null) {
						mPdfDocument = new PrintedPdfDocument(mContext, mPrintAttributes);
			    	}
					
					for (int i = 0; i < mTotalPageCount; i++) {
						if (cancellationSignal.isCanceled()) {
							// onCancelled reports the cancellation and closes the document.
							cancel(false);
							return null;
						}
						
						if (pageInRange(pages, i)) {
							// 페이지 작업 필요
							try {
								// Output pages are numbered by curPage, so a selection such as
								// pages 2 to 3 produces a PDF starting at page 0.
								PdfDocument.Page aPage = mPdfDocument.startPage(curPage);
								drawPage(aPage, curPage);
								mPdfDocument.finishPage(aPage);
								curPage++;
							} catch (IllegalStateException ise) {
								ise.printStackTrace();
								callback.onWriteFailed(ise.getMessage());
								try { if (mPdfDocument != null) mPdfDocument.close(); } catch (IllegalStateException e) {}
								mPdfDocument = null;
								return null;
							}
							  catch(NullPointerException ne)
							{
								ne.printStackTrace();
								callback.onWriteFailed(ne.getMessage());
								try { if (mPdfDocument != null) mPdfDocument.close(); } catch (IllegalStateException e) {}
								mPdfDocument = null;
								return null;
							}
						} else {
							// Once i passes the end of the last range in the array, no later page
							// is written and the loop stops.
							if (i > pages[pages.length - 1].getEnd()) {
								break;
							} else {
								// Skip the lines of a page that is not printed
								for (int pi = 0; pi < mPagePerLine; pi++) {
									if (mLinelist.get() == null) break;
								}
							}
						}
					}
					mLinelist.closeReader();
					try {
						// The document is closed in finally whether or not the write succeeds, so
						// a later write builds a new one.
						mPdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
					    
						
					} catch (IOException e) {
						callback.onWriteFailed(null);
						return null;
					} finally {
						mPdfDocument.close();
						mPdfDocument = null;
					}
					
					callback.onWriteFinished(pages);
					return null;
				}
				
				@Override
				protected void onCancelled(Void result) {
					// Reports cancellation to the framework and releases the partially built
					// document.
					callback.onWriteCancelled();
					if(mPdfDocument!=null) mPdfDocument.close();
					mPdfDocument = null;
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}
	}
	
	private boolean pageInRange(PageRange[] pageRanges, int page) {
		for (int i = 0; i < pageRanges.length; i++) {
			for (int j = pageRanges[i].getStart(); j <= pageRanges[i].getEnd(); j++) {
				if (page == j) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * The baseline moves down by one line height before each draw, so the first line sits one line
	 * below the top margin; a null from an exhausted list draws nothing but still advances.
	 */
	private boolean drawPage(PdfDocument.Page a_Page, int a_PageNumber){
		Canvas canvas = a_Page.getCanvas(); 
		float offsetHeight = mHeightMargin;
		float xPos = 0 + mWidthMargin;
		Paint paint = new Paint();	
		paint.setColor(Color.BLACK);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(PrintedTextSize);  // int
		String oneLine = null;
		for(int i=0; i<mPagePerLine; i++)
		{
			offsetHeight += PrintedTextHeight;
			oneLine = mLinelist.get();
			 if(oneLine!=null){
				 canvas.drawText(oneLine, xPos, offsetHeight , paint);
			 }

		}
		return true;
	}
	
	
	class OnlayoutThread extends Thread {

		PrintAttributes oldAttributes;
		PrintAttributes newAttributes;
		CancellationSignal cancellationSignal;
		LayoutResultCallback callback;

		public OnlayoutThread(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback) {
			this.oldAttributes = oldAttributes;
			this.newAttributes = newAttributes;
			this.cancellationSignal = cancellationSignal;
			this.callback = callback;
			// Stored at construction so onWrite builds its document from the attributes this
			// layout used.
			mPrintAttributes = newAttributes;
		}

		@Override
		public void run() {

			int totalLineCount = -1;
			// The document is built here only to read the page size for the new attributes;
			// onWrite reuses it if it is still open.
			mPdfDocument = new PrintedPdfDocument(mContext, newAttributes);
			mPageHeight = mPdfDocument.getPageHeight();
			mPageWidth = mPdfDocument.getPageWidth();
			// Margins are 13% of the width and 11% of the height on each side: a 595-wide page
			// gets 77.35 per side and 440.3 usable width.
			mWidthMargin = (float) (mPageWidth * 13.0 / 100.0);
			mHeightMargin = (float) (mPageHeight * 11.0 / 100.0);
			mPageWidth = (float) (mPageWidth - mWidthMargin * 2);
			mPageHeight = (float) (mPageHeight - mHeightMargin * 2);

			totalLineCount = getTextLineResizing(cancellationSignal);

			if (totalLineCount == -1) {
				callback.onLayoutCancelled();
				return;
			} else {
				mTotalPageCount = getPageResizing(totalLineCount);
			}

			if (mTotalPageCount == -1) {
				callback.onLayoutCancelled();
				return;
			}

			if (mTotalPageCount == 0)
				callback.onLayoutFailed("failed to print");

			PrintDocumentInfo info = new PrintDocumentInfo.Builder(mFileName).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(mTotalPageCount).build();
			mDocumentInfo = info;
			// Passing true tells the framework the content changed, so it asks for a new write.
			callback.onLayoutFinished( mDocumentInfo, true );
		}
	}
	
}
