package com.privenex.filemanager.webstorage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.define.WSDefine;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.filemanager.webstorage.thread.LoginThread;
import com.privenex.filemanager.webstorage.thread.UploadThread;
import com.privenex.filemanager.webstorage.thread.WebStorageThread;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the web storage plug-ins. A request starts the plug-in's service (the action
 * the plug-in gave as WS_ACTION) with the REQUEST code and the extras of that request; the plug-in
 * answers with a broadcast that MyApplication's receiver stores in the account's WebStorageData
 * and uses to resume the waiting thread. Requests that wait must therefore run on a worker
 * thread; logout, closeService and the sync start/cancel only send.
 *
 * Requests: 1000 login, 1001 logout, 1002 list, 1003 create folder, 1004 delete, 1005 download,
 * 1006 upload, 1007 rename, 1009 is empty, 1010 property, 1011 move, 1012 cancel, 1014 copy,
 * 2001 start sync, 2002 cancel sync, 2003 sync settings, 2005 add sync account, 2006 remove
 * sync account. Answers: 4000 done, 4001 failed, 4006 over the size limit (LIMIT_SIZE).
 */
public class WebStorageAPI
{
	private static final String EXTRA = "com.privenex.filemanager.webstorage.";

	public static ArrayList<WebStorageConfigData> WSConfigDataList = new ArrayList<WebStorageConfigData>();
	public static WebSyncSettingItem WSSyncData = null;
	public static String limitSize = null;
	public static FileListItem uploadFileItem = null;
	public static FileListItem copyFileItem = null;
	public static String accountName = null;
	public static Handler webHandler = null;

	private static WebStorageAPI m_oInstance = null;

	private WebStorageThread m_oThread = null;
	private ArrayList<WebStorageData.WebStorageListener> m_oWaitList = new ArrayList<WebStorageData.WebStorageListener>();

	public static synchronized WebStorageAPI getInstance()
	{
		if (m_oInstance == null)
			m_oInstance = new WebStorageAPI();
		return m_oInstance;
	}

	public static void clearConfigData()
	{
		WSConfigDataList.clear();
	}

	public static boolean isWebServiceExist(WebStorageConfigData data)
	{
		return getServiceTypeByName(data.WSName) != -1;
	}

	/** The index of the service in WSConfigDataList, or -1. */
	public static int getServiceTypeByName(String name)
	{
		for (int i = 0; i < WSConfigDataList.size(); i++)
		{
			if (WSConfigDataList.get(i).WSName.equals(name))
				return i;
		}
		return -1;
	}

	/** The status of the sync folder, or -1 when no sync account is set up. */
	public static int getSyncStatus()
	{
		if (WSSyncData == null)
			return -1;
		return WSSyncData.syncStatus;
	}

	/** True when a sync account is set up and syncing is on (preference 80). */
	public static boolean useSyncFolder(Context context)
	{
		if (WSSyncData == null)
			return false;
		return RuntimeConfig.getInstance().getBooleanPreference(context, 80, true);
	}

	/** "a.doc" gives "a"; a name without a dot is returned as it is. */
	public static String cutExtension(String fileName)
	{
		int index = fileName.lastIndexOf('.');
		if (index == -1)
			return fileName;
		return fileName.substring(0, index);
	}

	/** "a.doc" gives "doc"; a name without a dot gives "". */
	public static String cutFileName(String fileName)
	{
		int index = fileName.lastIndexOf('.');
		if (index == -1)
			return "";
		return fileName.substring(index + 1);
	}

	/**
	 * Creates the worker thread of type "LOGIN", "DOWNLOAD" or "UPLOAD" for the account. The
	 * caller configures and starts it.
	 */
	public synchronized Thread createThreadByType(String type, int service, String loginId, FileAsyncControlHandler handler)
	{
		if (type.equals("LOGIN"))
			m_oThread = new LoginThread(service, loginId, handler);
		else if (type.equals("DOWNLOAD"))
			m_oThread = new DownloadThread(service, loginId, handler);
		else if (type.equals("UPLOAD"))
			m_oThread = new UploadThread(service, loginId, handler);
		else
			return null;
		return m_oThread;
	}

	public synchronized boolean checkThreadAlive()
	{
		return m_oThread != null && m_oThread.isAlive();
	}

	public synchronized boolean checkLoginThreadAlive()
	{
		return m_oThread instanceof LoginThread && m_oThread.isAlive();
	}

