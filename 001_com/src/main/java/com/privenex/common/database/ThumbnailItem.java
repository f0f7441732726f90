package com.privenex.common.database;

/**
 * One row of the thumbnail database: the file (folder and full name) and the document's
 * properties.
 */
public class ThumbnailItem {
	public String path = "";
	public String name = "";

	public String docTitle = null;
	public String docAuthor = null;
	public String docLastEditor = null;
	public int docPage = 0;
	public int docWord = 0;

	public String getAbsolutePath() {
		return path + "/" + name;
	}
}
