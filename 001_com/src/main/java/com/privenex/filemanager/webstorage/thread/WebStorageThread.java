package com.privenex.filemanager.webstorage.thread;

import android.content.Context;
import android.os.Message;

import com.privenex.filemanager.async.FileAsyncControlHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the web storage worker threads that WebStorageAPI.createThreadByType makes. A thread
 * works for one account and reports through its FileAsyncControlHandler the way FileManager
 * does: what = the operation (10 sign-in, 11 upload, 12 download), arg1 = the progress code
 * (1 start, 5 end, 6 position, 9 database change, 10 result), arg2 = a count, position or
 * result (0 done, -7 cancelled, else a file manager error) and obj = a name or null.
 */
public abstract class WebStorageThread extends Thread
{
	protected int m_nServiceType;
	protected String m_strLoginId;
	protected FileAsyncControlHandler m_oHandler;
	protected volatile boolean m_bCancel = false;

	public WebStorageThread(int service, String loginId, FileAsyncControlHandler handler)
	{
		m_nServiceType = service;
		m_strLoginId = loginId;
		m_oHandler = handler;
	}

	public void cancel()
	{
		m_bCancel = true;
	}

	protected Context getContext()
	{
		return m_oHandler.activityCtx.getApplicationContext();
	}

	protected void sendProgress(int operation, int progress, int value, Object obj)
	{
		Message msg = m_oHandler.obtainMessage();
		msg.what = operation;
		msg.arg1 = progress;
		msg.arg2 = value;
		msg.obj = obj;
		m_oHandler.sendMessage(msg);
	}

	/**
	 * Closes an input whose output could not be opened.
	 */
	protected void closeInput(InputStream in)
	{
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies in to out and closes both. Returns false when reading or writing failed.
	 */
	protected boolean copyStream(InputStream in, OutputStream out)
	{
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0)
				out.write(buffer, 0, len);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
