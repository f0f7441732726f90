package com.privenex.filemanager.file;

import java.util.ArrayList;

/**
 * The items a file operation works on. mode is 1 for a copy, 2 for a move and 0 otherwise. The
 * account id given by setUserInfo names the cloud account of cloud items; its token is not kept,
 * as the account's session holds the tokens.
 */
public class FileSelectedList
{
	private ArrayList<FileListItem> m_oList = new ArrayList<FileListItem>();
	private int m_nMode = 0;
	private String m_strId = "";

	public void add(FileListItem item)
	{
		m_oList.add(item);
	}

	/**
	 * Returns null past the end, so callers can walk the list with get(0) until it is empty.
	 */
	public FileListItem get(int nIndex)
	{
		if (nIndex < 0 || nIndex >= m_oList.size())
			return null;
		return m_oList.get(nIndex);
	}

	public int size()
	{
		return m_oList.size();
	}

	public void remove(int nIndex)
	{
		if (nIndex >= 0 && nIndex < m_oList.size())
			m_oList.remove(nIndex);
	}

	/**
	 * Removes the item of the given storage type whose full path is strPath.
	 */
	public void remove(int nStorageType, String strPath)
	{
		for (int i = 0; i < m_oList.size(); i++) {
			FileListItem item = m_oList.get(i);
			if (item.type == nStorageType && item.getAbsolutePath().equals(strPath)) {
				m_oList.remove(i);
				return;
			}
		}
	}

	public boolean contains(FileListItem item)
	{
		return indexOf(item) >= 0;
	}

	/**
	 * Items are matched by storage type and full path, since list rows are rebuilt on each listing.
	 */
	public void removeItem(FileListItem item)
	{
		int nIndex = indexOf(item);
		if (nIndex >= 0)
			m_oList.remove(nIndex);
	}

	public void clear()
	{
		m_oList.clear();
	}

	public void setMode(int nMode)
	{
		m_nMode = nMode;
	}

	public int getMode()
	{
		return m_nMode;
	}

	public void setUserInfo(String strId, String strToken)
	{
		m_strId = strId;
	}

	public String getId()
	{
		return m_strId;
	}

	/**
	 * The storage type of the selected items: 1 local, 2 cloud. An empty list counts as local.
	 */
	public int getType()
	{
		if (m_oList.size() == 0)
			return 1;
		return m_oList.get(0).type;
	}

	/**
	 * The folder the selected items come from.
	 */
	public String getPath()
	{
		if (m_oList.size() == 0)
			return "";
		return m_oList.get(0).path;
	}

	private int indexOf(FileListItem item)
	{
		for (int i = 0; i < m_oList.size(); i++) {
			FileListItem cur = m_oList.get(i);
			if (cur.type == item.type && cur.getAbsolutePath().equals(item.getAbsolutePath()))
				return i;
		}
		return -1;
	}
}
