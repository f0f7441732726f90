package com.privenex.filemanager.webstorage.objects;

import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;

import java.util.ArrayList;

/**
 * The session of one account of one web storage service: its tokens, what the last answers of
 * the plug-in carried, and one wait point per kind of request. A worker thread arms a wait point,
 * sends its request and waits; the application's receiver stores the answer here, sets result
 * and resumes it.
 */
public class WebStorageData
{
	public String authToken1 = null;
	public String authToken2 = null;

	public ArrayList<FileInfoParcel> fileInfoList = null;
	public FileInfoParcel fileInfo = null;
	public FileInfoParcel uploadFileInfo = null;
	public FileInfoParcel copyFileInfo = null;
	public WebFileProperty property = null;

	public WebStorageListener wsListener = new WebStorageListener();
	public WebStorageListener wsLoginListener = new WebStorageListener();
	public WebStorageListener wsUploadListener = new WebStorageListener();
	public WebStorageListener wsDownloadListener = new WebStorageListener();
	public WebStorageListener wsCancelListener = new WebStorageListener();

	public void setAuthToken(String token1, String token2)
	{
		authToken1 = token1;
		authToken2 = token2;
	}

	/**
	 * A wait point. result is -1 until an answer arrives.
	 */
	public static class WebStorageListener
	{
		public int result = -1;
		private boolean m_bWaiting = false;

		/** Called before the request is sent, so an early answer is not lost. */
		public synchronized void readyWebStorageData()
		{
			result = -1;
			m_bWaiting = true;
		}

		public synchronized int waitWebStorageData()
		{
			while (m_bWaiting)
			{
				try {
					wait();
				} catch (InterruptedException e) {
					m_bWaiting = false;
				}
			}
			return result;
		}

		public synchronized void resumeWebStorageData()
		{
			m_bWaiting = false;
			notifyAll();
		}
	}
}
