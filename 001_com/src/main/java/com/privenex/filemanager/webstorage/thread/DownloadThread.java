package com.privenex.filemanager.webstorage.thread;

import android.content.Context;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.porting.file.PLFile;
import com.privenex.porting.file.PLFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * Downloads cloud files into a local folder of the container. The plug-in writes each file into
 * a plain temporary file, which is then copied into the container. Reports start (1, arg2 =
 * number of files), the position before each file (6, arg2 = files done, obj = its name), a
 * database change after each file (9, obj = "cloud path**local path") and at the end the
 * result (10): 0, -7 when cancelled, or the file manager error of the file that failed.
 */
public class DownloadThread extends WebStorageThread
{
	private ArrayList<FileListItem> m_oSourceList = null;
	private String m_strTargetPath = null;

	public DownloadThread(int service, String loginId, FileAsyncControlHandler handler)
	{
		super(service, loginId, handler);
	}

	public void setSourceList(ArrayList<FileListItem> list)
	{
		m_oSourceList = list;
	}

	public void setTargetPath(String path)
	{
		m_strTargetPath = path;
	}

	@Override
	public void run()
	{
		Context context = getContext();
		int count = m_oSourceList.size();
		File tempFolder = new File(context.getCacheDir(), "webstorage");
		tempFolder.mkdirs();

		sendProgress(12, 1, count, null);
		for (int i = 0; i < count; i++)
		{
			FileListItem item = m_oSourceList.get(i);
			sendProgress(12, 6, i, item.getFullFileName());

			File tempFile = new File(tempFolder, item.getFullFileName());
			PLFile targetFile = new PLFile(m_strTargetPath, item.getFullFileName());
			int nResult = 0;
			try {
				WebStorageAPI.getInstance().download(context, m_nServiceType, m_strLoginId, item, tempFile.getAbsolutePath());
				if (!copyStream(new FileInputStream(tempFile), new PLFileOutputStream(targetFile)))
					nResult = -1;
			} catch (WebStorageException e) {
				nResult = WSError.getErrorDefineCode(context, Integer.parseInt(e.getMessage()));
			} catch (FileNotFoundException e) {
				nResult = -1;
			}
			tempFile.delete();

			if (m_bCancel || nResult == -7)
			{
				sendProgress(12, 10, -7, null);
				return;
			}
			if (nResult != 0)
			{
				sendProgress(12, 10, nResult, null);
				return;
			}
			sendProgress(12, 9, 0, item.getAbsolutePath() + "**" + targetFile.getAbsolutePath());
		}
		sendProgress(12, 6, count, "");
		sendProgress(12, 10, 0, null);
	}
}
