/*
 * Chooses a print adapter for a document, keeps it as the current job and starts it; later PDF
 * queries and requests all go to that same stored job. A single shared instance is created on
 * first request and reused. Documents rendered through a base view and plain-text editors take
 * separate print entry points, but both replace the current job before printing.
 */
package com.privenex.polarisoffice5.print;

import android.app.Activity;

import com.privenex.common.util.FileUtils;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.print.google.GoogleDocumentPrintAdapter;
import com.privenex.polarisoffice5.print.google.GooglePdfPrintAdapter;
import com.privenex.polarisoffice5.print.google.GoogleSheetPrintAdapter;
import com.privenex.polarisoffice5.print.google.GoogleTextPrintAdapter;
import com.privenex.polarisoffice5.text.control.EditCtrl;

/**
 * 
 * Document print 호출을 하는 객체.
 *
 */
public class OfficePrintManager implements E.EV_DOCTYPE
{

	/**
	 * Holds whichever job the last print call created, so isPossibleMakePdf and makePdf act on
	 * that job, and report false or do nothing before any print call.
	 */
	private OfficePrintJop mOfficePrintJob = null;
	public static OfficePrintManager mInstance;
	
	private OfficePrintManager(){}
	
	/**
	 * Creates the shared instance on the first call; every later call returns that same object.
	 */
	public static OfficePrintManager getInsTance()
	{
		if(mInstance == null)
		{
			mInstance = new OfficePrintManager();
		}
		else
		{
			return mInstance;
		}
		return mInstance;
	}
	
	/**
	 * Type 2 selects the sheet adapter, type 5 the PDF adapter (the only one given the full path
	 * as well as the name), and any other value the general document adapter; each gets just the
	 * file-name part of the path.
	 */
	public void print( Activity activity, EvBaseView view, int DocmentType, String filePath)
	{
		// 2: sheet, 5: pdf
		if(DocmentType == 2)
			mOfficePrintJob = new GoogleSheetPrintAdapter( DocmentType, FileUtils.getFileName(filePath) ,activity);
		else if(DocmentType == 5)
			mOfficePrintJob = new GooglePdfPrintAdapter( DocmentType, FileUtils.getFileName(filePath) ,filePath ,activity);
		else
			mOfficePrintJob = new GoogleDocumentPrintAdapter( DocmentType, FileUtils.getFileName(filePath) ,activity);
		if (mOfficePrintJob != null)
		{
			mOfficePrintJob.doPrint( activity );	
		}
	}
	
	/**
	 * Plain-text printing goes through the editor control instead of a document type.
	 */
	public void print( Activity activity, EditCtrl editCtrl, String strFilePath)
	{
		mOfficePrintJob = new GoogleTextPrintAdapter( activity, editCtrl, FileUtils.getFileName(strFilePath));
		if (mOfficePrintJob != null)
			mOfficePrintJob.doPrint( activity );	
	}
	
	/**
	 * Returns false when there is no job or the job answers null, otherwise the job's own answer.
	 */
	public Boolean isPossibleMakePdf()
	{
		if( mOfficePrintJob == null)
			return false;
		else
		{
			if( mOfficePrintJob.isPossibleMakePdf() == null)
				return false;
			else 
				return mOfficePrintJob.isPossibleMakePdf();
		}
	}
	
	public void makePdf()
	{
		if( mOfficePrintJob != null )
			mOfficePrintJob.makePdf();
	}
}
