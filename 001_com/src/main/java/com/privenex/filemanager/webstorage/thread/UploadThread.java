package com.privenex.filemanager.webstorage.thread;

import android.content.Context;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.porting.file.PLFileInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Uploads local files of the container into a cloud folder (the target item: its fileId, null
 * for the root, and path). Each file is copied out into a plain temporary file of the same name,
 * which the plug-in sends. Every uploaded file is recorded in WebFileManager and kept in
 * WebStorageAPI.uploadFileItem. Only a save upload may replace a cloud file of the same name;
 * otherwise such a file fails with -3. Reports as DownloadThread does, with operation 11 and
 * the cloud path of the new file as obj of the database change (9).
 */
public class UploadThread extends WebStorageThread
{
	private ArrayList<FileListItem> m_oSourceList = null;
	private FileListItem m_oTargetItem = null;
	private boolean m_bSaveUpload = false;

	public UploadThread(int service, String loginId, FileAsyncControlHandler handler)
	{
		super(service, loginId, handler);
	}

	public void setSourceList(ArrayList<FileListItem> list)
	{
		m_oSourceList = list;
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
	public void run()
	{
		Context context = getContext();
		WebFileManager webManager = WebFileManager.getInstance(context);
		int count = m_oSourceList.size();
		File tempFolder = new File(context.getCacheDir(), "webstorage_upload");
		tempFolder.mkdirs();

		String folderPath = m_oTargetItem.path;
		if (!folderPath.endsWith("/"))
			folderPath = folderPath + "/";

		sendProgress(11, 1, count, null);
		for (int i = 0; i < count; i++)
		{
			FileListItem item = m_oSourceList.get(i);
			sendProgress(11, 6, i, item.getFullFileName());

			int nResult = 0;
			FileListItem uploaded = null;
			if (!m_bSaveUpload && webManager.isExistWebFile(m_nServiceType, m_strLoginId, folderPath + item.getFullFileName()))
			{
				nResult = -3;
			}
			else
			{
				File tempFile = new File(tempFolder, item.getFullFileName());
				try {
					if (copyStream(new PLFileInputStream(item.getAbsolutePath()), new FileOutputStream(tempFile)))
						uploaded = WebStorageAPI.getInstance().upload(context, m_nServiceType, m_strLoginId, tempFile.getAbsolutePath(), m_oTargetItem.fileId, m_oTargetItem.path);
					else
						nResult = -1;
				} catch (WebStorageException e) {
					nResult = WSError.getErrorDefineCode(context, Integer.parseInt(e.getMessage()));
				} catch (FileNotFoundException e) {
					nResult = -1;
				}
				tempFile.delete();
			}

			if (m_bCancel || nResult == -7)
			{
				sendProgress(11, 10, -7, null);
				return;
			}
			if (nResult != 0)
			{
				sendProgress(11, 10, nResult, null);
				return;
			}
			webManager.insertWebFile(uploaded, m_strLoginId);
			sendProgress(11, 9, 0, uploaded.getAbsolutePath());
		}
		sendProgress(11, 6, count, "");
		sendProgress(11, 10, 0, null);
	}
}
