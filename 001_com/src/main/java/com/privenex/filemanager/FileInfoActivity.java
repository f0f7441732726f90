/*
 * Reads a serialized FileListItem from the launching intent and fills the details layout with its
 * name, type, parent path and modification date. A file's size is shown at once and the contents
 * row is hidden. A folder's counts and size come later from a worker thread, either by walking the
 * local tree with countFolder or by one property request to the cloud service. In both cases
 * showFolder writes the numbers on the UI thread.
 */
package com.privenex.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * Shows the properties of the item in key_file_item (a serialized FileListItem): name, type,
 * folder, size and date. A folder also shows how many folders and files it holds and their size,
 * counted on the device, or asked of the cloud account key_service_id when key_storage_type is 2.
 */
public class FileInfoActivity extends PLActivity
{
	private FileListItem m_oItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_file_info);
		setTitle(R.string.dm_details);

		Intent intent = getIntent();
		// The storage type is 1 when the extra is missing; only 2 takes the cloud branch below.
		int nStorageType = intent.getIntExtra("key_storage_type", 1);
		String strAccountId = intent.getStringExtra("key_service_id");
		try {
			// A missing extra (a null array fails in ByteArrayInputStream) or an unreadable item
			// lands in the catch, which closes the screen before any view is filled.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(intent.getByteArrayExtra("key_file_item")));
			m_oItem = (FileListItem) in.readObject();
			in.close();
		} catch (Exception e) {
			finish();
			return;
		}

		setText(R.id.fm_info_name, m_oItem.getFullFileName());
		// A file with a null extension shows an empty type rather than failing on toUpperCase.
		if (m_oItem.isFolder)
			setText(R.id.fm_info_type, getString(R.string.fm_info_type_folder));
		else
			setText(R.id.fm_info_type, m_oItem.ext == null ? "" : m_oItem.ext.toUpperCase());
		setText(R.id.fm_info_location, m_oItem.path);
		setText(R.id.fm_info_modified, FileUtils.getDateString(this, m_oItem.updateTime));

		if (!m_oItem.isFolder) {
			setText(R.id.fm_info_size, FileUtils.getSizeString(m_oItem.size));
			findViewById(R.id.fm_info_contents_row).setVisibility(View.GONE);
		} else if (nStorageType == 2) {
			loadCloudFolder(strAccountId);
		} else {
			// Holds folders, files and bytes. The worker fills it, and the posted runnable reads
			// it only after countFolder has returned.
			final long[] aCount = new long[3];
			new Thread(new Runnable() {
				@Override
				public void run() {
					countFolder(new PLFile(m_oItem.getAbsolutePath()), aCount);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showFolder((int) aCount[0], (int) aCount[1], aCount[2]);
						}
					});
				}
			}).start();
		}

		Button btnOk = (Button) findViewById(R.id.fm_info_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void setText(int nViewId, String strText)
	{
		((TextView) findViewById(nViewId)).setText(strText);
	}

	private void showFolder(int nFolders, int nFiles, long nSize)
	{
		// The format string takes the folder count, then the file count.
		setText(R.id.fm_info_contents, String.format(getString(R.string.fm_info_contents_value), nFolders, nFiles));
		setText(R.id.fm_info_size, FileUtils.getSizeString(nSize));
	}

	/**
	 * Adds up the folders ([0]), files ([1]) and bytes ([2]) below folder.
	 */
	private void countFolder(PLFile folder, long[] aCount)
	{
		// A null listing adds nothing. For a folder holding a/ and a/b.txt, a counts as one folder
		// and is walked, giving {1, 1, length of b.txt}.
		PLFile[] aFiles = folder.listFiles();
		if (aFiles == null)
			return;
		for (PLFile file : aFiles) {
			if (file.isDirectory()) {
				aCount[0]++;
				countFolder(file, aCount);
			} else {
				aCount[1]++;
				aCount[2] += file.length();
			}
		}
	}

	/**
	 * The cloud answers on a worker thread.
	 */
	private void loadCloudFolder(final String strAccountId)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				WebFileProperty property = null;
				try {
					// The request is made off the UI thread; a WebStorageException is treated as
					// no answer.
					property = WebStorageAPI.getInstance().getProperty(FileInfoActivity.this, m_oItem.serviceType, strAccountId, m_oItem.fileId, 0);
				} catch (WebStorageException e) {
					property = null;
				}
				final WebFileProperty result = property;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With no answer, the contents and size fields keep whatever the layout
						// gave them.
						if (result != null)
							showFolder(result.folderCount, result.fileCount, result.size);
					}
				});
			}
		}).start();
	}
}
