/*
 * Shows a yes/no confirmation alert for one of five file-manager actions and passes the button
 * press to a FileManagerDialogListener built for that action. Each public method ending in Dlg
 * records the action code, title and message resource. It also stores the item count, path or
 * account when the message formats one, and then builds and shows the dialog. onShow reapplies the
 * title, message and button labels from those fields to the dialog that already exists. The stored
 * path also lets onSDCardRemoved close the dialog once the file it names is gone.
 */
package com.privenex.polarisoffice4.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;

public class FileManagerDialog 
{
	//////////////////////////////////////////////////////////////////////////////
	//	멤버 변수 정의
	private PLActivity		m_oParent = null;
	
	private AlertDialog		m_oDialog =  null;
	private EditText		m_oEditText = null;
	private TextView 		m_oTextView = null;
	// 0: delete, 1: clear history, 2: delete favorite, 3: remove account, 4: sync
	private int				m_nDialogType = -1;
	
	private int	m_nTitleId = -1;
	private int m_nMessage = -1;
	private int m_nItemCount = 0;
	
	/**
	 * Taken from the list item at construction, or replaced by deleteFileDlg. It fills the delete
	 * message when the all-types home mode is on, and onSDCardRemoved checks whether this file
	 * still exists.
	 */
	private String m_strPath = null;
	private String m_strAccount = null;
		
	//////////////////////////////////////////////////////////////////////////////
	//	멤버 함수 정의
	public FileManagerDialog(PLActivity parent, FileListItem fileListItem) 
	{
		m_oParent = parent;
		
		if(fileListItem != null)
			m_strPath = fileListItem.getAbsolutePath();
	}	
	
	public boolean isShowing()
	{
		return (m_oDialog == null) ? false : m_oDialog.isShowing();
	}
	
	public void dismiss()
	{
		if(this.isShowing())
			m_oDialog.dismiss(); 
	}
	
	public void onPause()
	{
		
	}

	public void onResume()
	{
		
	}
	
	/**
	 * Only the methods that create the dialog set the type, so once past the -1 check, m_oDialog
	 * is non-null.
	 */
	public void onShow()
	{
		if(m_nDialogType == -1) 
			return;
		
		m_oDialog.setTitle(m_nTitleId);
		
		switch(m_nDialogType){
			case 0:		// delete
		    	if ( CMModelDefine.HOME.USE_ALLTYPES(m_oParent) ) {
		    		m_oDialog.setMessage(String.format(m_oParent.getString(m_nMessage), m_strPath));
		        } else {
		        	m_oDialog.setMessage(String.format(m_oParent.getString(m_nMessage), m_nItemCount));
		        }
				break;
			case 3:		// remove account
				m_oDialog.setMessage(String.format(m_oParent.getString(m_nMessage), m_strAccount));
				break;
			case 4:		// sync
				m_oDialog.setMessage(String.format(m_oParent.getString(m_nMessage), m_strAccount));
				break;
			default:
				m_oDialog.setMessage(m_oParent.getString(m_nMessage));
				break;
		}
		
		// Type 3 is not listed, so it keeps the Yes/No labels that showPromptFileName gave it.
		switch(m_nDialogType){
			case 0:
			case 1:
			case 2:
			case 4:
				m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
				m_oDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
				break;
		}
	}

	/**
	 * With a known path, the dialog closes only when that file no longer exists. Without a path,
	 * the history and favorite dialogs (types 1 and 2) close outright and the other types stay
	 * open.
	 */
	public void onSDCardRemoved()
	{
		if( m_strPath != null && m_strPath.length() != 0)
		{
			PLFile file = new PLFile(m_strPath);
			if( file.exists() == false && this.isShowing() != false)
			{
				dismiss();
			}
		}
		else
		{
			switch(m_nDialogType) {
				case 1:
				case 2:
					dismiss();
			}
		}
	}
	
	////////////////////////////////////////////////////////////////////////
	public void deleteDlg(int count)
	{
		// A delete prompt based on a count. When the all-types home mode is on, the message is
		// formatted with the stored path instead of this count.
		m_nDialogType = 0;
		m_nTitleId = R.string.cm_notification_title;
		m_nMessage = R.string.cm_msg_delete_file;
		m_nItemCount = count;
		showPromptFileName();
	}
	
