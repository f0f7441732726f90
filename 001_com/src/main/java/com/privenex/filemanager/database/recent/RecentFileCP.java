/*
 * Exposes the recent-files list, read-only, as a live-folder cursor. Each query fetches the list
 * from RecentFileManager and builds one row per file, and each row's intent column carries a
 * scheme-prefixed path that getFileAbsPathFromScheme turns back into a file path.
 */
package com.privenex.filemanager.database.recent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.LiveFolders;

import com.solmetro.gd.database.sqlite.SQLiteDatabase;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.file.FileListIcon;
import com.privenex.filemanager.file.FileListItem;

import java.util.ArrayList;

public class RecentFileCP extends ContentProvider {

	static final String RECENT_SCHEME = "polaris_office_recent://";

	static final String AUTHROTY = "com.privenex.polarisoffice5.entbiz";
	static final Uri CONTENT_URI = Uri.parse("content://" + AUTHROTY + "/recent_files");
	static final String MIME_TYPE_MULTI_RECENT_FILES = "vnd.privenex.cursor.dir/recent_files";
	static final String MIME_TYPE_SINGLE_RECENT_FILE = "vnd.privenex.cursor.item/recent_file";

	static final UriMatcher matcher;
	static final int ALL_RECENT_FILES = 1;
	static final int ONE_RECENT_FILE = 2;

	static {
		matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(AUTHROTY, "/recent_files", ALL_RECENT_FILES);
		matcher.addURI(AUTHROTY, "/recent_file/*", ONE_RECENT_FILE);
	}

	/**
	 * Returns null when the prefix is absent, and strips every occurrence of it otherwise, so the
	 * prefix followed by "/sdcard/a.doc" yields "/sdcard/a.doc".
	 */
	public static String getFileAbsPathFromScheme(String aDocViewScheme) {
		String path = null;
		if(aDocViewScheme.contains(RECENT_SCHEME) == true){
			path = aDocViewScheme.replace(RECENT_SCHEME, "");
		}
		return path;
	}

	SQLiteDatabase mDB;


	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for any URI that matches neither pattern.
		return ( matcher.match(uri) == ALL_RECENT_FILES ) ? MIME_TYPE_MULTI_RECENT_FILES : ( (matcher.match(uri) == ONE_RECENT_FILE) ? MIME_TYPE_SINGLE_RECENT_FILE : null );
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The column order fixes the indexes used for cursorRow below.
		String[] LIVE_FOLDER_COLUMNS = new String[] {
          		LiveFolders._ID,
        		LiveFolders.NAME,
        		LiveFolders.DESCRIPTION,
        		LiveFolders.ICON_PACKAGE,
        		LiveFolders.ICON_RESOURCE,
        		LiveFolders.INTENT,
        };

		MatrixCursor cursor = new MatrixCursor(LIVE_FOLDER_COLUMNS);
		try{
			Object[] cursorRow = new Object[6];
			FileListIcon fIcon = new FileListIcon(getContext());
			// Only an exact string match with CONTENT_URI produces rows; any other URI gets an
			// empty cursor.
			if(uri.toString().equals(CONTENT_URI.toString())){

				ArrayList<FileListItem> fileItemList = RecentFileManager.getInstance().getRecentFiles(getContext());
				for(FileListItem tempItem : fileItemList){
					cursorRow[0] = tempItem.recentPkey;
					cursorRow[1] = tempItem.getFullFileName();
					// The description reads as the update date, then ", ", then the formatted
					// size.
					cursorRow[2] = new StringBuilder().append(FileUtils.getDateString(getContext(), tempItem.updateTime)).append(", ").append(FileUtils.getSizeString(tempItem.size)).toString();
					cursorRow[3] = getContext().getPackageName();
					cursorRow[4] =fIcon.getResByFileExt(tempItem.ext);
					// getFileAbsPathFromScheme reverses this value.
					cursorRow[5] =RECENT_SCHEME + tempItem.getAbsolutePath();
					cursor.addRow(cursorRow);
				}

			}
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}catch(Exception e){
			e.printStackTrace();
		}
		return cursor;


	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
