/*
 * Runs file operations on local storage and web storage: search, copy and move, delete, rename,
 * download, upload and emptiness checks. Each operation acts on one shared selection list that
 * setItemList supplies. Progress is reported by posting Messages to a FileAsyncControlHandler.
 * Callers must set the list before running an operation. paste, webPaste and delete remove each
 * item from the front of the list as it finishes, so after a failure or cancel the list still
 * holds the unfinished items. Local work recurses through copyDirectory, copyFile, deleteDirectory
 * and deleteFile, which all poll m_bCancel and return -7 once it is set. Static fields carry byte
 * totals from preOperation into copyFile's progress reports.
 */
package com.privenex.filemanager.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;

import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.filemanager.webstorage.thread.UploadThread;
import com.privenex.porting.file.PLFile;
import com.privenex.porting.file.PLFileInputStream;
import com.privenex.porting.file.PLFileOutputStream;
import com.privenex.porting.memory.PLStatFs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FileManager 
{
	/**
	 * Format pattern that getDuplicateName inserts between a name and its extension, giving names
	 * such as "name(1).ext" or "name(2).ext".
	 */
	private static final String DUPLICATE_PREFIX = "(%d)";
	/**
	 * Threshold for the free-space margin. Totals above 5 MiB get a fixed extra 2.5 MiB; smaller
	 * totals get half their own size added.
	 */
	private static final int HUGE_FILE_SIZE =  5 * 1024 * 1024; // 5Mbyte
	/**
	 * Chunk size used for each transferTo call or buffered read in copyFile, and the size of its
	 * byte buffer.
	 */
	private static final int CHANNEL_BUFFER_SIZE = 64 * 1024; // 64Kbyte
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile FileManager m_oFileManager = null;
	/**
	 * Byte total of the files in the current paste, filled in by preOperation and getFileCount.
	 * paste uses it to choose m_nProgressUnit.
	 */
	private static long m_nTotalSize = 0;
	/**
	 * Running byte offset across all files of one paste. copyFile stores its end position here
	 * when it is not showing per-file progress, and preOperation resets it to zero.
	 */
	private static long m_nProgressIndex = 0;
	/**
	 * Selection that every operation reads. paste, webPaste and delete mutate this same object by
	 * removing index 0 after each handled item.
	 */
	private FileSelectedList m_oActionItemList = null;
	/**
	 * Cancel flag read by loops and recursive helpers, which return -7 when it is true. No method
	 * in this class sets it or clears it.
	 */
	public boolean m_bCancel = false;
	/**
	 * Divisor that scales byte counts so they fit the int arg2 of a progress Message. paste sets
	 * it from m_nTotalSize before copying.
	 */
	private int		m_nProgressUnit = 1;
  	public static boolean m_bUploadComplete = false;
  	
	/**
	 * Pairs a list of items with the service type they belong to. The service type defaults to -1.
	 */
	public class FileItemVOList
	{
		public int m_nServiceType = -1;
		public ArrayList<FileListItem> m_oList = null;
	}
	
	/**
	 * Private so the single instance can only come from getInstance.
	 */
	private FileManager()
	{
	}
	
	public static FileManager getInstance()
	{
		// The unlocked check keeps the common path lock-free. The second check inside the lock
		// stops two racing threads from each creating an instance.
		if (m_oFileManager == null) 
		{
			synchronized (FileManager.class) 
			{
				if (m_oFileManager == null)
				{
					m_oFileManager = new FileManager();
				}
			}
		}		
		
		return m_oFileManager;
	}

	/*
	 * 작업 대상 File List 설정
	 */
	public void setItemList(FileSelectedList aList)
	{
		// Stores the caller's list object, not a copy. Items that later operations remove are
		// therefore also gone from the caller's list.
		m_oActionItemList = aList;
	}

	/*-----------------------------------------------------------------------
		filemanager API
	------------------------------------------------------------------------*/	
	
	/**
	 * @brief 파일 검색
	 */	
	public int search(FileAsyncControlHandler aHandler, FileListItem targetItem, ArrayList<String> localList) 
	{
		// A type of 1 selects a walk of the local file system. Any other value searches web
		// storage through getWebFileList.
		int nSearchLevel = targetItem.type;
		String loginId = m_oActionItemList.getId();
		int nType = -1;
		String strSearch = null;
		
		// A non-empty name wins over the extension and selects a case-insensitive substring search
		// (type 0). Otherwise the extension maps "doc", "xls", "ppt", "pdf", "txt" and "*" to
		// types 1 to 6. Any other extension returns -1 before any progress message is posted.
		if (targetItem.name != null && targetItem.name.length() != 0) 
		{
			nType = 0;
			strSearch = targetItem.name;
		}
		else if (targetItem.ext != null && targetItem.ext.compareTo("doc") == 0) 
		{
			nType = 1;
		}
		else if (targetItem.ext != null && targetItem.ext.compareTo("xls") == 0) 
		{
			nType = 2;
		}
		else if (targetItem.ext != null && targetItem.ext.compareTo("ppt") == 0) 
		{
			nType = 3;
		}
		else if (targetItem.ext != null && targetItem.ext.compareTo("pdf") == 0) 
		{
			nType = 4;
		}
		else if (targetItem.ext != null && targetItem.ext.compareTo("txt") == 0) 
		{
			nType = 5;
		}
		else if (targetItem.ext != null && targetItem.ext.compareTo("*") == 0) 
		{
			nType = 6;
		}
		else 
		{
			return -1;
		}
		
		int nResult = 0;
		
		// The search progress messages all use operation code 20. Code 1 is posted here with the
		// search text.
		sendProgress(20, 1, 0, strSearch, aHandler);
		
		String path = targetItem.path;
		PLFile targetFile = new PLFile(path);
		
		if (nSearchLevel == 1) 
		{
			// When localList is null, only the target path is walked. Otherwise each existing root
			// in localList is walked instead, the target path is ignored, and the first nonzero
			// result (a cancel) stops the loop.
			if (localList == null) 
			{
				nResult = searchDirectory(targetFile, nType, strSearch, aHandler);
			}
			else
			{
				for (int i=0; i<localList.size(); i++)
				{
					PLFile localPathFile = new PLFile(localList.get(i));
					if(localPathFile.exists())
					{
						nResult = searchDirectory(localPathFile, nType, strSearch, aHandler);
						if(nResult != 0)
							break;
					}
				}
			}				
		}
		else
		{
			// A web search starts from the target's fileId and uses the selection list's login id
			// for the account.
			nResult = searchDirectory(aHandler.activityCtx, path, nType, strSearch, targetItem.serviceType, loginId, aHandler, targetItem.fileId);
		}
		// Code 5 is always posted after the walk. Code 0 follows only when the walk ended with
		// result 0, not after a cancel.
		sendProgress(20, 5, 0, strSearch, aHandler);
		if (nResult == 0) 
		{
			sendProgress(20, 0, 0, strSearch, aHandler);
		}
		
		return nResult;
	}
	
	/**
	 * @brief Copy & Move
	 */	
	public int paste(FileAsyncControlHandler aHandler, FileListItem targetItem, boolean overwrite, int nOperCode) 
	{
		sendProgress(nOperCode, 1, 0, "", aHandler);
		int nMode = m_oActionItemList.getMode(); 
		int nResult = 0;
	
		// An empty or unset selection returns -4 after closing the progress sequence with code 5.
		if (isActionItemEmpty())
		{
			sendProgress(nOperCode, 5, 0, "", aHandler);
			return -4;
		}
		
		// paste only handles local items: both the selection type and the target type must be 1. A
		// local target that is not a folder gives -1, and any other type pairing gives -6.
		if (m_oActionItemList.getType() == 1 && targetItem.type == 1) 
		{
			if (targetItem.isFolder == false) 
			{
				sendProgress(nOperCode, 5, 0, "", aHandler);
				return -1; // incoming parameter error
			}
		}
		else
		{
			sendProgress(nOperCode, 5, 0, "", aHandler);
			return -6;
		}
		
		String targetPath = targetItem.getAbsolutePath();
		boolean bSamePath = false;
		boolean bExistItem = false;
		
		// check same path (only a copy may target its own folder)
		if ((m_oActionItemList.getPath()).compareTo(targetPath) == 0) 
		{
			// When pasting into the selection's own folder, mode 1 is allowed through. copyFile
			// and copyDirectory then pick a "(n)" name. Any other mode is rejected with -2. The
			// name-clash check below is skipped for the same folder and when overwrite is true.
			if (nMode != 1) bSamePath = true;
		}
		else if (overwrite == false)
		{
			// check if there is same file or folder in target path
			if (isActionItemExist(targetPath)) bExistItem = true;
		}
		
		if (bSamePath)
		{
			// error || same path
			sendProgress(nOperCode, 5, 0, "", aHandler);
			return -2;
		}
		else if (bExistItem)
		{
			// error || same file or folder exists in target path
			sendProgress(nOperCode, 5, 0, "", aHandler);
			return -3;
		}
		if (m_bCancel)
			return -7;
		
		// check for recursive copy or move
		if (isRecursivePath(targetPath)) 
		{
			// A target equal to or inside one of the selected folders would copy a folder into
			// itself, so it is refused with -11.
			sendProgress(nOperCode, 5, 0, "", aHandler);
			return -11;
		}
		
		if (m_bCancel)
		{
			sendProgress(nOperCode, 5, 0, "", aHandler);
			return -7;
		}
		
		// get file count in advance
		int nTotalCount = 0;
		// preOperation fills m_nTotalSize and counts the files. Its mode only changes how hidden
		// entries are handled: mode 0 counts them normally, while mode 2 makes the first hidden
		// entry found inside a folder fail the count with -15.
		if(nMode == 1)
			nTotalCount = preOperation(0);
		else
			nTotalCount = preOperation(2);
		
		// A negative count is an error code from getFileCount, such as -7 or -15, and is returned
		// unchanged.
		if (nTotalCount < 0)
		{
			sendProgress(nOperCode, 5, 0, "", aHandler);
			return nTotalCount;
		}
		
		// Scales progress values so they fit an int. For example, 500 MiB gives a unit of 1024, so
		// values are in KiB. A total of 3 GiB gives a unit of 1 MiB, so the final value is 3072.
		// Totals of 1 MiB or less are reported in plain bytes.
		if (m_nTotalSize > 1048576L && m_nTotalSize <= 1073741824L)
		{
			m_nProgressUnit = 1024;
		}
		else if (m_nTotalSize > 1073741824L)
		{
			m_nProgressUnit = 1024 * 1024;
		}
		else
			m_nProgressUnit = 1;
		
		nResult = -1;
		boolean bDeleteSource = false;
		
		// Mode 2 is the only mode that deletes the sources, so it behaves as a move.
		if (m_oActionItemList.getMode() == 2) bDeleteSource = true;
		
		FileListItem curItem = (FileListItem)m_oActionItemList.get(0);
		
		// Path for a single selected file. It needs no folder progress.
		if (m_oActionItemList.size() == 1 && curItem.isFolder == false) 
		{
			// folder progress is not necessary
			sendProgress(nOperCode, 1, nTotalCount, "", aHandler);
		
			PLFile sourceFile = new PLFile(curItem.getAbsolutePath());
			PLFile targetFile = new PLFile(targetPath + "/" + sourceFile.getName());
			
			boolean bRenamed = false;
			
			// A move first tries a plain rename. If the rename fails, for example across file
			// systems, it falls back to copyFile, which deletes the source after a full copy.
			if (bDeleteSource) 
			{
				bRenamed = sourceFile.renameTo(targetFile);
			}
			
			if (!bRenamed) 
			{
				nResult = copyFile(sourceFile, targetFile, bDeleteSource, aHandler, false);
			}
			else
			{
				// A renamed file is not copied, so postRename records each moved path as a move
				// (media action 3).
				postRename(targetFile, sourceFile.getAbsolutePath(), targetFile.getAbsolutePath());
				if (DeviceConfig.DropboxDI.USE_DROPBOX_DI())
				{
					if(sourceFile.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))
						DeviceConfig.DropboxDI.requestOperation(aHandler.activityCtx, 
								"FILE_DELETED", "", sourceFile.getAbsolutePath());
					if(targetFile.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))
						DeviceConfig.DropboxDI.requestOperation(aHandler.activityCtx, 
								"FILE_CREATED", "", targetFile.getAbsolutePath());
				}
				nResult = 0;
			}
			
			// The item is removed only on success, so a failed item stays at the head of the
			// selection.
			if (nResult == 0) 
				m_oActionItemList.remove(0);
			
			sendProgress(nOperCode, 5, 0, "", aHandler);
			return nResult;
		}
		else
		{
			// folder progress is necessary
			sendProgress(nOperCode, 1, nTotalCount, "", aHandler);
	
			// Always takes index 0 and relies on get(0) returning null once the list is empty,
			// which ends the loop.
			for (;curItem != null; )
			{
				if (m_bCancel)
				{
					return -7;
				}
				
				PLFile sourceFile = new PLFile(curItem.getAbsolutePath());
				PLFile targetFile = new PLFile(targetPath + "/" + sourceFile.getName());
			
				boolean bRenamed = false;
				
				// With several items, a rename is tried only when overwrite is false. With
				// overwrite, every item goes through the copy helpers, which write over existing
				// targets.
				if (bDeleteSource && overwrite == false) 
				{
					bRenamed = sourceFile.renameTo(targetFile);
				}
				
				if (!bRenamed) 
				{
					if (curItem.isFolder == true)
					{
						nResult = copyDirectory(sourceFile, targetFile, bDeleteSource, aHandler);
					}
					else
					{
						nResult = copyFile(sourceFile, targetFile, bDeleteSource, aHandler, false);
					}
					
					// The first failure stops the loop and is returned, leaving that item and all
					// later items in the selection.
					if (nResult != 0) break;
				}
				else 
				{
					postRename(targetFile, sourceFile.getAbsolutePath(), targetFile.getAbsolutePath());
					if (DeviceConfig.DropboxDI.USE_DROPBOX_DI())
					{
						if(sourceFile.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))
							DeviceConfig.DropboxDI.requestOperation(aHandler.activityCtx, 
									"FILE_DELETED", "", sourceFile.getAbsolutePath());
						if(targetFile.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))
							DeviceConfig.DropboxDI.requestOperation(aHandler.activityCtx, 
									"FILE_CREATED", "", targetFile.getAbsolutePath());
					}
					nResult = 0;
				}
				if (nResult == 0) 
					m_oActionItemList.remove(0);
				
				curItem = (FileListItem)m_oActionItemList.get(0);
			}
		
			sendProgress(nOperCode, 5, 0, "", aHandler);
			
			return nResult;
		}
	}

	/**
	 * @brief Copy/Move web files
	 */	
	public int webPaste(FileAsyncControlHandler aHandler, FileListItem targetItem, int nOperCode) 
	{		
		sendProgress(nOperCode, 1, 0, "", aHandler);
		if (isActionItemEmpty()) 
		{
			sendProgress(nOperCode, 5, 0, "", aHandler);
			return -4;
		}
		int nResult = 0;
		
		// Counts only the top-level items. Web folders are handled as single entries by the
		// storage API.
		int nTotalCount = m_oActionItemList.size();
		if (nTotalCount < 0) 
		{
			sendProgress(nOperCode, 5, 0, "", aHandler);
			return nTotalCount;
		}
		
		String targetPath = targetItem.path;
		
		// Compares the web target path with each selected folder's absolute path, using the same
		// equal-or-descendant rule as local paste.
		if (isRecursivePath(targetPath)) 
		{
			sendProgress(nOperCode, 5, 0, "", aHandler);
			return -11;
		}
		
		nResult = -1;
		
		sendProgress(nOperCode, 1, nTotalCount, "", aHandler);
		sendProgress(nOperCode, 8, 0, "", aHandler);
		
		// Consumes the selection from the front. Each item is removed only after pasteWebFile
		// returns 0.
		for (FileListItem curItem = (FileListItem)m_oActionItemList.get(0);
			 curItem != null;
			 curItem = (FileListItem)m_oActionItemList.get(0)) 
		{
			if (m_bCancel)
				return -7;
			
			nResult = pasteWebFile(curItem, m_oActionItemList.getId(), aHandler, nOperCode, targetItem);
			
			// A web error returns at once with its code, leaving the failed item and the rest in
			// the selection.
			if (nResult != 0)
				return nResult;
			// Operation 4 only reports the copied item. Operation 5 also deletes the favorite
			// record keyed by the source path before reporting. The check on nResult is always
			// true here, because a nonzero result has already returned.
			if (nOperCode == 4)
			{
				sendProgress(nOperCode, 4, -1, curItem, aHandler);
			}
			else if (nOperCode == 5)
			{
				if (nResult == 0)
				{
					if (curItem.isFavorite)
					{
						FavoriteListManager fm = FavoriteListManager.getInstance(aHandler.activityCtx);
						fm.deleteFile(curItem.getAbsolutePath(), curItem.serviceType, curItem.accountId);
					}
				}
				sendProgress(nOperCode, 4, -1, curItem, aHandler);
			}
			m_oActionItemList.remove(0);
		}
		
		sendProgress(nOperCode, 5, 0, "", aHandler);
		
		return nResult;
	}

	/**
	 * @brief Delete Files
	 */	
	public int delete(FileAsyncControlHandler aHandler) 
	{
		sendProgress(2, 1, 0, "", aHandler);
		
		if (isActionItemEmpty())
		{
			sendProgress(2, 5, 0, "", aHandler);
			return -4;
		}
		
		int nTotalCount = 0;
		// Local selections are counted recursively with mode 1, so a hidden entry inside a folder
		// fails the whole delete with -14 before anything is removed. Web selections count only
		// the top-level items.
		if (m_oActionItemList.getType() == 1) 
		{
			nTotalCount = preOperation(1);
		}
		else
		{
			nTotalCount = m_oActionItemList.size();
		}
		
		if (nTotalCount < 0)
		{
			sendProgress(2, 5, 0, "", aHandler);
			return nTotalCount;
		}
		
		sendProgress(2, 1, nTotalCount, "", aHandler);
		sendProgress(2, 8, 0, "", aHandler);
		
		int nResult = -1;
		
		for (FileListItem item = (FileListItem)m_oActionItemList.get(0);
			 item != null;
			 item = (FileListItem)m_oActionItemList.get(0))
		{
			if (m_bCancel)
			{
				return -7;
			}			
			
			// Type 1 items are deleted from the file system. Any other type goes through
			// deleteWebFile, which refuses non-empty folders.
			if (item.type == 1) 
			{
				PLFile targetFile = new PLFile(item.getAbsolutePath());
				
				if (item.isFolder == true) 
				{
					nResult = deleteDirectory(targetFile, aHandler);
				}
				else
				{
					nResult = deleteFile(targetFile, aHandler);
				}
				
				if (DeviceConfig.DropboxDI.USE_DROPBOX_DI() && nResult == 0)
				{
					if (item.path.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))
						DeviceConfig.DropboxDI.requestOperation(aHandler.activityCtx, 
								"FILE_DELETED", "", item.getAbsolutePath());
				}
			}
			else
			{
				// A web delete error returns at once. A local failure does not, so the loop
				// continues and nResult reflects only the last item.
				nResult = deleteWebFile(item, item.accountId, aHandler);
				if (nResult == 0)
				{
					sendProgress(2, 4, -1, item, aHandler);
				}
				else
				{
					return nResult;
				}
			}
			
			// delete favorite file
	        if (nResult == 0)
	        {
	            // Favorites without a service type (-1) are removed by path alone. Web favorites
	            // also need the service type and account.
	            if(item.isFavorite == true)
	            {
	                FavoriteListManager FavMgr = FavoriteListManager.getInstance(aHandler.activityCtx);
	                if(item.serviceType == -1)
	                    FavMgr.deleteFile(item.getAbsolutePath());
	                else
	                    FavMgr.deleteFile(item.getAbsolutePath(), item.serviceType, item.accountId);
	            }
	        }
			
			// Removal is unconditional here, so a local item whose delete failed is still dropped
			// from the selection.
			m_oActionItemList.remove(0);
		}
		sendProgress(2, 5, 0, "", aHandler);
		
		return nResult;
	}
	

	/**
	 * @brief Rename File
	 */	
	public int rename(Context context, String newName, boolean bExt) 
	{
		int nResult = 0;
		
		if (isActionItemEmpty()) 
		{
			nResult = -4;
		}
		else
		{
			// Only the first selected item is renamed.
			FileListItem listItem = (FileListItem)m_oActionItemList.get(0);
			PLFile originFile = new PLFile(listItem.getAbsolutePath());
			String ext = "";
			// When bExt is false, newName excludes the extension and the original one is appended.
			// For example, "report.docx" renamed to "final" becomes "final.docx". When bExt is
			// true, newName is used as given.
			if (bExt == false) 
			{
				if (listItem.ext != null && listItem.ext.length() != 0) ext = "." + listItem.ext;
			}
			
			PLFile newFile = new PLFile(listItem.getPath() + "/" + newName + ext);
			
			// An existing target is never overwritten and gives -3. A failed renameTo gives -1.
			if (newFile.exists())
			{
				nResult = -3;
			}
			else if (originFile.renameTo(newFile)) 
			{
				postRename(newFile, originFile.getAbsolutePath(), newFile.getAbsolutePath());
				if (DeviceConfig.DropboxDI.USE_DROPBOX_DI() && 
						originFile.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))
				{
					DeviceConfig.DropboxDI.requestOperation(context, 
							"FILE_RENAMED", originFile.getAbsolutePath(), newFile.getAbsolutePath());
				}
			}
			else
			{
				nResult = -1;
			}
		}
		return nResult;
	}

	/**
	 * @brief Download Files
	 */	
	public int download(FileAsyncControlHandler aHandler, FileListItem targetItem, int nType, boolean overWrite) 
	{
		return download(null, aHandler, targetItem, nType, overWrite);
	}
	
	public int download(DownloadThread thread, FileAsyncControlHandler aHandler, FileListItem targetItem, int nType, boolean overWrite) 
	{
		int nResult = 0;
		
		// Returns -4 for an empty selection and -6 for an unknown storage type, before any size
		// check.
		if (isActionItemEmpty()) return -4;
		
		if (nType == -1) 
		{
			return -6;
		}
		
		String id = m_oActionItemList.getId();
		long totalSize = 0;
		ArrayList<FileListItem> sourceList = new ArrayList<FileListItem>();
		
		// A null entry in the selection aborts with -1 before any thread is created.
		for (int i=0; i<m_oActionItemList.size(); i++) 
		{
			FileListItem sourceItem = m_oActionItemList.get(i);
			if (sourceItem == null) 
			{
				return -1;
			}
			totalSize += sourceItem.size;
			sourceList.add(sourceItem);
		}
		
		boolean hasFreeSpace = true;
		
		try
		{
			long fileSize = totalSize;
			PLStatFs sf = new PLStatFs(targetItem.path);
			long freeBlock = sf.getAvailableBlocks();
			long blockSize = sf.getBlockSize();
			
			// Adds a safety margin before comparing with free space. A 4 MiB total needs 6 MiB,
			// and a 10 MiB total needs 12.5 MiB. The byte figure is then divided by the block size
			// and compared with the count of available blocks.
			if (fileSize > HUGE_FILE_SIZE)
			{
				fileSize += (HUGE_FILE_SIZE / 2);
			}
			else 
			{
				fileSize += (fileSize / 2);
			}
			
			fileSize /= blockSize;
			
			if (freeBlock < fileSize) 
				hasFreeSpace = false;
		}
		catch (IllegalArgumentException e)
		{
			// A PLStatFs failure that throws IllegalArgumentException for the target path is also
			// reported as -29.
			return -29;
		}
		
		if (hasFreeSpace == false) 
			return -29;
		
		// A caller-supplied thread is used as is. Otherwise the API builds one for the "DOWNLOAD"
		// type, the storage type and the account id.
		if (thread == null) {
			WebStorageAPI api = WebStorageAPI.getInstance();			
			thread = (DownloadThread)api.createThreadByType("DOWNLOAD", nType, id, aHandler);							
		}
		// call download api
		thread.setSourceList(sourceList);
		thread.setTargetPath(targetItem.path);
		// Returns 0 as soon as the thread starts. The outcome of the transfer is not reported
		// through this return value.
		thread.start();
		
		return nResult;
	}
	
	/**
	 * @brief Upload Files
	 */	
	public int upload(FileAsyncControlHandler aHandler, FileListItem targetItem, boolean isSaveAs) 
	{
		return upload(null, aHandler, targetItem, isSaveAs);
	}
	
	public int upload(UploadThread thread, FileAsyncControlHandler aHandler, FileListItem targetItem, boolean isSaveAs) 
	{
		int nResult = 0;
		
		String id = m_oActionItemList.getId();
		// An empty selection gives -6 here, where download and the other operations return -4.
		if(m_oActionItemList.size() == 0)
			return -6;
		String sourcePath = m_oActionItemList.get(0).path;		
		
		long totalSize = 0;
		ArrayList<FileListItem> sourceList = new ArrayList<FileListItem>();
		
		for (int i=0; i<m_oActionItemList.size(); i++) 
		{
			FileListItem sourceItem = m_oActionItemList.get(i);
			if (sourceItem == null) 
			{
				return -1;
			}
			totalSize += sourceItem.size;
			sourceList.add(sourceItem);
		}
		
		boolean hasFreeSpace = true;
		
		try
		{
			long fileSize = totalSize;
			// Free space is measured on the file system holding the first source item, using the
			// same margin rule as download.
			PLStatFs sf = new PLStatFs(sourcePath);
			long freeBlock = sf.getAvailableBlocks();
			long blockSize = sf.getBlockSize();
			
			if (fileSize > HUGE_FILE_SIZE)
			{
				fileSize += (HUGE_FILE_SIZE / 2);
			}
			else 
			{
				fileSize += (fileSize / 2);
			}
			
			fileSize /= blockSize;
			
			if (freeBlock < fileSize) 
				hasFreeSpace = false;
		}
		catch (IllegalArgumentException e)
		{
			return -29;
		}
		
		if (hasFreeSpace == false) return -29;		
		
		if (thread == null) {
			WebStorageAPI api = WebStorageAPI.getInstance();						
			// The upload thread is chosen by the target's service type, because the sources are
			// local files.
			thread = (UploadThread)api.createThreadByType("UPLOAD", targetItem.serviceType, id, aHandler);			
		}
		// call upload api
		thread.setSourceList(sourceList);
		thread.setTargetItem(targetItem);
		thread.setIsSaveUpload(isSaveAs);
		thread.start();
		
		return nResult;
	}

	/**
	 * @brief check if the selected path is empty
	 */	
	public boolean isEmpty(Context context)
	{
		boolean isEmpty = true;
		
		// Type 1 reads the local directory listing of each selected folder. Type 2 asks the web
		// storage API about each selected folder. Selected files are ignored. Any other type, or a
		// selection with no non-empty folders, returns true.
		switch (m_oActionItemList.getType()) 
		{
		case 1:
			for (int i=0; i<m_oActionItemList.size(); i++)
			{
				FileListItem item = (FileListItem)m_oActionItemList.get(i);
				if (item.isFolder == true) 
				{
					PLFile folder = new PLFile(item.getAbsolutePath());
					String[] list = folder.list();
					
					// A folder whose listing is null, because it is unreadable, counts as empty
					// here.
					if (list != null && list.length > 0) 
						return false;
				}
			}
		
			break;
		case 2:
			String id = m_oActionItemList.getId();
			WebStorageAPI api = WebStorageAPI.getInstance();
		
			for (int i=0; i<m_oActionItemList.size(); i++) {
				FileListItem item = (FileListItem)m_oActionItemList.get(i);
				if (item.isFolder == true)
				{
					if (api.isEmpty(context, item.serviceType, id, item.fileId, item.getAbsolutePath()) == false)
						return false;
				}
			}
		
			break;
		default:
			break;
		}
		
		return isEmpty;
	}
	
	/*
	 * @brief check Local File Exist 
	 */
	public static boolean isExist(String aPath)
	{
		PLFile targetFile = new PLFile(aPath);

		return targetFile.exists();
	}
	
	/**
	 * Check if specified file exists at local or cloud storage. 
	 * @param sPath file path
	 * @param isLocal true to check the local file system
	 * @param sId cloud storage account
	 * @return true if the file exists.
	 */
	public static boolean isExist(String sPath, boolean isLocal, Context context, int service_type, String sId)
	{
		// Local paths are checked on disk. Web paths are checked only against WebFileManager
		// records for the given service type and account.
		boolean bExist = false;
		
		if (isLocal)
			bExist = isExist(sPath);
		else
		{
			WebFileManager webFileManager = WebFileManager.getInstance(context);
			bExist = webFileManager.isExistWebFile(service_type, sId, sPath);
		}
		return bExist;
	}
	
	/*-----------------------------------------------------------------------
		local file operation methods
	------------------------------------------------------------------------*/	

	private int searchDirectory(PLFile targetPath, int nType, String strSearch, FileAsyncControlHandler aHandler) 
	{
		int nResult = 0;
		if (m_bCancel)
			return -7;
		
		// Hidden directories and paths that do not exist are skipped as success, so their contents
		// are never searched.
		if (targetPath.isHidden()) return nResult;
		
		if (targetPath.exists() == false) return nResult;
		
		String[] subList = targetPath.list();
		if (subList == null) return nResult;
		
		for (String item : subList) 
		{
			if (m_bCancel)
				return -7;
			
			PLFile curFile = new PLFile(targetPath, item);
			
			if (curFile.isDirectory()) 
			{
				// Only a cancel makes the recursion return nonzero, and that value breaks the loop
				// at the bottom and propagates up.
				nResult = searchDirectory(curFile, nType, strSearch, aHandler);
			}
			else
			{
				if (curFile.isHidden()) continue;
				String strFile = curFile.getName();
				if (nType == 0) 
				{
					// A name search matches a case-insensitive substring anywhere in the file
					// name, extension included.
					if (strFile.toLowerCase().contains(strSearch.toLowerCase())) 
					{
						sendProgress(20, 3, 0, curFile.getAbsolutePath(), aHandler);
					}
				}
				else
				{
					int idx_exe = strFile.lastIndexOf('.');
					// An index of 0 or less skips names with no dot as well as names such as
					// ".profile", whose only dot is the first character.
					if (idx_exe <= 0) continue;
					
					String ext = strFile.substring(idx_exe + 1);
					switch (nType) {
					case 1:  // Word Document
						// The numeric categories passed to FileUtils.isDocumentType do not follow
						// the case order: Excel uses 3 and PowerPoint uses 2.
						if (FileUtils.isDocumentType(1, ext))
							sendProgress(20, 3, 0, curFile.getAbsolutePath(), aHandler);
						break;
					case 2:  // Excel File
						if (FileUtils.isDocumentType(3, ext))
							sendProgress(20, 3, 0, curFile.getAbsolutePath(), aHandler);
						break;
					case 3:  // PPT File
						if (FileUtils.isDocumentType(2, ext))
							sendProgress(20, 3, 0, curFile.getAbsolutePath(), aHandler);
						break;
					case 4:  // PDF File
						if (ext.compareToIgnoreCase("pdf") == 0) 
							sendProgress(20, 3, 0, curFile.getAbsolutePath(), aHandler);
						break;
					case 5:  // TEXT File
						if (FileUtils.isDocumentType(8, ext))
							sendProgress(20, 3, 0, curFile.getAbsolutePath(), aHandler);
						break;						
					case 6:  // ALL Document Files
						// Type 6 matches the union of the txt, pdf, Word, Excel and PowerPoint
						// checks. The first match posts one result.
						if (ext.compareToIgnoreCase("txt") == 0 || ext.compareToIgnoreCase("pdf") == 0) 
						{
							sendProgress(20, 3, 0, curFile.getAbsolutePath(), aHandler);
						} 
						else if (FileUtils.isDocumentType(1, ext)) 
						{
							sendProgress(20, 3, 0, curFile.getAbsolutePath(), aHandler);
						}
						else if (FileUtils.isDocumentType(3, ext)) 
						{
							sendProgress(20, 3, 0, curFile.getAbsolutePath(), aHandler);
						}
						else if (FileUtils.isDocumentType(2, ext)) 
						{
							sendProgress(20, 3, 0, curFile.getAbsolutePath(), aHandler);
						}
						break;
					}
				}
			}
			if (nResult != 0) break;
		}
		return nResult;
	}
	
	@SuppressWarnings("unused")
	private int searchLocalFileByCP(PLFile targetPath, int nType, String strSearch, FileAsyncControlHandler aHandler)
	{
		CMLog.d("FileManager", "searchLocalFileByCP() nType = " + nType);
		int nResult = 0;
		if (m_bCancel)
			return -7;
		
		if (targetPath.isHidden()) return nResult;
		
		if (targetPath.exists() == false) return nResult;
		
		Cursor cursor = null;
		String strSelection = null;
		final String[] SEARCH_PROJECT = {
				MediaStore.Files.FileColumns.DATA,
		};
		// Queries the MediaStore files table on the external volume instead of walking the
		// directory tree, reading only the DATA column (the file path).
		Uri uri = MediaStore.Files.getContentUri("external");
	
    	switch(nType)
    	{
    	case 1:  // Word Document
    		strSelection = FileUtils.getTypeSelection(1);
    		break;
    	case 2:  // Excel File
        	strSelection = FileUtils.getTypeSelection(3);
    		break;
    	case 3:  // PPT File
        	strSelection = FileUtils.getTypeSelection(2);
    		break;
    	case 4:  // PDF File
        	strSelection = FileUtils.getTypeSelection(7);
    		break;
    	case 5:  // TEXT File
        	strSelection = FileUtils.getTypeSelection(8);
    		break;
    	case 6:  // ALL File
        	strSelection = FileUtils.getTypeSelection(11);    		
    		break;
    	}
    	
    	// Type 0 (a name search) maps to no selection, so this path finds nothing and returns 0.
    	if(strSelection == null)
    	{
    		nResult = 0;
    	}
    	else{
        	try
        	{
        		cursor = aHandler.activityCtx.getContentResolver().query(uri, SEARCH_PROJECT, strSelection, null, null);
        		if(cursor != null && cursor.moveToFirst())
        		{
            		do
            		{
            			if (m_bCancel)
        					return -7;
            			
                		int columnIndex = cursor.getColumnIndex(SEARCH_PROJECT[0]);
                		
                		String strFilePath = cursor.getString(columnIndex);
                		if(strFilePath != null)
                		{
                			if (m_bCancel)
            					return -7;
                			// Keeps only rows whose path starts with the search root's absolute
                			// path. The check below also drops directories and any path containing
                			// "/.".
                			if(strFilePath.startsWith(targetPath.getAbsolutePath()))
                			{
                				PLFile curFile = new PLFile(strFilePath);
                				if (!curFile.isDirectory() && 
                					strFilePath.lastIndexOf("/.") < 0 ) // skip hidden paths (containing "/.")
                				{
                					sendProgress(20, 3, 0, strFilePath, aHandler);
                				}
                			}
                		}
            		}while(cursor.moveToNext());
        		}
        	}
        	catch (Exception e) 
        	{
        		// Any query error is only printed, so the method still returns 0 as if nothing
        		// matched.
        		e.printStackTrace();
    		}
        	finally{
        		if(cursor != null)
        			cursor.close();
        	}    		
    	}
    	
		return nResult;	
	}
	
	private ArrayList<FileListItem> getWebFileList(Context context, int service_type, String loginId, String targetPath, String fileId) {
		ArrayList<FileListItem> curList = new ArrayList<FileListItem>();
		
		WebFileManager webfileManager = WebFileManager.getInstance(context);
		
		// A folder already navigated is served from WebFileManager's cached rows. An empty cache
		// there yields null rather than an empty list.
		if(webfileManager.isNavigated(service_type, loginId, fileId, targetPath))
		{
			ArrayList<FileListItem> orgList = webfileManager.getWebFiles(service_type, loginId, fileId, targetPath);
			if (orgList == null || orgList.size() == 0) return null;
			
			for (int i=0; i<orgList.size(); i++)
			{
				FileListItem curItem = orgList.get(i);
				curList.add(curItem);
			}
		}
		else
		{
			// With no storage configurations loaded, the empty list is returned and nothing is
			// fetched.
			if(WebStorageAPI.WSConfigDataList.size() != 0)
			{
				WebStorageAPI api = WebStorageAPI.getInstance();
				// While a login thread is running, the listing is skipped and null is returned.
				if (api.checkLoginThreadAlive()) {
					return null;
				}
				
				String targetId = null;
			
				// Folders other than the root get a ".." entry pointing back up. The web
				// searchDirectory skips it, and it is cached along with the fetched items.
				if (targetPath.equalsIgnoreCase("/") == false) {
					FileListItem parentItem = new FileListItem();
					parentItem.isFolder = true;
					parentItem.type = 2;
					parentItem.path = targetPath;
					parentItem.name = "..";
					parentItem.parentFileId = fileId;
					parentItem.serviceType = service_type;
					
					curList.add(parentItem);
				}
			
				// The folder's id comes from the cache. If the folder is unknown, targetId stays
				// null for the fetch.
				FileListItem selItem = webfileManager.getWebFolder(service_type, loginId, targetPath, fileId);
			
				if (selItem != null) {
					targetId = selItem.fileId;
				}
			
				WebStorageData data = WebStorage.getInstance().getData(service_type, loginId);
				// When the account has no session data, it is rebuilt from stored accounts
				// matching both nickname and service type. If several match, the last one's tokens
				// win. If none match, the data is created with null tokens.
				if (data == null) 
				{
					String token1 = null;
					String token2 = null;
					WebAccountManager accountManager = WebAccountManager.getInstance(context);
					ArrayList<WebAccountListItem> webAccountLists = accountManager.getWebAccountList(WebStorageAPI.WSConfigDataList.get(service_type).WSName);
					if (webAccountLists == null || webAccountLists.size() == 0) 
					{
						return null;
					}
					
					for (int i=0; i<webAccountLists.size(); i++) 
					{
						if (webAccountLists.get(i).nickName.equals(loginId) && webAccountLists.get(i).serviceType == service_type) 
						{
							token1 = webAccountLists.get(i).authToken1;
							token2 = webAccountLists.get(i).authToken2;
						}
					}
					WebStorage.getInstance().createData(loginId, token1, token2, service_type);
				}
				// A WebStorageException makes the whole listing null, which the caller treats as
				// an empty folder. Fetched items, ".." included, are then cached so later searches
				// take the navigated branch.
				try {
					api.getFileList(context, service_type, loginId, targetId, targetPath, curList);
				}
				catch (WebStorageException e)
				{
					return null;
				}
					
				// insert file to Temp DB
				webfileManager.insertWebFiles(curList, loginId);
			}
		}
		
		return curList;		
	}

	private int searchDirectory(Context context, String targetPath, int nType, String strSearch, int service_type, String loginId, FileAsyncControlHandler aHandler, String fileId) 
	{
		int nResult = 0;
		
		if (m_bCancel)
			return -7;
		// Service type -1 marks a local item, so the web search returns 0 without fetching.
		if(service_type == -1)
			return nResult;
		ArrayList<FileListItem> curList = getWebFileList(context, service_type, loginId, targetPath, fileId);
		if (curList == null) return nResult;
		
		for (int i=0; i<curList.size(); i++)
		{
			FileListItem curItem = curList.get(i);
			if (curItem.name.equals("..")) continue;
			
			if (m_bCancel)
				return -7;
			
			if (curItem.isFolder == true)
			{
				nResult = searchDirectory(context, curItem.getAbsolutePath(), nType, strSearch, service_type, loginId, aHandler, curItem.fileId);
			}
			else
			{
				
				// Empty names and names starting with '.' are skipped, in the same way hidden
				// files are skipped locally.
				if (curItem.name.equals("") || curItem.name.charAt(0) == '.') continue;
				
				// getFullFileName includes the extension, so the name search and the extension
				// split below both see it.
				String strFile = curItem.getFullFileName();
				if (nType == 0) 
				{
					if (strFile.toLowerCase().contains(strSearch.toLowerCase())) 
					{
						sendProgress(20, 3, 0, curItem, aHandler);
					}
				}
				else
				{
					int idx_exe = strFile.lastIndexOf('.');
					if (idx_exe <= 0) continue;
					
					String ext = strFile.substring(idx_exe + 1);
					switch (nType) {
					case 1:  // word file
						// Web filters compare fixed extension pairs instead of FileUtils
						// categories, so only doc/docx, xls/xlsx, ppt/pptx, pdf and txt ever
						// match.
						if(ext.compareToIgnoreCase("doc") == 0 || ext.compareToIgnoreCase("docx") == 0)
						{
							sendProgress(20, 3, 0, curItem, aHandler);
						}
						break;
					case 2:  // Excel File
						if(ext.compareToIgnoreCase("xls") == 0 || ext.compareToIgnoreCase("xlsx") == 0)
						{
							sendProgress(20, 3, 0, curItem, aHandler);
						}
						break;
					case 3:  // PPT File
						if(ext.compareToIgnoreCase("ppt") == 0 || ext.compareToIgnoreCase("pptx") == 0)
						{
							sendProgress(20, 3, 0, curItem, aHandler);
						}
						break;
					case 4:  // PDF File
						if (ext.compareToIgnoreCase("pdf") == 0) 
						{
							sendProgress(20, 3, 0, curItem, aHandler);
						}
						break;
					case 5:  // TEXT File
						if (ext.compareToIgnoreCase("txt") == 0 ) 
						{
							sendProgress(20, 3, 0, curItem, aHandler);
						}
						break;						
					case 6:  // ALL File
						if (ext.compareToIgnoreCase("pdf") == 0 || ext.compareToIgnoreCase("txt") == 0 ) 
						{
							sendProgress(20, 3, 0, curItem, aHandler);
						} 
						else if(ext.compareToIgnoreCase("doc") == 0 || ext.compareToIgnoreCase("docx") == 0) 
						{
							sendProgress(20, 3, 0, curItem, aHandler);
						}
						else if(ext.compareToIgnoreCase("xls") == 0 || ext.compareToIgnoreCase("xlsx") == 0) 
						{
							sendProgress(20, 3, 0, curItem, aHandler);
						}
						else if(ext.compareToIgnoreCase("ppt") == 0 || ext.compareToIgnoreCase("pptx") == 0) 
						{
							sendProgress(20, 3, 0, curItem, aHandler);	
						}
						break;
					}
				}
			}
			if (nResult != 0) break;
		}
		
		return nResult;		
	}
	
	private int pasteWebFile(FileListItem pasteItem, String loginId, FileAsyncControlHandler aHandler, int nOpCode, FileListItem targetItem) 
	{
		int nResult = 0;
		WebStorageAPI api = WebStorageAPI.getInstance();
		int service_type = pasteItem.serviceType;
		
		String sourcePath = pasteItem.getAbsolutePath();
		String sourceName = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
		
		String destPath;
		// Builds the destination as the target folder plus the source's last path segment, without
		// inserting a slash when the target path is the root "/".
		if(targetItem.path.equals("/"))
		{
			destPath = targetItem.getAbsolutePath() + sourceName;
		}
		else
			destPath = targetItem.getAbsolutePath() + "/" + sourceName;

		// Operation code 0 with progress code 3 posts the source path, to show which item is being
		// processed.
		sendProgress(0,	// just to show message 
			3, -1, pasteItem.getAbsolutePath(), aHandler);
		
		boolean bResult = false;
		
		if(nOpCode == 4)
		{
			try
			{
				bResult = api.copy(aHandler.activityCtx, service_type, loginId, pasteItem.fileId, pasteItem.getAbsolutePath(), pasteItem.size, targetItem.fileId, destPath);
				
			}
			catch (WebStorageException e) {
				// The exception message carries a numeric storage error, which WSError converts
				// into this class's negative result codes. An empty message becomes -1.
				if(e.getMessage() != null && e.getMessage().length() > 0)
					nResult = WSError.getErrorDefineCode(aHandler.activityCtx, Integer.parseInt(e.getMessage()));
				else
					nResult = -1;
				
				return nResult;
			}		

			
		}
		else if(nOpCode == 5)
		{
			try
			{
				bResult = api.move(aHandler.activityCtx, service_type, loginId, pasteItem.fileId, pasteItem.getAbsolutePath(), targetItem.fileId, destPath, pasteItem.isFolder);
			}
			catch (WebStorageException e) {
				if(e.getMessage() != null && e.getMessage().length() > 0)
					nResult = WSError.getErrorDefineCode(aHandler.activityCtx, Integer.parseInt(e.getMessage()));
				else
					nResult = -1;
				
				return nResult;
			}	
		}
		
		// A false API result gives -1. Any nOpCode other than 4 or 5 also ends here with -1,
		// because no call is made.
		if(!bResult)
			nResult = -1;
		
		return nResult;		
	}
	
	private int copyDirectory(PLFile src, PLFile dst, boolean bDelSource, FileAsyncControlHandler aHandler) 
	{
		int nResult = -1;
		if (m_bCancel)
		{
			return -7;
		}
		
		// A hidden source folder fails a move with -14, but a copy silently skips it and reports
		// success.
		if (src.isHidden()) 
		{
			if (bDelSource) 
				return -14;
			else
				return 0;
		}
		
		PLFile targetFile = dst;
		
		// check if the target file has same path with source path (only in case of copy)
		if (src.getAbsolutePath().compareTo(targetFile.getAbsolutePath()) == 0) 
		{
			// The paths match only when a folder is copied into its own parent, so the copy gets a
			// "(n)" name through getDuplicateName.
			String strNewTarget = getDuplicateName(src.getParent(), src.getName());
			targetFile = new PLFile(strNewTarget);
		}
		
		// mkdirs may fail, so existence is checked again, and a missing target gives -1.
		if (!targetFile.exists())
		{
			targetFile.mkdirs();
		}
		
		if (!targetFile.exists()) 
		{
			nResult = -1;
		}
		else
		{
			// A null listing (an unreadable source) gives -1. An empty listing gives 0 and just
			// creates the empty target folder.
			String[] subList = src.list();
			if (subList != null) 
			{
				nResult = 0;
				
				for (String item : subList) 
				{
					PLFile orgFile = new PLFile(src, item);
					PLFile desFile = new PLFile(targetFile, item);
					
					if (orgFile.isDirectory()) 
					{
						nResult = copyDirectory(orgFile, desFile, bDelSource, aHandler);
					}
					else
					{
						nResult = copyFile(orgFile, desFile, bDelSource, aHandler, false);
					}
	
					// The first failing child stops the walk. Children already copied stay at the
					// target, and a moved source folder is not removed.
					if (nResult != 0) return nResult;
				}
				
				// The source folder is deleted only after every child succeeded. Its delete result
				// is not checked.
				if (bDelSource == true) 
					src.delete();
				
				sendProgress(0, 
						3, -1, targetFile.getName(), aHandler);
			}
			else
			{
				nResult = -1;
			}
		}
		
		return nResult;
	}

	private int copyFile(PLFile src, PLFile dst, boolean bDelSource, FileAsyncControlHandler aHandler, boolean bShowFileProgress)
	{
		int nResult = -1;
		if (m_bCancel)
		{
			return -7;
		}
		
		PLFileInputStream fin = null;
		PLFileOutputStream fout = null;
		BufferedInputStream bisfin = null;
		BufferedOutputStream bosfout = null;
		
		PLFile targetFile = dst;
		
		// check if the target file has same path with source path (only in case of copy)
		if (src.getAbsolutePath().compareTo(targetFile.getAbsolutePath()) == 0) 
		{
			String strNewTarget = getDuplicateName(src.getParent(), src.getName());
			targetFile = new PLFile(strNewTarget);
		}		
		
		// check free space
		long fileSize = src.length();
		
		boolean hasFreeSpace = true;
		
		try
		{
			PLStatFs sf = new PLStatFs(targetFile.getParent());
			int freeBlock = sf.getAvailableBlocks();
			int blockSize = sf.getBlockSize();
			// Uses the same margin rule as download. For example, a 1 MiB file needs 1.5 MiB,
			// which is 384 blocks of 4096 bytes, compared with the free blocks of the target's
			// parent.
			long needSize = fileSize;
			if (needSize > HUGE_FILE_SIZE)
			{
				needSize += (HUGE_FILE_SIZE / 2);
			}
			else 
			{
				needSize += (needSize / 2);
			}
			
			needSize /= blockSize;
			if (freeBlock < needSize) 
				hasFreeSpace = false;
		}
		catch (IllegalArgumentException e) 
		{
			// A PLStatFs failure deletes whatever is at the target path and returns -29 before
			// anything is written.
			targetFile.delete();
			nResult = -29;
			return nResult;
		}

		if (hasFreeSpace == false)
		{
			nResult = -29;
		}
		else
		{
			// check if the target file has same path with source path (only in case of copy)
			if (src.getAbsolutePath().compareTo(targetFile.getAbsolutePath()) == 0) 
			{
				String strNewTarget = getDuplicateName(src.getParent(), src.getName());
				targetFile = new PLFile(strNewTarget);
			}
			
			// Progress code 7 announces this file's size in progress units. Code 3 with the file
			// name is posted only when per-file progress is off.
			sendProgress(0, 7, (int)(fileSize / m_nProgressUnit), "", aHandler);
			if (bShowFileProgress == false)
			{
				sendProgress(0, 3, -1, targetFile.getName(), aHandler);
			}
	
			boolean bSuccess = true;
			boolean bCanceled = false;
			// Starts at the running total, so a zero-byte file or an early exit leaves
			// m_nProgressIndex as it was.
			long nLastIndex = m_nProgressIndex;
			
			try
			{
				fin = new PLFileInputStream(src);
				fout = new PLFileOutputStream(targetFile);
				
				// transferTo takes an int position, so files of 2GB or more go through buffered streams
				if (fileSize >= 2147483648L)
				{
					bisfin = new BufferedInputStream(fin);
					bosfout = new BufferedOutputStream(fout);
				}
				
				int nPutByte = 0;
				long nIndex = 0;
				int nCount = 0;
				byte[] buffer = new byte[CHANNEL_BUFFER_SIZE];
				
				// Reads until the known source length is reached. A zero-length source skips the
				// loop and succeeds, leaving an empty target.
				while (nIndex < fileSize) 
				{
					// cancel copy
					if (m_bCancel)
					{
				    	bSuccess = false;
				    	bCanceled = true;
						break;
					}

					if (fileSize < 2147483648L)
					{
						// Transfers up to 64 KiB starting at offset nIndex. Zero or fewer bytes
						// before reaching fileSize means the source shrank or the channel failed,
						// and counts as an error.
						nPutByte = fin.transferTo(
								(int)nIndex, 
								CHANNEL_BUFFER_SIZE, 
								fout);
						
						if (nPutByte <= 0) 
						{
							bSuccess = false;
							break;
						}
					}
					else
					{
						// read returns -1 at end of stream, which before fileSize is reached
						// counts as failure. A short read just loops again.
						nPutByte = bisfin.read(buffer, 0, CHANNEL_BUFFER_SIZE);
						if (nPutByte < 0)
						{
							bSuccess = false;
							break;
						}
						bosfout.write(buffer, 0, nPutByte);
					}
					nIndex += nPutByte;
					// Combines this file's progress with bytes from earlier files in the same
					// paste, to be stored when the copy ends.
					nLastIndex = m_nProgressIndex + nIndex;
					
					// Progress code 6 reports bytes copied within this file only, divided by
					// m_nProgressUnit.
					sendProgress(0, 6, (int)(nIndex / m_nProgressUnit), "", aHandler);
	                
					// Every 16 chunks, about 1 MiB at 64 KiB each, the copy sleeps 100 ms.
					nCount ++;
	                if(nCount >= 16)
	                {
	                    nCount = 0;
	                    Thread.sleep(100);
	                }                
				}
			}
			catch (Exception e) 
			{
				// Any exception here, including an interrupt during the sleep, marks the copy as
				// failed, so the partial target is deleted below.
				bSuccess = false;
			}
			finally
			{
				// Per-file progress is closed with code 5. Otherwise the cumulative offset is
				// saved so the next file continues from it.
				if (bShowFileProgress == true)
				{
					sendProgress(0, 5, 0, "", aHandler);
				}
				else
				{
					m_nProgressIndex = nLastIndex;
				}
				
				try
				{
					// The buffered wrappers are closed before the raw streams, so bytes still in
					// the output buffer are flushed through first.
					if (bisfin != null) 
						bisfin.close();
					if (bosfout != null)
						bosfout.close();					
					if (fin != null) 
						fin.close();
					if (fout != null)
						fout.close();
					
					if (bSuccess == true) 
					{
						nResult = 0;						
					}
					else
					{
						// A failed or cancelled copy deletes the partial target. A cancel returns
						// -7, and any other failure returns -1.
						targetFile.delete();
						if (bCanceled)
						{
							nResult = -7;
						}
						else
							nResult = -1;					
					}
				}
				catch (IOException e) 
				{
					targetFile.delete();
					nResult = -1;
					return nResult;
				}
			}
			
			// Media records are updated only after a complete copy. A move records action 3 and
			// then deletes the source, and a copy records action 1 for the new file.
			if (nResult == 0) 
			{
				if (bDelSource == true) 
				{
					addMedia(src.getAbsolutePath(), targetFile.getAbsolutePath(), 3);
					src.delete(); // move --> delete source file
				}
				else
				{
					addMedia(src.getAbsolutePath(), targetFile.getAbsolutePath(), 1); // copy --> insert new file
				}
				
				if (DeviceConfig.DropboxDI.USE_DROPBOX_DI() && 
						targetFile.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))
					DeviceConfig.DropboxDI.requestOperation(aHandler.activityCtx, 
							"FILE_CREATED", "", targetFile.getAbsolutePath());
			}
		}
		
		return nResult;
	}

	private int deleteDirectory(PLFile targetFile, FileAsyncControlHandler aHandler) 
	{
		if (m_bCancel)
		{
			return -7;
		}
		
		int nResult = -1;
		// A hidden folder stops the delete with -14. The recursion returns at once, so earlier
		// siblings stay deleted.
		if (targetFile.isHidden()) return -14;
		String[] subList = targetFile.list();
		// An unreadable folder gives -1. An empty folder keeps -1 until its own delete succeeds
		// below.
		if (subList == null) return nResult;
		
		for (String item:subList) 
		{
			PLFile orgFile = new PLFile(targetFile, item);
			
			if (orgFile.isDirectory()) 
			{
				nResult = deleteDirectory(orgFile, aHandler);
			}
			else 
			{
				nResult = deleteFile(orgFile, aHandler);				
			}

			if (nResult != 0) return nResult;
		}
		// Children are removed depth-first, because a directory can only be deleted once it is
		// empty.
		sendProgress(2, 3, -1, targetFile.getAbsolutePath(), aHandler);
		
		// delete current Directory
		if (targetFile.delete() == true) 
		{
			// A failed delete of the directory itself leaves nResult at -1, even though all its
			// contents are gone.
			nResult = 0;						
		}
		return nResult;		
	}
	
	private int deleteFile(PLFile targetFile, FileAsyncControlHandler aHandler)
	{
		if (m_bCancel)
		{
			return -7;
		}
		
		int nResult = -1;
		sendProgress(2, 3, -1, targetFile.getAbsolutePath(), aHandler);
		// The media record (action 2), the recent-file record and the thumbnail are cleared only
		// after the file is actually gone.
		if (targetFile.delete() == true) 
		{
			// update media db
			addMedia(targetFile.getAbsolutePath(), "", 2);
			
			// make changes to recent file db
			RecentFileManager.getInstance().deleteFile(aHandler.activityCtx, targetFile.getAbsolutePath());
			
			ThumbnailManager.getInstance(aHandler.activityCtx).deleteFile(targetFile.getAbsolutePath());
			nResult = 0;
		}
		
		return nResult;	
	}

	private int deleteWebFile(FileListItem deleteItem, String loginId, FileAsyncControlHandler aHandler)
	{
		CMLog.d("FileManager", "deleteWebFile start !! file name : "	+ deleteItem.getFullFileName());
		int nResult = -1;
		WebStorageAPI api = WebStorageAPI.getInstance();
		int service_type = deleteItem.serviceType;
		
        // Non-empty web folders are refused with -16 and are not deleted recursively.
        if (deleteItem.isFolder && !api.isEmpty(aHandler.activityCtx, service_type, loginId, deleteItem.fileId, deleteItem.getAbsolutePath()))
        {
        	 return -16;
        } else {
			sendProgress(2, 3, -1, deleteItem.getAbsolutePath(), aHandler);
	        boolean bResult = false;
        	try {
        		bResult = api.delete(aHandler.activityCtx, service_type, loginId, deleteItem.fileId, deleteItem.getAbsolutePath(), deleteItem.isFolder);
			}
			catch (WebStorageException e) {
				if(e.getMessage() != null && e.getMessage().length() > 0)
					nResult = WSError.getErrorDefineCode(aHandler.activityCtx, Integer.parseInt(e.getMessage()));
				else
					nResult = -1;
				
				return nResult;
			}
			CMLog.d("FileManager", "deleteWebFile result : " + bResult);
			
			if (!bResult) {
				nResult = -1;
			}
			else {
				// On success, the recent-file record keyed by path, service type and account is
				// removed, along with the thumbnail keyed by path alone.
				RecentFileManager.getInstance().deleteFile(aHandler.activityCtx, deleteItem.getAbsolutePath(),
						deleteItem.serviceType, deleteItem.accountId); // make changes to recent file db
				
				ThumbnailManager.getInstance(aHandler.activityCtx).deleteFile(deleteItem.getAbsolutePath());
				nResult = 0;
			}
        }        
        
		return nResult;
	}

	private void addMedia(String originPath, String targetPath, int nDBAction)
	{
		// Packs the paths and the database action (1 for a copy, 2 for a delete, 3 for a move,
		// going by the callers) into a MediaItem for FileBaseActivity.onAddMedia.
		MediaItem item = new MediaItem(originPath);
		item.dbAction = nDBAction;
		item.targetPath = targetPath;
		
		FileBaseActivity.onAddMedia(item);
	}
	
	private void postRename(PLFile file, String originPath, String newPath)
	{
		// Hidden entries are skipped, along with everything beneath them.
		if (file.isHidden()) return;
		
		// Recurses into directories but records only files, so folders themselves never get a
		// media entry.
		if (file.isDirectory()) 
		{
			String[] list = file.list();
			if (list == null) return;
			
			for (String item:list) 
			{
				PLFile targetFile = new PLFile(file, item);
				postRename(targetFile, originPath, newPath);
			}
		}
		else
		{
			String strNewPath = file.getAbsolutePath();
			// Rebuilds each file's old path by swapping the newPath prefix back to originPath. For
			// example, with origin "/s/A" and new "/t/A", the file "/t/A/b/c.txt" maps to
			// "/s/A/b/c.txt".
			String strOrigin = originPath + strNewPath.substring(newPath.length());
			
			addMedia(strOrigin, strNewPath, 3);
		}
	}
	
	private int preOperation(int nMode) 
	{
		int nResult = 0;
		// Resets both static progress totals, so each paste starts counting from zero.
		m_nTotalSize = 0;
		m_nProgressIndex = 0;
		
		PLFile file = null;
		for (int i=0; i<m_oActionItemList.size(); i++)
		{
			FileListItem item = (FileListItem)m_oActionItemList.get(i);
			file = new PLFile(item.getAbsolutePath());
			if (file.isDirectory()) 
			{
				int nCount = getFileCount(file, nMode);	
				
				if (nCount < 0)
				{
					return nCount;
				}
				nResult += nCount;
			}
			else 
			{
				// Top-level files are counted directly and are not checked for being hidden. Only
				// folders go through getFileCount.
				m_nTotalSize += file.length();
				nResult ++;  // one_file
			}
		}

		return nResult;
	}

	private int getFileCount(PLFile file, int nMode) 
	{
		int nResult = 0;
		if (m_bCancel)
		{
			return -7;
		}
		
		// Mode 1 fails on a hidden entry with -14, and mode 2 fails with -15. Mode 0 falls through
		// and counts it normally, while any other mode counts it as 0.
		if (file.isHidden()) 
		{
			if (nMode == 1) 
			{
				return -14;
			}
			else if (nMode == 2) 
			{
				return -15;
			}
			else if (nMode != 0)
			{
				return 0;
			}
		}
		
		// A directory counts itself plus its descendants. For example, a folder holding two files
		// returns 3.
		nResult ++; // count myself
		
		if (file.isDirectory()) 
		{
			String[] list = file.list();
			// An unreadable directory returns 0, so the directory itself is not counted either.
			if (list == null) return 0;
			
			for (String item: list) 
			{
				PLFile targetFile = new PLFile(file, item);
				int size = getFileCount(targetFile, nMode);
				if (size < 0)
				{
					return size;					
				}
				nResult += size;
			}
		}
		else
		{
			m_nTotalSize += file.length();
		}		
		
		return nResult;
	}
	
	private String getDuplicateName(String parent, String fileName) 
	{
		String strDuplicate = "";
		PLFile targetFile = new PLFile(parent + "/" + fileName);
		// A free name is returned unchanged. Otherwise suffixes (1) to (999) are tried, and if all
		// are taken an empty string is returned.
		if (targetFile.exists() == false) 
			return targetFile.getAbsolutePath();
		
		for(int i=1; i<1000; i++)
		{
			String strIndex = String.format(DUPLICATE_PREFIX, i);
			
			// The base name is re-read from the original each pass, so a truncation in one pass
			// does not carry into the next.
			String strName = targetFile.getName();
			String strExt = "";
			int nMaxLen = FMDefine.MAX_FILENAME_LENGTH + 5;
			
			if (!targetFile.isDirectory())
			{
				int nExtPos = strName.lastIndexOf('.');
				// Only files get their extension split off, and only when the dot is not the first
				// character and the extension with its dot is at most 5 characters. "a.docx" gives
				// ".docx", while "a.backup" keeps the whole name as the base.
				if(nExtPos > 0 && (strName.length() - nExtPos) <= 5) // 5 is extension max length
				{
					strExt = strName.substring(nExtPos);
					strName = strName.substring(0,nExtPos);
				}
			}
			else
			{
				nMaxLen = FMDefine.MAX_FILENAME_LENGTH;
			}
		
			// If the base, suffix and extension exceed the limit (MAX_FILENAME_LENGTH plus 5 for
			// files, plain MAX_FILENAME_LENGTH for folders), the base is cut so the total fits
			// exactly.
			int nOverSize = nMaxLen - (strName.length() + strIndex.length() + strExt.length());
			if(nOverSize < 0)
			{
				nMaxLen = nMaxLen - (strIndex.length() + strExt.length());
				strName = strName.substring(0,nMaxLen);
			}
			// create new target file
			PLFile newFile = new PLFile(parent + "/" + strName + strIndex + strExt);
			if (newFile.exists() == false) 
			{
				strDuplicate = newFile.getAbsolutePath();
				break;			
			}
		}
		
		return strDuplicate;
	}
	
	private boolean isRecursivePath(String strPath) 
	{
		boolean bRecursive = true;
		
		FileListItem item = null;
		for (int i=0; i<m_oActionItemList.size(); i++)
		{
			item = (FileListItem)m_oActionItemList.get(i);
			if (item.isFolder == true) 
			{
				String strFrom = item.getAbsolutePath();
				// The target is recursive when it equals a selected folder or lies below it.
				// "/sd/A/B" matches the folder "/sd/A", while "/sd/AB" does not, because the
				// character after the prefix is not '/'.
				if (strPath.length() >= strFrom.length()) 
				{
					if (strPath.substring(0, strFrom.length()).compareTo(strFrom) == 0) 
					{
						if (strPath.length() == strFrom.length() || strPath.charAt(strFrom.length()) == '/') 
						{
							return bRecursive;								
						}
					}
				}
			}
		}
		
		return false; // not recursive path
	}

	private boolean isItemExist(FileListItem item, String strPath) 
	{
		PLFile targetFile = new PLFile(strPath + "/" + item.getFullFileName());

		return targetFile.exists();
	}

	private boolean isActionItemExist(String strPath) 
	{
		for (int i=0; i<m_oActionItemList.size(); i++)
		{		
			FileListItem item = (FileListItem)m_oActionItemList.get(i);
			// Returns true as soon as any selected item's full name exists in the target folder,
			// whether it is a file or a folder.
			if (isItemExist(item, strPath)) 
			{
				return true; // exist same file at target path
			}
		}
		
		return false;
	}
	
	private boolean isActionItemEmpty()
	{
		// A null list counts as empty, which lets operations that check this return -4 instead of
		// failing on a missing selection.
		if (m_oActionItemList == null || m_oActionItemList.size() == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Posts what as the operation code, arg1 as the progress code and arg2 as the value. A null
	 * handler posts nothing, so an operation can run without progress reporting.
	 */
	private void sendProgress (int aOpCode, int aProgCode, int aValue, String strMsg, 
					FileAsyncControlHandler aHandler)
	{
		if (aHandler != null ) 
		{
			Message msg = aHandler.obtainMessage();
			msg.what = aOpCode;
			msg.arg1 = aProgCode;
			msg.arg2 = aValue;
			msg.obj = strMsg;
			aHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Object overload, used when a FileListItem is sent as the message payload instead of a path
	 * string.
	 */
	private void sendProgress (int aOpCode, int aProgCode, int aValue, Object strObj,
					FileAsyncControlHandler aHandler)
	{
		if (aHandler != null) 
		{
			Message msg = aHandler.obtainMessage();
			msg.what = aOpCode;
			msg.arg1 = aProgCode;
			msg.arg2 = aValue;
			msg.obj = strObj;
			aHandler.sendMessage(msg);		
		}
	}
}