	/** Cancels the running worker thread and every request that is waiting for an answer. */
	public void cancel()
	{
		synchronized (this)
		{
			if (m_oThread != null)
				m_oThread.cancel();
		}
		synchronized (m_oWaitList)
		{
			for (int i = 0; i < m_oWaitList.size(); i++)
			{
				m_oWaitList.get(i).result = -1;
				m_oWaitList.get(i).resumeWebStorageData();
			}
		}
	}

	/**
	 * Stops what runs for the account: a login in progress is also cancelled at the plug-in
	 * (request 1012).
	 */
	public void closeService(Context context, int service, String loginId)
	{
		if (checkLoginThreadAlive() && WebStorage.getInstance().getData(service, loginId) != null)
			sendRequest(context, service, loginId, 1012, 2, new Intent());
		cancel();
	}

	/** Forgets every open session. */
	public void clear()
	{
		WebStorage.getInstance().clear();
	}

	/*-----------------------------------------------------------------------
		requests
	------------------------------------------------------------------------*/

	/**
	 * Signs in; on success the session of the account holds the tokens. Returns the answer.
	 */
	public int login(Context context, int service, String loginId, String password)
	{
		WebStorage.getInstance().createData(loginId, null, null, service);
		Intent intent = new Intent();
		intent.putExtra(EXTRA + "PASSWORD", password);
		return request(context, service, loginId, 1000, 1, intent);
	}

	/** Sends the logout of the account and closes its session. */
	public void logout(Context context, int service, String loginId)
	{
		if (WebStorage.getInstance().getData(service, loginId) != null)
			sendRequest(context, service, loginId, 1001, 1, new Intent());
		WebStorage.getInstance().removeData(service, loginId);
	}

	/**
	 * Adds the items of the cloud folder (fileId, path; a null fileId is the root) to list.
	 */
	public boolean getFileList(Context context, int service, String loginId, String fileId, String path, ArrayList<FileListItem> list) throws WebStorageException
	{
		Intent intent = new Intent();
		intent.putExtra(EXTRA + "FILEID", fileId);
		intent.putExtra(EXTRA + "PATH", path);
		checkResult(request(context, service, loginId, 1002, 2, intent));

		ArrayList<FileInfoParcel> infoList = WebStorage.getInstance().getData(service, loginId).fileInfoList;
		for (int i = 0; infoList != null && i < infoList.size(); i++)
			list.add(makeFileItem(infoList.get(i), service, loginId));
		return true;
	}

	public FileListItem createFolder(Context context, int service, String loginId, String parentId, String parentPath, String name) throws WebStorageException
	{
		Intent intent = new Intent();
		intent.putExtra(EXTRA + "FILEID", parentId);
		intent.putExtra(EXTRA + "PATH2", name);
		intent.putExtra(EXTRA + "PATH", parentPath);
		checkResult(request(context, service, loginId, 1003, 2, intent));
		return makeFileItem(WebStorage.getInstance().getData(service, loginId).fileInfo, service, loginId);
	}

	public boolean delete(Context context, int service, String loginId, String fileId, String path, boolean isFolder) throws WebStorageException
	{
		Intent intent = new Intent();
		intent.putExtra(EXTRA + "FILEID", fileId);
		intent.putExtra(EXTRA + "PATH", path);
		intent.putExtra(EXTRA + "ISFOLDER", isFolder);
		checkResult(request(context, service, loginId, 1004, 2, intent));
		return true;
	}

	/**
	 * Has the plug-in write the cloud file into localPath, a plain file it can write to.
	 */
	public boolean download(Context context, int service, String loginId, FileListItem item, String localPath) throws WebStorageException
	{
		Intent intent = new Intent();
		intent.putExtra(EXTRA + "FILEID", item.fileId);
		intent.putExtra(EXTRA + "CONTENT_SOURCE", item.contentSrc);
		intent.putExtra(EXTRA + "EXT", item.ext);
		intent.putExtra(EXTRA + "EXT2", item.webExt);
		intent.putExtra(EXTRA + "FILE_PATH", localPath);
		checkResult(request(context, service, loginId, 1005, 2, intent));
		return true;
	}

	/**
	 * Sends the plain file localPath into the cloud folder; returns the new cloud item, which is
	 * also kept in uploadFileItem.
	 */
	public FileListItem upload(Context context, int service, String loginId, String localPath, String folderId, String folderPath) throws WebStorageException
	{
		Intent intent = new Intent();
		intent.putExtra(EXTRA + "FILE_PATH", localPath);
		intent.putExtra(EXTRA + "FILEID", folderId);
		intent.putExtra(EXTRA + "PATH", folderPath);
		checkResult(request(context, service, loginId, 1006, 2, intent));
		uploadFileItem = makeFileItem(WebStorage.getInstance().getData(service, loginId).uploadFileInfo, service, loginId);
		return uploadFileItem;
	}

