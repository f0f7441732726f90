/*
 * Lists every document found by scanning the office root path in the background, and lets the user
 * open each one, share it, go to its folder or add it to the home screen. A status field moves
 * from NONE to CONFIRM to FINISH. refreshList empties the adapter and sets CONFIRM, and updateList
 * then calls searchList, which starts a FileAsyncController. The controller's messages reach
 * uiUpdateHandler, which adds each item while m_bFinish is false. Messages 6 and 7 set FINISH, so
 * updateList's next pass rebuilds and sorts the list in removeList. The stored type-update flag
 * for m_nContentType decides whether a NONE pass rescans at all.
 */
package com.privenex.polarisoffice4.types;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileListAdapter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.OfficeFileBaseActivity;
import com.privenex.polarisoffice4.OfficeHomeActivity;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.search.SearchListActivity;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;

import java.util.ArrayList;

public class AllTypesListActivity extends OfficeFileBaseActivity
{
	private String tag = "AllTypesListActivity";
	
	/**
	 * Key under which RuntimeConfig stores whether this list needs a rescan; it is set to 11 in
	 * onCreate.
	 */
	private int m_nContentType;
	
	private static final int MESSAGE_CONFIRM_UPDATE 	= 100;
	private static final int SEARCH_STATUS_NONE 		= 0;
	private static final int SEARCH_STATUS_CONFIRM 		= SEARCH_STATUS_NONE + 1;
	private static final int SEARCH_STATUS_FINISH 		= SEARCH_STATUS_CONFIRM + 1;
	
