package com.privenex.polarisoffice4.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.porting.file.PLFile;

import java.util.ArrayList;

/**
 * Picks a folder or files, starting in key_current_folder. key_interanl_mode 13 (a folder to
 * save in) and 15 (a folder to download into) list folders only and answer the folder shown as
 * key_new_folder, with key_sync_service_type: the cloud service of key_storage_type 2 (with
 * key_service_type and key_account_id), else -1. Mode 14 (files to upload) picks files and
 * answers their paths as key_select_files.
 */
public class FileSelectActivity extends FileBaseActivity
{
	private int m_nMode;
	private Button m_btnOk;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		m_nMode = intent.getIntExtra("key_interanl_mode", 13);
		int nStorageType = intent.getIntExtra("key_storage_type", 1);
		if (nStorageType == 2)
			setStorageType(2, intent.getStringExtra("key_account_id"), null, null, intent.getIntExtra("key_service_type", -1));

		String strFolder = intent.getStringExtra("key_current_folder");
		if (strFolder != null && strFolder.length() != 0 && (nStorageType == 2 || new PLFile(strFolder).isDirectory()))
			setCurPath(strFolder, nStorageType != 2);

		m_layoutTitleBar.setVisibility(View.VISIBLE);
		setShowFolderPath(true);
		LayoutInflater.from(this).inflate(R.layout.fm_select_bar, m_layoutBottom, true);
		m_layoutBottom.setVisibility(View.VISIBLE);
		m_btnOk = (Button) findViewById(R.id.fm_select_ok);

		if (m_nMode == 14) {
			m_tvTitle.setText(R.string.fm_title_select_files);
			setSelectMode(2);
			onSelectionChanged();
		} else {
			m_tvTitle.setText(R.string.fm_title_select_folder);
			m_bFolderOnly = true;
		}

		m_btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSelect();
			}
		});
		findViewById(R.id.fm_select_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void onSelectionChanged()
	{
		m_btnOk.setEnabled(m_oSelectedList.size() != 0);
	}

	private void onSelect()
	{
		Intent result = new Intent();
		if (m_nMode == 14) {
			ArrayList<String> oPaths = new ArrayList<String>();
			for (int i = 0; i < m_oSelectedList.size(); i++)
				oPaths.add(m_oSelectedList.get(i).getAbsolutePath());
			result.putStringArrayListExtra("key_select_files", oPaths);
		} else {
			result.putExtra("key_new_folder", m_strCurPath);
			result.putExtra("key_sync_service_type", m_nStorageType == 2 ? m_nServiceType : -1);
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
