/*
 * Shows the documents of one chosen type, found by a background search under a root path, with
 * five tabs to pick the type. A tab click sets m_nContentType and calls moveType, which marks the
 * tab, sets up the adapter and the empty screen. updateList acts on m_nStatus. refreshList sets
 * CONFIRM and calls onUpdateList, and in CONFIRM updateList runs searchList, which starts a
 * FileAsyncController. Its messages reach uiUpdateHandler, which adds found items and then sets
 * FINISH, so the next updateList sorts the list in removeList. m_bFinish is true whenever no
 * search runs: it blocks updateList during a search and blocks addList once a search has ended.
 * The chosen type is saved in int preference 2.
 */
package com.privenex.polarisoffice4.types;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privenex.common.b2b.B2BConfig;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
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
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.porting.PLProject;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;

import java.util.ArrayList;

/**
 * Activity that lists files of one content type. The base class supplies the adapter, list view,
 * storage fields and update hooks used below.
 */
public class TypesListActivity extends OfficeFileBaseActivity
{
	/**
	 * Search states: NONE until refreshList sets CONFIRM, and handler messages 5, 6 and 7 set
	 * FINISH. isSdCardAction sets NONE again.
	 */
	private static final int SEARCH_STATUS_NONE		= 0;
	private static final int SEARCH_STATUS_CONFIRM	= 1;
	private static final int SEARCH_STATUS_FINISH	= 2;

	/**
	 * Root folder of every search. searchList copies it into the path of the item it hands to the
	 * controller.
	 */
	private String SEARCH_PATH = CMDefine.OfficeDefaultPath.B2B_ROOT_PATH;
	
	private ProgressDialog m_oProgressDialog = null;
	/**
	 * String shown in the progress dialog. It starts as the create message and becomes the update
	 * message after the first removeList. onLocaleChanged applies it again.
	 */
	private int m_nTitleId = R.string.fm_msg_progress_create;
	
	private ImageButton m_ibDocTab	= null;
	private ImageButton m_ibPptTab	= null;
	private ImageButton m_ibXlsTab	= null;
	private ImageButton m_ibTxtTab	= null;
	private ImageButton m_ibPdfTab	= null;
	
	/**
	 * Set by the first refreshList. After that, on API levels below 11, updateList clears a
	 * pending update flag and does not search again.
	 */
	private boolean m_bSearch = false;
	/**
	 * True while no search runs. searchList clears it, and completion, cancel or the back key set
	 * it again.
	 */
	private boolean m_bFinish = true;
	/**
	 * True from onResume or moveType until onPause. isSdCardAction only calls onUpdateList while
	 * this is set.
	 */
	private boolean m_bResume = false;
	private int m_nStatus = SEARCH_STATUS_NONE;
	
	/**
	 * Content type code. searchList maps 1 to doc, 2 to ppt, 3 to xls, 7 to pdf and 8 to txt.
	 */
	private int m_nContentType;

    /**
     * Topmost activity in the parent chain. It owns the progress dialog and is passed to the
     * vendor check.
     */
    private Context m_oRootContext = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//save list type
		m_nListType = 4;
		
		// Walks getParent up to the root activity. Each context in the chain is cast to
		// PLActivity.
		Context oContext = this;
    	while(oContext != null)
    	{
    		m_oRootContext = oContext;
    		oContext = ((PLActivity)oContext).getParent();
    	}
    	
		m_layoutType.setVisibility(View.VISIBLE);
		
		// Restores the last tab from int preference 2. The default 0 falls back to 1, the doc tab.
		m_nContentType = RuntimeConfig.getInstance().getIntPreference(this, 2, 0); 
		if(m_nContentType == 0)
			m_nContentType = 1;
		
		RuntimeConfig.getInstance().initializeSetting(this);
		
		m_ibDocTab	= (ImageButton)findViewById(R.id.file_type_tab_doc);
		m_ibXlsTab	= (ImageButton)findViewById(R.id.file_type_tab_xls);
		m_ibPptTab	= (ImageButton)findViewById(R.id.file_type_tab_ppt);
		m_ibTxtTab	= (ImageButton)findViewById(R.id.file_type_tab_txt);
		m_ibPdfTab	= (ImageButton)findViewById(R.id.file_type_tab_pdf);

