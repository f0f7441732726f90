package com.privenex.filemanager.webstorage.thread;

import android.content.Context;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.porting.file.PLFile;
import com.privenex.porting.file.PLFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Downloads cloud files into a local folder of the container. The plug-in writes each file into
 * a plain temporary file, which is then copied into the container. Reports as WebTransferThread
 * does, with operation 12 and "cloud path**local path" as obj of the database change (9).
 */
public class DownloadThread extends WebTransferThread
{
	private String m_strTargetPath = null;

	public DownloadThread(int service, String loginId, FileAsyncControlHandler handler)
	{
		super(12, "webstorage", service, loginId, handler);
	}

	public void setTargetPath(String path)
	{
		m_strTargetPath = path;
	}

	@Override
	protected int transferItem(Context context, FileListItem item, File tempFile) throws WebStorageException, FileNotFoundException
	{
		WebStorageAPI.getInstance().download(context, m_nServiceType, m_strLoginId, item, tempFile.getAbsolutePath());
		FileInputStream in = new FileInputStream(tempFile);
		PLFileOutputStream out = null;
		try
		{
			out = new PLFileOutputStream(new PLFile(m_strTargetPath, item.getFullFileName()));
		}
		finally
		{
			if (out == null)
				closeInput(in);
		}
		if (!copyStream(in, out))
			return -1;
		return 0;
	}

	@Override
	protected String onTransferred(FileListItem item)
	{
		return item.getAbsolutePath() + "**" + new PLFile(m_strTargetPath, item.getFullFileName()).getAbsolutePath();
	}
}
