package com.privenex.filemanager.database.web;

import android.content.Context;
import android.database.Cursor;

import com.privenex.filemanager.file.FileListItem;

import java.util.ArrayList;

/**
 * The cloud folders listed so far, kept in a table of the app's secure database so that going
 * back into a folder does not ask the cloud again. A folder counts as listed once a row has it as
 * its path (below the root the list holds a ".." row). The home screen empties the table at
 * start and a refresh drops the rows of the folder shown. A row is found again by service,
 * account and its absolute path; storing a row replaces the one with the same absolute path.
 */
public class WebFileManager extends WebDatabaseManager<FileListItem>
{
	private static final String DB_NAME = "PrivenexWebFiles.db";
	private static final String TABLE_NAME = "WebFiles";
	private static final String FIELD_PKEY = "_id";
	private static final String FIELD_SERVICETYPE = "servicetype";
	private static final String FIELD_ACCOUNTID = "accountid";
	private static final String FIELD_FILEID = "fileid";
	private static final String FIELD_PARENT_FILEID = "parent_fileid";
	private static final String FIELD_PATH = "path";
	private static final String FIELD_ABSPATH = "abspath";
	private static final String FIELD_NAME = "name";
	private static final String FIELD_EXT = "ext";
	private static final String FIELD_WEBEXT = "webext";
	private static final String FIELD_ISFOLDER = "isfolder";
	private static final String FIELD_SIZE = "size";
	private static final String FIELD_UPDATETIME = "updatetime";
	private static final String FIELD_CONTENTSRC = "contentsrc";

	private static final String WHERE_ACCOUNT = FIELD_SERVICETYPE + "=? AND " + FIELD_ACCOUNTID + "=?";

	private static WebFileManager m_oInstance = null;

	private WebFileManager(Context context)
	{
		super(context, DB_NAME, "CREATE TABLE " + TABLE_NAME + "("
				+ FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ FIELD_SERVICETYPE + " INTEGER,"
				+ FIELD_ACCOUNTID + " TEXT,"
				+ FIELD_FILEID + " TEXT,"
				+ FIELD_PARENT_FILEID + " TEXT,"
				+ FIELD_PATH + " TEXT,"
				+ FIELD_ABSPATH + " TEXT,"
				+ FIELD_NAME + " TEXT,"
				+ FIELD_EXT + " TEXT,"
				+ FIELD_WEBEXT + " TEXT,"
				+ FIELD_ISFOLDER + " INTEGER,"
				+ FIELD_SIZE + " LONG,"
				+ FIELD_UPDATETIME + " LONG,"
				+ FIELD_CONTENTSRC + " TEXT);");
	}

	public static synchronized WebFileManager getInstance(Context context)
	{
		if (m_oInstance == null)
			m_oInstance = new WebFileManager(context);
		return m_oInstance;
	}

	public synchronized void deleteAll()
	{
		execute("DELETE FROM " + TABLE_NAME, new Object[0]);
	}

	/** Forgets the list of the folder and of every folder below it. */
	public synchronized void deleteWebFiles(int service, String accountId, String path)
	{
		String prefix = path.endsWith("/") ? path : path + "/";
		execute("DELETE FROM " + TABLE_NAME + " WHERE " + WHERE_ACCOUNT
				+ " AND (" + FIELD_PATH + "=? OR substr(" + FIELD_PATH + ",1,?)=?)",
				new Object[] { service, accountId, path, prefix.length(), prefix });
	}

	/** Forgets the item, and for a folder everything listed below it. */
	public synchronized void deleteFile(FileListItem item, String accountId)
	{
		String absPath = item.getAbsolutePath();
		execute("DELETE FROM " + TABLE_NAME + " WHERE " + WHERE_ACCOUNT + " AND " + FIELD_ABSPATH + "=?",
				new Object[] { item.serviceType, accountId, absPath });
		if (item.isFolder)
			deleteWebFiles(item.serviceType, accountId, absPath);
	}

