/*
 * Prints the open document by having the engine render pages as PNG images into a hidden folder
 * under external storage, then handing those images to an external print app by intent.
 * RequestPrint or RequestMultiPrint prepares the folder, starts rendering with ISetPrintEx, shows
 * the progress dialog and sets mbPrint. Each non-null OnPrintMode call counts a page and advances
 * the progress; OnPrintedCount then renames the images and launches the print activity. Failures
 * go through the handler to onRequestViewerPrint, which clears the page and orientation state and
 * reports back to the activity.
 */
package com.privenex.office.baseframe.porting;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice.entbiz.gd.viewer.GDEventHelper;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

@SuppressLint("HandlerLeak")
public class EvPrintHelper
{
	/**
	 * Request codes passed to startActivityForResult by choosePrinter and OnPrintedCount, so the
	 * activity can tell the two results apart.
	 */
	public static final int CHOOSE_PRINTER_ACTIVITY = 6516850;
	public static final int PRINT_REQUEST_ACTIVITY = 7369332;
	
	/**
	 * Message codes for m_printHelperHandler; both end the print run as failed and not cancelled.
	 */
	private static final int HANDLE_CB_PRINTED_COUNT_ERROR = 1;
	private static final int HANDLE_CB_PRINT_MODE_ERROR	 = 2;
	
	/**
	 * Current orientation while printing, and the one before the latest change;
	 * onConfigurationChanged keeps the pair up to date only while mbPrint is true.
	 */
	protected int m_nPrintOrientationState 		= 0;
	protected int m_nBeforePrintOrientationState 	= 0;
	
	private final String DEFAULT_PATH = Environment.getExternalStorageDirectory().toString() + "/";
	
	private final String ACER_WIFI_PRINTING			= "com.directoffice.android.intent.action.PRINT";
	private final String ACER_WIFI_PRINTING_MULTIPLE = "com.directoffice.android.intent.action.PRINT_MULTIPLE_AS_DOCUMENT";
	private final String ACER_WIFI_CHOOSE_PRINTER	= "com.directoffice.android.intent.action.CHOOSE_PRINTER";
	
	/**
	 * When true, OnPrintedCount returns without launching the print app even if images were
	 * rendered.
	 */
	protected boolean				mbPrintCancel 				= false;
	
	private String 	mPrintDir 				= null;
	/**
	 * Number of non-null OnPrintMode calls in this run; a value above 1 picks the multi-image
	 * intent, and it is reset to 0 at the end of OnPrintedCount.
	 */
	protected int			m_nPrintCount 			= 0;
	/**
	 * Page total for the progress counter; it stays 0 for single-page runs, which keeps
	 * OnPrintMode from updating a determinate bar.
	 */
	protected int 			m_nPrintMaxPage 			= 0;
	protected int 			m_nPrintStartPage 		= 0;
	protected int 			m_nPrintEndPage 			= 0;
	protected int 			m_nPrintZoom 			= 0;
	protected boolean			mbPrint 					= false;
	protected EvInterface		mEvInterface	 			= null;
    /**
     * Reused when OnPrintedCount builds the print intent, so a copy stored earlier by
     * setChooseIntent keeps its component and package.
     */
    protected Intent 			mChooseIntent			= null;
    private Toast               m_ToastMsg               = null;
	
	EvBaseViewerActivity m_oActivity;
	
	protected DlgFactory.ACERPrintProgressDlg	m_oPrintProgressBar;

	/**
	 * The activity must be an EvBaseViewerActivity or this cast throws ClassCastException.
	 */
	public EvPrintHelper(PLActivity activity)
	{
		m_oActivity = (EvBaseViewerActivity)activity;
		mEvInterface = EvInterface.getInterface();		
		m_oPrintProgressBar = DlgFactory.getInstance().createACERPrintProgressDlg(m_oActivity, true);
		mChooseIntent = null;
	}
	
