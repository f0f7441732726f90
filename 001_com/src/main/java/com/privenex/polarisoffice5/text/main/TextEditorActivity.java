package com.privenex.polarisoffice5.text.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ibm.icu.text.CharsetDetector;
import com.ibm.icu.text.CharsetMatch;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.InterfaceManager;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.common.SaveAsActivity;
import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.manager.PreviewManager;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TextBufferManager;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;
import com.privenex.porting.file.PLFileInputStream;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The text editor. It opens the file the launcher names (key_filename, or key_new_file for a new
 * file) in a TextBufferManager off the UI thread, shows it in an EditCtrl, and offers undo, redo,
 * save and Save As. It registers as the application's current text editor, records the file in
 * the recent list, and when it closes writes the first page that PreviewManager draws as the
 * file's thumbnail.
 */
public class TextEditorActivity extends PLActivity implements TEConstant.StringReference
{
	private static final int	REQUEST_SAVE_AS		= 1;

	private static final int	MENU_UNDO			= Menu.FIRST;
	private static final int	MENU_REDO			= Menu.FIRST + 1;
	private static final int	MENU_SAVE			= Menu.FIRST + 2;
	private static final int	MENU_SAVE_AS		= Menu.FIRST + 3;

	private static final int	THUMBNAIL_HEIGHT	= 200;
	private static final int	DETECT_BYTES		= 4096;

	// All text buffers share one buffer file, so loading and thumbnails take turns on one thread.
	private static ExecutorService s_oBufferWorker = Executors.newSingleThreadExecutor();

	private ActionTitleBar		mActionTitleBar		= null;
	private EditCtrl			m_EditCtrl			= null;
	private TextBufferManager	m_BufferManager		= null;
	private ProgressDialog		m_oProgressDialog	= null;
	private Handler				m_oHandler			= new Handler();

