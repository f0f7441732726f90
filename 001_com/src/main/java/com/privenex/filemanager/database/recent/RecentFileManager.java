/*
 * Keeps a SQLite table of recently opened files, covering both local files and web-storage
 * entries, and turns its rows into FileListItem objects for the file lists. Each public method
 * builds its own RecentFileDBHelper, runs its query or statement, and closes the cursor, helper
 * and database in a finally block, so no connection is held between calls. Writes first go through
 * checkDuplicateFile, which returns the matching row's _id or a negative code; the caller then
 * inserts a new row, refreshes the found one, or stops. Listing reads are sorted by last_accessed
 * descending and run after shrinkRecentDB has trimmed the table to the newest rows. A row counts
 * as web storage when its storageid text is non-empty; otherwise its file is checked on the local
 * file system.
 */
package com.privenex.filemanager.database.recent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.LiveFolders;

import com.solmetro.gd.database.sqlite.SQLiteDatabase;
import com.solmetro.gd.database.sqlite.SQLiteOpenHelper;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.porting.file.PLFile;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no per-call state apart from the singleton reference, so its methods can be called in any
 * order; each one takes the Context it needs to open the database.
 */
public class RecentFileManager {

	
	private static final String RFM_LOGTAG = "RecentFileMgr";
	
	/**
	 * Sentinel results of checkDuplicateFile; any other result is a row's _id, and AUTOINCREMENT
	 * keys start at 1, so they cannot collide with these negative codes.
	 */
	private static final int DUPLICATE_CHECK_NOTDUP = -1;
	private static final int DUPLICATE_CHECK_ERROR = -2;
	
	/**
	 * Both limits come from the same model value, so after shrinkRecentDB the table holds no more
	 * rows than a listing call can return.
	 */
	private static final int MAX_PROVIDING_FILE_COUNT = CMModelDefine.I.MAX_RECENT_COUNT();			// 제공하는 개수
	private static final int MAX_KEEPING_FILE_COUNT	= CMModelDefine.I.MAX_RECENT_COUNT();			// 보유하는 개수
	
	/**
	 * Maps table column names to the column names LiveFolders expects: _id stays the id, filename
	 * becomes the name and last_modified is exposed as the description.
	 */
	private static final HashMap<String, String> LIVE_FOLDER_PROJECTION_MAP;

	static {
        LIVE_FOLDER_PROJECTION_MAP = new HashMap<String, String>();

        LIVE_FOLDER_PROJECTION_MAP.put(RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY, RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY + " AS " + LiveFolders._ID);
        LIVE_FOLDER_PROJECTION_MAP.put(RecentFileDBHelper.RECENT_FILE_DB_FIELD_NAME, RecentFileDBHelper.RECENT_FILE_DB_FIELD_NAME + " AS " + LiveFolders.NAME);
        LIVE_FOLDER_PROJECTION_MAP.put(RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_MODIFIED, RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_MODIFIED + " AS " + LiveFolders.DESCRIPTION);
	}
	
	
	
	// 싱글톤을 위한 객체
	private static volatile RecentFileManager mRecentFileManager = null;
	
	/**
	 * Double-checked locking: the unsynchronized read serves every call after the first, and the
	 * second null test inside the lock keeps two racing first callers from each creating an
	 * instance; the field is volatile so the finished object is visible to other threads.
	 */
	public static RecentFileManager getInstance() {
		if( mRecentFileManager != null)
			return mRecentFileManager;
		
		synchronized( RecentFileManager.class ) {
			if ( mRecentFileManager == null )
				mRecentFileManager = new RecentFileManager();
		}
		return mRecentFileManager;
	}
	
	/**
	 * Returns false as soon as one row is a web-storage entry or a local row whose file still
	 * exists, and true when no row qualifies. Unlike getRecentFiles it does not shrink the table
	 * first, so every stored row is inspected.
	 */
	public boolean isEmpty(Context aCtx) {
		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;
		Cursor cursor = null;
		
		try {
			recentDB = mRecentDBHelper.getReadableDatabase();
			String sql = String.format("SELECT * " +
										 "  FROM %s " +
										 " ORDER BY %s DESC",
										 RecentFileDBHelper.RECENT_FILE_TABLE_NAME,
										 RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_ACCESSED);
			// The sort order does not change the result here; it only decides which qualifying row
			// stops the scan first.
			cursor = recentDB.rawQuery(sql, null);
			FileListItem fileItem = new FileListItem();
			
			while( cursor.moveToNext() ) {
				fileItem = new FileListItem();
				String path 		= cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PATH);
				String filename		= cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_NAME);
				fileItem.path = path;
				fileItem.name = filename;
				String userId = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_STORAGEID);
				fileItem.accountId = userId;
				
				// A non-empty storage id marks a web-storage row, which is counted without any
				// file check.
				if (null != fileItem.accountId && fileItem.accountId.length() != 0) {
					return false;
				}
				
