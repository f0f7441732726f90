package com.privenex.filemanager.webstorage.define;

/**
 * Names shared by the app and the web storage plug-ins.
 */
public class WSDefine
{
	/**
	 * Broadcast actions a plug-in answers with (its FM_ACTION). 0 carries the plug-in's
	 * description, 1 login results, 2 file operation results and 3 sync results.
	 */
	public static class Action
	{
		public static final String[] NAME = {
			"com.privenex.filemanager.webstorage.ACTION_CONFIG",
			"com.privenex.filemanager.webstorage.ACTION_LOGIN",
			"com.privenex.filemanager.webstorage.ACTION_FILE",
			"com.privenex.filemanager.webstorage.ACTION_SYNC"
		};
	}
}
