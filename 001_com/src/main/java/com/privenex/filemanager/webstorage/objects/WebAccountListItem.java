package com.privenex.filemanager.webstorage.objects;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;

/**
 * A row of the account lists. For a signed-in account name and nickName hold the login id,
 * isAccount is true and serviceType is the index of its service in WebStorageAPI.WSConfigDataList.
 * Rows that only offer a service (or a plug-in package to install) have isAccount false.
 */
public class WebAccountListItem extends FileListItem
{
	public String nickName = null;
	public String authToken1 = null;
	public String authToken2 = null;
	public boolean isAccount = false;

	/**
	 * The name of the service this row belongs to, or "" when serviceType names no registered
	 * service.
	 */
	public String getServiceName()
	{
		if (serviceType >= 0 && serviceType < WebStorageAPI.WSConfigDataList.size())
			return WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
		return "";
	}

	@Override
	public WebAccountListItem clone()
	{
		return (WebAccountListItem)super.clone();
	}
}
