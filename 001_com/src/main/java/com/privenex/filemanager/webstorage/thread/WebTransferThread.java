package com.privenex.filemanager.webstorage.thread;

import android.content.Context;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * The loop the download and upload threads share: each file of the source list goes through
 * transferItem, by way of a plain temporary file in a folder of the cache. Reports start (1,
 * arg2 = number of files), the position before each file (6, arg2 = files done, obj = its name),
 * a database change after each file (9, obj = what onTransferred answers) and at the end the
 * result (10): 0, -7 when cancelled, or the file manager error of the file that failed.
 */
public abstract class WebTransferThread extends WebStorageThread
{
	private int m_nOperation;
	private String m_strTempFolder;
	private ArrayList<FileListItem> m_oSourceList = null;

	protected WebTransferThread(int operation, String tempFolder, int service, String loginId, FileAsyncControlHandler handler)
	{
		super(service, loginId, handler);
		m_nOperation = operation;
		m_strTempFolder = tempFolder;
	}

	public void setSourceList(ArrayList<FileListItem> list)
	{
		m_oSourceList = list;
	}

	/**
	 * Moves one file; tempFile is the plain file it goes through, deleted afterwards. Returns 0 or
	 * the error; a failure of the plug-in counts as its file manager error, a file that cannot be
	 * opened as -1.
	 */
	protected abstract int transferItem(Context context, FileListItem item, File tempFile) throws WebStorageException, FileNotFoundException;

	/**
	 * Called after a file is moved; answers the obj of its database change.
	 */
	protected abstract String onTransferred(FileListItem item);

	@Override
	public void run()
	{
		Context context = getContext();
		int count = m_oSourceList.size();
		File tempFolder = new File(context.getCacheDir(), m_strTempFolder);
		tempFolder.mkdirs();

		sendProgress(m_nOperation, 1, count, null);
		for (int i = 0; i < count; i++)
		{
			FileListItem item = m_oSourceList.get(i);
			sendProgress(m_nOperation, 6, i, item.getFullFileName());

			File tempFile = new File(tempFolder, item.getFullFileName());
			int nResult;
			try {
				nResult = transferItem(context, item, tempFile);
			} catch (WebStorageException e) {
				nResult = WSError.getErrorDefineCode(context, Integer.parseInt(e.getMessage()));
			} catch (FileNotFoundException e) {
				nResult = -1;
			}
			tempFile.delete();

			if (m_bCancel || nResult == -7)
			{
				if (nResult == 0)
					sendProgress(m_nOperation, 9, 0, onTransferred(item));
				sendProgress(m_nOperation, 10, -7, null);
				return;
			}
			if (nResult != 0)
			{
				sendProgress(m_nOperation, 10, nResult, null);
				return;
			}
			sendProgress(m_nOperation, 9, 0, onTransferred(item));
		}
		sendProgress(m_nOperation, 6, count, "");
		sendProgress(m_nOperation, 10, 0, null);
	}
}