				// Local rows count only if a file exists at the item's absolute path, so a table
				// full of deleted local files still reports empty.
				if ( new PLFile( fileItem.getAbsolutePath() ).exists() )
					return false;
			}
			
			return true;
			
		} catch ( Exception ex ) {
			// Any failure, such as the database failing to open, is reported as an empty list
			// rather than thrown.
			return true;
		} finally {
			// Closes the cursor before the helper and database so no open cursor outlives its
			// connection.
			if (cursor != null && !cursor.isClosed()) cursor.close();			
			if (mRecentDBHelper != null) {
				mRecentDBHelper.close();
			}
			if (recentDB != null) recentDB.close();
		}
	}
	
	/**
	 * Recent File을 Array List로 업데이트 한다.
	 */
	public ArrayList<FileListItem> getRecentFiles(Context aCtx) {
		
		// Starts empty and is returned even when the query fails, so callers get a partial or
		// empty list rather than null.
		ArrayList<FileListItem> recentFileList = new ArrayList<FileListItem>();
		
		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;
		Cursor cursor = null;
		
		try {
			// Trimming runs first and opens and closes its own helper, so the read below only sees
			// the newest MAX_KEEPING_FILE_COUNT rows.
			shrinkRecentDB(aCtx); // 최신 목록만 보유하도록 축소한다.
			recentDB = mRecentDBHelper.getReadableDatabase();
			String sql = String.format("SELECT * " +
									 "  FROM %s " +
									 " ORDER BY %s DESC",
									 RecentFileDBHelper.RECENT_FILE_TABLE_NAME,
									 RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_ACCESSED);
			
			cursor = recentDB.rawQuery(sql, null);
			
			FileListItem fileItem = null;
			int pKey = 0;
			String path = null;
			String filename = null;
			long size = 0;
			long lastModifiedDate = 0;
			long lastAccessedDate = 0;
			int drmType = 0;
			String userId = null;
			String storageName = null;
			String fileId = null;
			String parentFileId = null;
			String contentSrc = null;
			
			int i = 0;
			// Rows arrive newest access first, so the returned list keeps that order.
			for( ; cursor.moveToNext(); ) {	
				pKey				= cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PKEY);
				filename			= cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_NAME);
				path 				= cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PATH);
				userId				= cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_STORAGEID);
				storageName			= cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_STORAGENAME);
				fileId				= cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_FIELID);
				parentFileId		= cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PARENT_FIELID);
				contentSrc			= cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_CONTENTSRC);
				size 				= cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_SIZE);
				lastModifiedDate 	= cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DATE_MODIFIED);
				lastAccessedDate 	= cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DATE_ACCESSED);
				drmType 			= cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DRM_TYPE);			
				
				// The long form of makeFileItem is used so web-storage rows get their account,
				// service and file ids filled in.
				fileItem = makeFileItem(pKey,
									filename, 
									path, 
									userId,
									storageName,
									fileId,
									parentFileId,
									contentSrc,
									size, 
									lastModifiedDate, 
									lastAccessedDate, 
									drmType );
				
				
				// Web-storage rows are added without a file check; local rows are added only when
				// the file still exists.
				if ( null != userId && userId.length() != 0 ) {
					++i;
					recentFileList.add(fileItem);
				} else {
					if ( new PLFile( fileItem.getAbsolutePath() ).exists() ) {
						recentFileList.add(fileItem);
						++i;
					}
				}

				// i counts only added items, so missing local files do not use up the quota. With
				// N rows kept after trimming and 3 of them naming deleted local files, N minus 3
				// items are returned.
				if ( i == RecentFileManager.MAX_PROVIDING_FILE_COUNT )
					break;
			}
		} catch ( Exception ex ) {
			// The exception is printed and the items gathered so far are still returned.
			ex.printStackTrace();
		} finally {
			if ( cursor != null && !cursor.isClosed() )
				cursor.close();
		
			if ( mRecentDBHelper != null ) mRecentDBHelper.close();
			if ( recentDB != null ) recentDB.close();
		}
		
		return recentFileList;
	}
	
	/**
	 * Keeps the MAX_KEEPING_FILE_COUNT rows with the latest last_accessed and deletes the rest.
	 * With a limit of 20 and 25 stored rows, the subquery selects 20 _id values and the 5 oldest
	 * rows are deleted. Failures are printed and leave the table unchanged.
	 */
	private void shrinkRecentDB(Context aCtx)
	{
		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;
		try {
			recentDB = mRecentDBHelper.getWritableDatabase();
			
			// 최신것만 보유하도록 축소한다.	
			String sql = String.format( "DELETE FROM %s " +
										" WHERE %s NOT IN (SELECT %s " +
										 				 "   FROM %s "  +
										 				 "  ORDER BY %s" +
										 				 " DESC LIMIT " + RecentFileManager.MAX_KEEPING_FILE_COUNT + ")",
										RecentFileDBHelper.RECENT_FILE_TABLE_NAME,
									 	RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY,
									 	RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY,
									 	RecentFileDBHelper.RECENT_FILE_TABLE_NAME,
									 	RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_ACCESSED
					);
	
			recentDB.execSQL(sql);
		} catch ( Exception ex ) {
			ex.printStackTrace();
		} finally {
			if ( mRecentDBHelper != null ) mRecentDBHelper.close();
			if ( recentDB != null ) recentDB.close();
		}
	}
	
	/**
	 * Looks a row up by its _id and returns null when there is no such row or the query fails.
	 */
	public FileListItem getRecentFile(Context aCtx, int aIdx) {
		
		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;
		Cursor cursor = null;
		FileListItem item = null;
		
		try {
			recentDB = mRecentDBHelper.getReadableDatabase();
			String sql = String.format("SELECT * FROM %s WHERE _id=" + aIdx,
									 RecentFileDBHelper.RECENT_FILE_TABLE_NAME);
		
			cursor = recentDB.rawQuery(sql, null);
			
			// An empty cursor leaves item null, which is what the caller receives.
			if( cursor.getCount() > 0 )
			{
				cursor.moveToFirst();
				
				int pKey			= cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PKEY);
				String filename		= cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_NAME);
				String path		 	= cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PATH);
				long size 			= cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_SIZE);
				long lastModifiedDate 	= cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DATE_MODIFIED);
				long lastAccessedDate 	= cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DATE_ACCESSED);
				int drmType 			= cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DRM_TYPE);			
				
				
				// The short makeFileItem is used here, so the item gets type 1 and no web-storage
				// fields, even when the row has a storage id.
				item = makeFileItem(pKey,
									filename, 
									path, 
									size, 
									lastModifiedDate, 
									lastAccessedDate, 
									drmType );
				
			}
			
		} catch ( Exception ex ) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
			if (mRecentDBHelper != null) {
				mRecentDBHelper.close();
			}
			if (recentDB != null) recentDB.close();
		}

	return item;
	
	}
	
	/**
	 * Builds a local item of type 1 that is not a folder. The file name is split at its last dot:
	 * "report.final.pdf" gives name "report.final" and ext "pdf", "README" gives ext null, and
	 * ".profile" gives an empty name with ext "profile".
	 */
	private FileListItem makeFileItem(int aPKey, 
									String aFilename,
									String aPath,
									long aSize,
									long aLastModifiedDate,
									long aLastAccessedDate,
									int aDrmType) {
		FileListItem item = new FileListItem();
		item.recentPkey = aPKey;
		item.type = 1;
		item.isFolder = false; 
		item.path = aPath;
		
		int prevExtIdx = aFilename.lastIndexOf( "." );
		if( prevExtIdx == -1 ) {
			item.name = aFilename;
			item.ext = null;
		} else {
			item.name = aFilename.substring(0, prevExtIdx);
			item.ext = aFilename.substring(prevExtIdx + 1);
		}
		
		item.size = aSize;
		item.updateTime = aLastModifiedDate;
		item.accessTime = aLastAccessedDate;
		
		return item;
	}
	
	/**
	 * Same split as the short form; when accountId is non-empty it also turns the item into a
	 * web-storage item of type 2. storageName must then be non-null, because equals is called on
	 * it.
	 */
	private FileListItem makeFileItem(int aPKey, 
			String aFilename,
			String aPath,
			String accountId,
			String storageName,
			String fileId,
			String parentFileId,
			String contentsrc,
			long aSize,
			long aLastModifiedDate,
			long aLastAccessedDate,
			int aDrmType ) {

		FileListItem item = new FileListItem();
		item.recentPkey = aPKey;
		item.type = 1;
		item.isFolder = false; 
		item.path = aPath;
		
		int prevExtIdx = aFilename.lastIndexOf( "." );
		if( prevExtIdx == -1 ) {
			item.name = aFilename;
			item.ext = null;
		} else {
			item.name = aFilename.substring(0, prevExtIdx);
			item.ext = aFilename.substring(prevExtIdx + 1);
		}
		
		item.size = aSize;
		item.updateTime = aLastModifiedDate;
		item.accessTime = aLastAccessedDate;

		if ( null != accountId && accountId.length() != 0 ) {
			item.accountId = accountId;
			
			int serviceId = -1;
			// serviceType becomes the index of the first WSConfigDataList entry whose WSName
			// equals the stored storage name, or stays -1 when no entry matches.
			for(int i = 0; i < WebStorageAPI.WSConfigDataList.size(); i++) {
				if(storageName.equals(WebStorageAPI.WSConfigDataList.get(i).WSName)) {
					serviceId = i;
					break;
				}
			}
			item.type			= 2;
			item.serviceType	= serviceId;
			item.fileId			= fileId;
			// A null parent id is stored on the item as an empty string.
			item.parentFileId	= parentFileId == null ? "" : parentFileId;
			item.contentSrc		= contentsrc;
		}
		
		return item;
	}
	
	/**
	 * Records a local file as just opened: a new row when its directory and name are not stored
	 * yet, otherwise the existing row is refreshed. A null path throws at startsWith.
	 */
	public void InsertFileInfoToDB(Context aCtx, String fileAbsolutePath ) {
		
		// A relative path gets a leading slash, so "sdcard/a.txt" is handled as "/sdcard/a.txt"
		// and the directory split below finds a "/".
		if( !fileAbsolutePath.startsWith("/") )
			fileAbsolutePath = "/" + fileAbsolutePath;
		
		PLFile targetFile = new PLFile( fileAbsolutePath );
		
		int dupIdx = checkDuplicateFile(aCtx, targetFile);
		
		// On a lookup failure nothing is written, which avoids adding a second row for a file that
		// may already be stored.
		if( dupIdx == RecentFileManager.DUPLICATE_CHECK_ERROR )
		{
			CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");	
			return;
		} else if( dupIdx == RecentFileManager.DUPLICATE_CHECK_NOTDUP )
			insertFile(aCtx, targetFile);
		else
			updateFile(aCtx, targetFile, dupIdx);
	}
	
	/**
	 * Web-storage form of the method above: a row is matched on directory, account id, storage
	 * name and file name. serviceType must be a valid index into WSConfigDataList, or get throws
	 * before anything is written.
	 */
	public void InsertFileInfoToDB(Context aCtx, String fileAbsolutePath, long size, long updateTime, int serviceType, String accountId, String fileId, String parentFileId, String contentSrc ) {
		String storageName	= WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
		// The parent id is normalized to an empty string before the duplicate check and the
		// insert.
		parentFileId		= parentFileId == null ? "" : parentFileId;
		
		int dupIdx = checkDuplicateFile(aCtx, fileAbsolutePath, storageName, accountId);
		
		if( dupIdx == RecentFileManager.DUPLICATE_CHECK_ERROR )
		{
			CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");	
			return;
		} else if( dupIdx == RecentFileManager.DUPLICATE_CHECK_NOTDUP )
			insertFile(aCtx, fileAbsolutePath, size, updateTime, accountId, storageName, fileId, parentFileId, contentSrc);
		else
			updateFile(aCtx, fileAbsolutePath, size, updateTime, fileId, contentSrc, dupIdx);
	}

	/**
	 * 최근까지 보유된 목록 중 실제 파일에 존재하는 것만 업데이트한다.
	 */
	public void updateDB(Context aCtx) {
		
		// Walks the newest rows after trimming and removes local rows whose file has gone, along
		// with their thumbnails; web-storage rows are kept as they are.
		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;
		Cursor cursor = null;
		
		try {
			// Trimming first keeps the scan to the rows a listing would show.
			shrinkRecentDB(aCtx); // 최신 목록만 보유하도록 축소한다.
			recentDB = mRecentDBHelper.getReadableDatabase();
			String sql = String.format("SELECT * " +
									 "  FROM %s " +
									 " ORDER BY %s DESC",
									 RecentFileDBHelper.RECENT_FILE_TABLE_NAME,
									 RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_ACCESSED);
			
			cursor = recentDB.rawQuery(sql, null);
			
			FileListItem fileItem = null;

			int pKey = 0;
			String path = null;
			String filename = null;
			long size = 0;
			long lastModifiedDate = 0;
			long lastAccessedDate = 0;
			int drmType = 0;

			int i = 0;
			for( ; cursor.moveToNext(); ) {	
				pKey				= cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PKEY);
				filename			= cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_NAME);
				path 				= cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PATH);
				size 				= cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_SIZE);
				lastModifiedDate 	= cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DATE_MODIFIED);
				lastAccessedDate 	= cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DATE_ACCESSED);
				drmType 			= cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DRM_TYPE);			
				
				fileItem = makeFileItem(pKey,
									filename, 
									path, 
									size, 
									lastModifiedDate, 
									lastAccessedDate, 
									drmType );
				
				// Rows with a storage id are kept without a file check. Other rows are checked by
				// their path on the local file system here.
				String userId = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_STORAGEID);
				// i counts rows that are kept, so the scan stops after MAX_PROVIDING_FILE_COUNT of
				// them; removed rows do not count toward the limit.
				if ( (null != userId && userId.length() != 0) || new PLFile( fileItem.getAbsolutePath() ).exists() ) {
					++i;
				} else if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
					// deleteFile finds the row again by its directory and name and deletes it by
					// _id, using its own connection while this cursor is still open.
					deleteFile(aCtx, fileItem.getAbsolutePath());
					// 비정상 파일 썸네일 삭제  
					ThumbnailManager.getInstance( aCtx ).deleteFile( fileItem.getAbsolutePath() );
				}

				if ( i == RecentFileManager.MAX_PROVIDING_FILE_COUNT )
					break;
			}
		} catch ( Exception ex ) {
			ex.printStackTrace();
		} finally {
			if ( cursor != null && !cursor.isClosed() )
				cursor.close();
		
			if ( mRecentDBHelper != null ) mRecentDBHelper.close();
			if ( recentDB != null ) recentDB.close();
		}
	}
	
	/**
	 * Removes the row matching a local path by directory and name. When no row matches or the
	 * lookup fails, it returns without error. A path without "/" makes the lookup throw inside its
	 * try block, which yields DUPLICATE_CHECK_ERROR, so nothing is deleted.
	 */
	public void deleteFile(Context aCtx, String aTargetFileFullPath ) {
		
		int dupRet = checkDuplicateFile(aCtx, aTargetFileFullPath);
		
		if( dupRet == RecentFileManager.DUPLICATE_CHECK_ERROR ||
			dupRet == RecentFileManager.DUPLICATE_CHECK_NOTDUP )
		{
			// error occur or not duplicate
			return;
		}
		
		// Only one row is removed: the _id found by the lookup, which is the first row that
		// matches.
		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;
		
		try {
			recentDB = mRecentDBHelper.getWritableDatabase();
			String sql = "DELETE FROM " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME
						+ " WHERE " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY + "=" + dupRet;
			recentDB.execSQL(sql);
		} catch ( Exception ex ) {
			ex.printStackTrace();
		} finally {
			if (mRecentDBHelper != null) {
				mRecentDBHelper.close();
			}
			if (recentDB != null) recentDB.close();
		}
	}
	
	/**
	 * Web-storage form: the row must also match the account id and the storage name looked up from
	 * serviceType, which must be a valid index into WSConfigDataList.
	 */
	public void deleteFile(Context aCtx, String aTargetFileFullPath, int serviceType, String accountId) {
		String storageName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
		int dupRet = checkDuplicateFile(aCtx, aTargetFileFullPath, storageName, accountId );
		
		if( dupRet == RecentFileManager.DUPLICATE_CHECK_ERROR ||
			dupRet == RecentFileManager.DUPLICATE_CHECK_NOTDUP )
		{
			// error occur or not duplicate
			return;
		}
		
		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;
		
		try {
			recentDB = mRecentDBHelper.getWritableDatabase();
			String sql = "DELETE FROM " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME
						+ " WHERE " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY + "=" + dupRet;
			recentDB.execSQL(sql);
		} catch ( Exception ex ) {
			ex.printStackTrace();
		} finally {
			if (mRecentDBHelper != null) {
				mRecentDBHelper.close();
			}
			if (recentDB != null) recentDB.close();
		}
	}
	
	/**
	 * Deletes every row. The table uses AUTOINCREMENT, so SQLite keeps its sequence and new rows
	 * continue from the last _id instead of reusing old ones.
	 */
	public void deleteAll(Context aCtx) {

		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;

		try {
			recentDB = mRecentDBHelper.getWritableDatabase();
			String sql = "DELETE FROM " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME;
			recentDB.execSQL(sql);
		} catch ( Exception ex ) {
			ex.printStackTrace();
		} finally {
			if (mRecentDBHelper != null) {
				mRecentDBHelper.close();
			}
			if (recentDB != null) recentDB.close();
		}
	}
	
	/**
	 * Inserts a new local row stamped with the current time as last_accessed and drm_type 0.
	 */
	private void insertFile(Context aCtx, PLFile aTargetFile)
	{
		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;
	
		try {
			recentDB = mRecentDBHelper.getWritableDatabase();

			int drmType = 0;
			
			String filename	= aTargetFile.getName();
			String path 		= aTargetFile.getPath();
			// The directory is the text before the last "/": "/sdcard/Docs/a.txt" gives
			// "/sdcard/Docs", and "/a.txt" gives an empty string.
			path = path.substring(0, path.lastIndexOf("/"));
			
			long size 			= aTargetFile.length();
			long lastModifiedDate 	= aTargetFile.lastModified();
			long lastAccessedDate = System.currentTimeMillis();
			
			// The five web-storage columns are stored as empty strings, and the empty storageid is
			// what later marks the row as local.
			String userId 		= "";
			String storageName 	= "";
			String fileId 		= "";
			String parentFileId = "";
			String contentsrc 	= "";
			
			// 텍스트 값은 바인딩 인자로 전달한다.
			String sql = new StringBuilder("INSERT INTO ").append( RecentFileDBHelper.RECENT_FILE_TABLE_NAME ).append(" VALUES ( ")
						.append("null, ")
						.append("?, ")
						.append("?, ")
						.append( size ).append(", ")
						.append( lastModifiedDate ).append(", ")
						.append( lastAccessedDate ).append(", ")
						.append( drmType ).append(", ")
						.append("?, ")
						.append("?, ")
						.append("?, ")
						.append("?, ")
						.append("?")
						.append(");").toString();
			
			recentDB.execSQL(sql, new Object[] { String.valueOf(filename), path, userId, storageName, fileId, parentFileId, contentsrc });
		} catch ( Exception ex ) {
			ex.printStackTrace();
		} finally {
			if( mRecentDBHelper != null )
				mRecentDBHelper.close();
			if ( recentDB != null )
				recentDB.close();
		}
	}
	
	/**
	 * Inserts a web-storage row. updateTime is stored as last_modified and the current time as
	 * last_accessed.
	 */
	private void insertFile(Context aCtx, String absolutePath, long size, long updateTime, String accountId, String storageName, String fileId, String parentFileId, String contentsrc)
	{
		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;
		
		try {
			recentDB = mRecentDBHelper.getWritableDatabase();

			int drmType = 0;
			
			// The split handles edge cases: "/x/y/a.txt" gives "/x/y" and "a.txt", "/a.txt" gives
			// "/" and "a.txt", and "a.txt" gives "" and "a.txt". checkDuplicateFile with storage
			// arguments splits the same way, so its lookups match what is stored here.
			int slashIdx	= absolutePath.lastIndexOf("/");
			String path		= (slashIdx < 0)	? ""
										: (0	== slashIdx)	? "/"
																: absolutePath.substring( 0, slashIdx );
			String filename	= absolutePath.substring( slashIdx + 1, absolutePath.length() );
			long lastAccessedDate	= System.currentTimeMillis();
			// 텍스트 값은 바인딩 인자로 전달한다.
			String sql = "INSERT INTO " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME + " VALUES ( "
						+ "null, "
						+ "?, "
						+ "?, "
						+ "" + size + ", "
						+ "" + updateTime + ", "
						+ "" + lastAccessedDate + ", "
						+ "" + drmType + ", "
						+ "?, "
						+ "?, "
						+ "?, "
						+ "?, "
						+ "?"
						+ ");"; 
			
			// String.valueOf turns a null argument into the text "null" before binding.
			recentDB.execSQL(sql, new Object[] { filename, path, String.valueOf(accountId), String.valueOf(storageName),
					String.valueOf(fileId), String.valueOf(parentFileId), String.valueOf(contentsrc) });
		} catch ( Exception ex ) {
			ex.printStackTrace();
		} finally {
			if (mRecentDBHelper != null) {
				mRecentDBHelper.close();
			}
			if (recentDB != null) recentDB.close();
		}
	}
	
	/**
	 * Refreshes a local row from the file on disk: size, last_modified, and last_accessed set to
	 * now. Path, name and storage columns stay unchanged.
	 */
	private void updateFile(Context aCtx, PLFile aTargetFile, int aTargetIdx)
	{
		
		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;
		
		try {
			recentDB = mRecentDBHelper.getWritableDatabase();

			int drmType = 0;
			
			long size 			= aTargetFile.length();
			long lastModifiedDate 	= aTargetFile.lastModified();
			// Setting last_accessed to now moves the row to the front of the descending order, so
			// shrinkRecentDB keeps it.
			long lastAccessedDate = System.currentTimeMillis();
			
			String sql = "UPDATE " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME 
						+ "   SET "
			   			+ "" + RecentFileDBHelper.RECENT_FILE_DB_FIELD_SIZE + "=" + size + ", "
			   			+ "" + RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_MODIFIED + "=" + lastModifiedDate + ", "
			   			+ "" + RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_ACCESSED + "=" + lastAccessedDate + ", "
			   			+ "" + RecentFileDBHelper.RECENT_FILE_DB_FIELD_DRM_TYPE + "=" + drmType + ""
			   			
			   			+ " WHERE " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY + "=" + aTargetIdx;
			
			recentDB.execSQL(sql);
		} catch ( Exception ex ) {
			ex.printStackTrace();
		} finally {
			if (mRecentDBHelper != null) {
				mRecentDBHelper.close();
			}
			if (recentDB != null) recentDB.close();
		}
		
	}
	
	/**
	 * Refreshes a web-storage row with the given size and update time, stamps the current access
	 * time, and also replaces its fileid and contentsrc; parent_fileid, account and storage name
	 * stay as stored.
	 */
	private void updateFile(Context aCtx, String absolutePath, long size, long updateTime, String fileId, String contentSrc, int aTargetIdx)
	{
		
		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;
		
		try {
			recentDB = mRecentDBHelper.getWritableDatabase();

			int drmType = 0;
			
			long lastAccessedDate = System.currentTimeMillis();
			
			String sql = "UPDATE " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME 
						+ "   SET "
			   			+ "" + RecentFileDBHelper.RECENT_FILE_DB_FIELD_SIZE + "=" + size + ", "
			   			+ "" + RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_MODIFIED + "=" + updateTime + ", "
			   			+ "" + RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_ACCESSED + "=" + lastAccessedDate + ", "
			   			+ "" + RecentFileDBHelper.RECENT_FILE_DB_FIELD_DRM_TYPE + "=" + drmType + ", "
			   			+ RecentFileDBHelper.RECENT_FILE_DB_FIELD_FIELD + "=?, "
			   			+ RecentFileDBHelper.RECENT_FILE_DB_FIELD_CONTENTSRC + "=? "
			   			+ " WHERE " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY + "=" + aTargetIdx;
			
			recentDB.execSQL(sql, new Object[] { String.valueOf(fileId), String.valueOf(contentSrc) });
		} catch ( Exception ex ) {
			ex.printStackTrace();
		} finally {
			if (mRecentDBHelper != null) {
				mRecentDBHelper.close();
			}
			if (recentDB != null) recentDB.close();
		}
		
	}
	
	/**
	 * Looks up a local file by directory and file name and returns the first matching _id,
	 * DUPLICATE_CHECK_NOTDUP when no row matches, or DUPLICATE_CHECK_ERROR when anything throws.
	 * storageid is not in the filter, so any row with the same directory and name matches.
	 */
	private int checkDuplicateFile(Context aCtx, PLFile aTargetFile)
	{
		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;
		Cursor cursor = null;
		
		try {
			recentDB = mRecentDBHelper.getReadableDatabase();

			String path 		= aTargetFile.getPath();
			// Derives the directory the same way insertFile does, so the lookup compares against
			// the same stored text.
			path = path.substring(0, path.lastIndexOf("/"));
			String sql = String.format("SELECT * FROM %s WHERE %s=?"
									+ "   AND " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_NAME
									+ "=?",
									 RecentFileDBHelper.RECENT_FILE_TABLE_NAME,
									 RecentFileDBHelper.RECENT_FILE_DB_FIELD_PATH);
		
			cursor = recentDB.rawQuery(sql, new String[] { path, String.valueOf(aTargetFile.getName()) });
			
			int count = cursor.getCount();
			if( count <= 0 )
				return RecentFileManager.DUPLICATE_CHECK_NOTDUP;
			else
			{
				cursor.moveToFirst();
			
				int pKey			= cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PKEY); 

				// The return inside try still runs the finally block, so the cursor and database
				// are closed before the key reaches the caller.
				return pKey;
			}
			
		} catch ( Exception ex ) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();			
			if (mRecentDBHelper != null) {
				mRecentDBHelper.close();
			}
			if (recentDB != null) recentDB.close();
		}

		// Reached only when the try block threw, because both branches above return.
		return RecentFileManager.DUPLICATE_CHECK_ERROR;
	}
	
	/**
	 * Same lookup as the PLFile form, but it splits a raw path string. For "/a.txt" the directory
	 * is the empty string, and a path with no "/" throws at substring and yields
	 * DUPLICATE_CHECK_ERROR.
	 */
	private int checkDuplicateFile(Context aCtx, String aTargetFileFullPath)
	{
		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;
		Cursor cursor = null;
		
		try {
			recentDB = mRecentDBHelper.getReadableDatabase();
			
			int slashIdx	= aTargetFileFullPath.lastIndexOf("/");
			String path		= aTargetFileFullPath.substring( 0, slashIdx );
			String name		= aTargetFileFullPath.substring( slashIdx + 1, aTargetFileFullPath.length() );
			
			String sql = String.format("SELECT * FROM %s WHERE %s=?"
									+ "   AND " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_NAME
									+ "=?",
									 RecentFileDBHelper.RECENT_FILE_TABLE_NAME,
									 RecentFileDBHelper.RECENT_FILE_DB_FIELD_PATH);
		
			cursor = recentDB.rawQuery(sql, new String[] { path, name });
			
			int count = cursor.getCount();
			if( count <= 0 )
				return RecentFileManager.DUPLICATE_CHECK_NOTDUP;
			else
			{
				cursor.moveToFirst();
			
				int pKey = cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PKEY); 

				return pKey;
			}
			
		} catch ( Exception ex ) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();			
			if (mRecentDBHelper != null) {
				mRecentDBHelper.close();
			}
			if (recentDB != null) recentDB.close();
		}

		return RecentFileManager.DUPLICATE_CHECK_ERROR;
	}
	
	/**
	 * Finds a web-storage row by directory, account id, storage name and file name, using the same
	 * split as the web insertFile so lookups match stored rows.
	 */
	private int checkDuplicateFile(Context aCtx, String aTargetFileFullPath, String storageName, String userId)
	{
		
		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;
		Cursor cursor = null;
		
		try {
			recentDB = mRecentDBHelper.getReadableDatabase();
			
			int slashIdx	= aTargetFileFullPath.lastIndexOf("/");
			String path		= (slashIdx < 0)	? ""
										: (0	== slashIdx)	? "/"
																: aTargetFileFullPath.substring( 0, slashIdx );
			String name		= aTargetFileFullPath.substring( slashIdx + 1, aTargetFileFullPath.length() );
			
			String sql = String.format("SELECT * FROM %s WHERE %s=?"
									+ "   AND " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_STORAGEID
									+ "=?"
									+ "   AND " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_STORAGENAME
									+ "=?"
									+ "   AND " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_NAME
									+ "=?",
									 RecentFileDBHelper.RECENT_FILE_TABLE_NAME,
									 RecentFileDBHelper.RECENT_FILE_DB_FIELD_PATH);
		
			// Arguments follow the order of the placeholders: path, storageid, storagename,
			// filename. String.valueOf turns a null id or name into the text "null".
			cursor = recentDB.rawQuery(sql, new String[] { path, String.valueOf(userId), String.valueOf(storageName), name });
			
			int count = cursor.getCount();
			if( count <= 0 )
				return RecentFileManager.DUPLICATE_CHECK_NOTDUP;
			else
			{
				cursor.moveToFirst();
			
				int pKey			= cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PKEY); 

				return pKey;
			}
			
		} catch ( Exception ex ) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();			
			if (mRecentDBHelper != null) {
				mRecentDBHelper.close();
			}
			if (recentDB != null) recentDB.close();
		}

		return RecentFileManager.DUPLICATE_CHECK_ERROR;
	}
	
	/**
	 * Opens and creates the recent-files database. Its field-index constants must match the column
	 * order created in onCreate, because every read uses SELECT * and reads columns by position,
	 * and the inserts list their values in that same order.
	 */
	public class RecentFileDBHelper extends SQLiteOpenHelper {
		
		public static final String RECENT_FILE_DB_NAME = "PrivenexRecentFiles.db";
		public static final String RECENT_FILE_TABLE_NAME = "RecentFiles";
		/**
		 * Raising this version makes the helper call onUpgrade on existing databases the next time
		 * they are opened.
		 */
		public static final int RECENT_FILE_DB_VERSION = 2;
		
		// Primary Key
		public static final String RECENT_FILE_DB_FIELD_PKEY = "_id";
		public static final String RECENT_FILE_DB_FIELD_NAME = "filename";
		public static final String RECENT_FILE_DB_FIELD_PATH = "path";
		public static final String RECENT_FILE_DB_FIELD_SIZE = "size";
		public static final String RECENT_FILE_DB_FIELD_DATE_MODIFIED = "last_modified";
		public static final String RECENT_FILE_DB_FIELD_DATE_ACCESSED = "last_accessed";
		public static final String RECENT_FILE_DB_FIELD_DRM_TYPE = "drm_type";
		public static final String RECENT_FILE_DB_FIELD_STORAGEID = "storageid";
		public static final String RECENT_FILE_DB_FIELD_STORAGENAME = "storagename";
		public static final String RECENT_FILE_DB_FIELD_FIELD = "fileid";
		public static final String RECENT_FILE_DB_FIELD_PARENT_FIELD = "parent_fileid";
		public static final String RECENT_FILE_DB_FIELD_CONTENTSRC = "contentsrc";
	
		/**
		 * Positions in the SELECT * result; they hold for both fresh and upgraded tables, since
		 * onUpgrade appends the five storage columns after drm_type.
		 */
		public static final int RECENT_FILE_DB_FIELDIDX_PKEY = 0;
		public static final int RECENT_FILE_DB_FIELDIDX_NAME = 1;
		public static final int RECENT_FILE_DB_FIELDIDX_PATH = 2;
		public static final int RECENT_FILE_DB_FIELDIDX_SIZE = 3;
		public static final int RECENT_FILE_DB_FIELDIDX_DATE_MODIFIED = 4;
		public static final int RECENT_FILE_DB_FIELDIDX_DATE_ACCESSED = 5;
		public static final int RECENT_FILE_DB_FIELDIDX_DRM_TYPE = 6;
		public static final int RECENT_FILE_DB_FIELDIDX_STORAGEID = 7;
		public static final int RECENT_FILE_DB_FIELDIDX_STORAGENAME = 8;
		public static final int RECENT_FILE_DB_FIELDIDX_FIELID = 9;
		public static final int RECENT_FILE_DB_FIELDIDX_PARENT_FIELID = 10;
		public static final int RECENT_FILE_DB_FIELDIDX_CONTENTSRC = 11;
		
		public RecentFileDBHelper(Context aCtx) {
			super(aCtx, RECENT_FILE_DB_NAME, null, RECENT_FILE_DB_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creates all twelve columns at once, so onUpgrade is never needed for a new install.
			String sql = "CREATE TABLE " +
				RECENT_FILE_TABLE_NAME + "(" +
				RECENT_FILE_DB_FIELD_PKEY+ " INTEGER PRIMARY KEY AUTOINCREMENT," +
				RECENT_FILE_DB_FIELD_NAME + " TEXT," +
				RECENT_FILE_DB_FIELD_PATH + " TEXT," +
				RECENT_FILE_DB_FIELD_SIZE + " LONG," + 
				RECENT_FILE_DB_FIELD_DATE_MODIFIED + " LONG," +
				RECENT_FILE_DB_FIELD_DATE_ACCESSED + " LONG," +
				RECENT_FILE_DB_FIELD_DRM_TYPE + " INTEGER," +
				RECENT_FILE_DB_FIELD_STORAGEID + " TEXT," +
				RECENT_FILE_DB_FIELD_STORAGENAME + " TEXT," +
				RECENT_FILE_DB_FIELD_FIELD + " TEXT," +
				RECENT_FILE_DB_FIELD_PARENT_FIELD + " TEXT," +
				RECENT_FILE_DB_FIELD_CONTENTSRC + " TEXT"
				+ ");";
				
				db.execSQL(sql);
		}
		
		@SuppressWarnings("static-access")
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String chaSql = "ALTER TABLE "
					+ RECENT_FILE_TABLE_NAME
					+ " ADD "
					+ RECENT_FILE_DB_FIELD_STORAGEID
					+ " TEXT";

			db.execSQL(chaSql);

			chaSql = "ALTER TABLE "
					+ RECENT_FILE_TABLE_NAME
					+ " ADD "
					+ RECENT_FILE_DB_FIELD_STORAGENAME
					+ " TEXT";

			db.execSQL(chaSql);
			
			chaSql = "ALTER TABLE "
					+ RECENT_FILE_TABLE_NAME
					+ " ADD "
					+ RECENT_FILE_DB_FIELD_FIELD
					+ " TEXT";

			db.execSQL(chaSql);
			
			chaSql = "ALTER TABLE "
					+ RECENT_FILE_TABLE_NAME
					+ " ADD "
					+ RECENT_FILE_DB_FIELD_PARENT_FIELD
					+ " TEXT";

			db.execSQL(chaSql);	
			
			chaSql = "ALTER TABLE "
					+ RECENT_FILE_TABLE_NAME
					+ " ADD "
					+ RECENT_FILE_DB_FIELD_CONTENTSRC
					+ " TEXT";

			db.execSQL(chaSql);						
		} 
	}

	/***********************************************************************
	*
	* Recent File DB Path 를 good 경로로 변환 
	*
	***********************************************************************/	
	public void updateFilePath(Context aCtx) {

		// Rewrites stored directories that begin with "document" to sit under the folder named by
		// CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER. Rows are read through one handle and
		// updated through a second, writable one.
		RecentFileDBHelper mRecentDBHelper = new RecentFileDBHelper( aCtx );
		
		SQLiteDatabase recentDB = null;
		SQLiteDatabase recentDBForUpdate = null;
		Cursor cursor = null;
		
		try 
		{
			recentDB = mRecentDBHelper.getReadableDatabase();
			recentDBForUpdate = mRecentDBHelper.getWritableDatabase();
			
			String sql = String.format("SELECT * FROM %s ", RecentFileDBHelper.RECENT_FILE_TABLE_NAME);
			cursor = recentDB.rawQuery(sql, null);
			
			while(cursor.moveToNext()) 
			{
				String path 			= cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PATH);
				int key					= cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PKEY);	
				
				// One leading slash is dropped only for this test; rows that do not match are not
				// written back, so their stored path keeps its slash.
				if(path.startsWith("/")) {
					path = path.substring(1);
				}
				
				if(path.startsWith("document")) {
					// substring(8) drops the eight characters of "document": "/document/work"
					// becomes "document/work" and then "/" plus the folder constant plus "/work".
					// Any prefix match counts, so "documents/x" becomes "/" plus the folder plus
					// "s/x".
					path = "/" + CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER + path.substring(8);
					
					ContentValues cv = new ContentValues();
                    cv.put(RecentFileDBHelper.RECENT_FILE_DB_FIELD_PATH, path);
                    // The row to change is selected by its _id.
                    String where =  "_id = \"" + key + "\"";
                    recentDBForUpdate.update(RecentFileDBHelper.RECENT_FILE_TABLE_NAME, cv, where, null);
				}
			}

		} 
		catch ( Exception ex ) 
		{
			ex.printStackTrace();
		} 
		finally 
		{
			// Both handles are closed along with the cursor, whether or not the loop finished.
			if (cursor != null ) cursor.close();			
			if (mRecentDBHelper != null) mRecentDBHelper.close();
			if (recentDB != null) recentDB.close();
			if (recentDBForUpdate != null) recentDBForUpdate.close();
		}
	}	
}
