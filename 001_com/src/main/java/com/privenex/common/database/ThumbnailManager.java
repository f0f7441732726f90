/*
 * Stores and reads document thumbnails and document metadata (title, writer, last editor, page and
 * word counts) in one SQLite table whose rows are keyed by folder path plus file name, and for
 * web-storage files also by account id and storage name. Every public operation opens a database
 * from the shared helper, runs one query or statement, and closes the cursor, helper and database
 * in its finally block. Writes go through a private duplicate check that returns a row key or a
 * sentinel. That result picks insert or update, and the thumbnail blob is written afterwards by a
 * separate update on path and name. Callers must obtain the instance through getInstance before
 * using any other method, because only that path creates the shared helper.
 */
package com.privenex.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.solmetro.gd.database.sqlite.SQLiteDatabase;
import com.solmetro.gd.database.sqlite.SQLiteOpenHelper;
import com.privenex.common.define.CMDefine;
import com.privenex.common.util.CMLog;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.porting.file.PLFile;

/**
 * Keeps document thumbnails and metadata in one SQLite table, with a row per folder path and file
 * name, and for a web-storage file also per account and storage. Local files and web-storage
 * files use separate overloads, and these differ in how a root-level path is split.
 */
public class ThumbnailManager {
	private static final String RFM_LOGTAG	= "ThumbnailMgr";
	/**
	 * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile ThumbnailManager mThumbnailManager;
	/**
	 * Static and shared by all instances, but assigned only in the private constructor, so it
	 * stays null until getInstance has run once.
	 */
	private static ThumbnailDBHelper mThumbnailDBHelper;
	
	/**
	 * Sentinels returned by the checkDuplicateFile overloads; both are negative, so neither can
	 * match an AUTOINCREMENT key, which SQLite starts at 1.
	 */
	private static final int DUPLICATE_CHECK_NOTDUP = -1;
	private static final int DUPLICATE_CHECK_ERROR	= -2;
	
	/**
	 * Builds an instance without touching the helper; its methods still use the static helper, so
	 * they work only once getInstance has created it.
	 */
	public ThumbnailManager()
	{
	}
	
	private ThumbnailManager(Context aCtx)
	{
		mThumbnailDBHelper = new ThumbnailDBHelper(aCtx);
	}
	
	/**
	 * Lazily creates the single instance under a class lock; the context is used only on the first
	 * call, and later contexts are ignored.
	 */
	static public ThumbnailManager getInstance(Context aCtx)
	{		
		if(null == mThumbnailManager)
		{
			synchronized (ThumbnailManager.class)
			{
				if(null == mThumbnailManager)
				{
					mThumbnailManager = new ThumbnailManager(aCtx);
				}
			}
		}
		
		return mThumbnailManager;
	}
	
	/**
	 * Looks up a local file's thumbnail by folder path and name and decodes the stored blob;
	 * returns null when no row matches, the blob is null or undecodable, or any exception occurs,
	 * since the catch is empty.
	 */
	public Bitmap getThumbnail(Context aCtx, PLFile aTargetFile)
	{
		Bitmap aRetBmp = null;
		SQLiteDatabase mSQLiteDatabase = null;
		Cursor aCursor = null;

		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getReadableDatabase();
			
			// The folder is everything before the last slash of the path PLFile reports, so
			// "/sdcard/Docs/a.docx" gives "/sdcard/Docs", and a file directly under the root gives
			// "" rather than "/".
			String pathString = aTargetFile.getPath();
			pathString = pathString.substring(0, pathString.lastIndexOf("/"));			
			aCursor = mSQLiteDatabase.rawQuery("SELECT * FROM " +
		  			 ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + " WHERE " +
		  			 ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=? " +
						"  AND "  +
		  			 ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
		  			new String[] { pathString, String.valueOf(aTargetFile.getName()) });
			
			// Only the first matching row is read; storage columns are not part of this filter, so
			// any row with the same path and name qualifies.
			if (aCursor.getCount() > 0)
			{				
				aCursor.moveToFirst();
	  		  	aRetBmp = ConvertBLOB2Bitmap(aCtx, aCursor.getBlob(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_THUMBNAIL_DATA)); 	 	
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if(null != aCursor)
				aCursor.close();
			
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}
		
		return aRetBmp;
	}
	