	public boolean rename(Context context, int service, String loginId, String fileId, String newName, boolean isFolder) throws WebStorageException
	{
		Intent intent = new Intent();
		intent.putExtra(EXTRA + "FILEID", fileId);
		intent.putExtra(EXTRA + "PATH2", newName);
		intent.putExtra(EXTRA + "ISFOLDER", isFolder);
		checkResult(request(context, service, loginId, 1007, 2, intent));
		return true;
	}

	/** True when the cloud folder holds nothing. */
	public boolean isEmpty(Context context, int service, String loginId, String fileId, String path)
	{
		Intent intent = new Intent();
		intent.putExtra(EXTRA + "FILEID", fileId);
		intent.putExtra(EXTRA + "PATH", path);
		return request(context, service, loginId, 1009, 2, intent) == 4000;
	}

	public WebFileProperty getProperty(Context context, int service, String loginId, String fileId, int entryNo) throws WebStorageException
	{
		Intent intent = new Intent();
		intent.putExtra(EXTRA + "FILEID", fileId);
		intent.putExtra(EXTRA + "ENTRY_NO", entryNo);
		checkResult(request(context, service, loginId, 1010, 2, intent));
		return WebStorage.getInstance().getData(service, loginId).property;
	}

	public boolean move(Context context, int service, String loginId, String fileId, String path, String targetId, String destPath, boolean isFolder) throws WebStorageException
	{
		Intent intent = new Intent();
		intent.putExtra(EXTRA + "FILEID", fileId);
		intent.putExtra(EXTRA + "PATH", path);
		intent.putExtra(EXTRA + "TARGETID", targetId);
		intent.putExtra(EXTRA + "PATH2", destPath);
		intent.putExtra(EXTRA + "ISFOLDER", isFolder);
		checkResult(request(context, service, loginId, 1011, 2, intent));
		return true;
	}

	/** Copies the cloud file; the copy is kept in copyFileItem. */
	public boolean copy(Context context, int service, String loginId, String fileId, String path, long size, String targetId, String destPath) throws WebStorageException
	{
		Intent intent = new Intent();
		intent.putExtra(EXTRA + "FILEID", fileId);
		intent.putExtra(EXTRA + "PATH", path);
		intent.putExtra(EXTRA + "SIZE", size);
		intent.putExtra(EXTRA + "TARGETID", targetId);
		intent.putExtra(EXTRA + "PATH2", destPath);
		checkResult(request(context, service, loginId, 1014, 2, intent));
		copyFileItem = makeFileItem(WebStorage.getInstance().getData(service, loginId).copyFileInfo, service, loginId);
		return true;
	}

	/*-----------------------------------------------------------------------
		sync service
	------------------------------------------------------------------------*/

	/** Registers the account of a sync service and gives the plug-in its sync folder. */
	public void AddAccountInfo(Context context, int service, String loginId, String token1, String token2, String syncPath)
	{
		WebAccountListItem item = new WebAccountListItem();
		item.serviceType = service;
		item.name = loginId;
		item.nickName = loginId;
		item.authToken1 = token1;
		item.authToken2 = token2;
		WebAccountManager.getInstance(context).insertWebAccount(item);

		WebStorage.getInstance().createData(loginId, token1, token2, service);
		Intent intent = new Intent();
		intent.putExtra(EXTRA + "SYNC_ID", loginId);
		intent.putExtra(EXTRA + "SYNC_TOKEN1", token1);
		intent.putExtra(EXTRA + "SYNC_TOKEN2", token2);
		intent.putExtra(EXTRA + "SYNC_PATH", syncPath);
		request(context, service, loginId, 2005, 3, intent);
	}

	public void setWebSyncSettings(Context context, int service, String loginId, String token1, String token2, WebSyncSettingItem item)
	{
		WebStorage.getInstance().createData(loginId, token1, token2, service);
		request(context, service, loginId, 2003, 3, makeSyncIntent(item));
	}

	/** Removes the sync account at the plug-in and from the account list. */
	public void removeAccountData(Context context, int service, String loginId, String token1, String token2)
	{
		WebStorage.getInstance().createData(loginId, token1, token2, service);
		request(context, service, loginId, 2006, 3, new Intent());

		WebAccountListItem item = new WebAccountListItem();
		item.serviceType = service;
		item.name = loginId;
		WebAccountManager.getInstance(context).deleteAccount(item);
		WebStorage.getInstance().removeData(service, loginId);
	}

