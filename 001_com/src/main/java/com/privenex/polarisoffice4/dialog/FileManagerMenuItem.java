package com.privenex.polarisoffice4.dialog;

/**
 * One row of FileManagerMenuActivity: a sort field (menu ids 30 to 35), a new document (20 to 26)
 * or a character set (the name is the charset).
 */
public class FileManagerMenuItem
{
	public int m_nMenuId;
	public int m_nIconId;
	public String m_strName;

	public FileManagerMenuItem(int nMenuId, int nIconId, String strName)
	{
		m_nMenuId = nMenuId;
		m_nIconId = nIconId;
		m_strName = strName;
	}
}
