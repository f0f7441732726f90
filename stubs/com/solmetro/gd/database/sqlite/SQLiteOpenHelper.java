package com.solmetro.gd.database.sqlite;

import android.content.Context;

/**
 * Stand-in for the GD SDK's secure SQLite open helper: an android.database.sqlite open helper
 * whose create and upgrade calls reach the subclass with the secure database type.
 */
public abstract class SQLiteOpenHelper {
	private final android.database.sqlite.SQLiteOpenHelper m_helper;

	public SQLiteOpenHelper(Context context, String name,
			android.database.sqlite.SQLiteDatabase.CursorFactory factory, int version) {
		m_helper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db) {
				SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
				SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
			}
		};
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public SQLiteDatabase getReadableDatabase() {
		return new SQLiteDatabase(m_helper.getReadableDatabase());
	}

	public SQLiteDatabase getWritableDatabase() {
		return new SQLiteDatabase(m_helper.getWritableDatabase());
	}

	public void close() {
		m_helper.close();
	}
}