	/**
	 * Web-storage variant of the thumbnail lookup: the row must also match the account id in
	 * storageid and the service's configured name in storagename.
	 */
	public Bitmap getThumbnail(Context aCtx, String aTargetFile, int serviceType, String accountId)
	{
		Bitmap aRetBmp = null;
		SQLiteDatabase mSQLiteDatabase = null;
		Cursor aCursor = null;
		// Looked up before the try, so a bad serviceType throws to the caller instead of producing
		// null.
		String storageName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getReadableDatabase();
			
			String pathString = null;
			String fileName = null;
			// Root-level paths split differently from the local overloads: "a.docx" gives folder
			// "", "/a.docx" gives folder "/", and "/Docs/a.docx" gives "/Docs"; the name is always
			// the text after the last slash.
			int pos = aTargetFile.lastIndexOf("/");
			if(pos < 0)
				pathString = "";
			else if(pos == 0)
				pathString = "/";
			else
				pathString = aTargetFile.substring(0, pos);
			fileName = aTargetFile.substring(pos+1, aTargetFile.length());
			aCursor = mSQLiteDatabase.rawQuery("SELECT * FROM " +
		  			 ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + " WHERE " +
		  			 ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=? " +
						"  AND "  +
						ThumbnailDBHelper.THUMBNAIL_DB_FIELD_STORAGEID + "=? " +
						"  AND "  +
						ThumbnailDBHelper.THUMBNAIL_DB_FIELD_STORAGENAME + "=? " +
						"  AND "  +
		  			 ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
		  			new String[] { pathString, String.valueOf(accountId), String.valueOf(storageName), fileName });
			
			if (aCursor.getCount() > 0)
			{				
				aCursor.moveToFirst();
	  		  	aRetBmp = ConvertBLOB2Bitmap(aCtx, aCursor.getBlob(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_THUMBNAIL_DATA)); 	 	
			}
		}
		catch (Exception e)
		{
			// The finally block still runs before this null is returned.
			return null;
		}
		finally
		{
			if(null != aCursor)
				aCursor.close();
			
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}
		
