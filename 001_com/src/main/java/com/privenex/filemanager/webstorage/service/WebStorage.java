package com.privenex.filemanager.webstorage.service;

import com.privenex.filemanager.webstorage.objects.WebStorageData;

import java.util.HashMap;

/**
 * The open sessions, one per service and login id.
 */
public class WebStorage
{
	private static WebStorage m_oInstance = null;

	private HashMap<String, WebStorageData> m_oDataMap = new HashMap<String, WebStorageData>();

	public static synchronized WebStorage getInstance()
	{
		if (m_oInstance == null)
			m_oInstance = new WebStorage();
		return m_oInstance;
	}

	private String getKey(int service, String loginId)
	{
		return service + "/" + loginId;
	}

	public synchronized WebStorageData getData(int service, String loginId)
	{
		return m_oDataMap.get(getKey(service, loginId));
	}

	/**
	 * Starts a session with the given tokens, or gives the tokens to the one already open.
	 */
	public synchronized WebStorageData createData(String loginId, String token1, String token2, int service)
	{
		WebStorageData data = m_oDataMap.get(getKey(service, loginId));
		if (data == null)
		{
			data = new WebStorageData();
			m_oDataMap.put(getKey(service, loginId), data);
		}
		data.setAuthToken(token1, token2);
		return data;
	}

	public synchronized void removeData(int service, String loginId)
	{
		m_oDataMap.remove(getKey(service, loginId));
	}

	public synchronized void clear()
	{
		m_oDataMap.clear();
	}
}
