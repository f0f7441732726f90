/*
 * Handles the positive and negative buttons of the confirmation dialogs by routing the press to
 * the activity that owns the dialog. The route depends on the action code fixed at construction
 * and on the activity's runtime class. The codes match FileManagerDialog's: 0 delete, 1 clear
 * history, 2 delete favorite, 3 remove account, 4 sync. When the activity is not one of the
 * expected classes, nothing happens beyond the button-disabling step.
 */
package com.privenex.polarisoffice4.dialog;

import android.content.DialogInterface;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice4.OfficeFileBaseActivity;
import com.privenex.polarisoffice4.OfficeHomeActivity;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.polarisoffice4.browser.OfficeFileManager;
import com.privenex.polarisoffice4.favorite.FavoriteListActivity;
import com.privenex.polarisoffice4.recent.RecentFileActivity;
import com.privenex.porting.activity.PLActivity;

public class FileManagerDialogListener implements DialogInterface.OnClickListener 
{
	private PLActivity m_oParent = null;
	private int type = 0;
	
	public FileManagerDialogListener(PLActivity parent, int type)
	{
		m_oParent = parent;
		this.type = type;
	}
	   
	@Override
	public void onClick(DialogInterface dialog, int id)
	{
		// Every code except delete calls Utils.setButtonDisable first, whichever button was
		// pressed.
		if(type != 0)
			Utils.setButtonDisable();
		
		switch(type) {
		case 0:		// delete
			if(id == DialogInterface.BUTTON_POSITIVE)
			{
				// The file manager takes precedence, and its break leaves the switch. Other
				// activities reach the all-types check, and even then the activity must also be an
				// OfficeFileBaseActivity.
				if(m_oParent instanceof OfficeFileManager ) {
					OfficeFileManager fm = (OfficeFileManager) m_oParent;
					fm.onConfirmDelete();
					break;
				}
		    	if ( CMModelDefine.HOME.USE_ALLTYPES(m_oParent) ) {
		    		if(m_oParent instanceof OfficeFileBaseActivity) {
		    			OfficeFileBaseActivity fm = (OfficeFileBaseActivity) m_oParent;
		    			fm.onConfirmDelete();
		    		}
		    	}
			}
			else if(id == DialogInterface.BUTTON_NEGATIVE)
			{
				// Cancel re-enables buttons only in the file manager; in any other activity it
				// does nothing.
				if(m_oParent instanceof OfficeFileManager )
				{
					OfficeFileManager fm = (OfficeFileManager) m_oParent;
					fm.setButtonClickable();
				}
			}
			break;
		case 1:		// clear history
			if(id == DialogInterface.BUTTON_POSITIVE)
			{
				if(m_oParent instanceof RecentFileActivity )
				{
					RecentFileActivity rfa = (RecentFileActivity) m_oParent;
					rfa.onClearHistory();
				}
			}
			break;
		case 2:		// delete favorite
			if(id == DialogInterface.BUTTON_POSITIVE)
			{
				if(m_oParent instanceof FavoriteListActivity )
				{
					FavoriteListActivity flv = (FavoriteListActivity) m_oParent;
					flv.onDeleteFavorite();
				}
			}
			break;
		case 3:		// remove account
			if(id == DialogInterface.BUTTON_POSITIVE)
			{
				// The browser is checked before the home activity, so an activity that is both is
				// handled as the browser.
				if(m_oParent instanceof OfficeFileBrowser ) {
					OfficeFileBrowser mFileBrowser = (OfficeFileBrowser)m_oParent;
					mFileBrowser.onRemoveAccount();
				} else if(m_oParent instanceof OfficeHomeActivity ) {
					OfficeHomeActivity activity = (OfficeHomeActivity)m_oParent;
					activity.onRemoveAccount();
				}
			}
			break;
		case 4:		// sync
			if(id == DialogInterface.BUTTON_POSITIVE)
			{
				if(m_oParent instanceof OfficeFileBaseActivity )
				{
					OfficeFileBaseActivity ofa = (OfficeFileBaseActivity)m_oParent;
					ofa.onSyncStart();
				}
			}
			break;
		}
	}
}
