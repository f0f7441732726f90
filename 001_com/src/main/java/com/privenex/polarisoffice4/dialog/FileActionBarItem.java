package com.privenex.polarisoffice4.dialog;

/**
 * One row of a title-bar popup. m_nIconId 0 means no icon; a cloud row carries its service type
 * instead, and every other row keeps -1.
 */
public class FileActionBarItem
{
	public int m_nMenuId;
	public int m_nIconId;
	public String m_strText;
	public int m_nServiceType = -1;
	public boolean m_bEnable = true;

	public FileActionBarItem(int nMenuId, int nIconId, String strText)
	{
		m_nMenuId = nMenuId;
		m_nIconId = nIconId;
		m_strText = strText;
	}
}