	public synchronized void insertWebFile(FileListItem item, String accountId)
	{
		if (item == null)
			return;
		String absPath = item.getAbsolutePath();
		execute("DELETE FROM " + TABLE_NAME + " WHERE " + WHERE_ACCOUNT + " AND " + FIELD_ABSPATH + "=?",
				new Object[] { item.serviceType, accountId, absPath });
		execute("INSERT INTO " + TABLE_NAME + "(" + FIELD_SERVICETYPE + "," + FIELD_ACCOUNTID + ","
				+ FIELD_FILEID + "," + FIELD_PARENT_FILEID + "," + FIELD_PATH + "," + FIELD_ABSPATH + ","
				+ FIELD_NAME + "," + FIELD_EXT + "," + FIELD_WEBEXT + "," + FIELD_ISFOLDER + ","
				+ FIELD_SIZE + "," + FIELD_UPDATETIME + "," + FIELD_CONTENTSRC + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { item.serviceType, accountId, item.fileId, item.parentFileId, item.path, absPath,
						item.name, item.ext, item.webExt, item.isFolder ? 1 : 0,
						item.size, item.updateTime, item.contentSrc });
	}

	public synchronized void insertWebFiles(ArrayList<FileListItem> list, String accountId)
	{
		for (int i = 0; i < list.size(); i++)
			insertWebFile(list.get(i), accountId);
	}

	/** The stored list of the folder at path, in the order it was stored. */
	public synchronized ArrayList<FileListItem> getWebFiles(int service, String accountId, String fileId, String path)
	{
		return queryAccount(" AND " + FIELD_PATH + "=?", new String[] { String.valueOf(service), accountId, path });
	}

	/** True when the folder at path has been listed. */
	public synchronized boolean isNavigated(int service, String accountId, String fileId, String path)
	{
		return getWebFiles(service, accountId, fileId, path).size() > 0;
	}

	/** The folder whose absolute path is path, or null (the root has no row). */
	public synchronized FileListItem getWebFolder(int service, String accountId, String path)
	{
		ArrayList<FileListItem> list = queryAccount(" AND " + FIELD_ISFOLDER + "=1 AND " + FIELD_ABSPATH + "=?",
				new String[] { String.valueOf(service), accountId, path });
		return list.isEmpty() ? null : list.get(0);
	}

	/** The folder with the id fileId, or when fileId is null the one at path. */
	public synchronized FileListItem getWebFolder(int service, String accountId, String path, String fileId)
	{
		if (fileId == null)
			return getWebFolder(service, accountId, path);
		ArrayList<FileListItem> list = queryAccount(" AND " + FIELD_ISFOLDER + "=1 AND " + FIELD_FILEID + "=?",
				new String[] { String.valueOf(service), accountId, fileId });
		return list.isEmpty() ? null : list.get(0);
	}

	/** True when a listed file or folder has the absolute path absPath. */
	public synchronized boolean isExistWebFile(int service, String accountId, String absPath)
	{
		return !queryAccount(" AND " + FIELD_NAME + "<>'..' AND " + FIELD_ABSPATH + "=?",
				new String[] { String.valueOf(service), accountId, absPath }).isEmpty();
	}

	private ArrayList<FileListItem> queryAccount(String where, String[] args)
	{
		return query("SELECT * FROM " + TABLE_NAME + " WHERE " + WHERE_ACCOUNT + where
				+ " ORDER BY " + FIELD_PKEY, args);
	}

	@Override
	protected FileListItem readRow(Cursor cursor)
	{
		FileListItem item = new FileListItem();
		item.type = 2;
		item.serviceType = cursor.getInt(cursor.getColumnIndex(FIELD_SERVICETYPE));
		item.accountId = cursor.getString(cursor.getColumnIndex(FIELD_ACCOUNTID));
		item.fileId = cursor.getString(cursor.getColumnIndex(FIELD_FILEID));
		item.parentFileId = cursor.getString(cursor.getColumnIndex(FIELD_PARENT_FILEID));
		item.path = cursor.getString(cursor.getColumnIndex(FIELD_PATH));
		item.name = cursor.getString(cursor.getColumnIndex(FIELD_NAME));
		item.ext = cursor.getString(cursor.getColumnIndex(FIELD_EXT));
		item.webExt = cursor.getString(cursor.getColumnIndex(FIELD_WEBEXT));
		item.isFolder = cursor.getInt(cursor.getColumnIndex(FIELD_ISFOLDER)) == 1;
		item.size = cursor.getLong(cursor.getColumnIndex(FIELD_SIZE));
		item.updateTime = cursor.getLong(cursor.getColumnIndex(FIELD_UPDATETIME));
		item.contentSrc = cursor.getString(cursor.getColumnIndex(FIELD_CONTENTSRC));
		return item;
	}
}
