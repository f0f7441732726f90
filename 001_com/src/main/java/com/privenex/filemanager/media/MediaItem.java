package com.privenex.filemanager.media;

/**
 * A change to report to the media database. dbAction is 1 for a new file at targetPath, 2 for a
 * file removed from originPath and 3 for a file moved from originPath to targetPath.
 */
public class MediaItem
{
	public String originPath = "";
	public String targetPath = "";
	public int dbAction = 0;

	public MediaItem(String strOriginPath)
	{
		originPath = strOriginPath;
	}

	public void setTargetPath(String strTargetPath)
	{
		targetPath = strTargetPath;
	}
}