	/**
	 * Single-file delete. A null name keeps the path taken from the constructor.
	 */
	public void deleteFileDlg(String strFileName)
	{
		m_nDialogType = 0;
		m_nTitleId = R.string.dm_delete;
		m_nMessage = R.string.dm_msg_delete;
		m_nItemCount = 1;
		if(strFileName != null)
			m_strPath = strFileName;
		showPromptFileName();
	}
	
	public void clearHistoryDlg()
	{
		m_nDialogType = 1;
		m_nTitleId = R.string.po_dlg_title_clear_history;
		m_nMessage = R.string.po_msg_clear_history;
		showPromptFileName();
	}
	
	public void deleteFavoriteDlg()
	{
		m_nDialogType = 2;
		m_nTitleId = R.string.cm_notification_title;
		m_nMessage = R.string.po_msg_delete_favorite;
		showPromptFileName();
	}
	
	public void removeAccountDlg(String strAccount)
	{
		m_nDialogType = 3;
		m_nTitleId = R.string.cm_notification_title;
		m_nMessage = R.string.cm_msg_delete_account;
		m_strAccount = strAccount;
		showPromptFileName();
	}
	
	public void selvasSyncDlg()
	{
		m_nDialogType = 4;
		m_nTitleId = R.string.po_dlg_title_sync;
		m_nMessage = R.string.po_msg_sync_charge;
		showPromptFileName();
	}
	
	/**
	 * Builds and shows a new dialog on each call and replaces m_oDialog. The OK/Cancel labels
	 * given to the builder are changed to Yes/No right after show(), because getButton returns the
	 * buttons only once the dialog is shown.
	 */
	private void showPromptFileName()
	{
		LayoutInflater factory = LayoutInflater.from(m_oParent);
		final View oView = factory.inflate(R.layout.po_common_dialog, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(m_oParent);
		builder.setTitle(m_nTitleId);
		builder.setIcon(R.drawable.ico_share);
		
		// The listener receives the type by value, so it acts on the action in force when it was
		// created, even if a later Dlg call changes the fields.
		FileManagerDialogListener fileManagerDialogListener = new FileManagerDialogListener(m_oParent, m_nDialogType);
		builder.setPositiveButton(R.string.cm_btn_ok, fileManagerDialogListener);
		builder.setNegativeButton(R.string.cm_btn_cancel, fileManagerDialogListener);
		
		switch(m_nDialogType){
			case 0:		// delete
		    	if ( CMModelDefine.HOME.USE_ALLTYPES(m_oParent) ) {
		    		builder.setMessage(String.format(m_oParent.getString(m_nMessage), m_strPath));
		        } else {
		        	builder.setMessage(String.format(m_oParent.getString(m_nMessage), m_nItemCount));
		        }
				break;
			case 3:		// remove account
				builder.setMessage(String.format(m_oParent.getString(m_nMessage), m_strAccount));
				break;
			default:
				// The other types pass the resource id straight to the builder, which resolves it.
				builder.setMessage(m_nMessage);
				break;
		}
		
		switch(m_nDialogType){
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			m_oEditText = (EditText)oView.findViewById(R.id.fm_dialog_edit);
			m_oEditText.setVisibility(View.GONE);
			m_oTextView = (TextView)oView.findViewById(R.id.fm_dialog_text);
			m_oTextView.setVisibility(View.GONE);
			
			m_oDialog = builder.create();
			m_oDialog.setCanceledOnTouchOutside(false);
			m_oDialog.show();
			m_oDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
			m_oDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
			break;
		}
	
		// Cancelling, for example with the back key, triggers neither button, so
		// FileManagerDialogListener is not called.
		if(m_oDialog != null)
		{
			m_oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			
			m_oDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){ 
				@Override 
				public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event) 
				{
					// swallow the menu and search keys while the dialog is shown
					if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
					{
						return true;
					}
					
					return false;
				} 
			});
		}
	}
}
