package com.privenex.polarisoffice5.search;

/**
 * A stored search word with its row id and its insert and last-access times in milliseconds.
 */
public class SearchListItem
{
	public int m_nSearchId = 0;
	public String m_strWord = "";
	public long m_nInsertDate = 0;
	public long m_nAccessDate = 0;
}
