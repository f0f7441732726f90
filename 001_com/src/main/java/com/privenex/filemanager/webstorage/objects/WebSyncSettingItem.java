package com.privenex.filemanager.webstorage.objects;

/**
 * Settings of the sync folder of a sync service account. syncNetwork 0 means any network and 1
 * Wi-Fi only; syncPeriod 0 means no automatic sync; syncStatus 0 means no sync is running.
 */
public class WebSyncSettingItem
{
	public String syncID = null;
	public String syncToken1 = null;
	public String syncToken2 = null;
	public String syncPath = null;
	public int syncNetwork = 0;
	public int syncPeriod = 0;
	public int syncMaxSize = 0;
	public int syncStatus = 0;

	public WebSyncSettingItem()
	{
	}

	public WebSyncSettingItem(String id, String token1, String token2, String path)
	{
		syncID = id;
		syncToken1 = token1;
		syncToken2 = token2;
		syncPath = path;
	}

	public void setTokens(String token1, String token2)
	{
		syncToken1 = token1;
		syncToken2 = token2;
	}
}
