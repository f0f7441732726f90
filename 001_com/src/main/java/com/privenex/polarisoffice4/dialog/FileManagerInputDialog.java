/*
 * The extras are read once in onCreate, which then sets the title and input mode for the action
 * and waits for OK. onOk checks the text and hands the name to makeFolder or rename. Both check
 * for a name clash through exists, then either act on local storage directly or give cloud work to
 * runCloud. The cloud worker thread reports back through runOnUiThread (finishFolder,
 * showErrorLater), so views and finish are touched on the UI thread. OK stays disabled while a
 * cloud job runs and is enabled again only when that job fails.
 */
package com.privenex.polarisoffice4.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;

/**
 * Asks for a name and does the work, by key_action_type: 0 makes a folder in key_file_path,
 * 1 renames the folder and 2 the file key_file_name there (a file keeps its extension,
 * key_file_ext, or key_file_web_ext for a cloud file), 3 asks for the password of a zip file and
 * answers it as key_input_filedhint. With key_service_type and key_account_id the folder is in
 * that cloud account, and key_file_id names the cloud item (or the folder, for a new folder).
 * An empty name and a name in use are refused with their messages; a new folder answers its path
 * as "path".
 */
public class FileManagerInputDialog extends PLActivity
{
	private int m_nActionType;
	private String m_strPath;
	private String m_strName;
	private String m_strExt;
	private int m_nServiceType;
	private String m_strAccountId;
	private String m_strFileId;

