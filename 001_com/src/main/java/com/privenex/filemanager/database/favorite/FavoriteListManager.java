/*
 * Keeps a persistent list of favourite files, both local and web-storage, in one SQLite table,
 * plus an in-memory map keyed by absolute path. getInstance must run first, because the Context
 * constructor builds the helper and the helper's constructor creates that map. Writes follow one
 * pattern: a checkDuplicateFile overload returns the matching row's _id or a negative sentinel,
 * and the caller then inserts, updates or deletes. Reads and cache syncs first trim the table to
 * the 255 most recently accessed rows, then turn rows into FileListItems through makeFileItem.
 * Every database method opens its own handle, closes it in finally, and prints any exception
 * rather than throwing it.
 */
package com.privenex.filemanager.database.favorite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.solmetro.gd.database.sqlite.SQLiteDatabase;
import com.solmetro.gd.database.sqlite.SQLiteOpenHelper;
import com.privenex.common.define.CMDefine;
import com.privenex.common.upgrade.UpgradeManager;
import com.privenex.common.util.CMLog;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.porting.file.PLFile;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteListManager {

	private static final String RFM_LOGTAG = "FavoriteFileMgr";
	/**
	 * Upper bound used by shrinkFavoriteDB: only the 255 rows with the latest access time survive,
	 * so the 256th oldest entry is removed on the next list read or cache sync.
	 */
	private static final int MAX_KEEPING_FILE_COUNT = 255;
	//DUPLICATE_CHECK
	private static final int DUPLICATE_CHECK_NOTDUP = -1;
	/**
	 * Returned by the checkDuplicateFile overloads when the query throws. Both sentinels are
	 * negative, so they cannot collide with an AUTOINCREMENT _id, which starts at 1.
	 */
	private static final int DUPLICATE_CHECK_ERROR = -2;
	/**
	 * Volatile so the double-checked creation in getInstance hands other threads a fully built
	 * object.
	 */
	private static volatile FavoriteListManager mFavoriteFileManager = null;
	/**
	 * Static, so every instance shares whichever helper the Context constructor last created,
	 * including an instance made through the public no-argument constructor.
	 */
	private static FavoriteFileDBHelper mFavoriteFileDBHelper = null;
	/**
	 * Maps an absolute path string to the item built for it. It is created in the
	 * FavoriteFileDBHelper constructor, so it is null until getInstance has run once.
	 */
	private static HashMap<String, FileListItem> mCache = null;

	/**
	 * Builds an object without creating a helper or cache; its methods then work on the static
	 * state left by an earlier getInstance call.
	 */
	public FavoriteListManager(){}
	
	private FavoriteListManager(Context aCtx) {
		mFavoriteFileDBHelper = new FavoriteFileDBHelper(aCtx);
	}

	/**
	 * The first call creates the instance from aCtx; later calls ignore aCtx and return the same
	 * object. The outer null check skips locking once the instance exists, and the inner check
	 * stops two threads that both passed the outer one from each building a helper.
	 */
	public static FavoriteListManager getInstance(Context aCtx) {
		if(mFavoriteFileManager == null){
			synchronized (FavoriteListManager.class) {
				if(mFavoriteFileManager == null)
					mFavoriteFileManager = new FavoriteListManager(aCtx);
			}
		}
		
		return mFavoriteFileManager;
	}
	
	/**
	 * Returns favourites ordered by last access time. Web-storage rows are kept as stored, while
	 * local rows are kept only if a file still exists at the item's absolute path. On an exception
	 * the rows gathered so far are returned, so an error yields a partial or empty list instead of
	 * a throw.
	 */
	public ArrayList<FileListItem> getFavoriteFiles(boolean isAscending) {
		ArrayList<FileListItem> favoriteFileList = new ArrayList<FileListItem>();
		SQLiteDatabase favoriteDB = null; 
		Cursor cursor = null;

		try {
			// Trimming first means the SELECT never returns more than 255 rows. shrinkFavoriteDB
			// opens and closes its own handle before this method opens one.
			this.shrinkFavoriteDB();
			
			String strOrder;
			if (isAscending){
				strOrder = " ASC"; 	//오름차순
			}else {
				strOrder = " DESC";  //내림차순
			}
			
			
			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();

			// The column indexes read below assume SELECT * returns columns in the order of the
			// CREATE TABLE statement in the helper.
			String strSQL = "SELECT *"
							+" FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME	
							+" ORDER BY " +FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED
							+ strOrder;
			cursor = favoriteDB.rawQuery(strSQL, null);
						
			while(cursor.moveToNext()) {
				String filename = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_NAME);
				String path = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PATH);
				// The STORAGEID column is read into storagename and the STORAGENAME column into
				// storageformalname; makeFileItem takes them in that same order, as id then name.
				String storagename = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGEID);
				String storageformalname = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGENAME);
				String id = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_FIELID);
				String pid = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID);
				String cs = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC);
				long size = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_SIZE);
				long modifiedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED);
				long accessedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED);
				int drmType = cursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE);
				
				FileListItem fileItem = makeFileItem(filename, path, storagename, storageformalname, id, pid, cs, size, modifiedDate, accessedDate, drmType);
				// The value tested here comes from the STORAGEID column. Local rows written by
				// insertFile hold an empty string there.
				if(storagename != null && storagename.length() != 0) {	//웹스토리지의 경우 한번더 판단하지 않는다.	
					favoriteFileList.add(fileItem);
				}else {
					// A local favourite whose file is gone is left out of the list, but its row
					// stays in the table until trimmed or deleted.
					PLFile tempFile = new PLFile(fileItem.getAbsolutePath());
					if(tempFile.exists())
						favoriteFileList.add(fileItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) { cursor.close(); }
			// Closing in finally means no handle is held between calls. Each later method reopens
			// the database through getReadableDatabase or getWritableDatabase.
			if(mFavoriteFileDBHelper != null) { mFavoriteFileDBHelper.close(); }
			if(favoriteDB != null) {favoriteDB.close(); }
		}
				
		return favoriteFileList;
	}

	/**
	 * Deletes every row whose _id is not among the 255 with the newest last_accessed. Example:
	 * with 300 rows the subquery picks the 255 newest and the 45 oldest are removed; with 255 rows
	 * or fewer nothing changes. Errors are printed and leave the table as it was.
	 */
	private void shrinkFavoriteDB() {
		SQLiteDatabase favoriteDB = null; 
		
		try {
			// A writable handle is needed even though the callers only read, because this step
			// deletes rows.
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();
			
			String strSQL = "DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
							+" WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + " NOT IN "
							+" (SELECT " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY
							+"   FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME	
							+"   ORDER BY " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + " DESC"
							+" LIMIT " + MAX_KEEPING_FILE_COUNT + ")";
			
			favoriteDB.execSQL(strSQL);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(mFavoriteFileDBHelper != null) { mFavoriteFileDBHelper.close(); }
			if(favoriteDB != null) {favoriteDB.close(); }
		}
		
	}
	
	/**
	 * Fetches one row by _id and builds its item. Returns null when no row matches or the query
	 * fails. Unlike getFavoriteFiles, it neither trims the table nor checks that a local file
	 * exists.
	 */
	public FileListItem getFavoriteFile(int aIdx) {
		SQLiteDatabase favoriteDB = null;
		Cursor cursor = null;
		FileListItem fileItem = null;
		
		try {
			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();
			String strSQL = "SELECT * FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
							+" WHERE "+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY+"="  + aIdx ;
			
			cursor = favoriteDB.rawQuery(strSQL, null);
			
			// Checking getCount before moveToFirst leaves fileItem null for an empty result.
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				String filename = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_NAME);
				String path = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PATH);
				String storagename = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGEID);
				String storageformalname = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGENAME);
				String id = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_FIELID);
				String pid = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID);
				String cs = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC);
				long size = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_SIZE);
				long modifiedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED);
				long accessedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED);
				int drmType = cursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE);
				
				fileItem = makeFileItem(filename, path, storagename, storageformalname, id, pid, cs, size, modifiedDate, accessedDate, drmType);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) { cursor.close(); }
			if(mFavoriteFileDBHelper != null) { mFavoriteFileDBHelper.close(); }
			if(favoriteDB != null) {favoriteDB.close(); }
		}
		return fileItem;
	}
	
	/**
	 * Builds an item from stored column values. type starts at 1 and becomes 2 for a web-storage
	 * row. isFolder is decided by asking the local file system about aPath + "/" + aFilename, and
	 * that check runs for web-storage rows too.
	 */
	private FileListItem makeFileItem(String aFilename, String aPath, String aStorageId, String aStorageName, String aFileId, String aParentFileId, String aContentsrc, long aSize, long aLastModifiedDate, long aLastAccessedDate, int aDrmType) {
		FileListItem fileItem = new FileListItem();
		
		fileItem.type = 1;
		
		PLFile file = new PLFile(aPath + "/" + aFilename);
		if (file.isDirectory()) {
			fileItem.isFolder  = true;
		}else {
			fileItem.isFolder  = false;
		}
		
		fileItem.path = aPath;
		
		// Folders keep their whole name, while files are split at the last dot. Example:
		// "report.final.docx" gives name "report.final" and ext "docx"; "README" has no dot and
		// gets ext ""; ".profile" splits at index 0 into name "" and ext "profile".
		int prevExtIdx = aFilename.lastIndexOf(".");
		if(!fileItem.isFolder && prevExtIdx != -1) {
			fileItem.name = aFilename.substring(0, prevExtIdx);
			fileItem.ext = aFilename.substring(prevExtIdx +1);
		}else {
			fileItem.name = aFilename;
			fileItem.ext = "";
		}
		fileItem.size = aSize;
		fileItem.updateTime = aLastModifiedDate;
		fileItem.accessTime = aLastAccessedDate;
		
		// A null or empty storage id leaves type 1 and all web fields at their defaults.
		if(aStorageId != null && aStorageId.length() != 0) {	//웹스토리지 파일
			fileItem.accountId = aStorageId;		//FAVORITE_FILE_DB_FIELDIDX_STORAGEID
			
			// serviceType is the position in WebStorageAPI.WSConfigDataList of the first entry
			// whose WSName equals the stored storage name, or -1 when none matches. aStorageName
			// must be non-null here, since equals is called on it.
			int serviceType = -1;
			for (int j = 0; j < WebStorageAPI.WSConfigDataList.size(); j++) {
				if(aStorageName.equals(WebStorageAPI.WSConfigDataList.get(j).WSName)) {
					serviceType = j;
					break;
				}
			}
			
			fileItem.type = 2;
			fileItem.serviceType = serviceType;
			fileItem.fileId = aFileId;		//FAVORITE_FILE_DB_FIELDIDX_FIELID
			// A null parent id becomes an empty string; fileId and contentSrc are copied as given.
			fileItem.parentFileId = aParentFileId == null ? "" : aParentFileId; //FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID
			fileItem.contentSrc = aContentsrc;
		}
		
		// Every item built here is flagged as a favourite, whether it came from a query or from an
		// insert.
		fileItem.isFavorite = true;
		return fileItem;
	}
	
	/**
	 * Answers from the in-memory map alone, without touching the database. The argument must equal
	 * the stored key exactly, which is the absolute path put in by insertFile or
	 * syncCacheDataFromDB.
	 */
	public boolean isAddedFavoriteFromCache(String fileAbsolutePath){
		FileListItem item = mCache.get(fileAbsolutePath);
		if(item != null)
			return true;
		else
			return false;
	}
	
	/**
	 * Looks in the table by the file's parent path and name. A query error is reported as not
	 * added, the same as no match.
	 */
	public boolean isAddedFavorite(String fileAbsolutePath) {
		//즐겨찾기에 등록 되어 있는 지 유무를 return한다.
		PLFile targetFile = new PLFile(fileAbsolutePath);
		
		int dupIdx = this.checkDuplicateFile(targetFile);
		if(dupIdx != DUPLICATE_CHECK_ERROR && dupIdx != DUPLICATE_CHECK_NOTDUP)
			return true;
		else
			return false;
	}
	
	/**
	 * All four of path, file name, storage id and storage name must match. The same path under
	 * another account or service counts as not added.
	 */
	public boolean isAddedWebFavorite(String absolutePath, String storageid, String storagename){
		int dupIdx = this.checkDuplicateFile(absolutePath, storagename, storageid);
		if(dupIdx != DUPLICATE_CHECK_ERROR && dupIdx != DUPLICATE_CHECK_NOTDUP)
			return true;
		else
			return false;
	} 
	
	/**
	 * Adds or refreshes a local favourite. A path without a leading slash gets one, so
	 * "sdcard/a.txt" becomes "/sdcard/a.txt". A new entry is inserted; an existing one has its
	 * size, modified time and access time refreshed; a lookup error is only logged.
	 */
	public void InsertFileInfoToDB(String fileAbsolutePath) {
		String fullpath = "";
		
		fullpath = fileAbsolutePath.startsWith("/")==true? fileAbsolutePath:"/"+fileAbsolutePath;		
		PLFile targetFile = new PLFile(fullpath);

		int dupIdx = this.checkDuplicateFile(targetFile);
		if(dupIdx == DUPLICATE_CHECK_ERROR) {
			CMLog.e(RFM_LOGTAG,"checkDuplicateFile error");
		} else if(dupIdx == DUPLICATE_CHECK_NOTDUP) {
			this.insertFile(targetFile);
		} else {
			this.updateFile(targetFile, dupIdx);
		}		
	}
	
	/**
	 * Refreshes an existing local entry but never inserts. It also adds no leading slash, so a
	 * relative path is looked up as given.
	 */
	public void UpdateFileInfoToDB(String fileAbsolutePath) {
		PLFile targetFile = new PLFile(fileAbsolutePath);
		int dupIdx = this.checkDuplicateFile(targetFile);
		if(dupIdx == DUPLICATE_CHECK_ERROR) {
			CMLog.e(RFM_LOGTAG,"checkDuplicateFile error");
		} else if(dupIdx == DUPLICATE_CHECK_NOTDUP) {
			CMLog.e(RFM_LOGTAG,"checkDuplicateFile notdup");
		}else {
			this.updateFile(targetFile, dupIdx);
		}		
	}
	
	/**
	 * serviceType indexes WebStorageAPI.WSConfigDataList to find the storage name, so it must be a
	 * valid position or get throws before any lookup. On a match, the row keeps its stored file
	 * id, parent id and contentsrc, because the update path receives none of them. Neither branch
	 * changes mCache.
	 */
	public void InsertFileInfoToDB(String absloutePath, long size, long updateTime, int serviceType, String storageid, String fileid, String parent, String cs) {
		String storagename = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
		String parentid = parent == null ? "":parent;
		int dupIdx = this.checkDuplicateFile(absloutePath, storagename, storageid);
		
		if(dupIdx == DUPLICATE_CHECK_ERROR) {
			CMLog.e(RFM_LOGTAG,"checkDuplicateFile error");
		} else if(dupIdx == DUPLICATE_CHECK_NOTDUP) {
			this.insertFile(absloutePath, size, updateTime, storageid, storagename, fileid, parentid, cs);
		}else {
			this.updateFile(absloutePath, size, updateTime, storageid, storagename, dupIdx);
		}
	}
	
	/**
	 * Removes a local favourite. The cache entry goes first; then the row found by parent path and
	 * file name is deleted by its _id. If the lookup fails or finds nothing, only the cache
	 * changes.
	 */
	public void deleteFile(String aTargetFileFullPath) 
	{
		SQLiteDatabase favoriteDB = null;
		
		String fullpath = "";
		fullpath = aTargetFileFullPath.startsWith("/")==true? aTargetFileFullPath:"/"+aTargetFileFullPath;
		
		// The map is keyed by absolute path, so the slash-prefixed string must equal that key for
		// the remove to take effect.
		if(FavoriteListManager.mCache.containsKey(fullpath))
			FavoriteListManager.mCache.remove(fullpath);
		
		// Uses the string overload, which splits the path on its last slash itself instead of
		// going through PLFile.
		int dupRet = this.checkDuplicateFile(fullpath);
		if(dupRet != DUPLICATE_CHECK_NOTDUP && dupRet != DUPLICATE_CHECK_ERROR) {
			try {
				favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();
				String strSQL = "DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
							 	+" WHERE "+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY+"=" + dupRet;
				
				favoriteDB.execSQL(strSQL);	
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(mFavoriteFileDBHelper != null) { mFavoriteFileDBHelper.close(); }
				if(favoriteDB != null) {favoriteDB.close(); }
			}
		}
	}
	
	/**
	 * Web-storage removal: matches on path, file name, storage id and storage name, deletes that
	 * one row, and leaves mCache unchanged.
	 */
	public void deleteFile(String absloutePath, int serviceType, String storageid) 
	{
		SQLiteDatabase favoriteDB = null;
		
		String storagename = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
		
		int dupRet = this.checkDuplicateFile(absloutePath, storagename, storageid);
		if(dupRet != DUPLICATE_CHECK_NOTDUP && dupRet != DUPLICATE_CHECK_ERROR) {
			try {
				favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();
				String strSQL = "DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
							 	+" WHERE "+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY+"=" + dupRet;
				
				favoriteDB.execSQL(strSQL);	
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(mFavoriteFileDBHelper != null) { mFavoriteFileDBHelper.close(); }
				if(favoriteDB != null) {favoriteDB.close(); }
			}
		}
	}
	
	/**
	 * The cache is cleared only after execSQL returns, so a failed delete leaves the cache as it
	 * was.
	 */
	public void deleteAll() {
		SQLiteDatabase favoriteDB = null;
		
		try {
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();
			String strSQL = "DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME;
			favoriteDB.execSQL(strSQL);	
			FavoriteListManager.mCache.clear();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(mFavoriteFileDBHelper != null) { mFavoriteFileDBHelper.close(); }
			if(favoriteDB != null) {favoriteDB.close(); }
		}
	}	
	
	/**
	 * Inserts a local favourite. File name, size and modified time come from the file, the parent
	 * path is the file's path up to its last slash, and the access time is now. The five
	 * web-storage columns are stored as empty strings, which later marks the row as local. The
	 * same values build the item cached under the file's absolute path.
	 */
	private void insertFile(PLFile aTargetFile) {
		SQLiteDatabase favoriteDB = null;
		
		try {
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();
			
			String filename = "";
			String path ="";
			final int drmType = 0;
			long size = 0;
			long lastModifiedDate = 0;
			long lastAccessedDate = 0;
	
			filename = aTargetFile.getName();
			
			path = aTargetFile.getPath();	//경로에 파일명, path의 파일명은 제거해서 넣음
			int prevSlashIdx = path.lastIndexOf("/");
			// For a path string "/sdcard/docs/a.txt" this gives "/sdcard/docs". For "/a.txt" it
			// gives "", because the slash sits at index 0.
			path = path.substring(0, prevSlashIdx);
			
			size = aTargetFile.length();
			lastModifiedDate = aTargetFile.lastModified();
			lastAccessedDate = System.currentTimeMillis();
			
			String storageid = "";
			String storagename = "";
			String fileid = "";
			String pid = "";
			String cs = "";
			
			
			// Values are positional and must follow the CREATE TABLE column order: null for _id
			// lets AUTOINCREMENT assign it, then name, path, size, modified, accessed, drm type
			// and the five web-storage columns. Numbers are concatenated into the SQL, while
			// strings go through bound arguments.
			String strSQL = "INSERT INTO " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
						  +" VALUES ( null, ?, ?, " + size + ", " + lastModifiedDate + ", " + lastAccessedDate + ", " + drmType
						  		+ ", ?, ?, ?, ?, ?);";
	
			favoriteDB.execSQL(strSQL, new Object[] { filename, path, storageid, storagename, fileid, pid, cs });
			FavoriteListManager.mCache.put(aTargetFile.getAbsolutePath(), makeFileItem(filename, path, storageid, storagename, fileid, pid, cs, size, lastModifiedDate, lastAccessedDate, drmType));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(mFavoriteFileDBHelper != null) { mFavoriteFileDBHelper.close(); }
			if(favoriteDB != null) {favoriteDB.close(); }
		}
	}

	/**
	 * Inserts a web-storage favourite from a slash-separated path, without touching the file
	 * system; size and modified time come from the caller.
	 */
	private void insertFile(String absolutePath, long size, long updateTime, String storageid, String storagename, String fileid, String parent, String cs) {
		
		SQLiteDatabase favoriteDB = null;
		
		try {
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();
			
			String path ="";
			final int drmType = 0;
			long lastAccessedDate = 0;

			// Splits the same way as the web overload of checkDuplicateFile, so lookups find what
			// was stored. No slash gives path "" and the whole string as name; "/a.txt" gives path
			// "/" and name "a.txt"; "/docs/a.txt" gives "/docs" and "a.txt".
			int prevSlashIdx = absolutePath.lastIndexOf("/");
			if (prevSlashIdx < 0)
				path ="";
			else if (prevSlashIdx == 0)
				path ="/";
			else
				path = absolutePath.substring(0, prevSlashIdx);
			
			String filename = absolutePath.substring(prevSlashIdx+1, absolutePath.length());
			
			lastAccessedDate = System.currentTimeMillis();
			
			String strSQL = "INSERT INTO " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
						  +" VALUES ( null, ?, ?, " + size + ", " + updateTime + ", " + lastAccessedDate + ", " + drmType
						  		+ ", ?, ?, ?, ?, ?);";
	
			// null values are stored as the text "null", as before
			favoriteDB.execSQL(strSQL, new Object[] { filename, path, String.valueOf(storageid), String.valueOf(storagename),
					String.valueOf(fileid), String.valueOf(parent), String.valueOf(cs) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(mFavoriteFileDBHelper != null) { mFavoriteFileDBHelper.close(); }
			if(favoriteDB != null) {favoriteDB.close(); }
		}
	}
	
	/**
	 * Behaves like UpdateFileInfoToDB; only the log text for a missing entry differs.
	 */
	public void updateFileInfoToDB(String absolutePath) {
		PLFile targetFile = new PLFile(absolutePath);
		
		int dupIdx = this.checkDuplicateFile(targetFile);
		if(dupIdx == DUPLICATE_CHECK_ERROR) {
			CMLog.e(RFM_LOGTAG,"checkDuplicateFile error");
		} else if(dupIdx == DUPLICATE_CHECK_NOTDUP) {
			CMLog.e(RFM_LOGTAG,"DUPLICATE_CHECK_NOTDUP");
		}else {
			this.updateFile(targetFile, dupIdx);
		}	
	}
	
	/**
	 * Sets size and modified time from the file, access time to now and drm type to 0 on the row
	 * with _id aTargetIdx. The fresh access time also moves the entry to the newest end of the
	 * order, which keeps it inside the 255-row trim. The cached item is updated only after the row
	 * is written.
	 */
	private void updateFile(PLFile aTargetFile, int aTargetIdx) {
		SQLiteDatabase favoriteDB = null;
		
		try {
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();
			
			final int drmType = 0;
			long size = aTargetFile.length();
			long lastModifiedDate = aTargetFile.lastModified();
			long lastAccessedDate = System.currentTimeMillis();
			
			String strSQL = "UPDATE " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME 
						  +"   SET "+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_SIZE+"=" + size
						  +", "+ FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_MODIFIED+"=" + lastModifiedDate
						  +", "+ FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED+"=" + lastAccessedDate
						  +", "+ FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DRM_TYPE+"=" + drmType
						  +" WHERE "+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY+"=" + aTargetIdx;
			
			favoriteDB.execSQL(strSQL);
			
			FileListItem temp = FavoriteListManager.mCache.get(aTargetFile.getAbsolutePath());
			temp.size = size;
			temp.updateTime = lastModifiedDate;
			temp.accessTime = lastAccessedDate;
			FavoriteListManager.mCache.put(aTargetFile.getAbsolutePath(), temp);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(mFavoriteFileDBHelper != null) { mFavoriteFileDBHelper.close(); }
			if(favoriteDB != null) {favoriteDB.close(); }
		}
	}
	
	/**
	 * Web-storage update: size and modified time come from the caller, access time is set to now
	 * and drm type to 0. No cache entry changes.
	 */
	private void updateFile(String absolutePath, long size, long updateTime, String storageid, String storagename, int aTargetIdx) {
		SQLiteDatabase favoriteDB = null;
		
		try {
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();
			
			final int drmType = 0;
			long lastAccessedDate = System.currentTimeMillis();
			String strSQL = "UPDATE " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME 
						  +"   SET "+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_SIZE+"=" + size
						  +", "+ FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_MODIFIED+"=" + updateTime
						  +", "+ FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED+"=" + lastAccessedDate
						  +", "+ FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DRM_TYPE+"=" + drmType
						  +" WHERE "+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY+"=" + aTargetIdx;
			
			favoriteDB.execSQL(strSQL);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(mFavoriteFileDBHelper != null) { mFavoriteFileDBHelper.close(); }
			if(favoriteDB != null) {favoriteDB.close(); }
		}
	}
	
	/**
	 * Returns the _id of the first row whose path and name match, DUPLICATE_CHECK_NOTDUP when none
	 * do, or DUPLICATE_CHECK_ERROR when anything throws. The returns inside try still run finally,
	 * so the cursor and database are closed on every path. synchronized serialises these lookups
	 * on the instance, but not the writes that follow them.
	 */
	private synchronized int checkDuplicateFile(PLFile aTargetFile) {
		SQLiteDatabase favoriteDB = null;
		Cursor cursor = null;

		try {
			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();

			String path = "";
			path = aTargetFile.getPath();
			int prevSlashIdx = path.lastIndexOf("/");
			// Parent path is everything before the last slash, the same rule insertFile uses.
			// Storage columns are not part of the match, so a web-storage row with the same path
			// and name also counts.
			path = path.substring(0, prevSlashIdx);
			
			
			String strSQL = "SELECT * FROM "+FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " WHERE "
							+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH + "=? "
							+"   AND "+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_NAME+"=?";
			cursor = favoriteDB.rawQuery(strSQL, new String[] { path, aTargetFile.getName() });
			
			if(cursor.getCount() > 0 ) {
				cursor.moveToFirst();
				return cursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PKEY);
			}
			return DUPLICATE_CHECK_NOTDUP;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)		{ cursor.close(); }
			if(mFavoriteFileDBHelper != null)	{ mFavoriteFileDBHelper.close(); }
			if(favoriteDB != null)	{ favoriteDB.close(); }
		}
		
		return DUPLICATE_CHECK_ERROR;
	}
	
	/**
	 * String form of the local lookup, used by deleteFile. A string with no slash makes
	 * substring(0, -1) throw, so the method returns DUPLICATE_CHECK_ERROR.
	 */
	private synchronized int checkDuplicateFile(String aTargetFileFullPath) {
		SQLiteDatabase favoriteDB = null;
		Cursor cursor = null;

		try {
			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();

			int prevSlashIdx = aTargetFileFullPath.lastIndexOf("/");
			String path = aTargetFileFullPath.substring(0, prevSlashIdx);
			String filename = aTargetFileFullPath.substring(prevSlashIdx+1, aTargetFileFullPath.length());
			
			String strSQL = "SELECT * FROM "+FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " WHERE "
							+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH + "=? "
							+"   AND "+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_NAME+"=?";
			cursor = favoriteDB.rawQuery(strSQL, new String[] { path, filename });
			
			if(cursor.getCount() > 0 ) {
				cursor.moveToFirst();
				return cursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PKEY);
			}
			return DUPLICATE_CHECK_NOTDUP;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)		{ cursor.close(); }
			if(mFavoriteFileDBHelper != null)	{ mFavoriteFileDBHelper.close(); }
			if(favoriteDB != null)	{ favoriteDB.close(); }
		}
		
		return DUPLICATE_CHECK_ERROR;
	}
	/**
	 * Web-storage lookup on path, storage id, storage name and file name. String.valueOf turns a
	 * null id or name into the text "null", the same form the web insert stores.
	 */
	private synchronized int checkDuplicateFile(String aTargetFileFullPath, String storagename, String storageid) { 
		SQLiteDatabase favoriteDB = null;
		Cursor cursor = null;

		try {
			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();

			int prevSlashIdx = aTargetFileFullPath.lastIndexOf("/");
			String path = "";
			
			if(prevSlashIdx < 0)
				path = "";
			else if(prevSlashIdx == 0)
				path = "/";
			else
				path = aTargetFileFullPath.substring(0, prevSlashIdx);
			
			String filename = aTargetFileFullPath.substring(prevSlashIdx+1, aTargetFileFullPath.length());
			
			String strSQL = "SELECT * FROM "+FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " WHERE "
							+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH + "=? "
							+"   AND "+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGEID+"=?"
							+"   AND "+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGENAME+"=?"
							+"   AND "+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_NAME+"=?";
			cursor = favoriteDB.rawQuery(strSQL, new String[] { path, String.valueOf(storageid), String.valueOf(storagename), filename });
			
			if(cursor.getCount() > 0 ) {
				cursor.moveToFirst();
				return cursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PKEY);
			}
			return DUPLICATE_CHECK_NOTDUP;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)		{ cursor.close(); }
			if(mFavoriteFileDBHelper != null)	{ mFavoriteFileDBHelper.close(); }
			if(favoriteDB != null)	{ favoriteDB.close(); }
		}
		
		return DUPLICATE_CHECK_ERROR;
	}
	
	/**
	 * Creates the table on first open and adds columns to older schemas. FIELDIDX constants are
	 * positions in a SELECT * row and FIELD constants are column names; both sets must keep the
	 * order of the CREATE TABLE statement.
	 */
	public class FavoriteFileDBHelper extends SQLiteOpenHelper {
		public static final int FAVORITE_FILE_DB_FIELDIDX_PKEY = 0;
		public static final int FAVORITE_FILE_DB_FIELDIDX_NAME = 1;
		public static final int FAVORITE_FILE_DB_FIELDIDX_PATH = 2;
		public static final int FAVORITE_FILE_DB_FIELDIDX_SIZE = 3;
		public static final int FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED = 4;
		public static final int FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED = 5;
		public static final int FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE = 6;
		public static final int FAVORITE_FILE_DB_FIELDIDX_STORAGEID = 7;
		public static final int FAVORITE_FILE_DB_FIELDIDX_STORAGENAME = 8;
		public static final int FAVORITE_FILE_DB_FIELDIDX_FIELID = 9;
		public static final int FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID = 10;
		public static final int FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC = 11;
		
		public static final String FAVORITE_FILE_DB_FIELD_PKEY = "_id";
		public static final String FAVORITE_FILE_DB_FIELD_NAME = "filename";
		public static final String FAVORITE_FILE_DB_FIELD_PATH = "path";
		public static final String FAVORITE_FILE_DB_FIELD_SIZE = "size";
		public static final String FAVORITE_FILE_DB_FIELD_DATE_MODIFIED = "last_modified";
		public static final String FAVORITE_FILE_DB_FIELD_DATE_ACCESSED = "last_accessed";
		public static final String FAVORITE_FILE_DB_FIELD_DRM_TYPE = "drm_type";
		public static final String FAVORITE_FILE_DB_FIELD_STORAGEID = "storageid";
		public static final String FAVORITE_FILE_DB_FIELD_STORAGENAME = "storagename";
		public static final String FAVORITE_FILE_DB_FIELD_FIELD = "fileid";
		public static final String FAVORITE_FILE_DB_FIELD_PARENT_FIELD = "parent_fileid";
		public static final String FAVORITE_FILE_DB_FIELD_CONTENTSRC = "contentsrc";

		public static final String FAVORITE_FILE_DB_NAME = "PrivenexFavoriteFiles.db";
		public static final int FAVORITE_FILE_DB_VERSION = 2;
		
		public static final String FAVORITE_FILE_TABLE_NAME = "FavoriteFiles";

		public FavoriteFileDBHelper(Context aCtx) {
			super(aCtx, FAVORITE_FILE_DB_NAME, null, FAVORITE_FILE_DB_VERSION);
			// Every new helper replaces the shared cache with an empty map, which stays empty
			// until syncCacheDataFromDB or an insert fills it.
			mCache = new HashMap<String, FileListItem>();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// LONG is not a SQLite type name, so those columns get numeric affinity, and whole
			// numbers are still stored as integers. AUTOINCREMENT keeps deleted _id values from
			// being reused.
			String strSQL = "CREATE TABLE "+FAVORITE_FILE_TABLE_NAME
			+"("+FAVORITE_FILE_DB_FIELD_PKEY+" INTEGER PRIMARY KEY AUTOINCREMENT,"
			+FAVORITE_FILE_DB_FIELD_NAME+" TEXT,"
			+FAVORITE_FILE_DB_FIELD_PATH+" TEXT,"
			+FAVORITE_FILE_DB_FIELD_SIZE+" LONG,"
			+FAVORITE_FILE_DB_FIELD_DATE_MODIFIED+" LONG,"
			+FAVORITE_FILE_DB_FIELD_DATE_ACCESSED+" LONG,"
			+FAVORITE_FILE_DB_FIELD_DRM_TYPE+" INTEGER,"
			
			+FAVORITE_FILE_DB_FIELD_STORAGEID+" TEXT,"
			+FAVORITE_FILE_DB_FIELD_STORAGENAME+" TEXT,"
			+FAVORITE_FILE_DB_FIELD_FIELD+" TEXT,"
			+FAVORITE_FILE_DB_FIELD_PARENT_FIELD+" TEXT,"
			+FAVORITE_FILE_DB_FIELD_CONTENTSRC+" TEXT"			
			
			+");";
			db.execSQL(strSQL);
		}

		/**
		 * Runs for any older version and appends the five web-storage columns in onCreate order.
		 * They land at positions 7 to 11 when the old table holds exactly the first seven columns.
		 * It also sets UpgradeManager.needToUpgradeAppVersion.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 웹스토리지 관련 DB 필드가 추가된 version2에서는 필드가 누락된 db 에 대해서 추가해 줌.
			UpgradeManager.needToUpgradeAppVersion = true;
			String strSQL = "ALTER TABLE "+ FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " ADD " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGEID + " TEXT";
			db.execSQL(strSQL);
			strSQL = "ALTER TABLE "+ FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " ADD " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGENAME + " TEXT";
			db.execSQL(strSQL);
			strSQL = "ALTER TABLE "+ FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " ADD " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_FIELD + " TEXT";
			db.execSQL(strSQL);
			strSQL = "ALTER TABLE "+ FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " ADD " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PARENT_FIELD + " TEXT";
			db.execSQL(strSQL);
			strSQL = "ALTER TABLE "+ FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " ADD " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_CONTENTSRC + " TEXT";
			db.execSQL(strSQL);
		}
	}
	
	/**
	 * Rebuilds mCache from the table. It clears the map, trims the table to 255 rows, then reads
	 * rows oldest access first, keying each item by its absolute path. Local rows whose file is
	 * gone are skipped, while web-storage rows always go in. On an exception the map keeps
	 * whatever was added before the failure.
	 */
	public void syncCacheDataFromDB() {
		SQLiteDatabase favoriteDB = null; 
		Cursor cursor = null;
		
		try {
			FavoriteListManager.mCache.clear();
			this.shrinkFavoriteDB();
			
			String strOrder;
			strOrder = " ASC"; 	//오름차순
			
			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();
			
			String strSQL = "SELECT *"
				+" FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME	
				+" ORDER BY " +FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED
				+ strOrder;
			cursor = favoriteDB.rawQuery(strSQL, null);
						
			while(cursor.moveToNext()) {
				String filename = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_NAME);
				String path = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PATH);
				String storagename = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGEID);
				String storageformalname = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGENAME);
				String id = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_FIELID);
				String pid = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID);
				String cs = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC);
				long size = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_SIZE);
				long modifiedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED);
				long accessedDate = cursor.getLong(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED);
				int drmType = cursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE);
				
				FileListItem fileItem = makeFileItem(filename, path, storagename, storageformalname, id, pid, cs, size, modifiedDate, accessedDate, drmType);
				
				// A PLFile is built for every row, web ones included, because its absolute path is
				// the map key in both branches.
				PLFile tempFile = new PLFile(fileItem.getAbsolutePath());
				
				if(storagename != null && storagename.length() != 0) {	//웹스토리지의 경우 한번더 판단하지 않는다.	
					FavoriteListManager.mCache.put(tempFile.getAbsolutePath(), fileItem);
				}
				else {
					if(tempFile.exists())
						FavoriteListManager.mCache.put(tempFile.getAbsolutePath(), fileItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) { cursor.close(); }
			if(mFavoriteFileDBHelper != null) { mFavoriteFileDBHelper.close(); }
			if(favoriteDB != null) {favoriteDB.close(); }
		}				
	}

	/**
	 * Removes all favourites stored under one web-storage account and service. The lookup only
	 * confirms that at least one row exists; the DELETE then matches on storage id and name, so
	 * every such row goes, not only the first _id found. mCache is unchanged.
	 */
	public void deleteFile(int serviceType, String storageid) 
	{
		SQLiteDatabase favoriteDB = null;
		
		String storagename = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
		
		int dupRet = this.checkDuplicateFile(storagename, storageid);
		if(dupRet != DUPLICATE_CHECK_NOTDUP && dupRet != DUPLICATE_CHECK_ERROR) {
			try {
				favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();
				String strSQL = "DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME
							 	+" WHERE "+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGEID+"=? "
							 	+"   AND "+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGENAME+"=?";
				
				favoriteDB.execSQL(strSQL, new Object[] { String.valueOf(storageid), String.valueOf(storagename) });	
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(mFavoriteFileDBHelper != null) { mFavoriteFileDBHelper.close(); }
				if(favoriteDB != null) {favoriteDB.close(); }
			}
		}
	}

	/**
	 * Returns the _id of the first row with the given storage id and name, or one of the two
	 * sentinels. It is used only as an existence check before the bulk delete.
	 */
	private synchronized int checkDuplicateFile(String storagename, String storageid) { 
		SQLiteDatabase favoriteDB = null;
		Cursor cursor = null;
		
		try {
			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();
			
			String strSQL = "SELECT * FROM "+FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " WHERE "
							+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGEID + "=? "
							+"   AND "+FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGENAME+"=?";
			cursor = favoriteDB.rawQuery(strSQL, new String[] { String.valueOf(storageid), String.valueOf(storagename) });
			
			if(cursor.getCount() > 0 ) {
				cursor.moveToFirst();
				return cursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PKEY);
			}
			return DUPLICATE_CHECK_NOTDUP;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null)		{ cursor.close(); }
			if(mFavoriteFileDBHelper != null)	{ mFavoriteFileDBHelper.close(); }
			if(favoriteDB != null)	{ favoriteDB.close(); }
		}
		
		return DUPLICATE_CHECK_ERROR;
	}

	// "document"로 시작하는 경로를 기본 문서 폴더 경로로 바꾼다.
	public void updateFilePath() {
		// One readable handle drives the scan while a separate writable handle applies each
		// change, so rows are updated during the cursor walk.
		SQLiteDatabase favoriteDB = null; 
		SQLiteDatabase favoriteDBForUpdate = null; 
		Cursor cursor = null;
		
		try {			
			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();
			favoriteDBForUpdate = mFavoriteFileDBHelper.getWritableDatabase();

			String strSQL = "SELECT * FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME;
			
			cursor = favoriteDB.rawQuery(strSQL, null);
			
			while(cursor.moveToNext()) {
				String path = cursor.getString(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PATH);
				int key = cursor.getInt(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PKEY);
			
				// Only one leading slash is dropped before the test, so "/document/x" and
				// "document/x" are treated alike.
				if(path.startsWith("/"))
					path = path.substring(1);
				if(path.startsWith("document"))
				{
					// substring(8) removes the eight letters of "document" and keeps the rest, so
					// "document/work" becomes "/" + the default folder + "/work". Any prefix match
					// counts, so "documents" becomes the default folder followed by "s".
					path = "/"+CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER + path.substring(8);
					
					//지정문서함으로 한 이후 db 업데이트
					ContentValues values = new ContentValues();
					values.put(FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH, path);
					
					// The _id is written in double quotes. SQLite reads a double-quoted token that
					// names no column as text, and the integer key's affinity converts that text
					// before comparing.
					favoriteDBForUpdate.update(FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME, values, FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY +" = \"" + key +"\"", null);
				}
			}
			//path 업데이트가 다시 필요하므로 재 싱크
			this.syncCacheDataFromDB();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) { cursor.close(); }
			if(mFavoriteFileDBHelper != null) { mFavoriteFileDBHelper.close(); }
			if(favoriteDB != null) {favoriteDB.close(); }
			if(favoriteDBForUpdate != null) {favoriteDBForUpdate.close(); }
		}
		
				
	}

}