	public void startSync(Context context, int service, String loginId, String token1, String token2)
	{
		WebStorage.getInstance().createData(loginId, token1, token2, service);
		sendRequest(context, service, loginId, 2001, 3, new Intent());
	}

	public void cancelSync(Context context, int service, String loginId, String token1, String token2)
	{
		WebStorage.getInstance().createData(loginId, token1, token2, service);
		sendRequest(context, service, loginId, 2002, 3, new Intent());
	}

	private Intent makeSyncIntent(WebSyncSettingItem item)
	{
		Intent intent = new Intent();
		intent.putExtra(EXTRA + "SYNC_ID", item.syncID);
		intent.putExtra(EXTRA + "SYNC_TOKEN1", item.syncToken1);
		intent.putExtra(EXTRA + "SYNC_TOKEN2", item.syncToken2);
		intent.putExtra(EXTRA + "SYNC_PATH", item.syncPath);
		intent.putExtra(EXTRA + "SYNC_NETWORK", item.syncNetwork);
		intent.putExtra(EXTRA + "SYNC_PERIOD", item.syncPeriod);
		intent.putExtra(EXTRA + "SYNC_MAXSIZE", item.syncMaxSize);
		return intent;
	}

	/*-----------------------------------------------------------------------
		sending
	------------------------------------------------------------------------*/

	/**
	 * Starts the plug-in's service with the request. action is the index in WSDefine.Action.NAME
	 * the answer comes back under. Returns false when the service or its plug-in is unknown, or
	 * the plug-in is not signed as this app is.
	 */
	private boolean sendRequest(Context context, int service, String loginId, int request, int action, Intent intent)
	{
		if (service < 0 || service >= WSConfigDataList.size())
			return false;

		intent.setAction(WSConfigDataList.get(service).WSAction);
		List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
		if (list == null || list.isEmpty() || context.getPackageManager().checkSignatures(context.getPackageName(),
				list.get(0).serviceInfo.packageName) != PackageManager.SIGNATURE_MATCH)
			return false;
		intent.setClassName(list.get(0).serviceInfo.packageName, list.get(0).serviceInfo.name);

		intent.putExtra(EXTRA + "REQUEST", request);
		intent.putExtra(EXTRA + "FM_PACKAGE", context.getPackageName());
		intent.putExtra(EXTRA + "FM_ACTION", WSDefine.Action.NAME[action]);
		intent.putExtra(EXTRA + "SERVICE", service);
		intent.putExtra(EXTRA + "LOGINID", loginId);
		WebStorageData data = WebStorage.getInstance().getData(service, loginId);
		if (data != null)
		{
			intent.putExtra(EXTRA + "AUTHTOKEN1", data.authToken1);
			intent.putExtra(EXTRA + "AUTHTOKEN2", data.authToken2);
		}
		context.startService(intent);
		return true;
	}

	/**
	 * Sends the request and waits for its answer. Returns the RESPONSE code, 4001 when the
	 * account has no session or the request could not be sent, and -1 when it was cancelled.
	 */
	private int request(Context context, int service, String loginId, int request, int action, Intent intent)
	{
		WebStorageData data = WebStorage.getInstance().getData(service, loginId);
		if (data == null)
			return 4001;

		WebStorageData.WebStorageListener listener;
		if (request == 1006)
			listener = data.wsUploadListener;
		else if (request == 1005)
			listener = data.wsDownloadListener;
		else if (request == 1000)
			listener = data.wsLoginListener;
		else if (request == 1012)
			listener = data.wsCancelListener;
		else
			listener = data.wsListener;

		listener.readyWebStorageData();
		synchronized (m_oWaitList)
		{
			m_oWaitList.add(listener);
		}
		int result = 4001;
		if (sendRequest(context, service, loginId, request, action, intent))
			result = listener.waitWebStorageData();
		synchronized (m_oWaitList)
		{
			m_oWaitList.remove(listener);
		}
		return result;
	}

	private void checkResult(int result) throws WebStorageException
	{
		if (result != 4000)
			throw new WebStorageException(String.valueOf(result));
	}

	/** The file manager item of a cloud file or folder. */
	private FileListItem makeFileItem(FileInfoParcel info, int service, String loginId)
	{
		FileListItem item = new FileListItem();
		item.type = 2;
		item.isFolder = info.isFolder;
		item.path = info.path;
		item.setName(info.name);
		item.webExt = info.webExt;
		item.size = info.size;
		item.updateTime = info.updateTime;
		item.serviceType = service;
		item.accountId = loginId;
		item.fileId = info.fileId;
		item.parentFileId = info.parentFileId;
		item.contentSrc = info.contentSrc;
		return item;
	}
}
