package com.solmetro.gd.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Stand-in for the GD SDK's secure SQLite database: it works on an android.database.sqlite
 * database in the app's private folder (not encrypted).
 */
public class SQLiteDatabase {
	private final android.database.sqlite.SQLiteDatabase m_db;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		m_db = db;
	}

	public void execSQL(String sql) {
		m_db.execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		m_db.execSQL(sql, bindArgs);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return m_db.rawQuery(sql, selectionArgs);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return m_db.update(table, values, whereClause, whereArgs);
	}

	public void close() {
		m_db.close();
	}
}
