package com.privenex.filemanager.webstorage.thread;

import android.content.Context;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.porting.file.PLFileInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;

/**
 * Uploads local files of the container into a cloud folder (the target item: its fileId, null
 * for the root, and path). Each file is copied out into a plain temporary file of the same name,
 * which the plug-in sends. Every uploaded file is recorded in WebFileManager and kept in
 * WebStorageAPI.uploadFileItem. Only a save upload may replace a cloud file of the same name;
 * otherwise such a file fails with -3. Reports as WebTransferThread does, with operation 11 and
 * the cloud path of the new file as obj of the database change (9).
 */
public class UploadThread extends WebTransferThread
{
	private FileListItem m_oTargetItem = null;
	private boolean m_bSaveUpload = false;
	private FileListItem m_oUploaded = null;

	public UploadThread(int service, String loginId, FileAsyncControlHandler handler)
	{
		super(11, "webstorage_upload", service, loginId, handler);
	}

	public void setTargetItem(FileListItem item)
	{
		m_oTargetItem = item;
	}

	public void setIsSaveUpload(boolean isSaveUpload)
	{
		m_bSaveUpload = isSaveUpload;
	}

	@Override
	protected int transferItem(Context context, FileListItem item, File tempFile) throws WebStorageException, FileNotFoundException
	{
		String folderPath = m_oTargetItem.path;
		if (!folderPath.endsWith("/"))
			folderPath = folderPath + "/";

		if (!m_bSaveUpload && WebFileManager.getInstance(context).isExistWebFile(m_nServiceType, m_strLoginId, folderPath + item.getFullFileName()))
			return -3;

		PLFileInputStream in = new PLFileInputStream(item.getAbsolutePath());
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(tempFile);
		}
		finally
		{
			if (out == null)
				closeInput(in);
		}
		if (!copyStream(in, out))
			return -1;
		m_oUploaded = WebStorageAPI.getInstance().upload(context, m_nServiceType, m_strLoginId, tempFile.getAbsolutePath(), m_oTargetItem.fileId, m_oTargetItem.path);
		return 0;
	}

	@Override
	protected String onTransferred(FileListItem item)
	{
		WebFileManager.getInstance(getContext()).insertWebFile(m_oUploaded, m_strLoginId);
		return m_oUploaded.getAbsolutePath();
	}
}