		// Each tab listener only acts when the type changes, so tapping the current tab does not
		// reload the list.
		m_ibDocTab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_nContentType != 1)
				{
					m_nContentType = 1;
					moveType();
				}
			}
		});
		m_ibXlsTab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_nContentType != 3)
				{
					m_nContentType = 3;
					moveType();
				}
			}
		});
		m_ibPptTab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_nContentType != 2)
				{
					m_nContentType = 2;
					moveType();
				}
			}
		});
		m_ibTxtTab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_nContentType != 8)
				{
					m_nContentType = 8;
					moveType();
				}
			}
		});
		m_ibPdfTab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(m_nContentType != 7)
				{
					m_nContentType = 7;
					moveType();
				}
			}
		});
		
		// Applies the starting type, then sizes the type bar for the current orientation.
		moveType();
		onOrientationChanged();
		setTitleBar();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Supported files open in OfficeLauncherActivity with INTCMD 0 and are also recorded in
		// the recent-files database. Other files go to onUnknownExt.
		FileListItem item = getFileItem(position);
		String strPath = item.getAbsolutePath();
		
		if(item.isSupported())
		{
			Intent intent = new Intent(this, OfficeLauncherActivity.class);
			intent.putExtra("INTCMD", 0);
			intent.putExtra("key_filename", item.getAbsolutePath());
			startActivity(intent);
			
		    RecentFileManager recent = RecentFileManager.getInstance();
		    recent.InsertFileInfoToDB(this, item.getAbsolutePath());
		}
		else
		{
			onUnknownExt(strPath);
		}
	}
	
	@Override
	public void onResume()
	{
		// Shows the empty screen while the adapter holds no rows.
		showEmptyScreen(m_oFileAdapter.getCount() == 0);
		setShowExt(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));
		setSortField();
		
		m_bResume = true;
		// A search that already finished is started again on every resume, so the list reflects
		// files changed while paused.
		if(m_nStatus == SEARCH_STATUS_FINISH)
		{
			refreshList();
		}
		
		onOrientationChanged();
		
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		m_bResume = false;
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{	
		super.onDestroy();
		
		// Saves the current tab so the next onCreate reopens it.
		RuntimeConfig.getInstance().setIntPreference(this, 2, m_nContentType);
	}
	
	/**
	 * Returns the file's folder and full name to the caller with result 4097, which differs from
	 * the 4096 used by onMoveStorage, then closes the activity.
	 */
	private void fileOperationGotoFolder(FileListItem item)
	{
		Intent result = new Intent();
		result.putExtra("key_storage_path", item.path);
		result.putExtra("key_storage_file", item.getFullFileName());
		
		setResult(4097, result);
		finish();
	}

	@Override
	public void onOrientationChanged()
	{
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode( getWindow(), m_nOrientation );
		
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutType.getLayoutParams();

		// The type bar is 47.33 dp tall in portrait and 42 dp otherwise. The int cast truncates
		// the pixel value.
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT){
			layoutParam.height = (int)(Utils.dipToPx(this, 47.33f) );
		}
		else{
			layoutParam.height = (int)(Utils.dipToPx(this, 42) );
		}
		
		m_layoutType.setLayoutParams( layoutParam );
		
		super.onOrientationChanged();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		
		// Stores the pressed row's position and top offset for the current depth before the menu
		// is built.
		m_oMapItemIdx.put(m_nCurDepth, info.position);			
		m_oMapItemTop.put(m_nCurDepth, info.targetView.getTop());
		
		menu.clear();

		FileListItem fileItem = (FileListItem)info.targetView.getTag(R.integer.tag_file_item);
		// Only files get a menu. For a folder the menu stays cleared, so nothing is shown.
		if(fileItem.isFolder == false)
		{
			// Kept so onContextItemSelected acts on this item rather than looking it up again.
			m_oSelectedItem = fileItem;
			getMenuInflater().inflate(R.menu.po_fm_context_menu, menu);
			menu.setHeaderTitle(getResources().getString(R.string.po_menu_title_file));
            // With USE_ALLTYPES the share, delete and details items are relabelled and shown,
            // along with the home-screen shortcut. Otherwise "go to folder" is shown only when
            // USE_BROWSER is true.
            if(CMModelDefine.HOME.USE_ALLTYPES(this)) {
                menu.findItem(R.id.fm_file_send).setTitle(R.string.lg_menu_item_share);
                menu.findItem(R.id.fm_account_remove).setTitle(R.string.po_menu_item_delete);
                menu.findItem(R.id.fm_file_info).setTitle(R.string.dm_details);

                menu.findItem(R.id.fm_file_send).setVisible(true);
                menu.findItem(R.id.fm_account_remove).setVisible(true);
                menu.findItem(R.id.fm_file_info).setVisible(true);
                menu.findItem(R.id.fm_add_to_homescreen).setVisible(true);
            } else {
                menu.findItem(R.id.fm_file_send).setVisible(true);
                menu.findItem(R.id.fm_file_info).setVisible(true);
                if(CMModelDefine.HOME.USE_BROWSER(this)) {
                	menu.findItem(R.id.fm_goto_folder).setVisible(true);
                } else {
                	menu.findItem(R.id.fm_goto_folder).setVisible(false);
                }
            }
            
			if( PLProject.COMPANY_2 == B2BConfig.COMPANY.GOOD ) {
			// sending is hidden for the GOOD company build
			menu.findItem(R.id.fm_file_send).setVisible(false);
			}
				
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		FileListItem fileItem;
		// Uses the item stored by onCreateContextMenu and falls back to the tag of the pressed row
		// when none is stored.
		if( m_oSelectedItem == null )
			fileItem = (FileListItem)((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).targetView.getTag(R.integer.tag_file_item);
		else
			fileItem = m_oSelectedItem;
		
		{
			boolean bHandled = true;

			// Only "go to folder" and "add to home screen" are handled here. Every other item id
			// goes to the base class, whose return value is passed on.
			switch(item.getItemId())
			{
				case R.id.fm_goto_folder:
					fileOperationGotoFolder(fileItem);
					break;
				case R.id.fm_add_to_homescreen:
					fileOperationAddShortcut(fileItem);
					break;
				
				default:
					bHandled = super.onContextItemSelected(item); 
					break;
			}
			
			return bHandled;
		}
	}
	
	@Override
	public void onButtonClick(View view)
	{
		// Drops the click while buttons are disabled, then disables them before acting, so a fast
		// double tap runs only once.
		if( Utils.isButtonEnable() == false ) {
			return;
		}
		Utils.setButtonDisable();
		
    	if ( view.getId() == R.id.title_menu_refresh ) {
			refreshList();
    	} else {
    		super.onButtonClick(view);
    	}
	}
	
	@Override
	public void onLocaleChanged(int nLocale)
	{
		m_nLocaleCode = nLocale;
		
		closeContextMenu();
		
		// The empty text is the no-SD-card message for local storage without a card. Otherwise it
		// is the page's own empty text when its id is positive, or the generic no-items message.
		if(!FileUtils.isSdcard() && isLocalStorage())
		{
			m_tvEmptyText.setText(R.string.fm_msg_no_sdcard);
		}
		else
		{
			if(m_nEmptyTextId > 0)
				m_tvEmptyText.setText(m_nEmptyTextId);
			else
				m_tvEmptyText.setText(R.string.fm_msg_no_items);
		}
		
		// Puts the progress text into the new locale if the dialog is showing.
		if(m_oProgressDialog != null && m_oProgressDialog.isShowing() == true)
		{
			m_oProgressDialog.setMessage(getString(m_nTitleId));
		}
		
		super.onLocaleChanged(nLocale);
	}
	
	@Override
	public void onMoveStorage(int nRequest, String strAccountId, int nServiceType)
	{
		Intent result = new Intent();
		
		// Maps request codes 61 to 65 to list types 1 to 5. For example, 62 gives list type 2 and
		// also carries the account id and service type. An unknown code returns a result with no
		// extras.
		switch(nRequest)
		{
		case 61:
			result.putExtra("key_list_type", 1);
			break;
			
		case 62:
			result.putExtra("key_list_type", 2);
			result.putExtra("key_account_id", strAccountId);
			result.putExtra("key_service_type", nServiceType);
			break;
			
		case 63:
			result.putExtra("key_list_type", 3);
			break;
			
		case 64:
			result.putExtra("key_list_type", 4);
			break;
			
		case 65:
			result.putExtra("key_list_type", 5);
			break;
			
		default:
			break;
		}
		
		setResult(4096, result);		
		finish();
	}
	
	@Override
	public void refreshList()
	{
		// Empties the visible list at once, before the new search fills it.
		m_oFileAdapter.clearList();
		m_oFileAdapter.notifyDataSetChanged();

		// CONFIRM with m_bFinish true lets the next updateList pass its guard and run searchList.
		m_nStatus = SEARCH_STATUS_CONFIRM;
		m_bFinish = true;
		m_bSearch = true;
		
		// Clears this type's update flag, so the NONE branch of updateList does not trigger
		// another search for it.
		RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
		
		onUpdateList();
	}

	@Override
	public void isSdCardAction(String nowAction)
	{
		// Reacts only to mount and unmount while on storage type 1. It marks this type as needing
		// a new search and resets the state to NONE.
		if((nowAction.equals(Intent.ACTION_MEDIA_MOUNTED) || nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)) && m_nStorageType == 1)
		{
			RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, true);
			m_nStatus = SEARCH_STATUS_NONE;
			m_bFinish = true;
			if(m_bResume)
			{				
				onUpdateList();
			}
		}
		
	}
	
	@Override
	protected void updateList()
	{
		// Does nothing while a search is running.
		if(m_bFinish == false)
			return;
		
		// The scroll listener is detached here and is only attached again by removeList when rows
		// exist.
		m_lvFileList.setOnScrollListener(null);
		if(m_nStatus == SEARCH_STATUS_NONE)
		{
			// In NONE, a search starts only when this type's update flag is set and isUpdatable
			// allows it.
			if(RuntimeConfig.getInstance().getTypeUpdate(this, m_nContentType) && isUpdatable())
			{
				setUpdateState(true);
				if(m_bSearch == false)
				{
					refreshList();
				}
				else
				{
					if(Build.VERSION.SDK_INT >= 11)
						refreshList();
					else
						RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
				}
			}
		}
		else if(m_nStatus == SEARCH_STATUS_CONFIRM)
		{
			searchList();
		}
		else
		{
			// In FINISH, rebuilds and sorts the collected rows and ends the update state.
			removeList();
			setUpdateState(false);
		}
	}

	private void moveType()
	{		
		// Selects exactly one tab and sets that type's empty message. An unlisted code leaves the
		// tabs as they are.
		switch(m_nContentType)
		{
		case 1:
			setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_doc);
			
			m_ibDocTab.setSelected(true);
			m_ibXlsTab.setSelected(false);
			m_ibPptTab.setSelected(false);
			m_ibTxtTab.setSelected(false);
			m_ibPdfTab.setSelected(false);
			break;
		
		case 3:
			setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_xls);
			
			m_ibDocTab.setSelected(false);
			m_ibXlsTab.setSelected(true);
			m_ibPptTab.setSelected(false);
			m_ibTxtTab.setSelected(false);
			m_ibPdfTab.setSelected(false);
			break;
			
		case 2:
			setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_ppt);
			
			m_ibDocTab.setSelected(false);
			m_ibXlsTab.setSelected(false);
			m_ibPptTab.setSelected(true);
			m_ibTxtTab.setSelected(false);
			m_ibPdfTab.setSelected(false);
			break;
			
		case 8:
			setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_txt);

			m_ibDocTab.setSelected(false);
			m_ibXlsTab.setSelected(false);
			m_ibPptTab.setSelected(false);
			m_ibTxtTab.setSelected(true);
			m_ibPdfTab.setSelected(false);
			break;
			
		case 7:
			setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_search_pdf);
			
			m_ibDocTab.setSelected(false);
			m_ibXlsTab.setSelected(false);
			m_ibPptTab.setSelected(false);
			m_ibTxtTab.setSelected(false);
			m_ibPdfTab.setSelected(true);
			break;
		}
		
		if(m_oFileAdapter == null)
			m_oFileAdapter = new FileListAdapter(this);
		
		// Reads the sort field and order from preference 33, using the adapter's current field as
		// the default.
		int nSortField	= m_oSetting.getIntPreference(this, 33, m_oFileAdapter.getSortField());
		boolean bAsc	= m_oSetting.isAscending(this, 33, nSortField);

		m_oFileAdapter.setSortField(nSortField);
		m_oFileAdapter.setAscending(bAsc);
		m_oFileAdapter.setShowFavorite(true);
		m_oFileAdapter.setListType(3);
			
		showEmptyScreen(m_oFileAdapter.getCount() == 0 ? true : false);
		
		setShowExt(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));
		setSortField();
		
		m_bResume = true;
		// After a finished search, switching tabs starts a new search for the new type.
		if(m_nStatus == SEARCH_STATUS_FINISH)
		{
			refreshList();
		}
	}

	/**
	 * Created with the no-argument constructor, so it handles messages on the thread that built
	 * the activity.
	 */
	protected Handler uiUpdateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			final int command = msg.what;
			final Object object = msg.obj;
			
			switch(command)
			{
				case 1:
					startProgressing((String)object);
					break;
				case 4:
					// Found items are accepted only while a search runs, so results that arrive
					// after a cancel are dropped.
					if(m_bFinish == false)
						addList(object);
					break;
				case 5:
					// Ends the search and closes the dialog without requesting a list update.
					m_nStatus = SEARCH_STATUS_FINISH;
					
					stopProgressing();
					break;
				case 6:
					if(m_oFileAdapter != null)
					{
						// The "list created" toast needs at least one row and a search that was
						// not cancelled, because cancel or the back key already set m_bFinish. The
						// toast is also skipped when the vendor check is true.
						if(m_oFileAdapter.isEmpty() == false && m_bFinish == false)
						{
							if(Utils.isPanasonicVender(m_oRootContext) == false)
								onToastMessage(getString(R.string.po_msg_list_created));
						}
						m_nStatus = SEARCH_STATUS_FINISH;
						m_bFinish = true;
					
						stopProgressing();
						// Now in FINISH, so updateList sorts the rows through removeList.
						onUpdateList();
					}
					break;
				case 7:
					m_nStatus = SEARCH_STATUS_FINISH;
					m_bFinish = true;
					
					stopProgressing();
					onUpdateList();
					break;
			}
		}
	};

	private void searchList()
	{		
		// Blocks updateList from starting another search and lets addList accept results.
		m_bFinish = false;
		
		// create SearchPath
		FileListItem item = new FileListItem();
		item.path = SEARCH_PATH;
		item.serviceType = m_nServiceType;
		
		// Turns the type into the extension to search for, for example 3 gives "xls". An unlisted
		// code leaves ext unset.
		switch(m_nContentType)
		{
		case 1:
			item.ext = "doc";
			break;
		case 3:
			item.ext = "xls";
			break;
		case 2:
			item.ext = "ppt";
			break;
		case 7:
			item.ext = "pdf";
			break;
		case 8:
			item.ext = "txt";
			break;
		}
		item.type = m_nStorageType;
		
		// The cleared selection list is given to FileManager with the storage id and mode 0 before
		// the search starts.
		m_oSelectedList.clear();
		
		FileManager manager = FileManager.getInstance();
        m_oSelectedList.setUserInfo(m_strStorageId, "");
        m_oSelectedList.setMode(0);
        manager.setItemList(m_oSelectedList);
		
		FileAsyncControlHandler handler = new FileAsyncControlHandler(this, item, uiUpdateHandler);
		m_oAsyncController = new FileAsyncController(20, item, handler, false);
		// Runs the search thread at minimum priority to keep the UI responsive.
		m_oAsyncController.setPriority(Thread.MIN_PRIORITY);
		
		// On local storage, each external SD card path is added to the search when the device uses
		// external SD.
		if(m_nStorageType == 1 && DeviceConfig.ExternalSD.useExternalSD())
		{
			for(int i = 0; i < m_oSDCardList.size(); i++)
				m_oAsyncController.addPathList(m_oSDCardList.get(i).path);
		}
		
		m_oAsyncController.start();
		
		// The adapter is attached before any results arrive, so rows appear as they are added.
		m_lvFileList.setAdapter(m_oFileAdapter);
		showEmptyScreen(false);
	}
	
	private void removeList()
	{		
		// Copies every row, clears the adapter and adds the rows back in the same order, then
		// sorts them.
		int nCount = m_oFileAdapter.getCount();
		ArrayList<FileListItem> listFiles = new ArrayList<FileListItem>();
		FileListItem item = null;
		for(int i = 0;i < nCount;i++)
		{			
			item = (FileListItem)m_oFileAdapter.getItem(i);
			listFiles.add(item);
		}
		
		m_oFileAdapter.clearList();
		
		item = listFiles.isEmpty() ? null : listFiles.remove(0);
		while(item != null)
		{
			m_oFileAdapter.addList(item);
			
			item = listFiles.isEmpty() ? null : listFiles.remove(0);
		}
		
		// Attaches the scroll listener and sorts only when rows exist. Otherwise the empty screen
		// is shown.
		if(m_oFileAdapter.getCount() > 0)
		{
			m_lvFileList.setOnScrollListener(m_oScrollListener);
			m_oFileAdapter.sortFileList();
			m_oFileAdapter.notifyDataSetChanged();
			showEmptyScreen(false);
		}
		else
		{
			showEmptyScreen(true);
		}
		
		// Marks this type as up to date, and later progress dialogs show the update message.
		RuntimeConfig.getInstance().setTypeUpdate(this, m_nContentType, false);
		
		m_nTitleId = R.string.fm_msg_progress_update;
	}
	
	private void addList(Object object)
	{
		if(m_oFileAdapter != null)
		{	
			FileListItem item;
			// On storage type 1 the message carries a path string. A file that no longer exists is
			// skipped, and the row is built from the file with its favorite flag. Other storage
			// types send a ready FileListItem.
			if(m_nStorageType == 1)
			{
				PLFile file = new PLFile((String)object);
				if(file.exists() == false)
					return;
				
				FavoriteListManager favorite = FavoriteListManager.getInstance(this);
				item = new FileListItem();
				item.isFolder = false;
				item.type = m_nStorageType;
				item.path = file.getParent();
				item.setName(file.getName());
				item.size = file.length();
				item.updateTime = file.lastModified();
				item.isFavorite = favorite.isAddedFavorite(file.getAbsolutePath());
			}
			else
			{
				item = (FileListItem)object;
			}
			
			// Names starting with '.' are hidden and never added.
			if(item.name.charAt(0) != '.')
			{
				m_oFileAdapter.addList(item);
				m_oFileAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void startProgressing(String aTitle)
	{
		// Only one dialog exists at a time. The shown text comes from m_nTitleId.
		if(m_oProgressDialog == null )
		{
			m_oProgressDialog = new ProgressDialog(m_oRootContext);
			m_oProgressDialog.setMessage(getString(m_nTitleId));
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_oProgressDialog.setCanceledOnTouchOutside(false);
			m_oProgressDialog.setCancelable(true);
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					onToastMessage(getResources().getString(R.string.fm_err_canceled_by_user));
					// Cancel marks the search finished, stops the controller and waits for its
					// thread on the UI thread before returning.
					if(m_oAsyncController != null)
					{
						m_bFinish = true;
						
						m_oAsyncController.Cancel();
						try 
						{
							m_oAsyncController.join();
						} 
						catch (InterruptedException e) {}
					}
				}
			});

			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Non-system keys other than back are consumed. Back sets m_bFinish and is
					// passed on, so the cancelable dialog runs its cancel listener.
					if (!Utils.isSystemKey(keyCode)) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							m_bFinish = true;
							return false;
						} else {
							return true;
						}
					}
					return false;
				}
			});
			m_oProgressDialog.show();
		}
	}
	
	/**
	 * The reference is cleared even if dismiss throws. A later startProgressing() then creates a
	 * new dialog, because it does nothing while one exists.
	 */
	private void stopProgressing()
	{
		if( m_oProgressDialog != null )
		{
			try
			{
				m_oProgressDialog.dismiss();
			}
			catch(Exception e){}
			m_oProgressDialog = null;
		}
	}
}