	/**
	 * 문서 인쇄지원여부
	 */
	public static boolean isSupportPrint(Context context){
		// Printing needs both the build flag and the "AllowPrint" policy; either one being false
		// turns it off.
		return CMModelDefine.B.USE_GOOGLE_PRINT() 
				&& GDEventHelper.getInstance().checkPolciy("AllowPrint"); 
	}
	
	public static interface OnPrintListener{
		public void onPrintResult(boolean a_bResult, boolean a_bCancel);
	}
	
	/**
	 * Clears the page range, orientation and intent before reporting, so the next request starts
	 * fresh; mbPrint is left as it is.
	 */
	public void onRequestViewerPrint(boolean a_bResult, boolean a_bCancle)
	{
		m_nPrintOrientationState = 0;
		m_nBeforePrintOrientationState = 0;
		m_nPrintEndPage = 0;
		m_nPrintStartPage = 0;
		m_nPrintMaxPage = 0;
		mChooseIntent = null;
		m_oActivity.onPrintResult(a_bResult, a_bCancle);
	}
	
	@SuppressLint("HandlerLeak")
	Handler m_printHelperHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case HANDLE_CB_PRINTED_COUNT_ERROR:
				{
					onRequestViewerPrint(false, false);
				}
				break;
				
				case HANDLE_CB_PRINT_MODE_ERROR:
				{
					// On a render error the engine job is cancelled before the result is reported.
					mEvInterface.ICancel();
					onRequestViewerPrint(false, false);
				}
				break;
				
