package com.privenex.office.baseframe;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.InterfaceManager;
import com.privenex.polarisoffice4.api.interfaces.IUserConfig;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.ExportToPdf;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.porting.activity.PLActivity;

import java.io.ByteArrayOutputStream;

/**
 * The document viewer. It opens the file the launcher names (key_filename, or key_new_file with
 * key_template_file for INTCMD 2) through the engine, shows its page under a title bar with the
 * document's name, and registers as the application's current viewer. An opened file is recorded
 * in the recent list, with its first page as the thumbnail. The menu offers Save As and Export to
 * PDF as the build's user config allows; the engine writes the file their screens name.
 */
public class EvBaseViewerActivity extends PLActivity implements EvListener.ViewerListener
{
	protected static final int	DIALOG_OPEN_PROGRESS	= 1;
	protected static final int	DIALOG_SAVE_PROGRESS	= 2;

	protected static final int	REQUEST_SAVE_AS			= 1;
	protected static final int	REQUEST_EXPORT_PDF		= 2;

	protected static final int	MENU_SAVE_AS			= Menu.FIRST;
	protected static final int	MENU_EXPORT_PDF			= Menu.FIRST + 1;

	private static final int	THUMBNAIL_SHORT_SIDE	= 150;
	private static final int	THUMBNAIL_LONG_SIDE		= 200;

	protected EvInterface		m_oEvInterface		= null;
	protected EvBaseView		mView				= null;
	protected ActionTitleBar	mActionTitleBar		= null;
	private TextView			m_oPageText			= null;

	protected int				m_nInternalCmd		= 0;
	protected String			m_strFilePath		= null;
	protected int				m_nDocType			= 0;
	protected boolean			m_bLoaded			= false;
	private int					m_nDocHandle		= 0;

	private String				m_strSavePath		= null;
	private boolean				m_bSaveAs			= false;