	private String				m_strFilePath		= null;
	private String				m_strCharset		= SR_DEFAULT_READ_CHARSET;
	private boolean				m_bNewFile			= false;
	// The file starts with a UTF-16 byte order mark, which the buffer holds without.
	private boolean				m_bUnicodeBom		= false;
	private boolean				m_bLoaded			= false;
	private boolean				m_bClosed			= false;
	private boolean				m_bPrintStop		= false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.te_editor_main);

		Intent intent = getIntent();
		m_strFilePath = intent.getStringExtra("key_filename");
		if (m_strFilePath == null) {
			m_strFilePath = intent.getStringExtra("key_new_file");
			m_bNewFile = true;
		}
		if (m_strFilePath == null) {
			finish();
			return;
		}

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(getDocName());
		mActionTitleBar.show();

		m_EditCtrl = (EditCtrl)findViewById(R.id.te_editctrl);
		m_EditCtrl.setEnabled(false);

		MyApplication.getInstance().setCurrentTextEditor(this);

		m_BufferManager = new TextBufferManager(m_strCharset);
		m_BufferManager.setIsNewFile(m_bNewFile);

		m_oProgressDialog = new ProgressDialog(this);
		m_oProgressDialog.setMessage(getString(R.string.te_progressdialog));
		m_oProgressDialog.setCancelable(true);
		m_oProgressDialog.setCanceledOnTouchOutside(false);
		m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				m_BufferManager.setStopFlag(true);
			}
		});
		m_oProgressDialog.show();

		s_oBufferWorker.execute(new Runnable() {
			@Override
			public void run() {
				final boolean bLoaded = loadFile();
				m_oHandler.post(new Runnable() {
					@Override
					public void run() {
						onLoaded(bLoaded);
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		m_bPrintStop = true;
		if (m_BufferManager != null)
			m_BufferManager.setStopFlag(true);
		if (m_oProgressDialog != null && m_oProgressDialog.isShowing())
			m_oProgressDialog.dismiss();
		if (MyApplication.getInstance().getTextEditor() == this)
			MyApplication.getInstance().setCurrentTextEditor(null);
		if (mActionTitleBar != null)
			mActionTitleBar.finalizeActionTitleBar();
		super.onDestroy();
	}

	/**
	 * Closing hands the buffer file to the worker: it draws the thumbnail of the file as saved and
	 * deletes the buffer, and then the screen closes, so the screen below shows the new thumbnail.
	 */
	@Override
	public void finish()
	{
		if (m_bLoaded && !m_bClosed) {
			m_bClosed = true;
			m_EditCtrl.setEnabled(false);
			final String strPath = m_strFilePath;
			s_oBufferWorker.execute(new Runnable() {
				@Override
				public void run() {
					writeThumbnail(strPath);
					m_BufferManager.processSave(strPath, false, true);
					m_oHandler.post(new Runnable() {
						@Override
						public void run() {
							TextEditorActivity.super.finish();
						}
					});
				}
			});
			return;
		}
		super.finish();
	}

	public EditCtrl getEditCtrl()
	{
		return m_EditCtrl;
	}

	/**
	 * A print layout reading this editor's text stops once this is true: the editor has closed.
	 */
	public boolean getPrintStopFlag()
	{
		return m_bPrintStop;
	}

	public String getDocName()
	{
		return FileUtils.getFileName(m_strFilePath);
	}

	//------------------------------------------------------------------------
	// Loading (worker thread)
	//------------------------------------------------------------------------
	private boolean loadFile()
	{
		if (m_bNewFile) {
			// A new file is edited as UTF-16LE; its first save writes the byte order mark.
			m_strCharset = SR_DEFAULT_EDIT_CHARSET;
			m_BufferManager.setLoadingEncoding(m_strCharset);
			m_BufferManager.processSave(m_strFilePath, false, true);
			return m_BufferManager.getStopFlag().get() == false;
		}

		m_strCharset = detectCharset(m_strFilePath);
		m_BufferManager.setLoadingEncoding(m_strCharset);
		if (m_BufferManager.initBufferFromFile(m_strFilePath) == false)
			return false;

		if (m_bUnicodeBom) {
			m_BufferManager.loadBuffer(1);
			if (m_BufferManager.getBlockText(1).startsWith("\uFEFF")) {
				m_BufferManager.deleteMemBuffer(1, 0, 1);
				m_BufferManager.loadBuffer(1);
			}
		}
		return true;
	}

	/**
	 * A byte order mark names UTF-16; other text that is not plain ASCII (a zero byte counts as
	 * not ASCII: UTF-16 without a mark) goes by what the ICU detector finds. Otherwise the encoding
	 * preference (23) decides.
	 */
	private String detectCharset(String strPath)
	{
		byte[] head = new byte[DETECT_BYTES];
		int nRead = 0;
		try {
			PLFileInputStream in = new PLFileInputStream(strPath);
			int n;
			while (nRead < head.length && (n = in.read(head, nRead, head.length - nRead)) > 0)
				nRead += n;
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (nRead >= 2 && (head[0] & 0xFF) == 0xFE && (head[1] & 0xFF) == 0xFF) {
			m_bUnicodeBom = true;
			return "UTF-16BE";
		}
		if (nRead >= 2 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xFE) {
			m_bUnicodeBom = true;
			return "UTF-16LE";
		}

		boolean bAscii = true;
		for (int i = 0; i < nRead; i++) {
			if (head[i] == 0 || (head[i] & 0x80) != 0) {
				bAscii = false;
				break;
			}
		}
		if (!bAscii) {
			byte[] data = new byte[nRead];
			System.arraycopy(head, 0, data, 0, nRead);
			CharsetDetector detector = new CharsetDetector();
			detector.setText(data);
			CharsetMatch match = detector.detect();
			if (match != null && Charset.isSupported(match.getName()))
				return match.getName();
		}
		return getPreferenceCharset();
	}

	/**
	 * Preference 23 as PreviewManager reads it: 0 is euc-kr, any other value a 1-based index into
	 * the detectable charsets this platform supports.
	 */
	private String getPreferenceCharset()
	{
		ArrayList<String> list = new ArrayList<String>();
		String[] items = CharsetDetector.getAllDetectableCharsets();
		for (int i = 0; i < items.length; i++) {
			if (Charset.isSupported(items[i]))
				list.add(items[i]);
		}
		int nEncoding = RuntimeConfig.getInstance().getIntPreference(this, 23, 1);
		if (nEncoding == 0 || nEncoding > list.size())
			return "euc-kr";
		return list.get(nEncoding - 1);
	}

	private void onLoaded(boolean bLoaded)
	{
		if (m_oProgressDialog != null && m_oProgressDialog.isShowing())
			m_oProgressDialog.dismiss();
		if (isFinishing())
			return;
		if (!bLoaded) {
			finish();
			return;
		}

		m_EditCtrl.setBufferManager(this, m_BufferManager);
		m_EditCtrl.setEnabled(true);
		m_EditCtrl.requestFocus();
		m_bLoaded = true;

		if (!m_bNewFile)
			RecentFileManager.getInstance().InsertFileInfoToDB(this, m_strFilePath);
	}

	/**
	 * Draws the first page of the file into the thumbnail store when the file changed since its
	 * thumbnail was made.
	 */
	private void writeThumbnail(String strPath)
	{
		if (!new PLFile(strPath).exists())
			return;
		ThumbnailManager oThumbnail = ThumbnailManager.getInstance(getApplicationContext());
		if (!oThumbnail.isModified(strPath))
			return;

		PreviewManager oPreview = new PreviewManager(this, strPath, 0, THUMBNAIL_HEIGHT, 1, true);
		PreviewManager.DrawingTool oTool = oPreview.getDrawingTool();
		if (oTool == null)
			return;
		byte[] data = oTool.getThumbNail();
		if (data != null)
			oThumbnail.InsertFileInfoToDB(strPath, data, getDocName(), "", "", 0, 0);
	}

	//------------------------------------------------------------------------
	// Save, Save As, leaving
	//------------------------------------------------------------------------
	private boolean saveFile(String strPath)
	{
		if (m_bUnicodeBom)
			m_BufferManager.setUnicodeCharset(true);
		if (!m_EditCtrl.save(strPath)) {
			Toast.makeText(this, R.string.te_msg_save_failed, Toast.LENGTH_SHORT).show();
			return false;
		}
		if (m_bNewFile) {
			// The first save wrote the byte order mark of the new file.
			m_bNewFile = false;
			m_bUnicodeBom = true;
		}
		m_strFilePath = strPath;
		mActionTitleBar.setTitle(getDocName());
		RecentFileManager.getInstance().InsertFileInfoToDB(this, m_strFilePath);
		return true;
	}

	@Override
	public void onBackPressed()
	{
		if (m_bLoaded && m_EditCtrl.isChanged()) {
			new AlertDialog.Builder(this)
				.setTitle(getDocName())
				.setMessage(R.string.te_msg_save_changes)
				.setPositiveButton(R.string.cm_btn_save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (saveFile(m_strFilePath))
							finish();
					}
				})
				.setNeutralButton(R.string.te_btn_discard, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setNegativeButton(R.string.cm_btn_cancel, null)
				.show();
			return;
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_SAVE_AS || resultCode != RESULT_OK || data == null)
			return;
		String strNewFile = data.getStringExtra("key_new_file");
		if (strNewFile != null)
			saveFile(strNewFile);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_UNDO, 0, R.string.te_menu_undo);
		menu.add(0, MENU_REDO, 1, R.string.te_menu_redo);
		menu.add(0, MENU_SAVE, 2, R.string.dm_save);
		if (InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bSaveAs)
			menu.add(0, MENU_SAVE_AS, 3, R.string.dm_save_as);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		for (int i = 0; i < menu.size(); i++)
			menu.getItem(i).setEnabled(m_bLoaded);
		if (m_bLoaded) {
			menu.findItem(MENU_UNDO).setEnabled(m_EditCtrl.canUndo());
			menu.findItem(MENU_REDO).setEnabled(m_EditCtrl.canRedo());
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
		case MENU_UNDO:
			m_EditCtrl.undo();
			return true;
		case MENU_REDO:
			m_EditCtrl.redo();
			return true;
		case MENU_SAVE:
			saveFile(m_strFilePath);
			return true;
		case MENU_SAVE_AS:
		{
			Intent intent = new Intent(this, SaveAsActivity.class);
			intent.putExtra("key_current_file", m_strFilePath);
			// Mode 1 (high 16 bits) with type 8, which SaveAsActivity writes as .txt.
			intent.putExtra("key_content_mode", 65536 + 8);
			intent.putExtra("key_filename", 12);
			intent.putExtra("INTCMD", getIntent().getIntExtra("INTCMD", 0));
			startActivityForResult(intent, REQUEST_SAVE_AS);
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}
}