				default:
					break;
			}
		}
	};
	
	/**
	 * Removes each entry of the print folder and then the folder; any NullPointerException, for
	 * example from a null listing, ends the cleanup silently.
	 */
	public void deletePrintImageFiles()
	{
		try
		{
			PLFile temp = new PLFile(mPrintDir);
			
			if (temp.isDirectory())
			{
				PLFile[] w복개파일리스트 = temp.listFiles();
	    		
	    		for(PLFile wfile : w복개파일리스트)
	    		{
	    			wfile.delete();
	    		}
	    		
				// 폴더도 지운다
				temp.delete();
			}
		}catch(NullPointerException e){}
	}
	
	/**
	 * Prints only the current page, passed as both start and end.
	 */
	protected void RequestPrint(boolean bFitToPage)
	{
	    // A modified document is not printed; the user only sees a notice.
	    if (mEvInterface.IDocumentModified_Editor())
	    {
	    	onToastMessage(R.string.dm_progress_print_notice);
	    }
	    else
		{
	    	// Rendered images go to ".PolarisPrint" under external storage, the same folder
	    	// OnPrintedCount reads and deletePrintImageFiles clears.
	    	mPrintDir = (DEFAULT_PATH + ".PolarisPrint" + "/");
	    	
	    	PLFile temp = new PLFile(mPrintDir);
	    	
            if (temp.exists() == false)
            {
                temp.mkdir();
			}
            
            mEvInterface.ISaveBookMark();
            
            // Both orientation fields start equal, so getPrintBeforeOrientationState reports the
            // pre-print orientation until a change arrives.
            m_nPrintOrientationState = m_oActivity.getResources().getConfiguration().orientation;
            m_nBeforePrintOrientationState = m_nPrintOrientationState;
            
			int printoptions = 0;	
			
			// 이미지 장치로 출력, 페이지 맞춤이 아닐 때 0x100 옵션 추가
			printoptions |= 2;
			// Bit 2 is always set; 0x100 is added only when fit-to-page is off. With bFitToPage
			// false the options become 0x102.
			if (m_oActivity instanceof EvBaseViewerActivity && bFitToPage == false) 
			{			
				printoptions |= 0x100;
			}
			
			mEvInterface.ISetPrintEx(5, 
										mEvInterface.IGetConfig().nCurPage, 
										mEvInterface.IGetConfig().nCurPage, 
										null, printoptions, null, mPrintDir, 0, 0, 0, 0);
			
			// An indeterminate bar is used because a single page has no counter to show.
			if(m_oPrintProgressBar != null)
			{
				m_oPrintProgressBar.setHorizonProgressText(m_oActivity.getString(R.string.dm_progress_printing_acer), null);
				m_oPrintProgressBar.setIndeterminate(true);
				m_oPrintProgressBar.show();
			}
			mbPrint = true;
		}
	}
	
	/**
	 * Renders pages startpage through endpage into the print folder and shows progress sized to
	 * that range.
	 */
	public void RequestMultiPrint(int startpage, int endpage, boolean bFitToPage)
	{
		// Clearing the range first means it is kept only when the request is deferred because the
		// document is modified.
		m_nPrintEndPage = 0;
		m_nPrintStartPage = 0;
		
	    if (mEvInterface.IDocumentModified_Editor())
	    {
	    	onToastMessage(R.string.dm_progress_print_notice);
	    	m_nPrintStartPage = startpage;
	    	m_nPrintEndPage = endpage;
	    }
	    else
		{
	    	
	    	mPrintDir = (DEFAULT_PATH + ".PolarisPrint" + "/");
	    	
	    	PLFile temp = new PLFile(mPrintDir);
	    	
            if (temp.exists() == false)
            {
                temp.mkdir();
			}
            
            // Raises the engine heap to 10 above its initial size before a multi-page render.
            mEvInterface.ISetHeapSize(mEvInterface.IGetInitialHeapSize() + 10);
            mEvInterface.ISaveBookMark();
            
            m_nPrintOrientationState = m_oActivity.getResources().getConfiguration().orientation;
            m_nBeforePrintOrientationState = m_nPrintOrientationState;
            
			int printoptions = 0;		
			printoptions |= 2;
			if (m_oActivity instanceof EvBaseViewerActivity && bFitToPage==false) 
			{			
			    printoptions |= 0x100;
			}			
			
			mEvInterface.ISetPrintEx(5, 
											startpage, 
											endpage, 
											null, printoptions, null, mPrintDir, 0, 0, 0, 0);
			
			if(m_oPrintProgressBar != null)
			{
				// A range of more than one page gets a determinate bar; for pages 3 to 7 the
				// maximum is 7 - 3 + 1 = 5.
				if(endpage - startpage > 0)
				{
					m_oPrintProgressBar.setHorizonProgressText(m_oActivity.getString(R.string.dm_progress_printing_acer), null);
					m_oPrintProgressBar.setIndeterminate(false);
					m_nPrintMaxPage = endpage - startpage +1;
					m_oPrintProgressBar.setProgressMax(m_nPrintMaxPage);
					m_oPrintProgressBar.setProgress(0);
					m_oPrintProgressBar.show();
				}
				else //한 페이지만 인쇄할 경우 
				{
					m_oPrintProgressBar.setHorizonProgressText(m_oActivity.getString(R.string.dm_progress_printing_acer), null);
					m_oPrintProgressBar.setIndeterminate(true);
					m_oPrintProgressBar.show();
				}
			}
						
			// Zoom is recorded so getZoomBeforePrint can give it back after printing.
			m_nPrintZoom = mEvInterface.IGetConfig().nZoomRatio;
			mbPrint = true;
		}
	}
	
	/**
	 * Final step of a run: sends the rendered images to the print app, or reports failure when the
	 * total is below 1.
	 */
	public void OnPrintedCount(int nTotalCount)
	{
		// The dialog is dismissed first, before the cancel and error checks, so it closes on every
		// path.
		if(m_oPrintProgressBar != null)
			m_oPrintProgressBar.dismiss();
		
		if(mbPrint == false || mbPrintCancel == true)
			return;
		
		// The failure is posted to the handler instead of being reported here directly.
		if(nTotalCount < 1)
		{
			m_printHelperHandler.sendEmptyMessage(HANDLE_CB_PRINTED_COUNT_ERROR);
			return;
		}
		
		// 지정된 페이지들에 대해선 MultiPages에 관련된 PRINT 이벤트를 사용한다.
		
		try 
		{

			// More than one rendered page uses the multiple-document action with a list of URIs;
			// otherwise one file is sent.
			if (m_nPrintCount > 1)
			{
				ArrayList<Uri> uris = new ArrayList<Uri>();				
				
				PLFile oPrintPath = new PLFile(mPrintDir);
				if(oPrintPath != null && oPrintPath.exists() == true){
					
					PLFile[] oFileList = oPrintPath.listFiles();

					// 수정 시간 기준 정렬
					Arrays.sort(oFileList, new Comparator<PLFile>() {
						// Sorts newest first by modification time; since each URI is then added at
						// index 0, the final list runs oldest first.
						public int compare(PLFile object1, PLFile object2) {
							return Long.compare(object2.lastModified(), object1.lastModified());
						}
					});
					if(oFileList.length > 0){
						String filePtn = "print";
						String strRendom = Long.toString(System.currentTimeMillis());
						for (int i = 0; i < oFileList.length; i++) {
							PLFile oFile = oFileList[i];
							if(oFile.getName().startsWith(filePtn)){
								// Each file starting with "print" gets the same timestamp prefix
								// and keeps its name after the first nine characters.
								String strNewFilePath = mPrintDir+strRendom+"_"+oFile.getName().substring(9);
								PLFile oNewFile = new PLFile(strNewFilePath);
								oFile.renameTo(oNewFile);
								Uri uri = Uri.fromFile(oNewFile);
								uris.add(0, uri);
							}
						}
						
						// A stored intent is reused; a new one is made only if none exists.
						if (mChooseIntent == null)				
							mChooseIntent = new Intent();					
						mChooseIntent.setAction(ACER_WIFI_PRINTING_MULTIPLE);
						mChooseIntent.setType("image/png");
						mChooseIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
						// Asks the receiving app to delete the images once it is done with them.
						mChooseIntent.putExtra("com.directoffice.android.intent.extra.DELETE_FILES", true);
						mChooseIntent.putExtra("com.directoffice.android.intent.extra.SOURCE_APPLICATION", "PRIVENEX.POLARIS_OFFICE");
						mChooseIntent.putExtra("com.directoffice.android.intent.extra.TITLE", m_oActivity.getDocName());
						m_oActivity.startActivityForResult(mChooseIntent, PRINT_REQUEST_ACTIVITY);
					}
				}
			}
			else
			{	
				PLFile oPrintPath = new PLFile(mPrintDir);
				if(oPrintPath != null && oPrintPath.exists() == true){
					PLFile[] oFileList = oPrintPath.listFiles();			
					Uri uri = null;
					if(oFileList.length > 0){
						String filePtn = "print";
						String strRendom = Long.toString(System.currentTimeMillis());
						// Only the first file starting with "print" is used, renamed to the
						// timestamp plus "_0001.png"; if none matches, the intent carries a null
						// stream.
						for (PLFile oFile : oPrintPath.listFiles()) {
							if(oFile.getName().startsWith(filePtn)){ 
								String strNewFilePath = mPrintDir+strRendom+"_0001.png";
								PLFile oNewFile = new PLFile(strNewFilePath);
								oFile.renameTo(oNewFile);
								uri = Uri.fromFile(oNewFile);				
								break;
							}
						}				
						
						if (mChooseIntent == null)				
							mChooseIntent = new Intent();						
						mChooseIntent.setAction(ACER_WIFI_PRINTING);
						mChooseIntent.setType("image/png");
						mChooseIntent.putExtra("android.intent.extra.STREAM", uri);
						mChooseIntent.putExtra("com.directoffice.android.intent.extra.DELETE_FILES", true);
						mChooseIntent.putExtra("com.directoffice.android.intent.extra.SOURCE_APPLICATION", "PRIVENEX.POLARIS_OFFICE");
						mChooseIntent.putExtra("com.directoffice.android.intent.extra.TITLE", m_oActivity.getDocName());
						
						m_oActivity.startActivityForResult(mChooseIntent, PRINT_REQUEST_ACTIVITY);
					}
				}
			}
	
		}
		catch (ActivityNotFoundException ex) 
		{
			// With no app to handle the intent, the user is told and the rendered images are
			// removed.
			onToastMessage(R.string.fm_err_unknown);
			m_nPrintCount = 0;
			m_nPrintMaxPage = 0;
			
			deletePrintImageFiles();
		}
		// Counters are reset on every path that gets past the early returns, so the next run
		// counts from zero.
		m_nPrintCount = 0;
		m_nPrintMaxPage = 0;
	}
	
	
	/**
	 * Opens a chooser for the printer-selection action; if no app can handle it, nothing happens.
	 */
	public void choosePrinter()
	{
        Intent oIntent = new Intent(ACER_WIFI_CHOOSE_PRINTER);
        oIntent.setType("image/png");
        oIntent.putExtra("com.directoffice.android.intent.extra.TITLE", m_oActivity.getDocName());
        oIntent.putExtra("com.directoffice.android.intent.extra.SOURCE_APPLICATION", "PRIVENEX.POLARIS_OFFICE");
        try{            
            m_oActivity.startActivityForResult(Intent.createChooser(oIntent, "Choose Printer"),CHOOSE_PRINTER_ACTIVITY);
        }
        catch(ActivityNotFoundException ex){}
	}
	
	
	/**
	 * A null path means rendering failed: the dialog closes and the job is cancelled through the
	 * handler.
	 */
	public void OnPrintMode(String a_strPrintPath)
	{	
		if(a_strPrintPath == null){
			if(m_oPrintProgressBar != null){
				m_oPrintProgressBar.dismiss();
			}
			m_printHelperHandler.sendEmptyMessage(HANDLE_CB_PRINT_MODE_ERROR);	
		}else{	
			m_nPrintCount++;
			// The counter text updates only for a shown, determinate bar, for example "( 2 / 5 )"
			// after the second page of five.
			if(m_oPrintProgressBar != null && m_oPrintProgressBar.isShowing() == true && m_nPrintMaxPage > 0){					
				 m_oPrintProgressBar.setHorizonProgressText(m_oActivity.getString(R.string.dm_progress_printing_acer), "( "+new Integer(m_nPrintCount).toString() +" / " + new Integer(m_nPrintMaxPage).toString() + " )");
				 m_oPrintProgressBar.setProgress(m_nPrintCount);
			}
		}		
	}
	
	public boolean isPrint()
	{
		return mbPrint;
	}
	
	public void setPrint(boolean a_bPrint)
	{
		this.mbPrint = a_bPrint;
	}
	
	public int getZoomBeforePrint()
	{
		return m_nPrintZoom;
	}
	
	public int  getPrintBeforeOrientationState()
	{
		return m_nBeforePrintOrientationState;
	}
	
	/**
	 * Outside a print run, orientation changes are ignored.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
		if(mbPrint == true )
		{
			// 프린트 orientation 저장.
			if (newConfig.orientation != m_nPrintOrientationState) 
			{
				// The old value moves into the "before" slot only when the orientation really
				// changes.
				m_nBeforePrintOrientationState = m_nPrintOrientationState;
				m_nPrintOrientationState = newConfig.orientation;
			}
		}
	}
	
	/**
	 * Keeps a copy of the given intent with its component and package, and clears its flags so
	 * they are not carried into the next print launch.
	 */
	public void setChooseIntent(Intent aIntent)
	{        
	    mChooseIntent = new Intent(aIntent);
        mChooseIntent.setComponent(aIntent.getComponent());
        mChooseIntent.setPackage(aIntent.getPackage());
        mChooseIntent.setFlags(0x0);
	}
	
	/**
	 * One Toast is reused, so a new message replaces the text of the one already showing instead
	 * of adding another.
	 */
	private void onToastMessage(int nstrId)
    {
        String strMsg = m_oActivity.getResources().getString(nstrId);
        
        if ( m_ToastMsg == null )
        {
            m_ToastMsg = Toast.makeText(m_oActivity.getBaseContext(), strMsg, Toast.LENGTH_SHORT);
        }
        else 
        {
            m_ToastMsg.setText(strMsg);
        }
        m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
        m_ToastMsg.show();
    }
}
