package com.privenex.polarisoffice4.browser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.dialog.FileManagerDialog;
import com.privenex.polarisoffice4.dialog.FileSelectActivity;

/**
 * Manages the files of the folder the browser shows (same extras as the browser): the user picks
 * files and folders, then copies or moves them into a folder chosen with FileSelectActivity, or
 * deletes them after a question. Copy and move of local items run FileManager.paste, of cloud
 * items webPaste (operations 4, 5); delete runs through the browser's onConfirmDelete. When the
 * selection is left (back, or an operation that finished) the screen closes.
 */
public class OfficeFileManager extends OfficeFileBrowser
{
	private static final int REQUEST_COPY = 1;
	private static final int REQUEST_MOVE = 2;

	private boolean m_bManaging = false;
	private Button m_btnCopy;
	private Button m_btnMove;
	private Button m_btnDelete;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// A cloud folder is managed in a saved account, which the browser opens without asking.
		if (getIntent().getIntExtra("key_storage_type", 1) == 2)
			getIntent().putExtra("key_is_account", true);
		super.onCreate(savedInstanceState);
		m_nInternalMode = 2;

		LayoutInflater.from(this).inflate(R.layout.fm_manage_bar, m_layoutBottom, true);
		m_layoutBottom.setVisibility(View.VISIBLE);
		m_btnCopy = (Button) findViewById(R.id.fm_manage_copy);
		m_btnMove = (Button) findViewById(R.id.fm_manage_move);
		m_btnDelete = (Button) findViewById(R.id.fm_manage_delete);

		m_btnCopy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTarget(REQUEST_COPY);
			}
		});
		m_btnMove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTarget(REQUEST_MOVE);
			}
		});
		m_btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setButtonsEnabled(false);
				m_oFileDialog = new FileManagerDialog(OfficeFileManager.this, m_oSelectedList.get(0));
				m_oFileDialog.deleteDlg(m_oSelectedList.size());
			}
		});

		m_bManaging = true;
		setSelectMode(1);
		setTitleBar();
	}

	/**
	 * A cloud account opens in the folder the browser showed (key_storage_path).
	 */
	@Override
	public void setStorageType(int nType, String strId, String strToken1, String strToken2, int nServiceType)
	{
		super.setStorageType(nType, strId, strToken1, strToken2, nServiceType);
		String strPath = getIntent().getStringExtra("key_storage_path");
		if (nType == 2 && strPath != null)
			setCurPath(strPath, false);
	}

	/**
	 * The title tells how many items are picked; the title buttons are not offered here.
	 */
	@Override
	public void setTitleBar()
	{
		super.setTitleBar();
		if (!m_bManaging)
			return;
		m_tvTitle.setText(String.format(getString(R.string.fm_msg_item_select_singular), m_oSelectedList.size()));
		m_tvTitle.setOnClickListener(null);
		m_btnTitleMenuNew.setVisibility(View.GONE);
		m_btnTitleMenuRefresh.setVisibility(View.GONE);
		m_btnTitleMenuSearch.setVisibility(View.GONE);
		m_btnTitleMenuSort.setVisibility(View.GONE);
		m_btnTitleMenuMore.setVisibility(View.GONE);
	}

	@Override
	public void setSelectMode(int nMode)
	{
		if (nMode == 0 && m_bManaging) {
			finish();
			return;
		}
		super.setSelectMode(nMode);
	}

	@Override
	protected void onSelectionChanged()
	{
		setButtonClickable();
		setTitleBar();
	}

	/**
	 * The buttons work again once something is picked, as after the delete question is declined.
	 */
	public void setButtonClickable()
	{
		setButtonsEnabled(m_oSelectedList.size() != 0);
	}

	private void setButtonsEnabled(boolean bEnabled)
	{
		m_btnCopy.setEnabled(bEnabled);
		m_btnMove.setEnabled(bEnabled);
		m_btnDelete.setEnabled(bEnabled);
	}

	private void selectTarget(int nRequest)
	{
		Intent intent = new Intent(this, FileSelectActivity.class);
		intent.putExtra("key_interanl_mode", 13);
		intent.putExtra("key_storage_type", m_nStorageType);
		intent.putExtra("key_current_folder", m_strCurPath);
		intent.putExtra("key_service_type", m_nServiceType);
		intent.putExtra("key_account_id", m_strStorageId);
		startActivityForResult(intent, nRequest);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if ((requestCode == REQUEST_COPY || requestCode == REQUEST_MOVE) && resultCode == RESULT_OK && data != null) {
			paste(data.getStringExtra("key_new_folder"), requestCode == REQUEST_MOVE);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Copies or moves the picked items into strFolder; a copy into their own folder gets
	 * "(n)" names.
	 */
	private void paste(String strFolder, boolean bMove)
	{
		FileListItem target = new FileListItem();
		target.type = m_nStorageType;
		target.serviceType = m_nServiceType;
		target.isFolder = true;
		target.path = strFolder;
		int nOperation = 1;
		if (m_nStorageType == 2) {
			nOperation = bMove ? 5 : 4;
			target.fileId = null;
			FileListItem folder = WebFileManager.getInstance(this).getWebFolder(m_nServiceType, m_strStorageId, strFolder);
			if (folder != null)
				target.fileId = folder.fileId;
		}

		m_oSelectedList.setUserInfo(m_strStorageId, "");
		m_oSelectedList.setMode(bMove ? 2 : 1);
		FileManager.getInstance().setItemList(m_oSelectedList);

		setUpdateState(true);
		FileAsyncControlHandler handler = new FileAsyncControlHandler(this, target, uiUpdateHandler);
		m_oAsyncController = new FileAsyncController(nOperation, target, handler, false);
		m_oAsyncController.start();
	}
}
