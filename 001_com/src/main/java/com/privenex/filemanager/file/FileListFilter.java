package com.privenex.filemanager.file;

import java.io.File;
import java.io.FileFilter;

/**
 * Lists the visible entries of a folder. getPath is the prefix PLFile.listFiles puts before each
 * entry's path: none, since entries already carry their full path.
 */
public class FileListFilter implements FileFilter
{
	public String getPath()
	{
		return "";
	}

	@Override
	public boolean accept(File file)
	{
		return !file.isHidden();
	}
}
