package com.privenex.filemanager.database.web;

import android.content.Context;
import android.database.Cursor;

import com.solmetro.gd.database.sqlite.SQLiteDatabase;
import com.solmetro.gd.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * What the cloud tables share: one table in a database file of its own in the app's secure
 * database, opened for each statement and closed after it. A statement that fails is logged and
 * answers nothing: no rows, a count of 0.
 */
public abstract class WebDatabaseManager<T>
{
	private WebDBHelper m_oHelper = null;

	protected WebDatabaseManager(Context context, String dbName, String createSql)
	{
		m_oHelper = new WebDBHelper(context.getApplicationContext(), dbName, createSql);
	}

	/**
	 * The item of the cursor's current row, or null to leave the row out.
	 */
	protected abstract T readRow(Cursor cursor);

	protected void execute(String sql, Object[] args)
	{
		try {
			m_oHelper.getWritableDatabase().execSQL(sql, args);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			m_oHelper.close();
		}
	}

	protected ArrayList<T> query(String sql, String[] args)
	{
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = m_oHelper.getReadableDatabase().rawQuery(sql, args);
			while (cursor.moveToNext())
			{
				T item = readRow(cursor);
				if (item != null)
					list.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			m_oHelper.close();
		}
		return list;
	}

	/**
	 * The number a "SELECT COUNT(*) ..." answers.
	 */
	protected int count(String sql, String[] args)
	{
		Cursor cursor = null;
		try {
			cursor = m_oHelper.getReadableDatabase().rawQuery(sql, args);
			cursor.moveToFirst();
			return cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (cursor != null)
				cursor.close();
			m_oHelper.close();
		}
	}

	private static class WebDBHelper extends SQLiteOpenHelper
	{
		private String m_strCreateSql;

		public WebDBHelper(Context context, String dbName, String createSql)
		{
			super(context, dbName, null, 1);
			m_strCreateSql = createSql;
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(m_strCreateSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}
}
