package com.privenex.filemanager.file;

import com.privenex.common.util.FileUtils;

import java.io.Serializable;

/**
 * One row of a file list. type is 0 for an account row, 1 for a local item and 2 for a cloud item;
 * serviceType is -1 for a local item and the cloud service index otherwise. path is the folder
 * that holds the item, name and ext make its file name.
 */
public class FileListItem implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	public int		type			= 1;
	public int		serviceType		= -1;
	public String	path			= "";
	public String	name			= "";
	public String	ext				= "";
	public String	webExt			= "";
	public String	fileId			= "";
	public String	parentFileId	= "";
	public String	accountId		= "";
	public String	contentSrc		= "";
	public boolean	isFolder		= false;
	public boolean	isFavorite		= false;
	public boolean	isSyncFolder	= false;
	public long		size			= 0;
	public long		updateTime		= 0;
	public long		accessTime		= 0;
	public int		recentPkey		= 0;

	/**
	 * Splits a file name at its last dot: "a.b.docx" gives name "a.b" and ext "docx". A folder,
	 * or a name without a dot, keeps the whole name and an empty ext.
	 */
	public void setName(String strFullName)
	{
		int nPos = strFullName.lastIndexOf('.');
		if (isFolder == false && nPos != -1) {
			name = strFullName.substring(0, nPos);
			ext = strFullName.substring(nPos + 1);
		} else {
			name = strFullName;
			ext = "";
		}
	}

	public String getFullFileName()
	{
		if (ext == null || ext.length() == 0)
			return name;
		return name + "." + ext;
	}

	public String getPath()
	{
		return path;
	}

	/**
	 * The folder joined with the file name. An item without a name stands for the folder itself.
	 */
	public String getAbsolutePath()
	{
		String strName = getFullFileName();
		if (strName == null || strName.length() == 0)
			return path;
		if (path.endsWith("/"))
			return path + strName;
		return path + "/" + strName;
	}

	public boolean isSupported()
	{
		if (isFolder || ext == null)
			return false;
		return FileUtils.isSupported(ext);
	}

	@Override
	public FileListItem clone()
	{
		try {
			return (FileListItem) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