		return aRetBmp;
	}
		
	// true unless some stored entry still refers to an existing file
	public boolean isEmpty()
	{
		// Only path and name are filled in, since the item is used just to build a file path for
		// the existence test.
		ThumbnailItem thumbnailitem = null;
		SQLiteDatabase mSQLiteDatabase = null;
		Cursor aCursor = null;

		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getReadableDatabase();
			
			aCursor = mSQLiteDatabase.rawQuery("SELECT *" +
		  			 "   FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME,
		  			null);

			// The scan stops at the first row whose file exists; an exception anywhere also ends
			// the scan, and the method then answers true.
			while (aCursor.moveToNext())
			{
				thumbnailitem = new ThumbnailItem();
				thumbnailitem.path = aCursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PATH);
				thumbnailitem.name = aCursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_NAME);
				PLFile targetFile = new PLFile(thumbnailitem.getAbsolutePath());
				// Returning from inside the try still runs the finally block, so the cursor and
				// database are closed first.
				if (targetFile.exists()) {
					return false;
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if(null != aCursor)
				aCursor.close();
			
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}
		
		return true;
	}
	
	/**
	 * Decides whether a local file needs its thumbnail and metadata regenerated by comparing its
	 * current modification time with the stored one.
	 */
	public boolean isModified(String aFileAbsolutePath)
	{
		PLFile aTargetFile = new PLFile(aFileAbsolutePath);
		SQLiteDatabase mSQLiteDatabase = null;
		Cursor aCursor = null;
		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getReadableDatabase();
			// The same split as getThumbnail, so the row found here is the one that
			// InsertFileInfoToDB writes for this path.
			String pathString = aTargetFile.getPath();
			pathString = pathString.substring(0, pathString.lastIndexOf("/"));			
			aCursor = mSQLiteDatabase.rawQuery("SELECT * FROM " +
		  			 ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + " WHERE " +
		  			 ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=? " +
						"  AND "  +
		  			 ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
		  			new String[] { pathString, String.valueOf(aTargetFile.getName()) });

			if (aCursor.getCount() > 0)
			{				
				aCursor.moveToFirst();
				// check if modified
				long nLastModified = aCursor.getLong(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_DATE_MODIFIED);
				// Exact equality is required; for example, stored 1000 against a current 2000 (or
				// 999) counts as modified.
				if( aTargetFile.lastModified() == nLastModified )
					CMLog.w("ThumbnailManager", "EQUAL!!!");
				else
				{
					CMLog.w("ThumbnailManager", "MODIFIED!!!");
					return true;
				}
			}
			else
			{
				// a file without a stored entry counts as modified
				CMLog.w("ThumbnailManager", "MODIFIED!!!");
				return true;
			}
		}
		catch (Exception e)
		{
			// After an exception the method falls through to false, so a lookup failure reports
			// "not modified".
			e.printStackTrace();
		}
		finally
		{
			if(null != aCursor)
				aCursor.close();
			
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}
		
		return false;
	}

	/**
	 * Decodes stored thumbnail bytes into a Bitmap; returns null for a null blob, for bytes
	 * BitmapFactory cannot decode, or when decoding runs out of memory.
	 */
	public Bitmap ConvertBLOB2Bitmap(Context aCtx, byte[] aTargetBlob)
	{
		Bitmap aRetBmp = null;
		  
		if (aTargetBlob == null) 
		{ 
			aRetBmp = null; 
		}
		else 
		{
			 try
			 {
			   BitmapFactory.Options aOptions = new BitmapFactory.Options();
			   // Marks the decoded pixels as purgeable, letting older platforms reclaim them under
			   // memory pressure.
			   aOptions.inPurgeable = true;					   
			   aRetBmp = BitmapFactory.decodeByteArray(aTargetBlob, 0, aTargetBlob.length, aOptions);
			 }
			 catch(OutOfMemoryError ex) 
			 {
				 // The out-of-memory case is reported to the user rather than thrown, and the
				 // method still returns null.
				 Toast.makeText(aCtx.getApplicationContext(), aCtx.getResources().getString(R.string.cm_not_enough_memory), Toast.LENGTH_LONG).show();
			 }
		}

		return aRetBmp;
	}
	
	/**
	 * Reads a local file's stored metadata into a new ThumbnailItem; path, name and thumbnail are
	 * not filled in, and the result is null when no row matches or the query fails.
	 */
	public ThumbnailItem getThumbnailItem(Context aCtx, PLFile aTargetFile)
	{
		ThumbnailItem thumbnailitem = null;
		SQLiteDatabase mSQLiteDatabase = null;
		Cursor aCursor = null;

		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getReadableDatabase();
			
			String pathString = aTargetFile.getPath();
			pathString = pathString.substring(0, pathString.lastIndexOf("/"));			
			aCursor = mSQLiteDatabase.rawQuery("SELECT * FROM " +
		  			 ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + " WHERE " +
		  			 ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=? " +
						"  AND "  +
		  			 ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
		  			new String[] { pathString, String.valueOf(aTargetFile.getName()) });
			
			if (aCursor.getCount() > 0)
			{				
				aCursor.moveToFirst();
				// Passed as the key argument; every item built here gets 0 rather than the row's
				// _id.
				int nPKey = 0;
				String title = aCursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_TITLE);
				String author = aCursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_WRITER);
				String lasteditor = aCursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_LAST_EDITOR);
				int page = aCursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PAGE);
				int word = aCursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_WORD);
				
				// Values written through String.valueOf come back as text, so a null title saved
				// earlier reads back as "null".
				thumbnailitem = makeThumbnailItem(nPKey, title, author, lasteditor, page, word);  									
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != aCursor)
				aCursor.close();
			
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}
		
		return thumbnailitem;
	}
	
	/**
	 * Web-storage counterpart of getThumbnailItem, matching path, account id, storage name and
	 * file name with the same root-level split as the web getThumbnail.
	 */
	public ThumbnailItem getThumbnailItem(Context aCtx, String aTargetFile, int serviceType, String accountId)
	{
		ThumbnailItem thumbnailitem = null;
		SQLiteDatabase mSQLiteDatabase = null;
		Cursor aCursor = null;
		// Resolved outside the try, so an invalid serviceType propagates instead of giving a null
		// item.
		String storageName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getReadableDatabase();
			
			String pathString = null;
			String fileName = null;
			int pos = aTargetFile.lastIndexOf("/");
			if(pos < 0)
				pathString = "";
			else if(pos == 0)
				pathString = "/";
			else
				pathString = aTargetFile.substring(0, pos);
			fileName = aTargetFile.substring(pos+1, aTargetFile.length());
			aCursor = mSQLiteDatabase.rawQuery("SELECT * FROM " +
		  			 ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + " WHERE " +
		  			 ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=? " +
						"  AND "  +
						ThumbnailDBHelper.THUMBNAIL_DB_FIELD_STORAGEID + "=? " +
						"  AND "  +
						ThumbnailDBHelper.THUMBNAIL_DB_FIELD_STORAGENAME + "=? " +
						"  AND "  +
		  			 ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
		  			new String[] { pathString, String.valueOf(accountId), String.valueOf(storageName), fileName });
			
			if (aCursor.getCount() > 0)
			{				
				aCursor.moveToFirst();
				int nPKey = 0;
				String title = aCursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_TITLE);
				String author = aCursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_WRITER);
				String lasteditor = aCursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_LAST_EDITOR);
				int page = aCursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PAGE);
				int word = aCursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_WORD);
				thumbnailitem = makeThumbnailItem(nPKey, title, author, lasteditor, page, word);  									
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != aCursor)
				aCursor.close();
			
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}
		
		return thumbnailitem;
	}

	/**
	 * Copies only the document metadata into the item; the key argument is not stored.
	 */
	private ThumbnailItem makeThumbnailItem(int aPKey, String title, String writer, String lasteditor, int page, int word)
	{
		ThumbnailItem aRetItem = new ThumbnailItem();
		
		aRetItem.docAuthor = writer;
		aRetItem.docTitle = title;
		aRetItem.docLastEditor = lasteditor;
		aRetItem.docPage = page;
		aRetItem.docWord = word;

		return aRetItem;
	}
	
	/**
	 * Saves a local file's thumbnail and metadata, inserting a new row or updating the row that
	 * already has this path and name.
	 */
	public void InsertFileInfoToDB(String aFileAbsolutePath, byte[] aThumbnailData, String title, String author, String lastEditor, int page, int word)
	{
		// Guarantees a slash in the path so the substring splitting downstream cannot get index
		// -1; "a.docx" becomes "/a.docx", which is stored with folder "" and name "a.docx".
		if(!aFileAbsolutePath.startsWith("/")) {
			aFileAbsolutePath = "/" + aFileAbsolutePath;
		}
		
		PLFile aTargetFile = new PLFile(aFileAbsolutePath); 	    			
		// The modification time written on insert or update is read from this PLFile, so it
		// reflects the file at the moment of the call.
		int nIdx = checkDuplicateFile(aTargetFile);

		// A lookup error stores nothing; otherwise the sentinel picks insert, and any other value
		// is the _id of the first matching row to overwrite.
		if(DUPLICATE_CHECK_ERROR == nIdx)
			CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
		else if(DUPLICATE_CHECK_NOTDUP == nIdx)
			insertFile(aTargetFile, aThumbnailData, title, author, lastEditor, page, word);
		else
			updateFile(aTargetFile, aThumbnailData, title, author, lastEditor, page, word, nIdx);
	}

	/**
	 * Web-storage save: the caller supplies the modification time, because there is no local file
	 * to read it from; the row is matched by path, account id and storage name.
	 */
	public void InsertFileInfoToDB(String aFileAbsolutePath, long lastmodified, int serviceType, String accountId, byte[] aThumbnailData, String title, String author, String lastEditor, int page, int word)
	{	
		// No leading slash is added here, unlike the local overload; a path without any slash
		// makes the duplicate check return ERROR, so nothing is stored.
		int nIdx = checkDuplicateFile(aFileAbsolutePath,WebStorageAPI.WSConfigDataList.get(serviceType).WSName,accountId);
		if(DUPLICATE_CHECK_ERROR == nIdx)
			CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
		else if(DUPLICATE_CHECK_NOTDUP == nIdx)
			insertFile(aFileAbsolutePath, lastmodified, accountId, WebStorageAPI.WSConfigDataList.get(serviceType).WSName, aThumbnailData, title, author, lastEditor, page, word);
		else
			updateFile(aFileAbsolutePath, lastmodified, aThumbnailData, title, author, lastEditor, page, word, nIdx);
	}
	
	/**
	 * Removes the web-storage row for this path, account and storage; when no row matches, or the
	 * lookup fails, it returns without touching the database.
	 */
	public void deleteFile(String aTargetFileFullPath, int serviceType, String accountId)
	{
		int nIdx = checkDuplicateFile(aTargetFileFullPath, WebStorageAPI.WSConfigDataList.get(serviceType).WSName, accountId);
		// Only one row is deleted, the first one the lookup returned.
		if(DUPLICATE_CHECK_NOTDUP == nIdx || DUPLICATE_CHECK_ERROR == nIdx)
			return;
		
		SQLiteDatabase mSQLiteDatabase = null;
		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getWritableDatabase();
			
			// The key is an int from the cursor, so concatenating it into the statement adds no
			// quoting concerns.
			mSQLiteDatabase.execSQL("DELETE FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME +
								" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PKEY + "=" + nIdx);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}
		
	}
	
	/**
	 * Local delete: matches on path and name only, using the local split in which "/a.docx" has
	 * folder "".
	 */
	public void deleteFile(String aTargetFileFullPath)
	{
		int nIdx = checkDuplicateFile(aTargetFileFullPath);
		if(DUPLICATE_CHECK_NOTDUP == nIdx || DUPLICATE_CHECK_ERROR == nIdx)
			return;
		
		SQLiteDatabase mSQLiteDatabase = null;
		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getWritableDatabase();
			
			mSQLiteDatabase.execSQL("DELETE FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME +
								" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PKEY + "=" + nIdx);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}
		
	}

	/**
	 * Empties the table; the table itself and its schema remain.
	 */
	public void deleteAll()
	{
		SQLiteDatabase mSQLiteDatabase = null;
		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getWritableDatabase();
			
			mSQLiteDatabase.execSQL("DELETE FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}
	}
	
	/**
	 * Adds a new row for a local file with empty storage columns, then writes the blob in a second
	 * step.
	 */
	private void insertFile(PLFile aTargetFile, byte[] aThumbnailData, String title, String writer, String lastEditor, int page, int word)
	{
		SQLiteDatabase mSQLiteDatabase = null;
		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getWritableDatabase();
			
			// Local rows carry empty strings, not NULL, in both storage columns.
			String storageID = "";
			String storageName = "";
			String fileName = aTargetFile.getName();
			String filePath = aTargetFile.getPath();
			// Same split as the lookups, so the duplicate check and setThumbnailData find this row
			// again by the same folder text.
			filePath = filePath.substring(0, filePath.lastIndexOf("/"));
			long dateModified = aTargetFile.lastModified();

			// Values follow the CREATE TABLE column order: _id and thumbnail_data are literal
			// NULLs (SQLite assigns the key), last_modified is inlined as a number, and the nine
			// placeholders bind name, path, two storage columns, title, writer, last editor, page
			// and word.
			String szSQL = "INSERT INTO " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME +
								" VALUES ( " +
								null + ", " +
								"?, " +
								"?, " +
								((Long)dateModified).longValue() + ", " +
								null + ", " +
								"?, " +
								"?, " +
								"?, " +
								"?, " +
								"?, " +
								"?, " +
								"?" +
								");";
			// String.valueOf stores a null title, writer or editor as the text "null".
			mSQLiteDatabase.execSQL(szSQL, new Object[] { String.valueOf(fileName), filePath, storageID, storageName,
					String.valueOf(title), String.valueOf(writer), String.valueOf(lastEditor), page, word });
			// Must follow the INSERT, because setThumbnailData updates an existing row matched by
			// path and name and affects nothing if the row is missing.
			setThumbnailData(aTargetFile, aThumbnailData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}
	}
	
	/**
	 * Web-storage insert; serviceID fills storageid (the caller passes the account id) and
	 * serviceName fills storagename, using the same column layout as the local insert.
	 */
	private void insertFile(String aFileAbsolutePath,long lastmodified ,String serviceID, String serviceName, byte[] aThumbnailData, String title, String writer, String lastEditor, int page, int word)
	{
		SQLiteDatabase mSQLiteDatabase = null;
		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getWritableDatabase();
			
			String pathString = null;
			String fileName = null;
			// Same three-way split as the web lookups, so "/a.docx" is stored with folder "/" and
			// name "a.docx", matching what the web getThumbnail later queries.
			int pos = aFileAbsolutePath.lastIndexOf("/");
			if(pos < 0)
				pathString = "";
			else if(pos == 0)
				pathString = "/";
			else
				pathString = aFileAbsolutePath.substring(0, pos);
			fileName = aFileAbsolutePath.substring(pos+1, aFileAbsolutePath.length());
			
			// The caller's lastmodified is inlined as the fourth value; the nine placeholders bind
			// the text and count columns.
			String szSQL = "INSERT INTO " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME +
								" VALUES ( " +
								null + ", " +
								"?, " +
								"?, " +
								((Long)lastmodified).longValue() + ", " +
								null + ", " +
								"?, " +
								"?, " +
								"?, " +
								"?, " +
								"?, " +
								"?, " +
								"?" +
								");";
			// Here the name comes first and the path second, matching the filename-then-path
			// column order.
			mSQLiteDatabase.execSQL(szSQL, new Object[] { fileName, pathString, String.valueOf(serviceID), String.valueOf(serviceName),
					String.valueOf(title), String.valueOf(writer), String.valueOf(lastEditor), page, word });
			// Writes the blob to every row with this path and name, whatever their storage columns
			// hold.
			setThumbnailData(aFileAbsolutePath, aThumbnailData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}
	}
	
	/**
	 * Rewrites the metadata of the row with key nIdx using a caller-supplied modification time,
	 * then replaces the blob by path and name.
	 */
	private void updateFile(String aFileAbsolutePath, long lastmodified, byte[] aThumbnailData, String title, String writer, String lastEditor, int page, int word, int nIdx)
	{
		SQLiteDatabase mSQLiteDatabase = null;
		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getWritableDatabase();
			
			// Numeric values (time, page, word, key) are inlined into the SQL, while the three
			// text fields are bound, so text containing quotes cannot break the statement.
			String szSQL = "UPDATE " +  ThumbnailDBHelper.THUMBNAIL_TABLE_NAME +
							"   SET " +
							ThumbnailDBHelper.THUMBNAIL_DB_FIELD_DATE_MODIFIED + "=" + lastmodified +
							", " +
							ThumbnailDBHelper.THUMBNAIL_DB_FIELD_TITLE + "=?" +
							", " +
							ThumbnailDBHelper.THUMBNAIL_DB_FIELD_WRITER + "=?" +
							", " +
							ThumbnailDBHelper.THUMBNAIL_DB_FIELD_LAST_EDITOR + "=?" +
							", " +
							ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PAGE + "=" + page +
							", " +
							ThumbnailDBHelper.THUMBNAIL_DB_FIELD_WORD + "=" + word +
							" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PKEY + "=" + nIdx;
			// The path, name and storage columns of the row stay unchanged.
			mSQLiteDatabase.execSQL(szSQL, new Object[] { String.valueOf(title), String.valueOf(writer), String.valueOf(lastEditor) });
			
			CMLog.d("ThumbnailManager", "Before setThumbnailData");
			// Splits with the web rule, so a root-level row stored with folder "/" is the one
			// updated.
			setThumbnailData(aFileAbsolutePath, aThumbnailData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}
		
	}

	/**
	 * Local update for the row with key nIdx; it takes the modification time from the file itself.
	 */
	private void updateFile(PLFile aTargetFile, byte[] aThumbnailData, String title, String writer, String lastEditor, int page, int word, int nIdx)
	{
		SQLiteDatabase mSQLiteDatabase = null;
		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getWritableDatabase();
			
			// Read when the update runs, so a later edit to the file makes isModified true again.
			long dateModified = aTargetFile.lastModified();
			String szSQL = "UPDATE " +  ThumbnailDBHelper.THUMBNAIL_TABLE_NAME +
							"   SET " +
							ThumbnailDBHelper.THUMBNAIL_DB_FIELD_DATE_MODIFIED + "=" + dateModified +
							", " +
							ThumbnailDBHelper.THUMBNAIL_DB_FIELD_TITLE + "=?" +
							", " +
							ThumbnailDBHelper.THUMBNAIL_DB_FIELD_WRITER + "=?" +
							", " +
							ThumbnailDBHelper.THUMBNAIL_DB_FIELD_LAST_EDITOR + "=?" +
							", " +
							ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PAGE + "=" + page +
							", " +
							ThumbnailDBHelper.THUMBNAIL_DB_FIELD_WORD + "=" + word +
							" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PKEY + "=" + nIdx;
			mSQLiteDatabase.execSQL(szSQL, new Object[] { String.valueOf(title), String.valueOf(writer), String.valueOf(lastEditor) });
			CMLog.d("ThumbnailManager", "Before setThumbnailData");
			setThumbnailData(aTargetFile, aThumbnailData);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}
		
	}

	/**
	 * Replaces the thumbnail blob of every row whose path and name match the local split of this
	 * file; storage columns play no part in the match.
	 */
	public void setThumbnailData(PLFile aTargetFile, byte[] aThumbnailData)
	{
		String pathString = aTargetFile.getPath(); 
		// This split runs outside the try, so a path without a slash throws to the caller here.
		pathString = pathString.substring(0, pathString.lastIndexOf("/"));
		String fileNameString = aTargetFile.getName();
		SQLiteDatabase mSQLiteDatabase = null;
		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getWritableDatabase();
			
			ContentValues aValues = new ContentValues();
			aValues.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_THUMBNAIL_DATA, aThumbnailData);
            
			String szTargetFilePath = "path = ? ";
			szTargetFilePath += "AND filename = ?";
			
			// The WHERE text uses the literal column names "path" and "filename", which must stay
			// equal to THUMBNAIL_DB_FIELD_PATH and THUMBNAIL_DB_FIELD_NAME.
			mSQLiteDatabase.update(ThumbnailDBHelper.THUMBNAIL_TABLE_NAME, aValues, szTargetFilePath,
					new String[] { pathString, String.valueOf(fileNameString) });
  		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}
	}
	
	/**
	 * String-path version used by the web-storage writers; it applies the web split, in which a
	 * root-level file has folder "/" and a slash-free path has folder "".
	 */
	public void setThumbnailData(String aFileAbsolutePath, byte[] aThumbnailData)
	{ 
		int pos = aFileAbsolutePath.lastIndexOf("/");
		String pathString = null;
		// Because of this branch, "a.docx" maps to folder "" and name "a.docx" instead of throwing
		// as the local split would.
		if(pos < 0)
			pathString = "";
		else if(pos == 0)
			pathString = "/";
		else
			pathString = aFileAbsolutePath.substring(0, pos);
		String fileNameString = aFileAbsolutePath.substring(pos+1, aFileAbsolutePath.length());
		
		SQLiteDatabase mSQLiteDatabase = null;
		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getWritableDatabase();
			ContentValues aValues = new ContentValues();
			aValues.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_THUMBNAIL_DATA, aThumbnailData);
            
			String szTargetFilePath = "path = ? ";
			szTargetFilePath += "AND filename = ?";
			mSQLiteDatabase.update(ThumbnailDBHelper.THUMBNAIL_TABLE_NAME, aValues, szTargetFilePath,
					new String[] { pathString, fileNameString });
  		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}
	}
	
	/**
	 * Returns the _id of the first row with the file's local path and name, NOTDUP when none
	 * exists, or ERROR when the query throws.
	 */
	private int checkDuplicateFile(PLFile aTargetFile)
	{
		SQLiteDatabase mSQLiteDatabase = null;
		Cursor aCursor = null;
		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getReadableDatabase();
			
			String pathString = aTargetFile.getPath();
			pathString = pathString.substring(0, pathString.lastIndexOf("/"));			
			aCursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + 
							" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=? " +
							"  AND "  +
							ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
							new String[] { pathString, String.valueOf(aTargetFile.getName()) });

			// getCount of 0 means there is no row yet, which sends InsertFileInfoToDB to
			// insertFile.
			if (aCursor.getCount() <= 0)
			{
				return DUPLICATE_CHECK_NOTDUP;
			}
			else
			{
				aCursor.moveToFirst();
				// The return inside the try still runs the finally, so the database is closed
				// before the caller reopens it for writing.
				return aCursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PKEY);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != aCursor)
				aCursor.close();
			
			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();
			
			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}

		// Reached only through the catch, because both branches of the try return.
		return DUPLICATE_CHECK_ERROR;	
	}
	
	/**
	 * Duplicate check on a raw path string using the local split, so "/Docs/a.docx" looks for
	 * folder "/Docs"; a path without a slash throws inside the try and yields ERROR.
	 */
	private int checkDuplicateFile(String aTargetFileFullPath)
	{
		SQLiteDatabase mSQLiteDatabase = null;
		Cursor aCursor = null;
		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getReadableDatabase();

			// Unlike the web variant, a slash at index 0 gives folder "", matching rows written by
			// the local insertFile.
			int pos = aTargetFileFullPath.lastIndexOf("/");
			String pathString = aTargetFileFullPath.substring(0, pos);
			String nameString = aTargetFileFullPath.substring(pos+1, aTargetFileFullPath.length());
			aCursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + 
					" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=? " +
					"  AND "  +
					ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
					new String[] { pathString, nameString });

			if (aCursor.getCount() <= 0)
			{
				return DUPLICATE_CHECK_NOTDUP;
			}
			else
			{
				aCursor.moveToFirst();
				return aCursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PKEY);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != aCursor)
				aCursor.close();

			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();

			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}

		return DUPLICATE_CHECK_ERROR;
	}
	
	/**
	 * Web-storage duplicate check that also filters on storageid and storagename; same results as
	 * the other overloads.
	 */
	private int checkDuplicateFile(String aTargetFileFullPath, String storageName, String accountID)
	{
		SQLiteDatabase mSQLiteDatabase = null;
		Cursor aCursor = null;
		String pathString = null;
		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getReadableDatabase();

			// A slash at index 0 maps to "/"; a path with no slash makes substring(0, -1) throw,
			// so the result is ERROR and the callers store or delete nothing.
			int pos = aTargetFileFullPath.lastIndexOf("/");
			if(pos == 0) {
				pathString = "/";
			} else {
				pathString = aTargetFileFullPath.substring(0, pos);
			}
			String nameString = aTargetFileFullPath.substring(pos+1, aTargetFileFullPath.length());
			aCursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + 
					" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=? " +
					"  AND "  +
					ThumbnailDBHelper.THUMBNAIL_DB_FIELD_STORAGEID + "=? " +
					"  AND "  +
					ThumbnailDBHelper.THUMBNAIL_DB_FIELD_STORAGENAME + "=? " +
					"  AND "  +
					ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
					new String[] { pathString, String.valueOf(accountID), String.valueOf(storageName), nameString });

			if (aCursor.getCount() <= 0)
			{
				return DUPLICATE_CHECK_NOTDUP;
			}
			else
			{
				aCursor.moveToFirst();
				return aCursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PKEY);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(null != aCursor)
				aCursor.close();

			if(null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();

			if(null != mSQLiteDatabase)
				mSQLiteDatabase.close();
		}

		return DUPLICATE_CHECK_ERROR;
	}	
	
	/**
	 * Defines the single thumbnail table; the IDX constants give the position of each column in a
	 * SELECT * row and are only valid while they follow the column order in onCreate.
	 */
	public class ThumbnailDBHelper extends SQLiteOpenHelper
	{
		public static final String THUMBNAIL_DB_NAME = "DocMasterThumbnails.db";
		public static final int THUMBNAIL_DB_VERSION = 2;
		public static final String THUMBNAIL_TABLE_NAME = "Thumbnails";
		/**
		 * Each later index is built from the one before it, so inserting a column means updating
		 * this chain, the CREATE TABLE order and both INSERT statements together.
		 */
		public static final int THUMBNAIL_DB_FIELDIDX_PKEY = 0;
		public static final String THUMBNAIL_DB_FIELD_PKEY = "_id";
		public static final int THUMBNAIL_DB_FIELDIDX_NAME = 1;
		public static final String THUMBNAIL_DB_FIELD_NAME = "filename";
		public static final int THUMBNAIL_DB_FIELDIDX_PATH = THUMBNAIL_DB_FIELDIDX_NAME + 1;
		public static final String THUMBNAIL_DB_FIELD_PATH = "path";
		public static final int THUMBNAIL_DB_FIELDIDX_DATE_MODIFIED = THUMBNAIL_DB_FIELDIDX_PATH + 1;
		public static final String THUMBNAIL_DB_FIELD_DATE_MODIFIED = "last_modified";
		public static final int THUMBNAIL_DB_FIELDIDX_THUMBNAIL_DATA = THUMBNAIL_DB_FIELDIDX_DATE_MODIFIED + 1;
		public static final String THUMBNAIL_DB_FIELD_THUMBNAIL_DATA = "thumbnail_data";
		public static final int THUMBNAIL_DB_FIELDIDX_STORAGEID = THUMBNAIL_DB_FIELDIDX_THUMBNAIL_DATA + 1;
		public static final String THUMBNAIL_DB_FIELD_STORAGEID = "storageid";
		public static final int THUMBNAIL_DB_FIELDIDX_STORAGENAME = THUMBNAIL_DB_FIELDIDX_STORAGEID + 1;
		public static final String THUMBNAIL_DB_FIELD_STORAGENAME = "storagename";
		public static final int THUMBNAIL_DB_FIELDIDX_TITLE = THUMBNAIL_DB_FIELDIDX_STORAGENAME + 1;
		public static final String THUMBNAIL_DB_FIELD_TITLE = "title";
		public static final int THUMBNAIL_DB_FIELDIDX_WRITER = THUMBNAIL_DB_FIELDIDX_TITLE + 1;
		public static final String THUMBNAIL_DB_FIELD_WRITER = "writer";
		public static final int THUMBNAIL_DB_FIELDIDX_LAST_EDITOR = THUMBNAIL_DB_FIELDIDX_WRITER + 1;
		public static final String THUMBNAIL_DB_FIELD_LAST_EDITOR = "last_editor";
		public static final int THUMBNAIL_DB_FIELDIDX_PAGE = THUMBNAIL_DB_FIELDIDX_LAST_EDITOR + 1;
		public static final String THUMBNAIL_DB_FIELD_PAGE = "page";
		public static final int THUMBNAIL_DB_FIELDIDX_WORD = THUMBNAIL_DB_FIELDIDX_PAGE + 1;
		public static final String THUMBNAIL_DB_FIELD_WORD = "word";

		public ThumbnailDBHelper(Context aCtx)
		{
			// The version number drives the helper: opening a database with an older version runs
			// onUpgrade.
			super(aCtx, THUMBNAIL_DB_NAME, null, THUMBNAIL_DB_VERSION);
		}
		
		/**
		 * The column order here is the one the IDX constants and the positional VALUES of both
		 * inserts depend on.
		 */
		public void onCreate(SQLiteDatabase aSQLiteDatabase)
		{
			aSQLiteDatabase.execSQL("CREATE TABLE " + THUMBNAIL_TABLE_NAME + "(" +
											THUMBNAIL_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT," +
											THUMBNAIL_DB_FIELD_NAME + " TEXT," +
											THUMBNAIL_DB_FIELD_PATH + " TEXT," +
											THUMBNAIL_DB_FIELD_DATE_MODIFIED + " LONG," +
											THUMBNAIL_DB_FIELD_THUMBNAIL_DATA + " BLOB," +
											THUMBNAIL_DB_FIELD_STORAGEID + " TEXT," +
											THUMBNAIL_DB_FIELD_STORAGENAME + " TEXT," +
											THUMBNAIL_DB_FIELD_TITLE + " TEXT," +
											THUMBNAIL_DB_FIELD_WRITER + " TEXT," +
											THUMBNAIL_DB_FIELD_LAST_EDITOR + " TEXT," +
											THUMBNAIL_DB_FIELD_PAGE + " INTEGER," +
											THUMBNAIL_DB_FIELD_WORD + " INTEGER);");
		}
		
		/**
		 * Appends the seven columns in the same order as their indices; this matches the layout
		 * only for an older table holding just the first five columns, and the version numbers are
		 * not consulted.
		 */
		public void onUpgrade(SQLiteDatabase aSQLiteDatabase, int nOldVersion, int nNewVersion)
		{
			aSQLiteDatabase.execSQL("ALTER TABLE " + THUMBNAIL_TABLE_NAME + " ADD " + THUMBNAIL_DB_FIELD_STORAGEID + " TEXT");
			aSQLiteDatabase.execSQL("ALTER TABLE " + THUMBNAIL_TABLE_NAME + " ADD " + THUMBNAIL_DB_FIELD_STORAGENAME + " TEXT");
			aSQLiteDatabase.execSQL("ALTER TABLE " + THUMBNAIL_TABLE_NAME + " ADD " + THUMBNAIL_DB_FIELD_TITLE + " TEXT");
			aSQLiteDatabase.execSQL("ALTER TABLE " + THUMBNAIL_TABLE_NAME + " ADD " + THUMBNAIL_DB_FIELD_WRITER + " TEXT");
			aSQLiteDatabase.execSQL("ALTER TABLE " + THUMBNAIL_TABLE_NAME + " ADD " + THUMBNAIL_DB_FIELD_LAST_EDITOR + " TEXT");
			aSQLiteDatabase.execSQL("ALTER TABLE " + THUMBNAIL_TABLE_NAME + " ADD " + THUMBNAIL_DB_FIELD_PAGE + " INTEGER");
			aSQLiteDatabase.execSQL("ALTER TABLE " + THUMBNAIL_TABLE_NAME + " ADD " + THUMBNAIL_DB_FIELD_WORD + " INTEGER");
		}
	}

	/**
	 * Rewrites stored folder paths that begin with "document" (with or without a leading slash) so
	 * that they point into the office document folder; other rows are left as they are.
	 */
	public void updateFilePath()
	{
		SQLiteDatabase mSQLiteDatabase = null;
		SQLiteDatabase mSQLiteDatabaseForUpdate = null;
		Cursor aCursor = null;

		try
		{
			mSQLiteDatabase = mThumbnailDBHelper.getReadableDatabase();
			// A separate writable handle does the updates while the read cursor is still iterating
			// over the rows.
			mSQLiteDatabaseForUpdate = mThumbnailDBHelper.getWritableDatabase();

			aCursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME,
					null);

			while (aCursor.moveToNext())
			{
				boolean replace = false;

				String path = aCursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PATH);
				int key = aCursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PKEY);

				// One leading slash is dropped so "/document/..." and "document/..." are treated
				// alike; a row with a null path throws here, which ends the scan for the rows that
				// remain.
				if(path.startsWith("/")) {
					path = path.substring(1);
				}

				// substring(8) skips the eight characters of "document"; for example,
				// "/document/Reports" becomes "/" + GOOD_OFFICE_DOC_FOLDER + "/Reports".
				if(path.startsWith("document")) {
					path = "/" + CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER + path.substring(8);
					replace = true;
				}

				if(replace)
				{
					ContentValues aValues = new ContentValues();
					aValues.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH, path);

					// Targets one row by its key, so rows sharing a path are each rewritten in
					// turn as the cursor reaches them.
					String szTargetFilePath = "_id = \"" + key + "\"";

					mSQLiteDatabaseForUpdate.update(ThumbnailDBHelper.THUMBNAIL_TABLE_NAME, aValues, szTargetFilePath, null);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Both database handles come from the same helper and are closed here after the
			// cursor.
			if(null != aCursor)
				aCursor.close();

			if (null != mThumbnailDBHelper)
				mThumbnailDBHelper.close();

			if (null != mSQLiteDatabase)
				mSQLiteDatabase.close();

			if (null != mSQLiteDatabaseForUpdate)
				mSQLiteDatabaseForUpdate.close();
		}
	}
}
