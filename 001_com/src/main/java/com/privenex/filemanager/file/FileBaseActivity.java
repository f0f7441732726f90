/*
 * Keeps the state of one folder listing: storage type, account login, current path and its depth
 * below the root. It rebuilds m_oFileList from local files, the stored cloud accounts or a cloud
 * folder whenever the screen resumes or the path changes. Paths pass through setCurPath, which
 * computes m_nTmpDepth. updateScreen commits that depth once the list is shown and uses it to key
 * the saved scroll rows. The class also drives the progress dialog of long operations, queues
 * media-scanner paths from any thread, and watches the network during cloud transfers.
 */
package com.privenex.filemanager.file;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.treeview.FolderTreeAdapter;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.dialog.FileProgressActivity;
import com.privenex.porting.file.PLFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A screen that lists a folder: of the local storage (storage type 1), of a cloud account
 * (type 2), or the cloud accounts themselves (type 0). A tap on a folder opens it, ".." and back
 * go up. In a select mode taps pick items into m_oSelectedList instead: mode 1 picks folders too,
 * mode 2 still opens them. The title bar, the type tabs, the folder tree and the path bar are
 * shown by the screens built on it.
 */
public class FileBaseActivity extends FileProgressActivity
{
	/**
	 * This synthetic row goes up one folder. Folder rows with this name are left out of the item
	 * count, the tree and picking.
	 */
	private static final String PARENT_NAME = "..";

	// views
	public View				m_layoutTitleBar;
	public LinearLayout		m_layoutTitle;
	public TextView			m_tvTitle;
	public ImageButton		m_btnTitleMenuNew;
	public ImageButton		m_btnTitleMenuRefresh;
	public ImageButton		m_btnTitleMenuSearch;
	public ImageButton		m_btnTitleMenuSort;
	public ImageButton		m_btnTitleMenuMore;
	public LinearLayout		m_layoutType;
	public TextView			m_tvPath;
	public ListView			m_lvPathList;
	public ListView			m_lvFileList;
	public ListView			m_tvFileTree;
	public View				m_layoutTree;
	public View				m_layoutFileTree;
	public View				m_layoutListFileTree;
	public View				m_layoutEmpty;
	public ImageView		m_ivEmptyImage;
	public TextView			m_tvEmptyText;
	public Button			m_btnAddAccount;
	public LinearLayout		m_layoutBottom;

	// state
	public int				m_nStorageType = 1;
	/**
	 * Stays -1 until setStorageType gives a cloud service; it is copied into every ".." row.
	 */
	public int				m_nServiceType = -1;
	public String			m_strStorageId = "";
	public String			m_strStorageToken1 = "";
	public String			m_strStorageToken2 = "";
	/**
	 * Kept without a trailing slash, except for the cloud root "/", because setCurPath trims it.
	 */
	public String			m_strCurPath = "";
	/**
	 * m_nCurDepth is the depth of the list on screen, and m_nTmpDepth is the depth of the path
	 * just set. They differ while a cloud listing is still loading, and updateScreen makes them
	 * equal.
	 */
	public int				m_nCurDepth = 0;
	public int				m_nTmpDepth = 0;
	public int				m_nLocaleCode = 0;
	public int				m_nOrientation = 0;
	public int				m_nTitleId = 0;
	public int				m_nEmptyTextId = 0;
	public int				m_nInternalMode = 0;
	public boolean			m_bFolderOnly = false;
	/**
	 * Reflects only the last cloud listing; setStorageType resets it.
	 */
	public boolean			m_bFailToMakeWebFileList = false;
	public boolean			m_bIsSdcardAction = false;

	public Handler			m_oHandler = new Handler();
	public FileListAdapter	m_oFileAdapter = null;
	public ArrayList<FileListItem> m_oFileList = new ArrayList<FileListItem>();
	public ArrayList<FileListItem> m_oSDCardList = new ArrayList<FileListItem>();
	public FileListItem		m_oSelectedItem = null;
	public FileSelectedList	m_oSelectedList = new FileSelectedList();
	/**
	 * Both maps are keyed by depth: the first visible row and its pixel offset. Going back up to a
	 * depth restores where that folder was scrolled.
	 */
	public HashMap<Integer, Integer> m_oMapItemIdx = new HashMap<Integer, Integer>();
	public HashMap<Integer, Integer> m_oMapItemTop = new HashMap<Integer, Integer>();
	public FileAsyncController m_oAsyncController = null;
	public ProgressDialog	m_oWebProgress = null;
	public ServiceChecker	serviceChecker = null;

	/**
	 * The local root; setRootPath can change it.
	 */
	private String			m_strRootPath = CMDefine.OfficeDefaultPath.B2B_ROOT_PATH;
	private String			m_strCurFile = null;
	/**
	 * 0 opens rows on a tap, 1 picks files and folders, and 2 picks files but still opens folders.
	 */
	private int				m_nSelectMode = 0;
	/**
	 * True while an operation runs; the file list is disabled meanwhile.
	 */
	private boolean			m_bUpdateState = false;
	private boolean			m_bShowFolderTree = false;
	private boolean			m_bVisibleTreeSlider = true;
	/**
	 * True while a cloud listing thread runs. Requests made meanwhile are dropped until it posts
	 * its result.
	 */
	private boolean			m_bWebListing = false;
	private FolderTreeAdapter<FileListItem> m_oTreeAdapter = null;

