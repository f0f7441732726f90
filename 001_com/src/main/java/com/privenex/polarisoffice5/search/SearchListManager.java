/*
 * Stores search words in a SQLite table and returns them as SearchListItem lists. insertWordToDB
 * adds a new word or refreshes the access date of a known one. deleteExpiredWord removes words not
 * accessed for thirty days. getSearchWord returns prefix matches, or every word by most recent
 * access when no prefix is given. One lazily built instance owns one open helper. Each operation
 * opens a database, does its work and closes the cursor, helper and database in finally, so no
 * connection stays open between calls.
 */
package com.privenex.polarisoffice5.search;

import android.content.Context;
import android.database.Cursor;

import com.solmetro.gd.database.sqlite.SQLiteDatabase;
import com.solmetro.gd.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SearchListManager {
	/**
	 * checkDuplication returns one of these negatives when no row matches or the query fails. A
	 * real match returns the row's primary key instead.
	 */
	private static final int DUPLICATE_CHECK_NOTDUP		= -1;
	private static final int DUPLICATE_CHECK_ERROR		= -2;
	/**
	 * Thirty days in seconds (60*60*24*30 = 2,592,000). deleteWordInDB multiplies it by 1000 to
	 * compare it with millisecond timestamps.
	 */
	private static final long EXPIRED_DATE_DEF			= 60 * 60 * 24 * 30;
	
	private SearchWordDBHelper	mSearchWordDBHelper		= null;
	private static volatile SearchListManager mSearchListManager	= null;
	
	SearchListManager() {
	}

	SearchListManager (Context aContext) {
		this.mSearchWordDBHelper = new SearchWordDBHelper(aContext);
	}
	
	/**
	 * Double-checked locking on the volatile field builds the instance once. The context passed to
	 * later calls is ignored, because the helper was built with the first one.
	 */
	public static SearchListManager	getInstance (Context aContext) {
		if (mSearchListManager == null)
			synchronized (SearchListManager.class) {
				if (mSearchListManager == null)
					mSearchListManager = new SearchListManager(aContext);
			}
		return mSearchListManager;
	}
	
	/**
	 * A known word keeps its insert date and only gets a new access date. A failed check
	 * (DUPLICATE_CHECK_ERROR) writes nothing.
	 */
	public void insertWordToDB( String aSearchWord ) {
		//	1.	Check Duplication
		int nWordID = this.checkDuplication(aSearchWord);
		
		//	2.	If the word is not duplicated, insert the word to DB; otherwise update its access date
		if (nWordID==DUPLICATE_CHECK_NOTDUP)
			this.insertWord( aSearchWord );
		else if (nWordID>0)
			this.updateWord(nWordID, aSearchWord);
	}
	
	/**
	 * Expiry is decided in Java from each row's access date, not by a SQL condition.
	 */
	public void deleteExpiredWord () {
		// 1. Get All Words
		ArrayList<SearchListItem>	mList	 = this.getAllData();
		// 2. Delete Expired Words;
		this.deleteWordInDB(mList);
	}
	
	/**
	 * The word is bound as a query argument and compared with SQLite's default case-sensitive
	 * equality.
	 */
	private int checkDuplication (String aSearchWord) {
		SQLiteDatabase oDB		= null;
		Cursor cursor			= null;
		try {
			oDB = this.mSearchWordDBHelper.getReadableDatabase();
			cursor = oDB.rawQuery( "SELECT * FROM " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME +
									" WHERE " + SearchWordDBHelper.SEARCH_WORD_DB_FIELD_NAME + "=?", new String[] { aSearchWord }); 
			if(cursor.getCount()<=0)
				return DUPLICATE_CHECK_NOTDUP;
			cursor.moveToFirst();
			// If several rows hold the same word, the first row returned supplies the id.
			return cursor.getInt(SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_PKEY);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ( cursor != null )
				cursor.close();
			if (	this.mSearchWordDBHelper != null )
				this.mSearchWordDBHelper.close();
			if ( oDB != null )
				oDB.close();
		}
		// Reached only after an exception was caught, once the finally block has closed
		// everything.
		return DUPLICATE_CHECK_ERROR;
	}
	
	private void insertWord( String aSearchWord )	{
		SQLiteDatabase oDB		= null;
		try {
			oDB = this.mSearchWordDBHelper.getWritableDatabase();
			long nCurMillis		= System.currentTimeMillis();
			
			// The null first value lets AUTOINCREMENT assign the id. Insert and access dates start
			// at the same millisecond time. VALUES names no columns, so this order must match
			// onCreate.
			oDB.execSQL( "INSERT INTO " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME + 
					" VALUES ( null, ?, " + nCurMillis + ", " + nCurMillis +");", new Object[] { aSearchWord });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (	this.mSearchWordDBHelper != null )
				this.mSearchWordDBHelper.close();
			if ( oDB != null )
				oDB.close();
		}
	}
	
	private void updateWord( int nWordID, String aSearchWord ) {
		SQLiteDatabase oDB		= null;
		try {
			oDB = this.mSearchWordDBHelper.getWritableDatabase();
			long nCurMillis		= System.currentTimeMillis();
			
			// Only the access date column changes, and the row is matched by primary key.
			oDB.execSQL( "UPDATE " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME +
						"	SET " + SearchWordDBHelper.SEARCH_WORD_DB_ACCESS_DATE + "=" + nCurMillis +
						" WHERE " + SearchWordDBHelper.SEARCH_WORD_DB_FIELD_PKEY + "=" + nWordID );
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (	this.mSearchWordDBHelper != null )
				this.mSearchWordDBHelper.close();
			if ( oDB != null )
				oDB.close();
		}
	}
	
	/**
	 * Columns are read at fixed indexes 0 to 3. This relies on SELECT * returning them in the
	 * order onCreate declares.
	 */
	private ArrayList<SearchListItem> getAllData () {
		ArrayList<SearchListItem>	sList	= new ArrayList<SearchListItem>();
		SQLiteDatabase				oDB				= null;
		Cursor						cursor			= null;
		
		try {
			oDB = this.mSearchWordDBHelper.getReadableDatabase();
			cursor = oDB.rawQuery( "SELECT * FROM " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME, null );
			while( cursor.moveToNext() ) {
				SearchListItem	sItem	= new SearchListItem();
				sItem.m_nSearchId		= cursor.getInt(SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_PKEY);
				sItem.m_strWord			= cursor.getString(SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_NAME);
				sItem.m_nInsertDate		= cursor.getLong(SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_DATE_INSERT);
				sItem.m_nAccessDate		= cursor.getLong(SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_DATE_ACCESSED);
				
				sList.add(sItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if( cursor != null )
				cursor.close();
			if (	this.mSearchWordDBHelper != null )
				this.mSearchWordDBHelper.close();
			if ( oDB != null )
				oDB.close();
		}
		return sList;
	}
	
	private void deleteWordInDB( ArrayList<SearchListItem> sList ) {
		long						nCurMillis		= System.currentTimeMillis();
		for(int i = 0; i < sList.size(); i++){
			SearchListItem	sItem	= sList.get(i);
			// A row is kept while its age is at most thirty days. For example, a row accessed 31
			// days ago has an age of 2,678,400,000 ms, which exceeds 2,592,000,000, so it is
			// deleted.
			if (nCurMillis - sItem.m_nAccessDate <= EXPIRED_DATE_DEF * 1000)
				continue;
			
			SQLiteDatabase				oDB				= null;
			try {
				// Each expired row opens and closes its own writable database.
				oDB = this.mSearchWordDBHelper.getWritableDatabase();
				oDB.execSQL( "DELETE FROM " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME +
							" WHERE " + SearchWordDBHelper.SEARCH_WORD_DB_FIELD_PKEY + "=" + sItem.m_nSearchId );
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (	this.mSearchWordDBHelper != null )
					this.mSearchWordDBHelper.close();
				if ( oDB != null )
					oDB.close();
			}
		}
	}
	
	public ArrayList<SearchListItem> getSearchWord ( String strPartial ) {
		ArrayList<SearchListItem>	sList			= new ArrayList<SearchListItem>();
		SQLiteDatabase				oDB				= null;
		Cursor						cursor			= null;
		
		try {
			oDB = this.mSearchWordDBHelper.getReadableDatabase();
			// A non-empty input is matched as LIKE "input%" and sorted alphabetically. SQLite's
			// LIKE ignores case for ASCII letters.
			if (strPartial != null && strPartial.length() != 0) {
					cursor = oDB.rawQuery( "SELECT * FROM " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME + " Where " + SearchWordDBHelper.SEARCH_WORD_DB_FIELD_NAME	+ " like ?"
					+ " ORDER BY " + SearchWordDBHelper.SEARCH_WORD_DB_FIELD_NAME + " ASC", new String[] { strPartial + "%" } );
			}
			else {
				// Null or empty input lists every stored word, most recently accessed first.
				cursor = oDB.rawQuery( "SELECT * FROM " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME + " ORDER BY " + SearchWordDBHelper.SEARCH_WORD_DB_ACCESS_DATE + " DESC", null );
			}
			while( cursor.moveToNext() ) {
				SearchListItem	sItem	= new SearchListItem();
				sItem.m_nSearchId		= cursor.getInt(SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_PKEY);
				sItem.m_strWord			= cursor.getString(SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_NAME);
				sItem.m_nInsertDate		= cursor.getLong(SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_DATE_INSERT);
				sItem.m_nAccessDate		= cursor.getLong(SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_DATE_ACCESSED);
				
				sList.add(sItem);
			}
		} catch (Exception e) {
		} finally {
			// Failures are swallowed without logging, so callers get whatever rows were read
			// before the failure, possibly none.
			if( cursor != null )
				cursor.close();
			if (	this.mSearchWordDBHelper != null )
				this.mSearchWordDBHelper.close();
			if ( oDB != null )
				oDB.close();
		}
		return sList;
	}
	
	/**
	 * Opens the database file at version 1. The FIELDIDX constants are the column positions of the
	 * table created in onCreate.
	 */
	public class SearchWordDBHelper extends SQLiteOpenHelper {
		public static final String SEARCH_WORD_TABLE_NAME				= "SearchWord";
		public static final String SEARCH_WORD_DB_NAME					= "PolarisViewerSearch.db";
		public static final String SEARCH_WORD_DB_FIELD_PKEY			= "_id";
		public static final String SEARCH_WORD_DB_FIELD_NAME			= "word";
		public static final String SEARCH_WORD_DB_INSERT_DATE			= "InsertDate";
		public static final String SEARCH_WORD_DB_ACCESS_DATE			= "AccessDate";
		
		public static final int SEARCH_WORD_DB_VERSION					= 1;
		public static final int SEARCH_WORD_DB_FIELDIDX_PKEY			= 0;
		public static final int SEARCH_WORD_DB_FIELDIDX_NAME			= 1;
		public static final int SEARCH_WORD_DB_FIELDIDX_DATE_INSERT		= 2;
		public static final int SEARCH_WORD_DB_FIELDIDX_DATE_ACCESSED	= 3;
		public SearchWordDBHelper (Context aCtx) {
			super(aCtx, SearchWordDBHelper.SEARCH_WORD_DB_NAME, null, SearchWordDBHelper.SEARCH_WORD_DB_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase aDB) {
			aDB.execSQL("CREATE TABLE "	+ SEARCH_WORD_TABLE_NAME							+
						"("																	+
						SEARCH_WORD_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT,"	+
						SEARCH_WORD_DB_FIELD_NAME + " TEXT,"								+
						SEARCH_WORD_DB_INSERT_DATE	+ " LONG,"								+
						SEARCH_WORD_DB_ACCESS_DATE	+ " LONG"								+
						");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase aDB, int aPrevVer, int aNewVer) {
			// Any version change drops the table, losing all stored words, and recreates it empty.
			aDB.execSQL("DROP TABLE IF EXISTS " + SEARCH_WORD_TABLE_NAME);
			this.onCreate(aDB);
		}
	}
}