	private EditText m_etInput;
	private TextView m_tvError;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_input_dialog);

		Intent intent = getIntent();
		m_nActionType = intent.getIntExtra("key_action_type", 0);
		m_strPath = intent.getStringExtra("key_file_path");
		m_strName = intent.getStringExtra("key_file_name");
		// The cloud extension is read first, so it wins when both extras are present. With
		// neither, the empty string hides the extension label and adds no suffix.
		m_strExt = intent.getStringExtra("key_file_web_ext");
		if (m_strExt == null)
			m_strExt = intent.getStringExtra("key_file_ext");
		if (m_strExt == null)
			m_strExt = "";
		// -1 means no cloud service, and isCloud also requires an account id.
		m_nServiceType = intent.getIntExtra("key_service_type", -1);
		m_strAccountId = intent.getStringExtra("key_account_id");
		m_strFileId = intent.getStringExtra("key_file_id");

		m_etInput = (EditText) findViewById(R.id.fm_input_edit);
		m_tvError = (TextView) findViewById(R.id.fm_input_error);
		TextView tvExt = (TextView) findViewById(R.id.fm_input_ext);

		switch (m_nActionType) {
			case 0:
				setTitle(R.string.po_menu_item_new_folder);
				m_etInput.setFilters(new FileInputFilter(this).getFilters());
				break;
			case 1:
			case 2:
				setTitle(R.string.fm_title_rename);
				m_etInput.setFilters(new FileInputFilter(this).getFilters());
				// The rename box starts with the current name, without extension, fully selected
				// so that typing replaces it.
				m_etInput.setText(m_strName);
				m_etInput.selectAll();
				if (m_nActionType == 2 && m_strExt.length() != 0) {
					tvExt.setText("." + m_strExt);
					tvExt.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				setTitle(R.string.cm_hint_password);
				m_etInput.setHint(R.string.cm_hint_password);
				m_etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
		}

		Button btnOk = (Button) findViewById(R.id.fm_input_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOk();
			}
		});
		Button btnCancel = (Button) findViewById(R.id.fm_input_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void showError(String strMsg)
	{
		m_tvError.setText(strMsg);
		m_tvError.setVisibility(View.VISIBLE);
	}

	private void onOk()
	{
		String strInput = m_etInput.getText().toString();
		// A password is passed back exactly as typed, untrimmed, and skips the name checks below.
		if (m_nActionType == 3) {
			if (strInput.length() == 0) {
				showError(getString(R.string.cm_msg_enter_password));
				return;
			}
			Intent result = new Intent();
			result.putExtra("key_input_filedhint", strInput);
			setResult(RESULT_OK, result);
			finish();
			return;
		}

		String strName = strInput.trim();
		// Names are trimmed before checking. "." and ".." are refused like an empty name.
		if (strName.length() == 0 || strName.equals(".") || strName.equals("..")) {
			showError(getString(R.string.fm_err_invalid_filename));
			return;
		}

		if (m_nActionType == 0)
			makeFolder(strName);
		else
			rename(strName);
	}

	private String getFullName(String strName)
	{
		// Only a file rename gets its extension back: "report" with ext "docx" becomes
		// "report.docx". Folders keep the name as typed.
		if (m_nActionType == 2 && m_strExt.length() != 0)
			return strName + "." + m_strExt;
		return strName;
	}

	private String getChildPath(String strName)
	{
		// Path "/sdcard" with name "a" gives "/sdcard/a". "/sdcard/" gives the same path, without
		// a double slash.
		return m_strPath.endsWith("/") ? m_strPath + strName : m_strPath + "/" + strName;
	}

	private boolean isCloud()
	{
		return m_nServiceType != -1 && m_strAccountId != null;
	}

	private boolean exists(String strName)
	{
		// Cloud names are checked with the service type and account id; local names are checked by
		// path alone.
		if (isCloud())
			return FileManager.isExist(getChildPath(strName), false, this, m_nServiceType, m_strAccountId);
		return FileManager.isExist(getChildPath(strName));
	}

	private void makeFolder(String strName)
	{
		if (exists(strName)) {
			showError(getString(R.string.fm_err_already_exist));
			return;
		}

		// Computed before the branch, so the cloud and local ways answer the same path.
		final String strNewPath = getChildPath(strName);
		if (isCloud()) {
			final String strFolderName = strName;
			runCloud(new Runnable() {
				@Override
				public void run() {
					try {
						FileListItem item = WebStorageAPI.getInstance().createFolder(FileManagerInputDialog.this, m_nServiceType, m_strAccountId, m_strFileId, m_strPath, strFolderName);
						// The created item is recorded for this account through WebFileManager
						// before the dialog closes.
						WebFileManager.getInstance(FileManagerInputDialog.this).insertWebFile(item, m_strAccountId);
						finishFolder(strNewPath);
					} catch (WebStorageException e) {
						// Any service error is shown with FileError's message for -1, and OK is
						// enabled again for another try.
						showErrorLater(-1);
					}
				}
			});
		} else if (!new PLFile(strNewPath).mkdir()) {
			showError(getString(R.string.fm_err_unknown));
		} else {
			finishFolder(strNewPath);
		}
	}

	private void finishFolder(final String strNewPath)
	{
		// finishFolder is also called from the worker thread, so setting the result and finishing
		// go through runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent result = new Intent();
				result.putExtra("path", strNewPath);
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}

	/**
	 * Cloud requests wait for the service's answer, so they run on a worker thread.
	 */
	private void runCloud(Runnable oJob)
	{
		// OK is disabled first, so a second tap cannot start another request while one is running.
		findViewById(R.id.fm_input_ok).setEnabled(false);
		new Thread(oJob).start();
	}

	private void showErrorLater(final int nResult)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.fm_input_ok).setEnabled(true);
				showError(FileError.getErrorMessage(FileManagerInputDialog.this, nResult));
			}
		});
	}

	private void rename(String strName)
	{
		// An unchanged name closes with RESULT_CANCELED and does no work. The comparison is
		// case-sensitive, so "Report" against "report" counts as a change.
		if (strName.equals(m_strName)) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The clash check uses the full name with extension, which is what the item will be
		// called.
		if (exists(getFullName(strName))) {
			showError(getString(R.string.fm_err_already_exist));
			return;
		}

		if (isCloud()) {
			final String strNewName = getFullName(strName);
			runCloud(new Runnable() {
				@Override
				public void run() {
					try {
						// The last argument is true for a folder rename (action 1) and false for a
						// file.
						WebStorageAPI.getInstance().rename(FileManagerInputDialog.this, m_nServiceType, m_strAccountId, m_strFileId, strNewName, m_nActionType == 1);
						// The folder's stored listing holds the old name, so it is fetched again.
						WebFileManager.getInstance(FileManagerInputDialog.this).deleteWebFiles(m_nServiceType, m_strAccountId, m_strPath);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setResult(RESULT_OK);
								finish();
							}
						});
					} catch (WebStorageException e) {
						showErrorLater(-1);
					}
				}
			});
			// The early return keeps the local rename below from also running; the cloud job
			// finishes the activity itself.
			return;
		}

		// The local rename works on FileManager's selected-item list. The single item is therefore
		// described by its old name and, for a file, its extension.
		FileListItem item = new FileListItem();
		item.type = 1;
		item.isFolder = (m_nActionType == 1);
		item.path = m_strPath;
		item.name = m_strName;
		item.ext = (m_nActionType == 2) ? m_strExt : "";

		FileSelectedList oList = new FileSelectedList();
		oList.add(item);
		FileManager oManager = FileManager.getInstance();
		oManager.setItemList(oList);
		// FileManager returns 0 on success. Any other code is shown as FileError's message, and
		// the dialog stays open for another try.
		int nResult = oManager.rename(this, strName, m_nActionType == 1);
		if (nResult != 0) {
			showError(FileError.getErrorMessage(this, nResult));
			return;
		}
		setResult(RESULT_OK);
		finish();
	}
}
