package com.privenex.filemanager.database.web;

import android.content.Context;
import android.database.Cursor;

import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;

import java.util.ArrayList;

/**
 * The signed-in cloud accounts, kept in a table of the app's secure database. A row holds the
 * service name, the login id and the tokens of the login. Rows are read back as account items
 * whose serviceType is the index of their service in WebStorageAPI.WSConfigDataList; accounts of
 * a service that no plug-in offers at the moment are left out of the lists.
 */
public class WebAccountManager extends WebDatabaseManager<WebAccountListItem>
{
	private static final String DB_NAME = "PrivenexWebAccounts.db";
	private static final String TABLE_NAME = "WebAccounts";
	private static final String FIELD_PKEY = "_id";
	private static final String FIELD_STORAGENAME = "storagename";
	private static final String FIELD_ACCOUNTID = "accountid";
	private static final String FIELD_AUTHTOKEN1 = "authtoken1";
	private static final String FIELD_AUTHTOKEN2 = "authtoken2";

	private static WebAccountManager m_oInstance = null;

	private WebAccountManager(Context context)
	{
		super(context, DB_NAME, "CREATE TABLE " + TABLE_NAME + "("
				+ FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ FIELD_STORAGENAME + " TEXT,"
				+ FIELD_ACCOUNTID + " TEXT,"
				+ FIELD_AUTHTOKEN1 + " TEXT,"
				+ FIELD_AUTHTOKEN2 + " TEXT);");
	}

	public static synchronized WebAccountManager getInstance(Context context)
	{
		if (m_oInstance == null)
			m_oInstance = new WebAccountManager(context);
		return m_oInstance;
	}

	/** The number of stored accounts, of every service. */
	public synchronized int getWebAccountCount()
	{
		return count("SELECT COUNT(*) FROM " + TABLE_NAME, null);
	}

	/** The accounts in the order they were added. */
	public synchronized ArrayList<WebAccountListItem> getWebAccountList()
	{
		return query("SELECT * FROM " + TABLE_NAME + " ORDER BY " + FIELD_PKEY, null);
	}

	/** The accounts of one service. */
	public synchronized ArrayList<WebAccountListItem> getWebAccountList(String serviceName)
	{
		return query("SELECT * FROM " + TABLE_NAME + " WHERE " + FIELD_STORAGENAME + "=? ORDER BY " + FIELD_PKEY,
				new String[] { serviceName });
	}

	/** True when the item's login id is stored for its service. */
	public synchronized boolean isExist(WebAccountListItem item)
	{
		return count("SELECT COUNT(*) FROM " + TABLE_NAME
				+ " WHERE " + FIELD_STORAGENAME + "=? AND " + FIELD_ACCOUNTID + "=?",
				new String[] { item.getServiceName(), item.name }) > 0;
	}

	public synchronized void insertWebAccount(WebAccountListItem item)
	{
		execute("INSERT INTO " + TABLE_NAME + "(" + FIELD_STORAGENAME + "," + FIELD_ACCOUNTID + ","
				+ FIELD_AUTHTOKEN1 + "," + FIELD_AUTHTOKEN2 + ") VALUES (?,?,?,?)",
				new Object[] { item.getServiceName(), item.name, item.authToken1, item.authToken2 });
	}

	public synchronized void deleteAccount(WebAccountListItem item)
	{
		execute("DELETE FROM " + TABLE_NAME + " WHERE " + FIELD_STORAGENAME + "=? AND " + FIELD_ACCOUNTID + "=?",
				new Object[] { item.getServiceName(), item.name });
	}

	@Override
	protected WebAccountListItem readRow(Cursor cursor)
	{
		int serviceType = WebStorageAPI.getServiceTypeByName(cursor.getString(cursor.getColumnIndex(FIELD_STORAGENAME)));
		if (serviceType == -1)
			return null;

		WebAccountListItem item = new WebAccountListItem();
		item.type = 0;
		item.isFolder = true;
		item.isAccount = true;
		item.serviceType = serviceType;
		item.name = cursor.getString(cursor.getColumnIndex(FIELD_ACCOUNTID));
		item.nickName = item.name;
		item.authToken1 = cursor.getString(cursor.getColumnIndex(FIELD_AUTHTOKEN1));
		item.authToken2 = cursor.getString(cursor.getColumnIndex(FIELD_AUTHTOKEN2));
		return item;
	}
}