	private Toast				m_ToastMsg			= null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ev_viewer);

		Intent intent = getIntent();
		m_nInternalCmd = intent.getIntExtra("INTCMD", 0);
		m_strFilePath = intent.getStringExtra("key_filename");
		if (m_strFilePath == null)
			m_strFilePath = intent.getStringExtra("key_new_file");
		// A document made from a template opens the template under the new file's name.
		String strOpenPath = m_strFilePath;
		if (m_nInternalCmd == 2)
			strOpenPath = intent.getStringExtra("key_template_file");
		m_nDocType = FileUtils.getTypeByFileName(m_strFilePath);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(getDocName());
		mActionTitleBar.show();

		mView = (EvBaseView)findViewById(R.id.ev_page_view);
		m_oPageText = (TextView)findViewById(R.id.ev_page_indicator);

		registerViewer(true);

		m_oEvInterface = EvInterface.getInterface();
		m_oEvInterface.ISetListener(this);
		showDialog(DIALOG_OPEN_PROGRESS);
		m_nDocHandle = m_oEvInterface.IOpen(strOpenPath);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		m_oEvInterface.ISetListener(this);
		if (m_bLoaded)
			updatePage();
	}

	@Override
	protected void onDestroy()
	{
		m_oEvInterface.IClose(m_nDocHandle);
		registerViewer(false);
		if (mActionTitleBar != null)
			mActionTitleBar.finalizeActionTitleBar();
		super.onDestroy();
	}

	/**
	 * Makes this screen the application's current viewer, which finishCurrentViewer closes, or
	 * drops it again.
	 */
	protected void registerViewer(boolean a_bRegister)
	{
		MyApplication oApp = MyApplication.getInstance();
		if (a_bRegister)
			oApp.setCurrentViewer(this);
		else if (oApp.getCurrentViewer() == this)
			oApp.setCurrentViewer(null);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args)
	{
		switch (id) {
		case DIALOG_OPEN_PROGRESS:
			return DlgFactory.getInstance().createOpenProgressDlg(this, getDocName());
		case DIALOG_SAVE_PROGRESS:
			return DlgFactory.getInstance().createSaveProgressDlg(this);
		default:
			return super.onCreateDialog(id, args);
		}
	}

	//------------------------------------------------------------------------
	// Menu: Save As, Export to PDF
	//------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		IUserConfig oConfig = InterfaceManager.getInstance().getSdkInterface().mIUserConfig;
		// Both screens name the new file by the type's extension, so a type without one has neither.
		boolean bKnownType = FileUtils.getFileExtension(m_nDocType, false) != null;
		if (oConfig.bSaveAs && bKnownType)
			menu.add(0, MENU_SAVE_AS, 0, R.string.dm_save_as);
		// A PDF is not exported to PDF again.
		if (oConfig.bExportToPdf && bKnownType && m_nDocType != 7)
			menu.add(0, MENU_EXPORT_PDF, 0, R.string.dm_export_to_pdf);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Nothing can be done with a document that has not loaded.
		for (int i = 0; i < menu.size(); i++)
			menu.getItem(i).setEnabled(m_bLoaded);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case MENU_SAVE_AS:
		{
			Intent intent = new Intent(this, SaveAsActivity.class);
			intent.putExtra("key_current_file", m_strFilePath);
			// Mode 1 (high 16 bits): an existing file; the type picks the extension written.
			intent.putExtra("key_content_mode", 65536 + m_nDocType);
			intent.putExtra("key_filename", getExtensionType(m_nDocType));
			intent.putExtra("INTCMD", m_nInternalCmd);
			startActivityForResult(intent, REQUEST_SAVE_AS);
			return true;
		}
		case MENU_EXPORT_PDF:
		{
			Intent intent = new Intent(this, ExportToPdf.class);
			intent.putExtra("key_current_file", m_strFilePath);
			// Mode 0: the origin handed to the folder picker is the file itself.
			intent.putExtra("key_content_mode", m_nDocType);
			intent.putExtra("INTCMD", m_nInternalCmd);
			startActivityForResult(intent, REQUEST_EXPORT_PDF);
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null)
			return;
		if (requestCode != REQUEST_SAVE_AS && requestCode != REQUEST_EXPORT_PDF)
			return;
		String strNewFile = data.getStringExtra("key_new_file");
		if (strNewFile == null)
			return;

		m_strSavePath = strNewFile;
		m_bSaveAs = (requestCode == REQUEST_SAVE_AS);
		m_oEvInterface.ISetListener(this);
		showDialog(DIALOG_SAVE_PROGRESS);
		if (m_bSaveAs)
			m_oEvInterface.ISaveDocument(strNewFile);
		else
			m_oEvInterface.IExportPDF(strNewFile);
	}

	/**
	 * The document-type code the Save As screen shows its extension label and icon by.
	 */
	private static int getExtensionType(int a_nDocType)
	{
		switch (a_nDocType) {
		case 1:		return 2;	// doc
		case 2:		return 1;	// ppt
		case 3:		return 5;	// xls
		case 4:		return 18;	// docx
		case 5:		return 19;	// pptx
		case 6:		return 20;	// xlsx
		case 7:		return 6;	// pdf
		case 8:		return 12;	// txt
		case 9:		return 3;	// hwp
		case 12:	return 39;	// pps
		case 13:	return 40;	// ppsx
		}
		return 0;
	}

	//------------------------------------------------------------------------
	// Engine callbacks
	//------------------------------------------------------------------------
	@Override
	public void OnLoadComplete()
	{
		if (isFinishing())
			return;
		m_bLoaded = true;
		DlgFactory.getInstance().dismisProgress(this, DIALOG_OPEN_PROGRESS);
		updatePage();
		// A document made from a template has no file yet, so only an opened file is recorded.
		if (m_nInternalCmd != 2)
			recordDocument();
	}

	@Override
	public void OnLoadFail(int nErrorCode)
	{
		if (isFinishing())
			return;
		DlgFactory.getInstance().dismisProgress(this, DIALOG_OPEN_PROGRESS);
		onToastMessage(R.string.dm_err_open_document);
		finish();
	}

	@Override
	public void OnPageMove(int nCurPage, int nTotalPages)
	{
		if (isFinishing())
			return;
		updatePage();
	}

	@Override
	public void OnSaveDoc(int nResult)
	{
		DlgFactory.getInstance().dismisProgress(this, DIALOG_SAVE_PROGRESS);
		if (m_strSavePath == null)
			return;

		if (nResult != EvInterface.RESULT_OK) {
			onToastMessage(R.string.fm_err_unknown);
		} else if (m_bSaveAs) {
			// After Save As the viewer goes on with the new file.
			m_strFilePath = m_strSavePath;
			mActionTitleBar.setTitle(getDocName());
			recordDocument();
		}
		m_strSavePath = null;
	}

	private void updatePage()
	{
		int nCurPage = m_oEvInterface.IGetConfig().nCurPage;
		int nTotalPages = m_oEvInterface.IGetConfig().nTotalPages;
		m_oPageText.setText(nCurPage + " / " + nTotalPages);
		mView.invalidate();
	}

	/**
	 * Records the document in the recent list and its first page as the thumbnail the home
	 * carousel shows.
	 */
	private void recordDocument()
	{
		RecentFileManager.getInstance().InsertFileInfoToDB(this, m_strFilePath);

		boolean bSlide = (m_nDocType == 2 || m_nDocType == 5);
		int nWidth = bSlide ? THUMBNAIL_LONG_SIDE : THUMBNAIL_SHORT_SIDE;
		int nHeight = bSlide ? THUMBNAIL_SHORT_SIDE : THUMBNAIL_LONG_SIDE;
		Bitmap oThumbnail = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		m_oEvInterface.IDrawPage(new Canvas(oThumbnail), nWidth, nHeight, 1);
		ByteArrayOutputStream oPng = new ByteArrayOutputStream();
		oThumbnail.compress(Bitmap.CompressFormat.PNG, 100, oPng);
		oThumbnail.recycle();

		ThumbnailManager.getInstance(getApplicationContext()).InsertFileInfoToDB(m_strFilePath, oPng.toByteArray(),
				getDocName(), "", "", m_oEvInterface.IGetConfig().nTotalPages, 0);
	}

	private void onToastMessage(int nStringId)
	{
		if (m_ToastMsg == null)
			m_ToastMsg = Toast.makeText(getApplicationContext(), nStringId, Toast.LENGTH_SHORT);
		else
			m_ToastMsg.setText(nStringId);
		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}

	//------------------------------------------------------------------------
	// Called by the title bar, the dialogs and the print helper
	//------------------------------------------------------------------------
	public View getmView()
	{
		return mView;
	}

	public String getDocName()
	{
		if (m_strFilePath == null)
			return "";
		return FileUtils.getFileName(m_strFilePath);
	}

	/**
	 * The done button of a title-bar mode: the mode ends and the bar shows the document again.
	 */
	public void OnActionBarEvent(int nEvent)
	{
		mActionTitleBar.changeType(0);
		mActionTitleBar.setTitle(getDocName());
		setFocus();
	}

	public void setFocus()
	{
		mView.requestFocus();
	}

	/**
	 * A cancelled find leaves no marks: the page is drawn again as it is.
	 */
	public void CancelFind()
	{
		mView.invalidate();
	}

	public void onPrintCanceled()
	{
		m_oEvInterface.ICancel();
	}

	public void onPrintResult(boolean a_bResult, boolean a_bCancel)
	{
		if (!a_bResult && !a_bCancel)
			onToastMessage(R.string.fm_err_unknown);
	}

	/**
	 * The save dialog was cancelled: the save it waited for is dropped, so no result of it is
	 * acted on.
	 */
	public void setSendingEMailCancel()
	{
		m_strSavePath = null;
	}
}
