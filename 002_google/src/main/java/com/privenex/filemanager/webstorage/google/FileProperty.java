package com.privenex.filemanager.webstorage.google;

/**
 * What getProperty reports of a cloud file or folder: for a folder the folders and files below
 * it and their total size, for a file its size.
 */
public class FileProperty
{
	public int folderCount = 0;
	public int fileCount = 0;
	public long size = 0;
	public int entryNo = 0;
}