	/**
	 * Builds the rescan confirmation dialog on the main thread; updateList uses it only on
	 * platforms older than HONEYCOMB, where a list has already been built once.
	 */
	private Handler m_oListHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg == null)
				return;
			
			switch (msg.what)
			{
			case MESSAGE_CONFIRM_UPDATE :
		    	m_oConfirmDialog = new AlertDialog.Builder(AllTypesListActivity.this)
				.setTitle(R.string.cm_notification_title)
				.setMessage(R.string.po_msg_types_update)
				.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Yes starts a full rescan through refreshList.
						refreshList();
					}
				})
				
				.setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						dialog.cancel();
						// Declining or pressing back clears the update state, so the stale list
						// stays as it is.
						setUpdateState(false);
					}
				})
						
				.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{
						boolean bReturn = true;
						switch(keyCode)
						{
						// The search key is consumed without action so it cannot leave the dialog;
						// other keys except back fall through to the default handling.
						case KeyEvent.KEYCODE_SEARCH:
							break;
						case KeyEvent.KEYCODE_BACK:
							dialog.cancel();
							setUpdateState(false);
							break;
						default:
							bReturn = false;
							break;
						}
						
						return bReturn;
					}
				})
				
				.create();
		    		
				// Only a button or back closes the dialog, because both of those paths also reset
				// the update state.
				m_oConfirmDialog.setCanceledOnTouchOutside(false);
				m_oConfirmDialog.show();
				
				break;
			}
		}
	};
		
	private String SEARCH_PATH = CMDefine.OfficeDefaultPath.B2B_ROOT_PATH;
	private AlertDialog 	m_oConfirmDialog 	= null;
	private ProgressDialog 	m_oProgressDialog 	= null;
	private int 			m_nTitleId 			= R.string.fm_msg_progress_create;
	
	/**
	 * Stays false until the first refreshList; updateList uses it to rescan at once the first time
	 * instead of asking.
	 */
	private boolean 		m_bSearch 			= false; 
	/**
	 * True when no scan is running. updateList returns early while it is false, and message 4 only
	 * adds items while it is false.
	 */
	private boolean 		m_bFinish 			= true; 
	/**
	 * True between onResume and onPause; isSdCardAction only triggers a list update while the
	 * activity is in front.
	 */
	private boolean 		m_bResume 			= false; 
	
	private int 			m_nStatus 			= SEARCH_STATUS_NONE;
	// outermost parent context, used to host the progress dialog
	private Context 		m_oRootContext = null;

	@Override
	public void onCreate(Bundle icicle)
	{
		CMLog.d(tag, "onCreate()");
        
        super.onCreate(icicle);
        
        RuntimeConfig.getInstance().initializeSetting( this );
        
        m_nListType = 3;
        // Walks up the getParent chain, casting each level to PLActivity, so the progress dialog
        // ends up attached to the outermost activity; the loop stops when getParent returns null.
        Context ctx = this;
        for (; ctx != null; ctx = ((PLActivity)ctx).getParent()) 
        	m_oRootContext = ctx;
        m_nContentType = 11;
		setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_all);
		
    	
    	if (m_oFileAdapter == null) 
		{
			m_oFileAdapter 	= new FileListAdapter(this);
		}
        
    	// set page options
		int nSortField = m_oSetting.getIntPreference(this, 32, m_oFileAdapter.getSortField());
		boolean bDescend = m_oSetting.isAscending(this, 32, nSortField);
		
		m_oFileAdapter.setSortField(nSortField);
		m_oFileAdapter.setAscending(bDescend);
		
		m_oFileAdapter.setShowFavorite(true);
		
        m_oFileAdapter.setListType(m_nListType);
		         
		onOrientationChanged();
        
        setTitleBar();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		CMLog.d(tag, "onListItemClick()");
		
		FileListItem oItem = getFileItem(position);
		String strPath = oItem.getAbsolutePath();

		if( oItem.isSupported() )
		{
			Intent intent = new Intent(this, OfficeLauncherActivity.class);
			intent.putExtra("INTCMD", 0);
			intent.putExtra("key_filename", oItem.getAbsolutePath() );
			startActivity(intent);

			RecentFileManager recent = RecentFileManager.getInstance();
			recent.InsertFileInfoToDB( this, oItem.getAbsolutePath() );
		}
		else
		{
			onUnknownExt(strPath);
		}
	}
	
	@Override
	public void onResume()
	{
		CMLog.d(tag, "onResume()");
		// The empty screen matches whatever the adapter already holds before any rescan.
		showEmptyScreen(m_oFileAdapter.getCount() == 0);
		
        // refresh pages options
        setShowExt(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));

		setSortField();
		
    	m_bResume = true;
    	// On HONEYCOMB and later, every resume after a finished scan starts a fresh scan, so files
    	// changed while away show up.
    	if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
    	{
    		if(m_nStatus == SEARCH_STATUS_FINISH)
    			refreshList();
    	}
		
    	onOrientationChanged();

		
        super.onResume();
	}
	
	@Override
	public void onPause()
	{
		CMLog.d(tag, "onPause()");
		
    	m_bResume = false;
    	
		super.onPause();		
	}
	
	@Override
	public void onDestroy()
	{
		CMLog.d(tag, "onDestroy()");
		
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// 4119 is the request code used when the search screen is opened from onButtonClick; only
		// a successful result with data opens the chosen file.
		if (requestCode == 4119 && resultCode == RESULT_OK && data != null)
			OfficeHomeActivity.openSearchedFile(this, data);
	}
	
    private void fileOperationGotoFolder(FileListItem selectedItem)
    {
    	Intent intent = new Intent();
    	intent.putExtra("key_storage_path", selectedItem.path );
    	intent.putExtra("key_storage_file", selectedItem.getFullFileName() );
    	// Returns the item's folder and file name to the caller with result code 4097, then closes
    	// this screen so the caller can show that location.
    	setResult(4097, intent);
        finish();
    }
    
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		CMLog.d(tag, "onCreateContextMenu()");
		
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Remembers the pressed position and its top offset for the current depth, which lets the
		// list scroll back to the same place later.
		m_oMapItemIdx.put( m_nCurDepth, info.position );
		m_oMapItemTop.put( m_nCurDepth, info.targetView.getTop() );
		
		menu.clear();
			
		// 선택된 파일
		FileListItem selectedItem = (FileListItem)info.targetView.getTag(R.integer.tag_file_item);
	
		// Folders get no context menu, because the menu stays empty after clear().
		if(selectedItem.isFolder == false)
		{
			// onContextItemSelected reads m_oSelectedItem first and only falls back to the view
			// tag when it is null.
			m_oSelectedItem = selectedItem; // 설정 이부분 필수
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.po_fm_context_menu, menu);
			
			menu.setHeaderTitle(getResources().getString(R.string.po_menu_title_file));

			// relabel and show the menu items used by the all-types home
			if( CMModelDefine.HOME.USE_ALLTYPES(this) )
			{
				menu.findItem(R.id.fm_file_send).setTitle(R.string.lg_menu_item_share);
				menu.findItem(R.id.fm_account_remove).setTitle(R.string.po_menu_item_delete);
				menu.findItem(R.id.fm_file_info).setTitle(R.string.dm_details);

				menu.findItem(R.id.fm_file_send).setVisible(true);
				menu.findItem(R.id.fm_account_remove).setVisible(true);
				menu.findItem(R.id.fm_file_info).setVisible(true);
				menu.findItem(R.id.fm_add_to_homescreen).setVisible(true);
			}
			else
			{
				menu.findItem(R.id.fm_file_send).setVisible(true);
				menu.findItem(R.id.fm_file_info).setVisible(true);
				menu.findItem(R.id.fm_goto_folder).setVisible(CMModelDefine.HOME.USE_BROWSER(this));
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		CMLog.d(tag, "onContextItemSelected()");
		
        FileListItem selectedItem = null;
		
		if(m_oSelectedItem == null )  		
		{
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			selectedItem = (FileListItem)info.targetView.getTag(R.integer.tag_file_item);
		}
		else
		{
			selectedItem = m_oSelectedItem;
		}
		
		// Only go-to-folder and add-to-home-screen are handled here; every other item, such as
		// share or delete, goes to the base class.
		if( item.getItemId() == R.id.fm_goto_folder )
		{
			fileOperationGotoFolder(selectedItem);
		}
        else if (item.getItemId() == R.id.fm_add_to_homescreen)
        {
            fileOperationAddShortcut(selectedItem);
        }
        else
		{	
			return super.onContextItemSelected(item);
		}
		
		return true;
	}
	@Override
	public void onButtonClick(View clickButton)
	{
		CMLog.d(tag, "onButtonClick()");
		
		// A click only counts while Utils reports buttons as enabled, and it disables them at once
		// so a quick second tap is ignored.
		if (Utils.isButtonEnable())
		{
			Utils.setButtonDisable();

			if (clickButton.getId() == R.id.title_menu_refresh)
			{
				refreshList();
			}
			else if (clickButton.getId() == R.id.title_menu_search)
			{
				Intent oIntent = new Intent(AllTypesListActivity.this, SearchListActivity.class);
				
			    // The search screen covers the same root path; its result comes back through
			    // onActivityResult with request code 4119.
			    oIntent.putExtra("key_search_path", 	CMDefine.OfficeDefaultPath.B2B_ROOT_PATH);
			    oIntent.putExtra("key_search_type",		6);
			    oIntent.putExtra("key_service_type",	-1);
			    oIntent.putExtra("key_search_key",		"");   
			    
			    startActivityForResult(oIntent, 4119);
			}
			else
			{
				super.onButtonClick(clickButton);
			}
		}		
	}
	
	@Override
	public void onLocaleChanged(int nLocale)
	{
		CMLog.d(tag, "onLocaleChanged()");
		
		m_nLocaleCode = nLocale;
		closeContextMenu();
		
		// Picks the empty-screen text again in the new locale: the no-SD-card text for local
		// storage without a card, otherwise the page's own text, otherwise the generic one.
		if(!FileUtils.isSdcard() && (isLocalStorage()))
			m_tvEmptyText.setText(R.string.fm_msg_no_sdcard); 
		else if(m_nEmptyTextId > 0)
			m_tvEmptyText.setText(m_nEmptyTextId);
		else
			m_tvEmptyText.setText(R.string.fm_msg_no_items);
		
		// Dialogs that are already open get their texts reset by hand, because they were built
		// with the old locale's strings.
		if(m_oProgressDialog != null && m_oProgressDialog.isShowing())
			m_oProgressDialog.setMessage(getString(m_nTitleId));
		
		if(m_oConfirmDialog != null && m_oConfirmDialog.isShowing())
		{
			m_oConfirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
			m_oConfirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
			m_oConfirmDialog.setMessage(getString(R.string.po_msg_types_update));
		}
		
		super.onLocaleChanged(nLocale);
	}
	
	@Override
	public void refreshList()
	{
		CMLog.d(tag, "refreshList()");

		// Clearing first means items from the old scan don't mix with the new results.
		m_oFileAdapter.clearList();
		m_oFileAdapter.notifyDataSetChanged();
		m_nStatus = SEARCH_STATUS_CONFIRM;
		
		m_bFinish 	= true;
		m_bSearch 	= true; 
		// The stored flag is cleared before the scan starts, so a later NONE pass won't start a
		// second rescan for the same change.
		RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
		
		onUpdateList();
	}
	
	@Override
	public void isSdCardAction(String nowAction) 
	{	
		CMLog.d(tag, "isSdCardAction()");
		
		if (nowAction.equals(Intent.ACTION_MEDIA_MOUNTED) || nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)) 
		{
			// Only storage type 1 reacts to media events; it marks the list stale and resets the
			// status to NONE, so the next update pass decides whether to rescan.
			if(m_nStorageType == 1)
			{
				RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, true);
				m_nStatus = SEARCH_STATUS_NONE;
				m_bFinish = true;
				
				if( m_bResume )
					onUpdateList();	
			}
		}
	}
	
	@Override
	protected void updateList()
	{
		CMLog.d(tag, "updateList()");
		
		// A scan is still running, so this call is dropped; the handler calls onUpdateList again
		// when the scan ends.
		if(m_bFinish == false)        
            return;
		
		// Scrolling callbacks stay off while the list is rebuilt; removeList turns them on again
		// when there are items.
		m_lvFileList.setOnScrollListener(null);
		
		if(m_nStatus == SEARCH_STATUS_NONE)
		{
	    	// In NONE, a rescan only starts when the stored flag says the list is stale and the
	    	// base class allows updating; otherwise nothing changes.
	    	if(RuntimeConfig.getInstance().getTypeUpdate(this, m_nContentType) && isUpdatable() == true)
	    	{
	    		setUpdateState(true);
				if(m_bSearch == false)
				{
					refreshList();
				}
				else
		        {
					// newer platforms refresh without asking for confirmation
					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) 
					{
						refreshList();
					}
					else
					{
						m_oListHandler.sendEmptyMessage(MESSAGE_CONFIRM_UPDATE);
					}
		        }
	        }
		}
		else if(m_nStatus == SEARCH_STATUS_CONFIRM)
		{
			searchList(); 
		}
		else
		{
			// FINISH: the scanned items are rebuilt and sorted, then the update state is cleared.
			removeList(); 
			setUpdateState(false);
		}		
	}
	
	private void searchList()
	{
		CMLog.d(tag, "searchList()");
		
    	// Marks the scan as running, so handler messages of type 4 are accepted from here until a
    	// finish or cancel message.
    	m_bFinish = false;
    	
    	FileListItem selectedItem = new FileListItem();

    	selectedItem.path 			= SEARCH_PATH;
    	selectedItem.serviceType 	= m_nServiceType;
    	// A root item with extension "*" tells the controller to collect files of any extension
    	// under SEARCH_PATH.
    	selectedItem.ext 			= "*"; 
		selectedItem.type 			= m_nStorageType; 

    	m_oSelectedList.clear();

    	FileManager oManager = FileManager.getInstance();
    	
		m_oSelectedList.setUserInfo(m_strStorageId, "");
		
		m_oSelectedList.setMode(0);		
		// The shared FileManager gets the emptied selection list before the controller starts.
		oManager.setItemList(m_oSelectedList);

		FileAsyncControlHandler oHandler = new FileAsyncControlHandler(this, selectedItem, uiUpdateHandler);
		m_oAsyncController = new FileAsyncController(20, selectedItem, oHandler, false);
		// Minimum thread priority keeps the scan from competing with the UI thread.
		m_oAsyncController.setPriority(Thread.MIN_PRIORITY);
		
		// With local storage and external SD support, each SD card root is also added to the scan.
		if(m_nStorageType == 1 && DeviceConfig.ExternalSD.useExternalSD()) // 외부 저장소 추가
		{
			for(int i=0; i<m_oSDCardList.size(); i++)
				m_oAsyncController.addPathList(m_oSDCardList.get(i).path);
		}
		
		m_oAsyncController.start();

		// The adapter is set again and the empty screen hidden, so items appear as the handler
		// adds them.
		m_lvFileList.setAdapter(m_oFileAdapter);
		showEmptyScreen(false);
	}

	private void removeList()
	{
		CMLog.d(tag, "removeList()");
		
		// 기존 List 리스트 정리하기
		int nCount = m_oFileAdapter.getCount();
		ArrayList<FileListItem> listFiles = new ArrayList<FileListItem>();

		for(int i=0; i<nCount; i++)
			listFiles.add( (FileListItem) m_oFileAdapter.getItem(i) );

		FileListItem oItem = null;
		m_oFileAdapter.clearList(); 
		
		if(listFiles.isEmpty() == false)
			oItem = listFiles.remove(0);
		
		while(oItem != null)
		{
			m_oFileAdapter.addList(oItem);

			if(listFiles.isEmpty() == false)
				oItem = listFiles.remove(0);
			else
				oItem = null;
		}
		
		// Sorting and the scroll listener are only set up when there are items; otherwise the
		// empty screen is shown.
		if(m_oFileAdapter.getCount() > 0)
		{ 
	    	m_lvFileList.setOnScrollListener(m_oScrollListener);
			m_oFileAdapter.sortFileList();
			m_oFileAdapter.notifyDataSetChanged();
			
			showEmptyScreen(false);
		}
		else
			showEmptyScreen(true);
		
		RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
		// After the first full build, the progress dialog shows the update text instead of the
		// create text.
		m_nTitleId = R.string.fm_msg_progress_update;		
	}	

	private void addList(Object oInput) 
	{	
		CMLog.d(tag, "addList()");
		
		FileListItem oItem = null;
		
		// For local storage the message carries a path String, which is turned into an item here
		// and skipped if the file no longer exists; for other storage the message already holds a
		// FileListItem.
		if(m_nStorageType == 1)
		{ 
			PLFile oFile = new PLFile( (String) oInput );

			if(oFile.exists() == false)
				return;
			
			FavoriteListManager manager = FavoriteListManager.getInstance(this);
			oItem = new FileListItem();
				
			oItem.isFolder 	= false;
			oItem.type 		= m_nStorageType;
			oItem.path 		= oFile.getParent();
			oItem.setName(oFile.getName());
			oItem.size 			= oFile.length(); 
			oItem.updateTime 	= oFile.lastModified();
			// Favorite state is looked up by absolute path, so the star matches the favorites
			// database.
			oItem.isFavorite = manager.isAddedFavorite(oFile.getAbsolutePath());
		}
		else
		{
			oItem = (FileListItem) oInput;
		}
	
		m_oFileAdapter.addList(oItem);			
		// The adapter is notified after every single add, so the list grows while the scan runs.
		m_oFileAdapter.notifyDataSetChanged();
	}
	
	private void startProgressing(String aTitle)
	{
		CMLog.d(tag, "startProgressing()");
		
		// At most one progress dialog exists; later start messages are ignored until
		// stopProgressing sets the field back to null.
		if(m_oProgressDialog == null)
		{
			m_oProgressDialog = new ProgressDialog(m_oRootContext);
			m_oProgressDialog.setMessage(getString(m_nTitleId));
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_oProgressDialog.setCanceledOnTouchOutside(false);
			m_oProgressDialog.setCancelable(true);
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					onToastMessage(getResources().getString((R.string.fm_err_canceled_by_user)));
					
					if( m_oAsyncController != null )
					{
						// Setting m_bFinish before cancelling makes the handler ignore any add
						// messages still queued. The join then waits on the main thread for the
						// scan thread to end.
						m_bFinish = true;
						m_oAsyncController.Cancel();
						try { m_oAsyncController.join(); } catch (InterruptedException ignored) {}
					}
				}
			});
			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					boolean bReturn = false;
					// System keys pass through. Back marks the scan finished and is not consumed,
					// so the cancelable dialog's own back handling still runs. All other keys are
					// consumed.
					if(Utils.isSystemKey(keyCode))
					{
						bReturn = false;
					}
					else if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						m_bFinish = true;
						bReturn = false;
					}
					else
					{
						bReturn = true;
					}
					
					return bReturn;
				}
			});
			m_oProgressDialog.show();
		}
	}
	
	private void stopProgressing()
	{
		CMLog.d(tag, "stopProgressing()");
		
		if (m_oProgressDialog != null)
		{
			try
			{
				m_oProgressDialog.dismiss();
				// The field is reset only when dismiss succeeds; any exception from dismiss is
				// swallowed.
				m_oProgressDialog = null;
			}
			catch(Exception e)
			{
				// ignore
			}

		}		
	}
	
	/**
	 * Receives messages from FileAsyncControlHandler on the main thread: 1 shows progress, 4 adds
	 * one item, 5 marks the scan finished and closes progress, 6 and 7 end the scan and trigger
	 * the rebuild.
	 */
	protected Handler uiUpdateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int updateType = msg.what;
			Object msgObj = msg.obj;
			CMLog.d(tag, "uiUpdateHandler() updateType = "+updateType);
			
			switch(updateType)
			{
			case 1 :
				startProgressing((String)msgObj);
				break;
			case 4 :
				if(m_bFinish == false)                    
					addList(msgObj);
				break;	
			case 5 :
				m_nStatus = SEARCH_STATUS_FINISH;
				stopProgressing();
				break;
			case 6 :	

		    	// The completion toast appears only when items were found and the scan was not
		    	// cancelled first, and not when Utils' vendor check returns true.
		    	if(m_oFileAdapter.isEmpty() == false && m_bFinish == false)
		    	{
		    		if(Utils.isPanasonicVender(m_oRootContext) == false)
		    			onToastMessage(getString(R.string.po_msg_list_created));
		    	}
		    	
		    	m_nStatus = SEARCH_STATUS_FINISH;
		    	m_bFinish = true;
				stopProgressing();
				// With the status now FINISH and m_bFinish true, this update pass runs removeList
				// in updateList.
				onUpdateList(); 			
				break;	
			case 7 :
				
		    	m_nStatus = SEARCH_STATUS_FINISH;
				m_bFinish = true;
			
				stopProgressing();
				// Ends the scan like message 6, but without the completion toast.
				onUpdateList(); 					
	            break;
			default :
				break;
			}	
		}
	}; 	
}