	/**
	 * Static so that worker threads of any screen can queue into it; every access synchronizes on
	 * the list itself.
	 */
	private static final ArrayList<MediaItem> m_oMediaList = new ArrayList<MediaItem>();

	/**
	 * Keeps the first visible row of the current depth while the list scrolls.
	 */
	public AbsListView.OnScrollListener m_oScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only an idle list with at least one row is saved, so a fling is remembered where it
			// stops.
			if (scrollState == SCROLL_STATE_IDLE && view.getChildAt(0) != null) {
				m_oMapItemIdx.put(m_nCurDepth, view.getFirstVisiblePosition());
				m_oMapItemTop.put(m_nCurDepth, view.getChildAt(0).getTop());
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fm_file_base);

		m_layoutTitleBar = findViewById(R.id.fm_title_bar_layout);
		m_layoutTitle = (LinearLayout) findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView) findViewById(R.id.cm_title_text);
		m_btnTitleMenuNew = (ImageButton) findViewById(R.id.title_menu_new);
		m_btnTitleMenuRefresh = (ImageButton) findViewById(R.id.title_menu_refresh);
		m_btnTitleMenuSearch = (ImageButton) findViewById(R.id.title_menu_search);
		m_btnTitleMenuSort = (ImageButton) findViewById(R.id.title_menu_sort);
		m_btnTitleMenuMore = (ImageButton) findViewById(R.id.title_menu_more);
		m_layoutType = (LinearLayout) findViewById(R.id.fm_type_tab_layout);
		m_tvPath = (TextView) findViewById(R.id.fm_path_text);
		m_lvPathList = (ListView) findViewById(R.id.fm_path_list);
		m_lvFileList = (ListView) findViewById(R.id.fm_file_list);
		m_tvFileTree = (ListView) findViewById(R.id.fm_tree_list);
		m_layoutTree = findViewById(R.id.fm_tree_layout);
		m_layoutFileTree = findViewById(R.id.fm_tree_slider);
		m_layoutListFileTree = findViewById(R.id.fm_list_slider);
		m_layoutEmpty = findViewById(R.id.fm_empty_layout);
		m_ivEmptyImage = (ImageView) findViewById(R.id.fm_empty_image);
		m_tvEmptyText = (TextView) findViewById(R.id.fm_empty_text);
		m_btnAddAccount = (Button) findViewById(R.id.btn_add_account);
		m_layoutBottom = (LinearLayout) findViewById(R.id.fm_bottom_bar);

		View.OnClickListener oButtonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonClick(v);
			}
		};
		m_btnTitleMenuNew.setOnClickListener(oButtonListener);
		m_btnTitleMenuRefresh.setOnClickListener(oButtonListener);
		m_btnTitleMenuSearch.setOnClickListener(oButtonListener);
		m_btnTitleMenuSort.setOnClickListener(oButtonListener);
		m_btnTitleMenuMore.setOnClickListener(oButtonListener);
		m_btnAddAccount.setOnClickListener(oButtonListener);
		m_tvPath.setOnClickListener(oButtonListener);

		m_oFileAdapter = new FileListAdapter(this);
		m_lvFileList.setAdapter(m_oFileAdapter);
		m_lvFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick((ListView) parent, view, position, id);
			}
		});

		m_oTreeAdapter = new FolderTreeAdapter<FileListItem>(this);
		m_tvFileTree.setAdapter(m_oTreeAdapter);
		m_tvFileTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileListItem folder = m_oTreeAdapter.getItem(position);
				if (folder != null && !folder.path.equals(m_strCurPath))
					moveToPath(folder.path);
			}
		});

		m_lvPathList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_lvPathList.setVisibility(View.GONE);
				String strPath = getPathChain().get(position);
				if (!strPath.equals(m_strCurPath))
					moveToPath(strPath);
			}
		});

		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
		m_nOrientation = getResources().getConfiguration().orientation;
		// Starts at the root of the storage type the field holds, 1 unless it was changed.
		m_strCurPath = getRootPath(m_nStorageType);
		// Preference 5 says whether the tree is shown as the side panel; it is true when never
		// set.
		m_bVisibleTreeSlider = RuntimeConfig.getInstance().getBooleanPreference(this, 5, true);

		// Each external card becomes a folder item that holds only its path.
		if (DeviceConfig.ExternalSD.useExternalSD()) {
			for (int i = 0; i < DeviceConfig.ExternalSD.getCount(); i++) {
				FileListItem oCard = new FileListItem();
				oCard.isFolder = true;
				oCard.path = DeviceConfig.ExternalSD.getFolderPath(i);
				m_oSDCardList.add(oCard);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Listing again on each resume picks up changes made while the screen was hidden.
		onUpdateList();
	}

	@Override
	public void onDestroy()
	{
		// The web progress, the service checker and the operation dialog are all stopped before
		// the activity goes, so none outlives the screen.
		offProgressDlg();
		if (serviceChecker != null)
			serviceChecker.onTerminate();
		if (m_oProgressDialog != null && m_oProgressDialog.isShowing())
			m_oProgressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		int nLocale = Utils.getLocaleType(newConfig.locale);
		if (nLocale != m_nLocaleCode)
			onLocaleChanged(nLocale);
		if (newConfig.orientation != m_nOrientation)
			onOrientationChanged();
	}

	public void onLocaleChanged(int nLocale)
	{
		m_nLocaleCode = nLocale;
		// Texts are set again by resource id so they take the new language, and the rows are
		// redrawn with it.
		if (m_nEmptyTextId > 0)
			m_tvEmptyText.setText(m_nEmptyTextId);
		m_btnAddAccount.setText(R.string.cm_account_add);
		m_oFileAdapter.notifyDataSetChanged();
	}

	public void onOrientationChanged()
	{
		m_nOrientation = getResources().getConfiguration().orientation;
	}

	/**
	 * Back first closes the path list, then goes up one folder, and closes the screen at the root.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (m_lvPathList.getVisibility() == View.VISIBLE) {
				m_lvPathList.setVisibility(View.GONE);
			} else if (m_nStorageType != 0 && isBelowRoot(m_strCurPath)) {
				moveToParent();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	public void onButtonClick(View viewTarget)
	{
		if (viewTarget.getId() == R.id.fm_path_text) {
			if (m_lvPathList.getVisibility() == View.VISIBLE) {
				m_lvPathList.setVisibility(View.GONE);
			} else {
				// The chain runs from the root down to the current folder; the path list's click
				// listener maps a position back through the same chain.
				m_lvPathList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getPathChain()));
				m_lvPathList.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A folder opens, ".." goes up; in a select mode other rows are picked or dropped.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		FileListItem item = getFileItem(position);
		if (item == null)
			return;

		boolean bParent = item.isFolder && item.name.equals(PARENT_NAME);
		// Mode 2 lets folders fall through to opening, so only files are picked; ".." is never
		// picked.
		if (m_nSelectMode != 0 && !bParent && !(m_nSelectMode == 2 && item.isFolder)) {
			if (m_oSelectedList.contains(item))
				m_oSelectedList.removeItem(item);
			else
				m_oSelectedList.add(item);
			m_oFileAdapter.notifyDataSetChanged();
			onSelectionChanged();
			return;
		}

		if (bParent) {
			moveToParent();
		} else if (item.isFolder) {
			// The row and its offset at this depth are saved before leaving, so coming back up
			// returns to this spot.
			m_oMapItemIdx.put(m_nCurDepth, position);
			m_oMapItemTop.put(m_nCurDepth, v.getTop());
			moveToPath(item.getAbsolutePath());
		}
	}

	/**
	 * Called after a tap in a select mode changed m_oSelectedList.
	 */
	protected void onSelectionChanged()
	{
	}

	public FileListItem getFileItem(int position)
	{
		return (FileListItem) m_oFileAdapter.getItem(position);
	}

	/*
	 * Storage and path
	 */
	public void setStorageType(int nType, String strId, String strToken1, String strToken2, int nServiceType)
	{
		m_nStorageType = nType;
		m_strStorageId = strId;
		m_strStorageToken1 = strToken1;
		m_strStorageToken2 = strToken2;
		m_nServiceType = nServiceType;
		m_bFailToMakeWebFileList = false;
		m_oMapItemIdx.clear();
		m_oMapItemTop.clear();
		// Scroll memory is reset because depths of the old storage do not apply. Cloud depth
		// counts from "/", and the others from the local root.
		setCurPath(getRootPath(nType), nType != 2);
	}

	/**
	 * The local root is B2B_ROOT_PATH unless setRootPath gave another; a cloud account's root is
	 * "/". The account list has none.
	 */
	public String getRootPath(int nStorageType)
	{
		switch (nStorageType) {
			case 1:		return m_strRootPath;
			case 2:		return "/";
			default:	return "";
		}
	}

	public void setRootPath(String strPath)
	{
		m_strRootPath = strPath;
	}

	public void setCurPath(String strPath, boolean bLocal)
	{
		// One trailing slash is trimmed but "/" itself is kept, so "/a/b/" becomes "/a/b".
		if (strPath.length() > 1 && strPath.endsWith("/"))
			strPath = strPath.substring(0, strPath.length() - 1);
		m_strCurPath = strPath;

		String strRoot = bLocal ? getRootPath(1) : "/";
		int nDepth = 0;
		// The depth is the number of parts after the root. With root "/sd/Office",
		// "/sd/Office/x/y" leaves "x/y", which is depth 2. With root "/", "/a" is depth 1, and the
		// root itself is 0.
		if (isBelow(strPath, strRoot)) {
			String strRest = strRoot.equals("/") ? strPath.substring(1) : strPath.substring(strRoot.length() + 1);
			nDepth = strRest.split("/").length;
		}
		m_nTmpDepth = nDepth;
	}

	/**
	 * The file to show once the folder is listed.
	 */
	public void setCurFile(String strFileName)
	{
		m_strCurFile = strFileName;
	}

	public boolean isLocalStorage()
	{
		return m_nStorageType == 1;
	}

	private boolean isBelowRoot(String strPath)
	{
		return isBelow(strPath, getRootPath(m_nStorageType));
	}

	private static boolean isBelow(String strPath, String strRoot)
	{
		// An empty root (the account list) has nothing below it. Other roots need a "/" right
		// after them, so "/sd/Office2" is not below "/sd/Office".
		if (strRoot.length() == 0 || strPath.equals(strRoot))
			return false;
		if (strRoot.equals("/"))
			return strPath.startsWith("/") && strPath.length() > 1;
		return strPath.startsWith(strRoot + "/");
	}

	/**
	 * Opens a folder. Saved scroll positions of deeper folders belong to other branches, so they
	 * are dropped.
	 */
	public void moveToPath(String strPath)
	{
		setCurPath(strPath, m_nStorageType != 2);
		// Only m_oMapItemIdx is pruned; updateScreen reads a top offset only when an index exists
		// for that depth.
		Iterator<Integer> it = m_oMapItemIdx.keySet().iterator();
		while (it.hasNext()) {
			// Opening a folder at depth 2 drops the saved rows of depths 2 and deeper, and keeps 0
			// and 1 for the way back up.
			if (it.next() >= m_nTmpDepth)
				it.remove();
		}
		onUpdateList();
	}

	public void moveToParent()
	{
		int nPos = m_strCurPath.lastIndexOf('/');
		// "/a" and a path with no slash both give "/"; "/sd/Office/x" gives "/sd/Office".
		String strParent = (nPos <= 0) ? "/" : m_strCurPath.substring(0, nPos);
		setCurPath(strParent, m_nStorageType != 2);
		onUpdateList();
	}

	/**
	 * Opens a folder of the current folder, as after extracting into it.
	 */
	public void moveFolder(String strFolderName)
	{
		// Joins with exactly one slash, so the root "/" plus "b" gives "/b".
		String strPath = m_strCurPath.endsWith("/") ? m_strCurPath + strFolderName : m_strCurPath + "/" + strFolderName;
		moveToPath(strPath);
	}

	private ArrayList<String> getPathChain()
	{
		ArrayList<String> oChain = new ArrayList<String>();
		String strPath = m_strCurPath;
		oChain.add(strPath);
		// With root "/sd/Office" and current "/sd/Office/a/b", the chain is "/sd/Office",
		// "/sd/Office/a", "/sd/Office/a/b". On the account list it holds only the empty path.
		while (isBelowRoot(strPath)) {
			int nPos = strPath.lastIndexOf('/');
			strPath = (nPos <= 0) ? "/" : strPath.substring(0, nPos);
			oChain.add(0, strPath);
		}
		return oChain;
	}

	/*
	 * Listing
	 */
	public void onUpdateList()
	{
		updateList();
	}

	/**
	 * Waits for the storage to settle after a mount change before listing again.
	 */
	public void onUpdateListWithWait(String strAction)
	{
		// After one second the mount flag is cleared and the folder is listed again; strAction is
		// not read.
		m_oHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				m_bIsSdcardAction = false;
				onUpdateList();
			}
		}, 1000);
	}

	protected void updateList()
	{
		m_btnAddAccount.setVisibility(m_nStorageType == 0 ? View.VISIBLE : View.GONE);
		switch (m_nStorageType) {
			case 0:
				makeRootList();
				updateScreen();
				break;
			case 2:
				// The cloud listing calls updateScreen itself once its worker posts the result, so
				// it is not called here.
				makeWebFileList();
				break;
			default:
				makeLocalFileList();
				updateScreen();
				break;
		}
	}

	/**
	 * The cloud accounts, as account rows (type 0).
	 */
	protected void makeRootList()
	{
		m_oFileList = new ArrayList<FileListItem>();
		ArrayList<WebAccountListItem> oAccounts = WebAccountManager.getInstance(this).getWebAccountList();
		if (oAccounts != null) {
			for (int i = 0; i < oAccounts.size(); i++) {
				WebAccountListItem oAccount = oAccounts.get(i);
				oAccount.type = 0;
				m_oFileList.add(oAccount);
			}
		}
	}

	/**
	 * A folder that is gone sends the list back to the root.
	 */
	private void makeLocalFileList()
	{
		PLFile folder = new PLFile(m_strCurPath);
		// Only a missing folder below the root falls back to the root. A root that lists as null
		// yields a list holding no rows.
		if (!folder.exists() && isBelowRoot(m_strCurPath)) {
			setCurPath(getRootPath(1), true);
			folder = new PLFile(m_strCurPath);
		}

		m_oFileList = new ArrayList<FileListItem>();
		// The ".." row is added first, and only below the root.
		if (isBelowRoot(m_strCurPath))
			m_oFileList.add(makeParentItem(1));

		PLFile[] aFiles = folder.listFiles();
		if (aFiles == null)
			return;

		FavoriteListManager oFavorite = FavoriteListManager.getInstance(this);
		for (PLFile file : aFiles) {
			if (file.isHidden())
				continue;
			boolean bFolder = file.isDirectory();
			if (m_bFolderOnly && !bFolder)
				continue;

			FileListItem item = new FileListItem();
			item.type = 1;
			item.isFolder = bFolder;
			item.path = m_strCurPath;
			item.setName(file.getName());
			// Folders show size 0. Only files are looked up in the favorites list, by absolute
			// path.
			item.size = bFolder ? 0 : file.length();
			item.updateTime = file.lastModified();
			if (!bFolder)
				item.isFavorite = oFavorite.isAddedFavorite(item.getAbsolutePath());
			m_oFileList.add(item);
		}
	}

	private FileListItem makeParentItem(int nType)
	{
		FileListItem parentItem = new FileListItem();
		parentItem.type = nType;
		parentItem.isFolder = true;
		parentItem.path = m_strCurPath;
		parentItem.name = PARENT_NAME;
		parentItem.serviceType = m_nServiceType;
		return parentItem;
	}

	/**
	 * Lists the cloud folder on a worker thread: from the stored listing when the folder was
	 * opened before, otherwise from the service, whose listing is then stored. A service that does
	 * not answer is told as the network error.
	 */
	private void makeWebFileList()
	{
		if (m_bWebListing)
			return;
		m_bWebListing = true;

		// A progress dialog that is already showing is reused instead of stacking a second one.
		if (m_oWebProgress == null || !m_oWebProgress.isShowing()) {
			m_oWebProgress = new ProgressDialog(this);
			m_oWebProgress.setCanceledOnTouchOutside(false);
			m_oWebProgress.setCancelable(false);
			m_oWebProgress.setMessage(getString(R.string.fm_msg_progress_web_load));
			m_oWebProgress.show();
		}

		// The request is pinned to the values at this moment, so a later path or account change
		// does not alter it. Its result still replaces whatever list is current when it arrives.
		final int nServiceType = m_nServiceType;
		final String strId = m_strStorageId;
		final String strToken1 = m_strStorageToken1;
		final String strToken2 = m_strStorageToken2;
		final String strPath = m_strCurPath;
		final Context context = this;

		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<FileListItem> oList = new ArrayList<FileListItem>();
				boolean bFail = false;

				WebFileManager oWebManager = WebFileManager.getInstance(context);
				String strTargetId = null;
				// The folder's row from its parent's stored listing gives the id the service
				// needs. The root has no row, so its id is null.
				FileListItem oFolder = oWebManager.getWebFolder(nServiceType, strId, strPath);
				if (oFolder != null)
					strTargetId = oFolder.fileId;

				// A stored listing is used as is, including its ".." row, and nothing is asked of
				// the service.
				if (oWebManager.isNavigated(nServiceType, strId, strTargetId, strPath)) {
					ArrayList<FileListItem> oStored = oWebManager.getWebFiles(nServiceType, strId, strTargetId, strPath);
					if (oStored != null)
						oList.addAll(oStored);
				} else {
					// The ".." row carries the folder's path and id. Because it is stored with the
					// listing, the folder counts as navigated next time even when it is empty.
					if (!strPath.equals("/")) {
						FileListItem parentItem = makeParentItem(2);
						parentItem.path = strPath;
						parentItem.parentFileId = strTargetId;
						oList.add(parentItem);
					}
					// Session data for the account is created only when the service has none for
					// it yet.
					if (WebStorage.getInstance().getData(nServiceType, strId) == null)
						WebStorage.getInstance().createData(strId, strToken1, strToken2, nServiceType);
					try {
						WebStorageAPI.getInstance().getFileList(context, nServiceType, strId, strTargetId, strPath, oList);
						// Only a listing that succeeded is stored, so a failed folder is asked
						// again on the next visit.
						oWebManager.insertWebFiles(oList, strId);
					} catch (WebStorageException e) {
						bFail = true;
					}
				}

				final boolean bFailed = bFail;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						m_bWebListing = false;
						offProgressDlg();
						// The dialog is closed and the flag cleared even when the screen is
						// finishing; only the list update is skipped.
						if (isFinishing())
							return;
						m_bFailToMakeWebFileList = bFailed;
						if (bFailed)
							onToastMessage(getString(R.string.cm_err_network_connect));
						m_oFileList = oList;
						updateScreen();
					}
				});
			}
		}).start();
	}

	/**
	 * Shows m_oFileList: sorted, scrolled to the file set by setCurFile or to the row kept for
	 * this depth, with the empty text when the folder holds nothing.
	 */
	public void updateScreen()
	{
		// The depth becomes current only now, so a cloud listing still loading keeps the old depth
		// until its rows are shown.
		m_nCurDepth = m_nTmpDepth;

		m_oFileAdapter.clearList();
		int nCount = 0;
		for (int i = 0; i < m_oFileList.size(); i++) {
			FileListItem item = m_oFileList.get(i);
			m_oFileAdapter.addList(item);
			// The count leaves out "..", so a folder holding only that row shows the empty screen.
			if (!(item.isFolder && item.name.equals(PARENT_NAME)))
				nCount++;
		}
		m_oFileAdapter.setSelectMode(m_nSelectMode, m_oSelectedList);
		// Positions used below are positions in the sorted list.
		m_oFileAdapter.sortFileList();
		m_lvFileList.setAdapter(m_oFileAdapter);
		m_lvFileList.setOnScrollListener(m_oScrollListener);
		showEmptyScreen(nCount == 0);

		int nPosition = -1;
		// The file from setCurFile is used once and then cleared, whether or not it was found.
		if (m_strCurFile != null) {
			for (int i = 0; i < m_oFileAdapter.getCount(); i++) {
				if (((FileListItem) m_oFileAdapter.getItem(i)).getFullFileName().equals(m_strCurFile)) {
					nPosition = i;
					break;
				}
			}
			m_strCurFile = null;
			if (nPosition >= 0)
				m_lvFileList.setSelection(nPosition);
		}
		// The saved row for this depth is used only when no file was targeted; a missing top
		// offset counts as 0.
		if (nPosition < 0 && m_oMapItemIdx.containsKey(m_nCurDepth)) {
			Integer nTop = m_oMapItemTop.get(m_nCurDepth);
			m_lvFileList.setSelectionFromTop(m_oMapItemIdx.get(m_nCurDepth), nTop == null ? 0 : nTop);
		}

		m_tvPath.setText(m_strCurPath);
		if (m_bShowFolderTree)
			updateFolderTree();
	}

	public void setEmptyScreen(int nImageId, int nTextId)
	{
		m_nEmptyTextId = nTextId;
		m_ivEmptyImage.setImageResource(nImageId);
		m_tvEmptyText.setText(nTextId);
	}

	public void showEmptyScreen(boolean bShow)
	{
		if (bShow) {
			// For local storage without an SD card the no-card text wins over any text given by
			// setEmptyScreen.
			if (!FileUtils.isSdcard() && isLocalStorage())
				m_tvEmptyText.setText(R.string.fm_msg_no_sdcard);
			else if (m_nEmptyTextId > 0)
				m_tvEmptyText.setText(m_nEmptyTextId);
			else
				m_tvEmptyText.setText(R.string.fm_msg_no_items);
		}
		m_layoutEmpty.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	public void setShowExt(boolean bShow)
	{
		m_oFileAdapter.setShowExt(bShow);
		m_oFileAdapter.notifyDataSetChanged();
	}

	/*
	 * Select mode
	 */
	public int getSelectMode()
	{
		return m_nSelectMode;
	}

	/**
	 * Leaving the select modes drops the selection.
	 */
	public void setSelectMode(int nMode)
	{
		m_nSelectMode = nMode;
		if (nMode == 0)
			m_oSelectedList.clear();
		// Setting the mode on the adapter changes how rows draw, so the list is redrawn.
		m_oFileAdapter.setSelectMode(nMode, m_oSelectedList);
		m_oFileAdapter.notifyDataSetChanged();
	}

	/*
	 * Update state: true while an operation runs, when the screen takes no new one.
	 */
	public void setUpdateState(boolean bUpdate)
	{
		m_bUpdateState = bUpdate;
		// The list is enabled exactly when no operation runs.
		onUpdateState(!bUpdate);
	}

	public boolean isUpdatable()
	{
		return !m_bUpdateState;
	}

	public void onUpdateState(boolean bAble)
	{
		m_lvFileList.setEnabled(bAble);
	}

	/**
	 * Back to the storage root with nothing selected.
	 */
	public void initState()
	{
		m_oSelectedItem = null;
		setSelectMode(0);
		m_oMapItemIdx.clear();
		m_oMapItemTop.clear();
		setCurPath(getRootPath(m_nStorageType), m_nStorageType != 2);
		onUpdateList();
	}

	public void onInitState()
	{
		initState();
	}

	public void onToastMessage(String strMsg)
	{
		Toast.makeText(this, strMsg, Toast.LENGTH_SHORT).show();
	}

	/*
	 * Folder tree and path bar
	 */
	public void setShowFolderPath(boolean bShow)
	{
		m_tvPath.setVisibility(bShow ? View.VISIBLE : View.GONE);
		if (!bShow)
			m_lvPathList.setVisibility(View.GONE);
	}

	public void setShowFolderTree(boolean bShow)
	{
		m_bShowFolderTree = bShow;
		// Preference 5 chooses between the side tree panel and the list slider; only one of them
		// is visible.
		if (bShow) {
			m_layoutTree.setVisibility(m_bVisibleTreeSlider ? View.VISIBLE : View.GONE);
			m_layoutListFileTree.setVisibility(m_bVisibleTreeSlider ? View.GONE : View.VISIBLE);
			updateFolderTree();
		} else {
			m_layoutTree.setVisibility(View.GONE);
			m_layoutListFileTree.setVisibility(View.GONE);
			m_lvFileList.setPadding(0, 0, 0, 0);
		}
	}

	public boolean isVisibleTreeSliderView()
	{
		return m_bVisibleTreeSlider;
	}

	public void setVisibleTreeSliderView(boolean bVisible)
	{
		m_bVisibleTreeSlider = bVisible;
		// Saved under preference 5 so the choice is read back in onCreate.
		RuntimeConfig.getInstance().setBooleanPreference(this, 5, bVisible);
	}

	/**
	 * The tree holds the root, the folders of every folder on the way to the current one, and the
	 * folders of the current one. A cloud account only knows the folders of the current folder.
	 */
	private void updateFolderTree()
	{
		m_oTreeAdapter.clear();
		String strRoot = getRootPath(m_nStorageType);
		// The account list has no root, so the tree stays empty.
		if (strRoot.length() == 0) {
			m_oTreeAdapter.notifyDataSetChanged();
			return;
		}

		m_oTreeAdapter.addNode(makeTreeFolder(strRoot), getFolderLabel(strRoot), 0, strRoot.equals(m_strCurPath));
		// Local storage walks the real folders along the current branch. A cloud account only has
		// the chain and the folders of the current listing.
		if (m_nStorageType == 1) {
			addTreeChildren(strRoot, 1);
		} else {
			ArrayList<String> oChain = getPathChain();
			// Each chain entry sits one level deeper than the one before it, and only the last is
			// marked current.
			for (int i = 1; i < oChain.size(); i++)
				m_oTreeAdapter.addNode(makeTreeFolder(oChain.get(i)), getFolderLabel(oChain.get(i)), i, i == oChain.size() - 1);
			for (int i = 0; i < m_oFileList.size(); i++) {
				FileListItem item = m_oFileList.get(i);
				if (item.isFolder && !item.name.equals(PARENT_NAME))
					m_oTreeAdapter.addNode(makeTreeFolder(item.getAbsolutePath()), item.name, oChain.size(), false);
			}
		}
		m_oTreeAdapter.notifyDataSetChanged();

		int nSelected = m_oTreeAdapter.getSelectedPosition();
		if (nSelected >= 0)
			m_tvFileTree.setSelection(nSelected);
	}

	private void addTreeChildren(String strParent, int nDepth)
	{
		PLFile[] aFiles = new PLFile(strParent).listFiles();
		if (aFiles == null)
			return;

		ArrayList<String> oNames = new ArrayList<String>();
		for (PLFile file : aFiles) {
			if (file.isDirectory() && !file.isHidden())
				oNames.add(file.getName());
		}
		Collections.sort(oNames, String.CASE_INSENSITIVE_ORDER);

		for (int i = 0; i < oNames.size(); i++) {
			String strPath = strParent + "/" + oNames.get(i);
			m_oTreeAdapter.addNode(makeTreeFolder(strPath), oNames.get(i), nDepth, strPath.equals(m_strCurPath));
			// Only folders on the way to the current one are opened. With current "/r/a/b", "/r/a"
			// and "/r/a/b" are expanded, but not "/r/c".
			if (strPath.equals(m_strCurPath) || m_strCurPath.startsWith(strPath + "/"))
				addTreeChildren(strPath, nDepth + 1);
		}
	}

	private FileListItem makeTreeFolder(String strPath)
	{
		FileListItem folder = new FileListItem();
		folder.type = m_nStorageType;
		folder.isFolder = true;
		folder.path = strPath;
		return folder;
	}

	private String getFolderLabel(String strPath)
	{
		// The cloud root is labelled with the account id; other folders use their last path part.
		if (strPath.equals("/"))
			return m_strStorageId;
		return strPath.substring(strPath.lastIndexOf('/') + 1);
	}

	/*
	 * Media database
	 */
	/**
	 * Queues a change for the media database; onUpdateMedia hands the queue over. Worker threads
	 * call this while they copy, move and delete.
	 */
	public static void onAddMedia(MediaItem item)
	{
		synchronized (m_oMediaList) {
			m_oMediaList.add(item);
		}
	}

	public void onMediaDBUpdate(String strOriginPath, String strTargetPath, int nAction)
	{
		MediaItem item = new MediaItem(strOriginPath);
		item.dbAction = nAction;
		item.targetPath = strTargetPath;
		onAddMedia(item);
		scanMedia();
	}

	/**
	 * Hands the queued changes to the media scanner, then lists the folder again.
	 */
	public void onUpdateMedia()
	{
		scanMedia();
		onUpdateList();
	}

	private void scanMedia()
	{
		ArrayList<String> oPaths = new ArrayList<String>();
		synchronized (m_oMediaList) {
			for (int i = 0; i < m_oMediaList.size(); i++) {
				MediaItem item = m_oMediaList.get(i);
				// A dbAction of 1 scans only the target path, and 2 only the origin path. Any
				// other action scans both; empty paths are skipped.
				if (item.dbAction != 1 && item.originPath.length() != 0)
					oPaths.add(item.originPath);
				if (item.dbAction != 2 && item.targetPath.length() != 0)
					oPaths.add(item.targetPath);
			}
			// The queue is emptied inside the lock, so an item added by a worker is either in this
			// scan or in the next one.
			m_oMediaList.clear();
		}
		if (oPaths.size() != 0)
			MediaScannerConnection.scanFile(getApplicationContext(), oPaths.toArray(new String[oPaths.size()]), null, null);
	}

	/**
	 * Marks the type lists for a new scan after files were removed.
	 */
	public void typesListUpdate()
	{
		// Each listed content type is flagged so its list is built again.
		int[] aContentTypes = { 11, 1, 2, 3, 7, 8 };
		for (int nType : aContentTypes)
			RuntimeConfig.getInstance().setTypeUpdate(this, nType, true);
	}

	/*
	 * Progress of an operation run for this screen
	 */
	public void startProgressing(int nOperation, int nMax, Integer nTitleId)
	{
		// A second start while the dialog exists only changes its maximum; the first title and
		// cancel action stay.
		if (m_oProgressDialog != null) {
			m_oProgressDialog.setMax(nMax);
			return;
		}

		final int nOp = nOperation;
		newProgressBar(nMax);
		m_oProgressDialog.setTitle(nTitleId.intValue());
		m_oProgressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Operations 1 to 5 run in m_oAsyncController; the others are cloud transfers.
				if (nOp >= 1 && nOp <= 5 && m_oAsyncController != null)
					m_oAsyncController.Cancel();
				else
					WebStorageAPI.getInstance().cancel();
			}
		});
		m_oProgressDialog.show();
		// Disables the list until stopProgressing.
		setUpdateState(true);
	}

	/**
	 * 0 hides the bar of the current file, any other value keeps it for startSubProgressing.
	 */
	public void setSubProgressUse(int nUse)
	{
		// Any other nUse leaves the bar as it is.
		if (m_oProgressDialog != null && nUse == 0)
			m_oProgressDialog.setSubMax(0);
	}

	public void startSubProgressing(int nMax)
	{
		if (m_oProgressDialog != null)
			m_oProgressDialog.setSubMax(nMax);
	}

	public void setValueProgressingSub(int nValue)
	{
		if (m_oProgressDialog != null)
			m_oProgressDialog.setProgressSub(nValue);
	}

	public void stopProgressing(boolean bFinish)
	{
		// The update state is cleared even when the screen is about to finish.
		closeProgress();
		setUpdateState(false);
		if (bFinish)
			finish();
	}

	public void offProgressDlg()
	{
		if (m_oWebProgress != null && m_oWebProgress.isShowing())
			m_oWebProgress.dismiss();
		m_oWebProgress = null;
	}

	/*
	 * Cloud transfers
	 */
	/**
	 * Watches a cloud transfer every nInterval ms: when the network is lost while it runs, the
	 * transfer is cancelled, and it reports that through its own handler.
	 */
	public void AddServiceChecker(int nInterval, FileAsyncControlHandler handler)
	{
		// At most one checker runs; starting another stops the old one.
		if (serviceChecker != null)
			serviceChecker.onTerminate();
		serviceChecker = new ServiceChecker(nInterval);
		serviceChecker.start();
	}

	public class ServiceChecker extends Thread
	{
		private int m_nInterval;
		private volatile boolean m_bTerminated = false;

		public ServiceChecker(int nInterval)
		{
			m_nInterval = nInterval;
		}

		@Override
		public void run()
		{
			// The checker stops on interrupt, on onTerminate, when no transfer thread is alive, or
			// after it cancels a transfer because the network is down.
			while (!m_bTerminated) {
				try {
					Thread.sleep(m_nInterval);
				} catch (InterruptedException e) {
					return;
				}
				WebStorageAPI oApi = WebStorageAPI.getInstance();
				if (m_bTerminated || !oApi.checkThreadAlive())
					return;
				if (!Utils.isNetworkConnected(FileBaseActivity.this)) {
					oApi.cancel();
					return;
				}
			}
		}

		public void onTerminate()
		{
			m_bTerminated = true;
			interrupt();
		}
	}

	/**
	 * Starts syncing the sync folder when the sync account is set up and no sync runs.
	 */
	public void startSyncThread()
	{
		// A sync starts only when sync status is 0 and the sync folder is in use.
		if (WebStorageAPI.useSyncFolder(this) && WebStorageAPI.getSyncStatus() == 0) {
			WebStorageAPI.getInstance().startSync(this, 0, WebStorageAPI.WSSyncData.syncID,
					WebStorageAPI.WSSyncData.syncToken1, WebStorageAPI.WSSyncData.syncToken2);
		}
	}
}
