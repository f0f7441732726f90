package com.privenex.filemanager.webstorage.objects;

/**
 * Properties of a cloud folder or file as the plug-in reports them for request 1010.
 */
public class WebFileProperty
{
	public int folderCount = 0;
	public int fileCount = 0;
	public long size = 0;
	public int entryNo = 0;
}
