package com.privenex.polarisoffice4.recent;

import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.porting.activity.PLActivity;

/**
 * The recent documents screen, as far as the clear-history question reaches it.
 */
public class RecentFileActivity extends PLActivity
{
	/**
	 * The answer to the clear-history question: every recent document is forgotten.
	 */
	public void onClearHistory()
	{
		RecentFileManager.getInstance().deleteAll(this);
	}
}
