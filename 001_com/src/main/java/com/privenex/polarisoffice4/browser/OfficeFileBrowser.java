package com.privenex.polarisoffice4.browser;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.privenex.common.b2b.B2BConfig;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.async.FileAsyncController;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.treeview.FolderTreeAdapter;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.OfficeFileBaseActivity;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.account.AddAccountActivity;
import com.privenex.polarisoffice4.dialog.FileManagerDialog;
import com.privenex.polarisoffice4.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice4.dialog.FileManagerProgressDialog;
import com.privenex.polarisoffice4.dialog.FileSelectActivity;
import com.privenex.polarisoffice4.search.SearchListActivity;
import com.privenex.porting.PLProject;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;

import java.util.ArrayList;

/**
 * Fields such as m_nStorageType, m_strCurPath, m_oSelectedList, m_oSelectedItem, m_oFileAdapter
 * and m_oFileDialog are not declared here, so they come from OfficeFileBaseActivity or its
 * ancestors, and this class reads and writes them directly.
 */
public class OfficeFileBrowser extends OfficeFileBaseActivity {

	/**
	 * Log tag passed to CMLog.
	 */
	private String tag = "OfficeFileBrowser";


	/**
	 * Set in onCreate to the topmost activity in the getParent chain. Progress dialogs, alerts and
	 * FileAsyncControlHandler instances are built on this context rather than on this activity.
	 */
	private Context m_oRootContext = null;				// 최상위 Context 변수 
	/**
	 * Read by m_runAction when it runs, not when it is posted. onPostAction sets it just before
	 * posting, so it must not change again until that posted run has executed.
	 */
	private int m_nAction = FMACTION_NONE;				// 웹스토리지 Static 변수
	/**
	 * Id of the overwrite dialog (301 or 302) that was created last. The shared Yes button reads
	 * it to choose between re-posting a download and re-posting an upload.
	 */
	private int m_nPopupType = 0;						// 공용으로 사용되는 다이얼로그 타입결정
	/**
	 * The one Runnable every onPostAction call posts; it is created in onCreate and dispatches on
	 * m_nAction.
	 */
	private Runnable m_runAction = null;				// Runnable 클래스
	/**
	 * Created while the activity is constructed, which on Android happens on the main thread, so
	 * posted actions run on the UI thread.
	 */
	private Handler m_oHandler = new Handler();			// 공용 핸들러
	/**
	 * Item handed to m_runAction with an action. It is the destination folder item for downloads
	 * and the target web folder item for uploads, and is read by uploadWebStorage and
	 * downloadWebStorage.
	 */
	private FileListItem m_oPostItem = null;			// 웹스토리지 업로드, 다운로드시에 받는 아이템
	/**
	 * Built in onActivityResult or fileOperationWebLoad and kept so that the overwrite dialog's
	 * Yes button can post the same item again.
	 */
	private FileListItem m_oActionItem = null;			// 요청시에 전송해주는 아이템 
	/**
	 * The overwrite and download dialogs are kept in fields so that onLocaleChanged can relabel
	 * them while they show.
	 */
	private AlertDialog m_oDuplicatePopup = null;
	private AlertDialog m_oDownloadPopup = null;
	/**
	 * Cancel alert returned by Utils.showAlert. stopProgressing re-enables it, and onLocaleChanged
	 * relabels it.
	 */
	private AlertDialog m_oCancelDialog = null;
	/**
	 * Null whenever no progress dialog is up. Both startProgressing overloads build a dialog only
	 * when this is null, and stopProgressing resets it to null.
	 */
	private FileManagerProgressDialog m_oProgressDialog = null;
	/**
	 * String id of the current progress dialog's title. The cancel handlers compare it with
	 * fm_msg_progress_web_load to decide whether to delete the temporary download folder.
	 */
	private int m_strProgressDialogTitleID = 0;
	/**
	 * Storage type applied by the login action. fileOperationLogin sets 2, onRefresh copies
	 * m_nStorageType, and the action resets it to 0 once it has been applied.
	 */
	private int m_nLoginType = 0;
	/**
	 * The account id and tokens are staged here by fileOperationLogin or onRefresh, then passed to
	 * setStorageType by the login action. m_strAccountId also labels uploaded files in the web
	 * file DB.
	 */
	private String m_strAccountId = "";
	private String m_strAccountToken1 = "";
	private String m_strAccountToken2 = ""; 
	private int m_nAccountType = -1; 
	/**
	 * 0 means a download goes to a chosen local folder, and 1 means it goes to the temporary
	 * folder and is then opened. It stays -1 until the first download, and uiUpdateHandler
	 * branches on it for operation 12.
	 */
	private	int m_nDownloadMode = -1;
	/**
	 * Full path of the temporary copy that openWebStorage opens. It is cleared to "" when an old
	 * copy at that path cannot be deleted.
	 */
	private String m_strTempFile = "";
	/**
	 * Set by the refresh button so that the next updateScreen shows a list-created toast once and
	 * then clears it.
	 */
	private boolean m_bIsRefresh = false;
	/**
	 * Width in pixels of the landscape folder tree. It lives in the activity because each
	 * orientation change builds a new slider listener, and 0 means no width has been chosen yet.
	 */
	private int m_nLandWidth = 0;
	
	/**
	 * Action codes that onPostAction stores in m_nAction and m_runAction switches on.
	 */
	static final int FMACTION_NONE = 0;
	static final int FMACTION_WEB_STORAGE_LOGIN = 1;
	static final int FMACTION_WEB_STORAGE_LOGOUT = 2;
	static final int FMACTION_WEB_STORAGE_UPLOAD = 11;
	static final int FMACTION_WEB_STORAGE_DOWNLOAD = 12;
	static final int FMACTION_WEB_STORAGE_WEBLOAD = 13;
	static final int FMACTION_WEB_STORAGE_WEBOPEN = 14;
	static final int FMACTION_WEB_STORAGE_CLOSE = 99; 
	/**
	 * Divisor for the tree adapter's minimum width; on a 1200 px wide screen the minimum is 1200 /
	 * 3 = 400 px.
	 */
	private static final int DEFAULT_TREE_LAYOUT_RATE = 3;
	
	/**
	 * Replaced on every switch to landscape in onOrientationChanged and attached to both slider
	 * layouts.
	 */
	private OnTreeSliderDragListener mTreeSliderDragListener;
	
	/**
	 * Passed to every FileAsyncControlHandler built here, so background file work reports through
	 * it on the main thread. what selects the kind of update, arg1 carries the operation code,
	 * arg2 a count or value, and obj an Integer, String or FileListItem depending on the kind.
	 */
	protected Handler uiUpdateHandler = new Handler() {	
		@Override
		public void handleMessage(Message msg) {

			// In every branch below, obj is cast to the type that branch expects: an Integer title
			// id for what 1, a String for what 3, 4 and 8, and a String or FileListItem for what
			// 9.
			int updateType = msg.what;
			int operation = msg.arg1;
			int nExtValue = msg.arg2;
			Object msgObj = (Object)msg.obj;
			
			switch (updateType) {
			// 초기화 				
			case 0:
				onInitState();
				break;
				
			// 메시지로 진행
			case 1:
				// Operation 10 gets a spinner titled by the Integer in obj. Operation 12 in
				// web-load mode also gets a spinner, with the fixed web-load title that the cancel
				// handler checks before it deletes the temporary folder. Every other operation
				// gets a horizontal bar whose maximum is arg2.
				if (operation == 10) {
					startProgressing(((Integer)msgObj).intValue());
				} else if (operation == 12) {
					if (m_nDownloadMode == 1) {
						startProgressing(R.string.fm_msg_progress_web_load);
					} else {
						startProgressing(operation, nExtValue, ((Integer)msgObj).intValue());
					}
				}else {
					startProgressing(operation, nExtValue, ((Integer)msgObj).intValue());
				}
				break;
			
			// Max 값 설정 
			case 2:
				// Forwards arg2 as the progress unit; this is a no-op when no dialog is showing.
				setProgressUnit(nExtValue);
				break;
	
			// Progress 증가 
			case 3:
				// Adds arg2 to the bar, and replaces the message only when obj is a non-empty
				// String.
				incrementProgressing(nExtValue, (String)msgObj);
				break;
				
			// Progress 값 설정 
			case 4:
				// Operation 10 uses a spinner, so absolute progress values are dropped for it.
				if (operation != 10)
				{	
					setValueProgressing(nExtValue, (String)msgObj );
				}
				break;
				
			// Progress 종료 
			case 6:
				// what 6 means completion. The dialog is closed first, so a follow-up action such
				// as opening the file starts with no progress dialog on screen.
				stopProgressing();
				
				switch(operation) {
				
				// 검색 후 업데이트 
				case 10:
					// Posts the login action, which reapplies the staged account through
					// setStorageType and reloads the list.
					onPostAction(FMACTION_WEB_STORAGE_LOGIN);
					break;				
				// 업로드 후 업데이트
				case 11:
					// The current web folder now holds the uploaded files, so the list is reloaded
					// instead of only the media being refreshed.
					if (CMModelDefine.B.SHOW_SUCCESS_RESULT()) onToastMessage(getString(R.string.fm_msg_success_upload));
					onUpdateList();
					break;				

				// 다운로드 후 업데이트
				case 12:
				{
					// In web-load mode the downloaded temporary copy is opened instead of showing
					// a toast. This break only leaves the inner switch, so setSelectMode(0) below
					// still runs.
					if (m_nDownloadMode == 1) {
						onPostAction(FMACTION_WEB_STORAGE_WEBOPEN) ;
						break;
					}
					if (CMModelDefine.B.SHOW_SUCCESS_RESULT()) onToastMessage(getString(R.string.fm_msg_success_download));
					onUpdateMedia();
					break;
				}
					
				// 그외 리스트 업데이트 
				default:
					onUpdateMedia();
					break;
				}
				// Every completion leaves selection mode, whatever the operation was.
				setSelectMode(0);
				break;
			// what 7 closes progress without any toast. Operations 11 and 12 skip the media
			// refresh, and all others refresh.
			case 7:
			{
				stopProgressing();
				switch(operation) {
				
					case 11:
					case 12:
						break;
				
					default:
						onUpdateMedia();
						break;
				}
				break;
			}
			// 에러 발생 
			case 8:	
				stopProgressing();
				// A delete (operation 2) that reports -18 gets only the folder-not-empty toast,
				// with no alert and no refresh.
				if (operation == 2 
						&& nExtValue == -18 ) {
					onToastMessage(getString(R.string.fm_err_folder_not_empty));
				} else {
					// Operation 11 reloads the list before the alert, even on error.
					if (operation == 11)
						onUpdateList();

					// The alert is shown only when obj is a non-empty String, so a null obj is
					// allowed here.
					if (msgObj != null && ((String)msgObj).length() != 0) 
						Utils.showAlert(m_oRootContext, "", (String)msgObj);
					// 11 and 12 skip the media refresh; 11 has already reloaded the list above.
					if (operation != 12 && operation != 11)
						onUpdateMedia();
				}
				break;
			// 미디어스토어 DB 처리 
			case 9:
				if (operation == 12 && m_nDownloadMode == 0) {
					// 웹스토리지에서 로컬폴더로 다운로드한 파일의 미디어DB 처리 
					String strTemp = (String)msgObj;
					String srcFile = strTemp.substring(0, strTemp.indexOf("**"));
					String targetFile = strTemp.substring(strTemp.lastIndexOf("**") + 2, strTemp.length()) ;
					// The finished source is dropped from the selection under the current storage
					// type.
					m_oSelectedList.remove(m_nStorageType, srcFile);
					
					MediaItem mediaItem = new MediaItem(srcFile);
					mediaItem.targetPath = targetFile;
					// The MediaItem carries the new local path and db action 1 into onAddMedia.
					mediaItem.dbAction = 1;
					onAddMedia(mediaItem);
					
					// When device sync cloud is on and the new file lies under its path, the cloud
					// service is told with FILE_CREATED.
					if(DeviceConfig.DeviceCloud.useDeviceSyncCloud() && (DeviceConfig.DeviceCloud.getDeviceCloudPath() != null)) {
						// 아이템이 클라우드 아이템 디렉토리 안에 들면.
	    				if(targetFile.startsWith(DeviceConfig.DeviceCloud.getDeviceCloudPath())) {
	    					// 클라우드 디렉토리 안의 아이템 상태 변화를 클라우드 서비스로 보냄.
	    					DeviceConfig.DeviceCloud.sendDeviceCloudOperation(OfficeFileBrowser.this, "FILE_CREATED", targetFile, "");
	    				}
	    				
					}	
				}
				// A finished upload is recorded in the web file DB from the static
				// WebStorageAPI.uploadFileItem; a deleted cloud item leaves it.
				if (operation == 11) {
					WebFileManager webManager = WebFileManager.getInstance(OfficeFileBrowser.this);
					webManager.insertWebFile(WebStorageAPI.uploadFileItem, m_strAccountId);
				}
				if (operation == 2)
					WebFileManager.getInstance(OfficeFileBrowser.this).deleteFile((FileListItem)msgObj, ((FileListItem)msgObj).accountId);
				break;
			default:
				break;
			}
		} 
	};	
	
/************************************************************************************************ 
 *	Override methods
************************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Default list type, overwritten below from the intent's storage type.
		m_nListType = 1;

		//시스템 쓰레드로 웹스토리지를 구현하기는 힘들다.
		m_runAction = new Runnable() 
		{
			@Override
			public void run() 
			{
				// m_nAction is read here at run time, so the work done is whatever action was
				// stored last.
				switch (m_nAction)
				{
				case FMACTION_WEB_STORAGE_CLOSE:
					onCloseThread();
					break;
				case FMACTION_WEB_STORAGE_LOGIN:
					// Applies the staged account, refreshes the title, clears the staged login
					// type and reloads the list.
					setStorageType(m_nLoginType, m_strAccountId, m_strAccountToken1, m_strAccountToken2, m_nAccountType);
					setTitleBar();
					m_nLoginType = 0;
					onUpdateList();
					break;
				case FMACTION_WEB_STORAGE_LOGOUT:
					// Posted by makeRootList; logout only forgets the service type.
					m_nServiceType = -1;
					break;
				case FMACTION_WEB_STORAGE_UPLOAD:	
					uploadWebStorage();
					break;
				case FMACTION_WEB_STORAGE_DOWNLOAD:
					// The mode must be set before the download starts, because uiUpdateHandler
					// reads it for every operation 12 message that follows.
					m_nDownloadMode = 0;
					downloadWebStorage();
					break;
				case FMACTION_WEB_STORAGE_WEBLOAD:
					m_nDownloadMode = 1;
					downloadWebStorage();
					break;
				case FMACTION_WEB_STORAGE_WEBOPEN:
					openWebStorage();
					break;
				}
			}
		};
		
		// 최상위 Context 를 찾는다
		Context parentContext = this;
		// Walks getParent until it returns null, keeping the last non-null context. Each step
		// casts to PLActivity, so every ancestor must be one.
		while(parentContext != null) 
		{
		    m_oRootContext = parentContext;
		    parentContext = ((PLActivity) parentContext).getParent();
		}
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// Without extras the activity keeps its defaults and shows whatever the base class loads.
		if(bundle != null) {
			// Storage type defaults to 1 when the extra is absent; the account fields may be null.
			int nType = bundle.getInt("key_storage_type", 1);
			int nServiceType = bundle.getInt("key_service_type", -1);
			boolean isAccount = bundle.getBoolean("key_is_account");
			String strAccountId = bundle.getString("key_account_id");
			String strAccountToken1 = bundle.getString("key_account_token1");
			String strAccountToken2 = bundle.getString("key_account_token2");
			setStorageType(nType, strAccountId, strAccountToken1, strAccountToken2, nServiceType);

			// Account item built from the extras; it is used only when the storage type is 2.
			WebAccountListItem item = new WebAccountListItem();
			item.name = strAccountId;
			item.authToken1 = strAccountToken1;
			item.authToken2 = strAccountToken2;
			item.serviceType = nServiceType;
			item.isAccount = isAccount;

			String strFilePath = bundle.getString("key_storage_path");
			// A start path is applied only when it is non-empty and lies under
			// CMDefine.OfficeDefaultPath.B2B_ROOT_PATH; any other path is ignored.
			if(strFilePath != null && strFilePath.length() !=0 && strFilePath.startsWith(CMDefine.OfficeDefaultPath.B2B_ROOT_PATH)) {
				setCurPath(strFilePath, true);		
				setCurFile(bundle.getString("key_storage_file"));
				// key_is_root is read through getIntent's extras, the same bundle as above, and
				// makes the start path the browsing root.
				if(intent.getBooleanExtra("key_is_root", false)) {
					setRootPath(strFilePath);
				}
			}

			// Type 2 logs in right away with the account from the extras. Any type other than 1 or
			// 2 keeps list type 1.
			if(nType == 1) {
				m_nListType = 1;
			} else if(nType == 2) {
				m_nListType = 2;
				fileOperationLogin(item);
			}
		}	
		
		setSelectMode(0);
		m_nInternalMode = 1;

		// Sort field and direction are read from the settings store under preference 31 and pushed
		// into the file adapter before any list is shown.
		int nSortField = m_oSetting.getIntPreference(OfficeFileBrowser.this, 31, 1);
		boolean bAsc = m_oSetting.isAscending(OfficeFileBrowser.this, 31, nSortField);
		m_oFileAdapter.setSortField(nSortField);
		m_oFileAdapter.setAscending(bAsc);
		m_oFileAdapter.setShowFavorite(true);
		
		RuntimeConfig setting = RuntimeConfig.getInstance();
		// Tree slider visibility must be set before onOrientationChanged, because the slider
		// listener it creates reads the flag in its constructor.
		boolean isVisibleTreeSlider = setting.getBooleanPreference(this, 5, true);
		setVisibleTreeSliderView(isVisibleTreeSlider);

		onOrientationChanged();
		
		// The account list (type 0) starts from an empty file list.
		if (m_nStorageType == 0)
		{	
			m_oFileList = new ArrayList<FileListItem>();
		}
		
		// The Selvas sync thread is started only for local storage.
		if(DeviceConfig.Selvas.useSelvas()) {
			if(m_nStorageType == 1)
				startSyncThread();
		}
		
		setTitleBar();
	}

	@Override
	public void onPause() 
	{
		
		// The open file dialog is paused before the base class pauses.
		onPauseDialog();
		super.onPause();
	}
	
	public void onPauseDialog() 
	{
		if (m_oFileDialog != null && m_oFileDialog.isShowing())
		{
			m_oFileDialog.onPause();
		}
	}

	@Override
	public void onResume() 
	{
		CMLog.w(tag, "onResume -----------");
		// 파일 확장자 전시 설정을 onResume 일때도 세팅. DB 사용을 통해 세팅 동기화 
		boolean isShowExt = RuntimeConfig.getInstance().getBooleanPreference(this, 13, true);
		setShowExt(isShowExt);
				
		if (m_oFileDialog != null) 
		{
			m_oFileDialog.onResume();
		}
		
		// A progress dialog still showing on resume means work is running, so the update state is
		// set again.
		if(m_oProgressDialog != null && m_oProgressDialog.isShowing()) setUpdateState(true); 
		
		super.onResume();
	}	
	
	@Override
	public void onDestroy() 
	{
		// Dialogs still attached to this window are dismissed before destruction; otherwise
		// Android reports a leaked window.
		if (m_oFileDialog != null)
		{	
			m_oFileDialog.dismiss();
		}
		
		if (m_oWebProgress != null)
		{	
			m_oWebProgress.dismiss();
		}	
		
		// Removes the app's hidden working folder on external storage, including any temporary
		// copies of web files.
		FileUtils.deleteDirectory("/mnt/sdcard/.polarisOffice/", false);
		
		// 로컬 스토리지의 마지막 폴더 경로 저장
		if (m_nStorageType == 1 && m_nInternalMode == 1)	
			m_oSetting.setStringPreference(this, 3, m_strCurPath);

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		// Both the type and the path are saved, but onRestoreInstanceState applies the path only
		// for type 1.
		outState.putInt("key_storage_type", m_nStorageType);
		outState.putString("key_storage_path", m_strCurPath);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle saveInstanceState) 
	{
		if(saveInstanceState != null) 
		{
			// Defaults to 0 here, unlike the default of 1 in onCreate, so a bundle without the key
			// restores no path.
			int nType = saveInstanceState.getInt("key_storage_type", 0);
			if(nType == 1)
			{
				String strFilePath = saveInstanceState.getString("key_storage_path");
				
				setCurPath(strFilePath, true);
			}
		}
		super.onRestoreInstanceState(saveInstanceState);
	}
	
	/** 최상위 Activity 에서 KeyUp 이벤트를 받아서 처리하는 함수. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		// Returns true for keys handled here; all others fall through to the base class.
		boolean bRet = true;
		
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_SEARCH:
			// Search is not offered on the account list (type 0).
			if (m_nStorageType != 0)
				fileOperationSearch(0, "");
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back in selection mode records the first visible row's position and top offset for
			// the current depth, so the list can scroll back to it, and then leaves selection
			// mode.
			if (getSelectMode() == 1)
			{
				View itemView = m_lvFileList.getChildAt(0);	
				if (itemView != null)
				{
					FileListItem lookItem = (FileListItem)itemView.getTag(R.integer.tag_file_item);
					m_oMapItemIdx.put(m_nCurDepth, m_oFileAdapter.getPosition(lookItem));
					m_oMapItemTop.put(m_nCurDepth, itemView.getTop());
				}
				setSelectMode(0);
				break;
			}
			// Back with the path list hidden finishes the activity when the model flag allows it.
			// Otherwise the case falls through into default, with no break, so the base class
			// handles the back key.
			if (m_lvPathList.getVisibility() != View.VISIBLE && CMModelDefine.B.USE_FINISH_BACKKEY())
			{
				finish();
				break;
			}
			// 처리되지 않은 백키는 상위 클래스에서 처리
		default:
			bRet = super.onKeyUp(keyCode, event);
			break;
		}
		
		return bRet;
	}

	@Override
	public void onPrepareDialog(int id, Dialog dialog, Bundle args) 
	{
		// Removing these dialogs makes the next showDialog call go through onCreateDialog again,
		// so their messages are rebuilt from the current selection.
		switch(id)
		{
		case 200:
		case 201:
		case 300:
		case 301:
		case 302:
			removeDialog(id);
			break;
		default:
			super.onPrepareDialog(id, dialog, args);
			break;
		}							
	}
	
	@Override
	public Dialog onCreateDialog(int id, Bundle args) 
	{
		Dialog dialog = null;
		switch(id)
		{
		// 다운로드 확인
		case 300:
			// The download prompt needs m_oSelectedItem; without it, null is returned.
			if (m_oSelectedItem != null) 
			{
				String strText  = String.format(getString(R.string.po_msg_download_param), m_oSelectedItem.getFullFileName());
				
				m_oDownloadPopup = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ico_share)
                .setTitle(R.string.cm_notification_title)
                .setMessage(strText)
                .setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {  
                    	fileOperationDownload(m_oSelectedItem);
					}
                })
                .setNegativeButton(R.string.cm_btn_cancel, null).create();
				
				m_oDownloadPopup.setCanceledOnTouchOutside(false);
				dialog = m_oDownloadPopup;
			}
			break;
		// 중복 파일 덮어쓰기 확인 (301: 다운로드, 302: 업로드)
		case 301:
		case 302:
			// The message text is the same for both ids; only m_nPopupType tells the Yes button
			// which action to re-post.
			m_nPopupType = id;
			StringBuffer strMessage = new StringBuffer(getString(R.string.fm_err_already_exist));
			strMessage.append(" ").append(getString(R.string.cm_msg_overwrite));
			
			m_oDuplicatePopup = new AlertDialog.Builder(this)
            .setIcon(R.drawable.ico_share)
            .setTitle(R.string.cm_notification_title)
            .setMessage(strMessage.toString())
            .setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {  
                	switch (m_nPopupType) {
                	case 301:
                		// Yes re-posts the action with m_oActionItem, which the caller built
                		// before showing the dialog.
                		onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
            			break;
            		case 302:
    					onPostAction(FMACTION_WEB_STORAGE_UPLOAD, m_oActionItem);
    					break;
            		default:
            			break;
                	}
				}
            })
            .setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {  
        			// No only clears the update state; nothing is posted.
        			setUpdateState(false);
				}
            })
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Any key clears the update state; returning false lets the dialog still
					// handle the key, so Back still closes it.
					setUpdateState(false);
					return false;
				}
			}).create();
			
			m_oDuplicatePopup.setCanceledOnTouchOutside(false);
			dialog = m_oDuplicatePopup;
			break;
		default:	
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{
		// Records the long-pressed row's position and top offset for the current depth before the
		// menu is built.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		
		// Current Path의 현재 Position값을 기록 
		m_oMapItemIdx.put(m_nCurDepth, info.position);
		m_oMapItemTop.put(m_nCurDepth, info.targetView.getTop());

		FileListItem fileItem = (FileListItem)info.targetView.getTag(R.integer.tag_file_item);
		m_oSelectedItem = fileItem;		
		// The ".." parent entry gets no context menu.
		if (fileItem.isFolder == true && fileItem.name.compareTo("..") == 0)
			return;
		
		//메뉴초기화 유형별 호출되는 값을 설정해 주기 위해
		menu.clear();
								
		// Inflate menu
		getMenuInflater().inflate(R.menu.po_fm_context_menu, menu);	
		
		// Type 0 items are accounts and are cast to WebAccountListItem. Only registered accounts
		// (isAccount) get the remove entry.
		if(fileItem.type == 0)
		{
			WebAccountListItem account = (WebAccountListItem)fileItem;
			if(account.isAccount)
			{
				menu.setHeaderTitle(fileItem.name);
				MenuItem cancel = menu.findItem(R.id.fm_account_remove);
				cancel.setVisible(true);
			}
		}
		else
		{
			// In selection mode, no entries are made visible.
			if (getSelectMode() != 0) return;
			
			// Menu Item title 설정 
			if (fileItem.isFolder)
			{
				if(fileItem.isSyncFolder) {
					menu.setHeaderTitle(getString(R.string.fm_name_sync_folder));
				} else {
					menu.setHeaderTitle(fileItem.name);
				}
			}
			else
				menu.setHeaderTitle(getResources().getString(R.string.po_menu_title_file));
			
			// Type 1 items get the info entry. Folders get sync, cancel or rename entries; files
			// get rename and send, plus extract for zip files.
			if(fileItem.type == 1)
			{
				MenuItem fileInfo = menu.findItem(R.id.fm_file_info);
				fileInfo.setVisible(true);
				
				if(fileItem.isFolder) {
					if(fileItem.isSyncFolder) {
						// Sync status 0 offers a sync; any other status offers cancel instead.
						if(WebStorageAPI.getSyncStatus() == 0) {
							MenuItem syncFolder = menu.findItem(R.id.fm_sync_folder);
							syncFolder.setVisible(true);
						} else {
							MenuItem cancel = menu.findItem(R.id.fm_sync_cancel);
							cancel.setVisible(true);
						}
					} else {
						// Rename is hidden when the device cloud path starts with this folder's
						// path, that is, when the folder is the cloud folder or one of its
						// ancestors. For example, cloud path /sdcard/Cloud/docs hides rename on
						// /sdcard/Cloud.
						if(DeviceConfig.DeviceCloud.useDeviceSyncCloud() && DeviceConfig.DeviceCloud.getDeviceCloudPath() != null && DeviceConfig.DeviceCloud.getDeviceCloudPath().startsWith(fileItem.getAbsolutePath())) {
							MenuItem rename = menu.findItem(R.id.fm_folder_rename);
							rename.setVisible(false);
						} else {
							MenuItem rename = menu.findItem(R.id.fm_folder_rename);
							rename.setVisible(true);
						}
					}
				}
				else {
					if (fileItem.ext.equalsIgnoreCase("zip"))
					{
						MenuItem extract = menu.findItem(R.id.fm_file_extract);
						extract.setVisible(true);
					}
					MenuItem rename = menu.findItem(R.id.fm_file_rename);
					rename.setVisible(true);					
					MenuItem sendMail = menu.findItem(R.id.fm_file_send);
					sendMail.setVisible(true);					
				}
			} 
			else
			{
				// Menu Item title 설정 
				if (fileItem.isFolder)
					menu.setHeaderTitle(fileItem.name);
				else
					menu.setHeaderTitle(getResources().getString(R.string.po_menu_title_file));

				// Items of other types get info and rename, and files also get download.
				MenuItem fileInfo = menu.findItem(R.id.fm_file_info);
				fileInfo.setVisible(true);					

				if (fileItem.isFolder)
				{
					MenuItem rename = menu.findItem(R.id.fm_folder_rename);
					rename.setVisible(true);
				}
				else
				{
					MenuItem rename = menu.findItem(R.id.fm_file_rename);
					rename.setVisible(true);					
					MenuItem download = menu.findItem(R.id.fm_file_download);
					download.setVisible(true);
				}
			}
			
			if (DeviceConfig.ExternalSD.useExternalSD()) {
				// With external SD support, folder rename is hidden at the local storage root.
				if (m_strCurPath.equals(this.getRootPath(m_nStorageType)) && m_nStorageType == 1) {
					MenuItem rename = menu.findItem(R.id.fm_folder_rename);
					rename.setVisible(false);				
				}
			}
			// SD카드 미장착시 다운로드기능 Disable
			if (!FileUtils.isSdcard()) {
				// Without an SD card, download stays visible but disabled.
				MenuItem download = menu.findItem(R.id.fm_file_download);
				download.setEnabled(false);
			}

            // Sendmail 기능 Off
            if( PLProject.COMPANY_2 == B2BConfig.COMPANY.GOOD) {
                // Send is hidden when the build's company setting equals that B2B company
                // constant.
                MenuItem sendMail = menu.findItem(R.id.fm_file_send);
                sendMail.setVisible(false);
            }
		}
	}
	
	/** 현재 실행화면은 files(리스트화면)일때에 동작. 
	 * Android 정책상 ListActivity 안에서 ContextMenu가 불릴 때에는
	 * 여기로 오게 되어있다.
	 * 현재 실행화면이 files(리스트화면)가 아닐때는 해당 Activity로 처리 해주어야한다. */
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Uses the item stored by onCreateContextMenu, falling back to the menu's target row when
		// none is stored.
		FileListItem fileItem = null;

		if (m_oSelectedItem == null)
		{			
			fileItem = (FileListItem)((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).targetView.getTag(R.integer.tag_file_item);
			m_oSelectedItem = fileItem;
		}
		else
			fileItem = m_oSelectedItem;

        if(item.getItemId() == R.id.fm_file_download) {
        	fileOperationDownload(fileItem);
        }else if(item.getItemId() == R.id.fm_file_rename || item.getItemId() == R.id.fm_folder_rename) {
			fileOperationRename(fileItem);
		} else if (item.getItemId() == R.id.fm_file_extract) { 
			// Dialog 100 is not built in this class, so the base class handles it; the zip click
			// path shows it too.
			showDialog(100);
		} else if (item.getItemId() == R.id.fm_account_remove) {
			// The account is put alone into the selection, because onRemoveAccount later reads
			// element 0.
			m_oSelectedList.clear();
			m_oSelectedList.add(fileItem);
			m_oFileDialog = new FileManagerDialog(this, m_oSelectedList.get(0));
			m_oFileDialog.removeAccountDlg(fileItem.name);
		} else if(item.getItemId() == R.id.fm_sync_folder) {
			m_oFileDialog = new FileManagerDialog(this, null);
			m_oFileDialog.selvasSyncDlg();
		} else if(item.getItemId() == R.id.fm_sync_cancel) {
			onSyncCancel();
		}
		else {
			// Entries not handled here go to the base class.
			return super.onContextItemSelected(item);
		}
		return true;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		// Clicks on rows without an item are ignored.
		FileListItem fileItem = getFileItem(position);
		if(fileItem == null)
			return;
		
		// On the account list, a click logs into that account.
		if (m_nStorageType == 0) {
			fileOperationLogin((WebAccountListItem)fileItem);
		}
		else {
			// Current Path의 현재 Position값을 기록 
			m_oMapItemIdx.put(m_nCurDepth, position);
			m_oMapItemTop.put(m_nCurDepth, v.getTop());
			
			// SelectMode일시 Click동작하면 이벤트 처리 
			if (getSelectMode() != 0) 
			{
				super.onListItemClick(l, v, position, id);
				return;
			}
			
			m_oSelectedItem = fileItem;
			
			if(!fileItem.isFolder) {
				if (fileItem.type == 1) {
					// Zip files get dialog 100, supported files open in OfficeLauncherActivity
					// under request 4116 and are added to the recent file DB, and anything else
					// goes to onUnknownExt.
					if (!fileItem.isFolder && fileItem.ext.equalsIgnoreCase("zip")) {
						showDialog(100);
						return;
					} 
					String strPath = fileItem.getAbsolutePath();
				
					if (fileItem.isSupported()) {
						Intent intent = new Intent(this, OfficeLauncherActivity.class);
						intent.putExtra("INTCMD", 0);
						intent.putExtra("key_filename", strPath);

						startActivityForResult(intent, 4116);
						
						RecentFileManager recent = RecentFileManager.getInstance();
						recent.InsertFileInfoToDB(this, strPath);
					}else {
						onUnknownExt(strPath);
					}
				}
				else if (fileItem.type == 2) {
					// Web files (type 2) need a network. Supported files are loaded and opened
					// directly when the model allows web load; otherwise dialog 300 asks before
					// downloading.
					if(!Utils.isNetworkConnected(this)) {
						onToastMessage(getString(R.string.cm_err_network_connect));
						return;
					}
					if(fileItem.isSupported() && CMModelDefine.B.USE_WEB_LOAD()) 
					{
						fileOperationWebLoad(m_oSelectedItem);
					}
					else 
					{
						showDialog(300);
					}					
				}
				else {
					super.onListItemClick(l, v, position, id);
				}
			} 
			else {
				// Folders and other item types go to the base class.
				super.onListItemClick(l, v, position, id);
			}			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// The base class sees every result first; the requests below are handled in addition.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 계정 추가
		case 4098:
			// 4098 comes from AddAccountActivity, launched by the add-account button and by
			// fileOperationLogin. Any result other than OK finishes this screen.
			if (resultCode != RESULT_OK)
				finish();
			break;
		// 문서 실행
		case 4116:
			// Returning from the document viewer under 4116 reloads the list.
			onUpdateList();
			break;
		// 다운로드 대상 폴더 선택
		case 4129:	
			// 4129 carries the local folder chosen for a download. If any selected name already
			// exists there, overwrite dialog 301 is shown; for example, folder /sdcard/Download
			// and item a.pdf check /sdcard/Download/a.pdf.
			if(resultCode == RESULT_OK && data != null) {
				String strPath = data.getStringExtra("key_new_folder");
				m_oActionItem = new FileListItem();
				m_oActionItem.path = strPath;
				boolean bExist = false;
				for (int i = 0; i < m_oSelectedList.size(); i++) {
					FileListItem item = m_oSelectedList.get(i);
					String strName = new StringBuilder(String.valueOf(strPath)).append("/").append(item.getFullFileName()).toString();
					if (FileManager.isExist(strName)) {
						bExist = true;
						break;
					}
				}
				if (bExist) {
					showDialog(301);
				} else {
					onPostAction(FMACTION_WEB_STORAGE_DOWNLOAD, m_oActionItem);
				}
			}
			break;			
		// 업로드 파일 선택
		case 4130:
			if(resultCode == RESULT_OK && data != null) {
				// 4130 rebuilds the selection from the chosen local paths. The loop stops at the
				// first name that already exists in the current web folder, so the list is then
				// incomplete, but no upload is posted in that case.
				ArrayList<String> pathList = data.getStringArrayListExtra("key_select_files");
				m_oSelectedList.clear();
				boolean bExist = false;
				for(int i = 0; i < pathList.size(); i++) {
					PLFile tempFile = new PLFile(pathList.get(i));
					
					FileListItem info = new FileListItem();
					info.path = tempFile.getParent();
					info.name = WebStorageAPI.cutExtension(tempFile.getName());
					info.ext  = WebStorageAPI.cutFileName(tempFile.getName());
					info.updateTime = tempFile.lastModified();
					
					m_oSelectedList.add(info);
					
					String path;
					// Avoids a double slash at the root: "/Docs" gives "/Docs/a.pdf" and "/" gives
					// "/a.pdf".
					if (m_strCurPath.equals("/")) {
						path = "/";
					} else {
						path = new StringBuilder(m_strCurPath).append("/").toString();
					}
					if (FileManager.isExist(new StringBuilder(path).append(info.getFullFileName()).toString(), false, this, m_nServiceType, m_strStorageId)) {
						bExist = true;
						break;
					}
				}

				FileListItem targetItem = new FileListItem();
				
				// At the storage root, fileId stays null. Elsewhere, the folder's id comes from
				// the web file DB and stays unset when the folder is not cached.
				if (m_strCurPath.equalsIgnoreCase(getRootPath(m_nStorageType))) // 루트면
				{	
					// path를 만들지 않고 루트에 업로드 하기위해 null로 설정한다.
					targetItem.fileId = null;		
				}	
				else
				{
					WebFileManager webManager = WebFileManager.getInstance(this);
					FileListItem targetFolder = webManager.getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath);
					if (targetFolder != null)
					{
						targetItem.fileId = targetFolder.fileId;			// 대상폴더의 UUID (파일패스)
					}	
				}
				
				targetItem.isFolder = true;
				targetItem.path = m_strCurPath;				
				targetItem.type = m_nStorageType;
				// The service type comes from the first listed file, or from m_nServiceType when
				// the folder is empty.
				if(m_oFileList.size() == 0) 	targetItem.serviceType = m_nServiceType;
				else targetItem.serviceType = m_oFileList.get(0).serviceType;
				
				m_oActionItem = targetItem;			
			
				// A name clash is only reported with error -3's message; this path does not offer
				// an overwrite.
				if (bExist) {
					onToastMessage(FileError.getErrorMessage(this, -3));
					setUpdateState(false);					
				} else {
					onPostAction(FMACTION_WEB_STORAGE_UPLOAD, m_oActionItem);
				}
			} else if(resultCode == RESULT_CANCELED) {
				// Cancelling the picker clears the update state that onUpload set.
				setUpdateState(false);					

			}
			break;
		case 4136:
			// 4136 is not started in this class; an OK result reloads the list.
			if (resultCode == RESULT_OK)
			{
				onUpdateList();
			}
			break;
		// 검색
		case 4119:
			if (resultCode == RESULT_OK) {				
				String strPath = data.getStringExtra("key_storage_path");
				CMLog.w(tag, "[OnActivityResult ] - DIALOG_OPEN_SEARCH : strPath : " + strPath);
				// A found path is opened with true for local storage and false for web storage in
				// setCurPath's second argument, and the found file is passed to setCurFile before
				// the reload.
				if(strPath != null && strPath.length() !=0) {					
					if(m_nStorageType == 1)
					{	
						setCurPath(strPath, true);
					}
					else if(m_nStorageType == 2)
					{
						setCurPath(strPath, false);
					}
					setCurFile(data.getStringExtra("key_storage_file"));
					
					onUpdateList();
				}
			}
			break;
		// 이름 변경
		case 4137:
			// 4137 comes from the rename dialog; success refreshes media.
			if (resultCode == RESULT_OK)
			{	
				onUpdateMedia();
			}
			break;
		// 압축 파일 비밀번호
		case 4138:
			// The password is forwarded to the inherited unzipProgressHandler as a what-4 message.
			if (resultCode == RESULT_OK && data != null)
			{
				String strPassWord = data.getStringExtra("key_input_filedhint");
				Message msg = new Message();
				msg.what = 4;
				msg.obj = strPassWord;
				unzipProgressHandler.sendMessage(msg);
			}
			break;
		// 압축 해제
		case 4118:
			// 4118 returns the zip file, the character set and the move flag for unzip.
			if (resultCode == RESULT_OK)
			{
				String strZipFile = data.getStringExtra("key_zip_file");
				String strCharSet = data.getStringExtra("key_zip_charset");
				boolean bMove = data.getBooleanExtra("key_zip_move", false);
				unzip(strZipFile, strCharSet, bMove);
			}
			break;
		}
	}
	
	@Override
	public void onButtonClick(View target) 
	{
		// Clicks are ignored while Utils reports buttons disabled, and each accepted click
		// disables them before it is handled.
		if (Utils.isButtonEnable()) 
		{
			Utils.setButtonDisable();
			
			// Check target(view id)
			if (target.getId() == R.id.btn_add_account) 
			{
				Intent intent = new Intent(this, AddAccountActivity.class);
				startActivityForResult(intent, 4098);
			} 
			else if(target.getId() == R.id.title_menu_refresh)
			{
				// The flag makes updateScreen show the list-created toast after this refresh.
				m_bIsRefresh = true;
				onRefresh();
			} 
			else if(target.getId() == R.id.title_menu_search)
			{
				fileOperationSearch(0, "");
			}
			else
			{
				super.onButtonClick(target);
			}
		} 
	}
	
	@Override
	public void onOrientationChanged() {
		// Only storage types 1 and 2 change layout: landscape shows the folder tree with a new
		// slider listener, portrait hides it. The folder path bar is hidden either way.
		m_nOrientation = this.getResources().getConfiguration().orientation;
		switch (m_nStorageType) {
		case 1:
		case 2:
			if (m_nOrientation == Configuration.ORIENTATION_LANDSCAPE)
			{	
				// 좌우분할 화면구성 설정 - 가로 전환시 활성화 
				setShowFolderPath(false);
				// 가로 전환시 Slider 생성 
				setShowFolderTree(true);

				// A new listener is built on each switch to landscape; the tree width survives
				// through m_nLandWidth.
				mTreeSliderDragListener =new OnTreeSliderDragListener (this, m_tvFileTree, m_lvFileList, m_layoutTree, m_layoutListFileTree);
				m_layoutFileTree.setOnTouchListener(mTreeSliderDragListener);
				m_layoutListFileTree.setOnTouchListener(mTreeSliderDragListener);
			}
			else
			{
				setShowFolderPath(false);
				setShowFolderTree(false);
			}
			break;
		default:
			break;
		}
		
		// The base class runs after the layout flags are set.
		super.onOrientationChanged();
	}
	
	/** Locale 변경시 표시중인 다이얼로그의 문자열을 다시 설정한다.*/ 
	@Override
	public void onLocaleChanged(int nLocaleCode) 
	{
		// Each dialog that is showing gets its strings again in the new locale.
		m_nLocaleCode = nLocaleCode;
		if (m_oFileDialog != null && m_oFileDialog.isShowing()) 
		{
			m_oFileDialog.onShow();
		}
		
		if (m_oProgressDialog != null && m_oProgressDialog.isShowing()) 
		{
			m_oProgressDialog.setTitle(m_strProgressDialogTitleID);
			m_oProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_cancel);
		}
		
		if (m_oCancelDialog != null && m_oCancelDialog.isShowing()) 
		{
			m_oCancelDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
			m_oCancelDialog.setMessage(getString(R.string.fm_err_canceled_by_user));
		}
		
		if (m_oDuplicatePopup != null && m_oDuplicatePopup.isShowing()) 
		{
			StringBuffer strMessage = new StringBuffer(getString(R.string.fm_err_already_exist));
			strMessage.append(" ").append(getString(R.string.cm_msg_overwrite));
			m_oDuplicatePopup.setTitle(R.string.cm_notification_title);
			m_oDuplicatePopup.setMessage(strMessage.toString());
			m_oDuplicatePopup.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
			m_oDuplicatePopup.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
		}
		
		if (m_oDownloadPopup != null && m_oDownloadPopup.isShowing()) 
		{
			// The download popup was created only with m_oSelectedItem set, and its text is
			// rebuilt from the same item.
			String strText  = String.format(getString(R.string.po_msg_download_param), m_oSelectedItem.getFullFileName());
			m_oDownloadPopup.setTitle(R.string.cm_notification_title);
			m_oDownloadPopup.setMessage(strText);
			m_oDownloadPopup.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
			m_oDownloadPopup.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
		}

		super.onLocaleChanged(nLocaleCode);
	}
	
	/** 파일 업로드*/
	@Override
	public void onUpload()
	{
		// Without a network, a toast is shown and nothing else happens.
		if(!Utils.isNetworkConnected(this))
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
		}
		else
		{			
			// The update state is set before the picker opens; the 4130 result clears it on cancel
			// or on a name clash.
			setUpdateState(true);
			Intent intent = new Intent(this, FileSelectActivity.class);
			// The picker starts at the local root in mode 14 and returns under 4130.
			intent.putExtra("key_current_folder", getRootPath(1));
			intent.putExtra("key_interanl_mode", 14);
			intent.putExtra("key_service_type", m_nServiceType);
			startActivityForResult(intent, 4130);
		}
	}

	@Override
	public void onConfirmDelete() 
	{
		// The selection is handed to FileManager, then a FileAsyncController started with code 2
		// deletes it. 2 is also the operation value that uiUpdateHandler checks for its
		// not-empty-folder and web-file-DB branches.
		FileManager.getInstance().setItemList(m_oSelectedList);
		FileAsyncControlHandler fileAsyncControlHandler = new FileAsyncControlHandler(m_oRootContext, null, uiUpdateHandler);
		m_oAsyncController = new FileAsyncController(2, null, fileAsyncControlHandler, false);
		m_oAsyncController.start();
	}
	
	public void onRemoveAccount()
	{
		// Element 0 must be a WebAccountListItem, as onContextItemSelected arranges. The list is
		// reloaded after the account is deleted.
		WebAccountListItem item = (WebAccountListItem)m_oSelectedList.get(0);
		WebAccountManager.getInstance(this).deleteAccount(item);
		m_oSelectedList.clear();
		onUpdateList();
	}
	
/************************************************************************************************ 
 * 	Inner Class & method
************************************************************************************************/	
	/** 파일 액션관련 쓰레드 처리를 별도로 함. 현재는 다운로드/업로드 */
	public void onPostAction(int nAction)
	{
		// Posting defers the work to a later pass of the main looper, so dialog and result
		// callbacks return before the action runs.
		m_nAction = nAction;
		m_oHandler.post(m_runAction);
	}
	/** Item 정보가 같이 오는 경우는 Class에 정보를 가지고 있어야한다. */
	public void onPostAction(int nAction, FileListItem info)
	{
		// The item is stored for the action to read, alongside the action code.
		m_nAction = nAction;
		m_oPostItem = info;
		m_oHandler.post(m_runAction);
	}
	
	/** 웹 프로그레스 종료 */
	public void onCloseThread() 
	{
		// m_oWebProgress must be non-null here; it is dismissed if showing, then cleared.
		if(m_oWebProgress.isShowing())
			m_oWebProgress.dismiss();
		m_oWebProgress = null;
	}

	private void fileOperationLogin(WebAccountListItem item)
	{
		// The account is staged before the network check, so a later login action can still use
		// it.
		m_strAccountId = item.name;
		m_strAccountToken1 = item.authToken1;
		m_strAccountToken2 = item.authToken2;
		m_nLoginType = 2;
		m_nAccountType = item.serviceType;
		CMLog.d(tag,"fileOperation Login - [Account ID] " +item.name + " [ServiceType] " + item.serviceType  + " [IsAccount] " + item.isAccount);
		if(!Utils.isNetworkConnected(this))
		{
			onToastMessage(this.getString(R.string.cm_err_network_connect));
			// Without a network, a toast is shown and the progress dialog is turned off.
			offProgressDlg(); 
		}
		else
		{
			m_oSelectedItem = item.clone();
			// An account that is not yet registered goes to AddAccountActivity; a registered one
			// gets a login spinner and posts the login action.
			if(!item.isAccount) 
			{
				Intent intent = new Intent(this, AddAccountActivity.class);
				intent.putExtra("key_service_type", item.serviceType);
				startActivityForResult(intent, 4098);
			}
			else
			{
				m_oWebProgress = new ProgressDialog(m_oRootContext);		
				m_oWebProgress.setCanceledOnTouchOutside(false);
				m_oWebProgress.setMessage(getString(R.string.fm_msg_progress_web_login));
				m_oWebProgress.setOnKeyListener(new DialogInterface.OnKeyListener() 
				{
					public boolean onKey(DialogInterface dialog, int nKeyCode, KeyEvent event) 
					{
						boolean bRet = true;
						
						// System keys pass through (false). Back shows the cancelled toast and
						// finishes the activity; every other key is consumed.
						if (Utils.isSystemKey(nKeyCode))
							bRet = false;
						else if(nKeyCode == KeyEvent.KEYCODE_BACK) 
						{
							onToastMessage(getString(R.string.fm_err_canceled_by_user));
							finish();
						}
						return bRet;						
					}					
				});
				m_oWebProgress.show();
				onPostAction(FMACTION_WEB_STORAGE_LOGIN);
			}
		}
	}
	
	private void fileOperationRename(FileListItem item)
	{
		// Local items (type 1) can be renamed offline; other types need a network.
		if(item.type != 1 && !Utils.isNetworkConnected(this)) 
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
		}
		else
		{
			Intent intent = new Intent(this, FileManagerInputDialog.class);
			// Action type 1 renames a folder and 2 renames a file.
			if (item.isFolder == true)
				intent.putExtra("key_action_type", 1);
			else
				intent.putExtra("key_action_type", 2);
			
			intent.putExtra("key_file_path", item.path);
			intent.putExtra("key_file_name", item.name);
			// A non-empty web extension is sent as key_file_web_ext instead of the plain
			// extension.
			if (!item.webExt.equals("") && item.webExt.length() != 0)
				intent.putExtra("key_file_web_ext", item.webExt);	
			else
				intent.putExtra("key_file_ext", item.ext);
			
			// Non-local storage also sends the service type, the account id and the item's file
			// id.
			if (m_nStorageType != 1)
			{
				intent.putExtra("key_service_type", m_nServiceType);
				intent.putExtra("key_account_id", m_strStorageId);
				intent.putExtra("key_file_id", item.fileId);
			}
			startActivityForResult(intent, 4137);
		}
	}
	
	private void fileOperationDownload(FileListItem item)
	{
		// A null item keeps the current multi-selection; otherwise the item replaces the
		// selection.
		if (item != null)
		{
			m_oSelectedList.clear();
			m_oSelectedList.add(item);
		}
		
		for(int i = 0; i < m_oSelectedList.size(); i++)
		{
			// Any folder in the selection aborts with a toast, because folders cannot be
			// downloaded.
			if(m_oSelectedList.get(i).isFolder)
			{
				onToastMessage(getString(R.string.po_err_download_folder));
				return;
			}
		}
		
		if(!Utils.isNetworkConnected(this))
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
		}
		else
		{
			m_oSelectedList.setMode(0);
			
			// The destination picker starts at the local root in mode 15, and its result returns
			// under 4129.
			Intent intent = new Intent(this, FileSelectActivity.class);
			intent.putExtra("key_current_folder", getRootPath(1));
			intent.putExtra("key_interanl_mode", 15);
			intent.putExtra("key_service_type", m_nServiceType);
			startActivityForResult(intent, 4129);
		}
	}
	
	private void fileOperationSearch(int nSearchType, String strSearch)
	{
		Intent intent = new Intent(this, SearchListActivity.class);
		// Searching starts at the root of the current storage type; the search text is sent only
		// for search type 0.
		intent.putExtra("key_search_path", getRootPath(m_nStorageType));
		intent.putExtra("key_search_type", nSearchType);
		intent.putExtra("key_service_type", m_nServiceType);
		switch (nSearchType)
		{
		case 0:
			intent.putExtra("key_search_key", strSearch);
			break;
		}

		intent.putExtra("key_account_id", m_strStorageId);
		intent.putExtra("key_storage_type", m_nStorageType);
		startActivityForResult(intent, 4119);
	}
	
	/** Web Open 
	 * - 스토리지에 있는 파일을 바로열지않고 임시폴더에 다운받은 후에 파일을 엶 
	 * - 임시폴더에 같은 이름의 파일이 있으면 먼저 지운다.
	****************************************************************/
	private void fileOperationWebLoad(FileListItem item)
	{		
		// The single item becomes the selection for the download that follows.
		m_oSelectedList.clear();
		m_oSelectedList.add(item);				
		m_oSelectedList.setMode(0);
			
		PLFile plFile = new PLFile("/mnt/sdcard/.polarisOffice/polarisTemp");
		
		m_oActionItem = new FileListItem();		
		// The temporary folder is the download target, so the file lands at m_strTempFile.
		m_oActionItem.path = plFile.getAbsolutePath();
		
		// 다운로드할 파일의 임시저장 폴더 생성
		if (!plFile.exists())
			plFile.mkdirs();
					
		// mkdirs may fail, so existence is checked again before going on.
		if(!plFile.exists()) 
		{
			onToastMessage(getString(R.string.fm_err_webstorgae_download));
		}
		else 
		{	
			m_strTempFile = new StringBuilder(plFile.getAbsolutePath()).append("/").append(item.getFullFileName()).toString();
						
			// An old copy is deleted first. If deletion fails, the temp path is cleared and
			// nothing is downloaded.
			if (FileManager.isExist(m_strTempFile))
			{
				PLFile mediaFile = new PLFile(m_strTempFile);
				if (!mediaFile.delete())
				{
					onToastMessage(getString(R.string.fm_err_unknown));
					m_strTempFile = "";
					return;
				}
			}			
			
			onPostAction(FMACTION_WEB_STORAGE_WEBLOAD, m_oActionItem);
		}
	}
	
	private void uploadWebStorage()
	{
		WebStorageAPI webAPI = WebStorageAPI.getInstance();
		
		// Only one web storage thread runs at a time; a busy one is reported and the update state
		// is cleared.
		if(webAPI.checkThreadAlive())	
		{
			onToastMessage(getString(R.string.fm_err_webstorage_busy));
			setUpdateState(false);
		}
		else
		{
			if(!Utils.isNetworkConnected(this))
			{
				onToastMessage(getString(R.string.cm_err_network_connect));
				setUpdateState(false);
			}
			else
			{
				FileManager manager = FileManager.getInstance();
				// The selection is tagged with the storage account and handed to FileManager,
				// which uploads it into m_oPostItem.
				m_oSelectedList.setUserInfo(m_strStorageId, "");
				m_oSelectedList.setMode(0);
				manager.setItemList(m_oSelectedList);
				
				FileAsyncControlHandler handler = new FileAsyncControlHandler(m_oRootContext, null, uiUpdateHandler);
				
				int errorCode = manager.upload(handler, m_oPostItem, true);

				// A non-zero return is shown as a toast, and AddServiceChecker still starts with
				// 3000 and the same handler.
				if(errorCode != 0)
				{
					String strMsg = FileError.getErrorMessage(this, errorCode);
					onToastMessage(strMsg);
				}
				
				AddServiceChecker(3000, handler);
			}
		}
	}
	
	private void downloadWebStorage() 
	{
		WebStorageAPI webAPI = WebStorageAPI.getInstance();
		
		// Unlike upload, a busy thread or missing network only shows a toast and leaves the update
		// state as it is.
		if(webAPI.checkThreadAlive())	
		{
			onToastMessage(getString(R.string.fm_err_webstorage_busy));
		}
		else
		{
			if(!Utils.isNetworkConnected(this))
			{
				onToastMessage(getString(R.string.cm_err_network_connect));
			}
			else
			{
				FileManager manager = FileManager.getInstance();
				m_oSelectedList.setUserInfo(m_strStorageId, "");
				m_oSelectedList.setMode(0);
				manager.setItemList(m_oSelectedList);
				
				FileAsyncControlHandler handler = new FileAsyncControlHandler(m_oRootContext, null, uiUpdateHandler);
				// Downloads into the folder held by m_oPostItem, which is the picked folder or the
				// temporary folder.
				int errorCode = manager.download(handler, m_oPostItem, m_nServiceType, true);
				if(errorCode != 0)
				{
					String strMsg = FileError.getErrorMessage(this, errorCode);
					onToastMessage(strMsg);
				}
				AddServiceChecker(3000, handler);
			}
		}
	}
	
	private void openWebStorage()
	{		
		// 임시폴더에 다운로드 된 파일 열기
		Intent intent = new Intent(this, OfficeLauncherActivity.class);
		// Opens the temporary copy under request 4116, so closing it reloads the list.
		intent.putExtra("INTCMD", 0);
		intent.putExtra("key_filename", m_strTempFile);				
		
		String serviceName = "";
		// The service name comes from WSConfigDataList at index m_nServiceType. When it matches
		// the device cloud service, the file gets sync extras so the viewer knows where it came
		// from.
		if(WebStorageAPI.WSConfigDataList != null) {
			serviceName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;
		}
		if(DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(serviceName)) {
			intent.putExtra("key_sync_file_path", m_strCurPath);
			intent.putExtra("key_sync_service_type", m_nServiceType);
			intent.putExtra("key_sync_storage_id", m_strStorageId);
		}
		
		startActivityForResult(intent, 4116);
	}
	
	@Override
	protected void makeRootList() 
	{
		// The logout is posted, so it runs after the base class has rebuilt the root list.
		onPostAction(FMACTION_WEB_STORAGE_LOGOUT);
		super.makeRootList();
	}
	
	/******************************************************************************************** 
	 *	SDCARD
	********************************************************************************************/
	@Override
	public void isSdCardAction(String nowAction)
	{
		// Only local storage reacts to SD card events.
		if(m_nStorageType == 1) 
		{
			if (m_oFileDialog != null && m_oFileDialog.isShowing()) 
			{
				m_oFileDialog.onSDCardRemoved();
			}
			
			PLFile file = new PLFile(m_strCurPath);
			// If the current folder has gone, the context menu closes and the screen goes back to
			// its initial state.
			if(!file.exists()) 
			{
				closeContextMenu();
				initState();
			}
			
			if (m_oSelectedItem != null) {
				PLFile plFile = new PLFile(m_oSelectedItem.getAbsolutePath());
				if (!plFile.exists()) {
					closeContextMenu();
				}
			}
			
			// Mount and unmount set the SD-card flag and reload the list through the waiting
			// update.
			if (nowAction.equals("android.intent.action.MEDIA_MOUNTED")
					|| nowAction.equals("android.intent.action.MEDIA_UNMOUNTED")) {
				m_bIsSdcardAction = true;
				onUpdateListWithWait(nowAction);
			}
		} 
	}
	
	/******************************************************************************************** 
	 *	Webstoage Proccess
	********************************************************************************************/
	/** Refresh는 기존 리스트를 지워주어야한다.*/
	private void onRefresh()
	{
		// Refresh needs a network and does nothing on the account list or local storage.
		if(!Utils.isNetworkConnected(this))
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
		}
		else
		{
			if(m_nStorageType == 0 || m_nStorageType == 1)
				return;
			
			// The current account is copied into the staged login fields.
			m_strAccountId = m_strStorageId;
			m_strAccountToken1 = m_strStorageToken1;
			m_strAccountToken2 = m_strStorageToken2;

			m_nLoginType = m_nStorageType;
			m_nAccountType = m_nServiceType;
			
			WebFileManager oManager = WebFileManager.getInstance(this);			
			// The cached web file rows for the current folder are deleted before the list is
			// reloaded.
			oManager.deleteWebFiles(m_nServiceType, m_strStorageId, m_strCurPath);
				
			onUpdateList();
		}

	}
	
	/** 로컬 파일 작업(0 ~ 3)인지 확인한다.*/
	private boolean isLocalOperation(int nOperation)
	{
		// Operations 0 to 3 are treated as local. The cancel handlers use this to choose between
		// cancelling the async controller and cancelling WebStorageAPI.
		switch(nOperation)
		{
		case 0:
		case 1:
		case 2:
		case 3:
			return true;
		default:
			return false;
		}
	}
	
	public void setProgressUnit(int aValue)
	{
		// Does nothing when no progress dialog is showing.
		if (m_oProgressDialog != null)
		{
			m_oProgressDialog.setProgressUnit(aValue);
		}
	}
	
	public void incrementProgressing(int aIncValue, String message)
	{
		if (m_oProgressDialog != null)
		{
			// An empty or null message keeps the text already shown.
			if (message != null && message.length() != 0) 
				m_oProgressDialog.setMessage(message);
			m_oProgressDialog.incrementProgressBy(aIncValue);
		}
	}
	
	public void setValueProgressing(int aValue, String message)
	{
		if (m_oProgressDialog != null)
		{
			if (message != null && message.length() != 0) 
				m_oProgressDialog.setMessage(message);			
			m_oProgressDialog.setProgress(aValue);
		}
	}
	
	/** 초기진행화면  */
	private void startProgressing(int nTitleID)
	{
		// A spinner dialog is built only when none exists; an existing dialog is left unchanged.
		if (m_oProgressDialog == null)
		{
			m_strProgressDialogTitleID = nTitleID; 
			// On Ice Cream Sandwich and later, the dialog is built with the extra argument 4.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)  
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext, 4);
			else
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext);
			m_oProgressDialog.setMessage(getString(nTitleID));
			m_oProgressDialog.setCanceledOnTouchOutside(false);
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
			m_oProgressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int num) 
				{
													
					// The cancel button and cancel listener run the same steps: they show the
					// cancelled alert, clear the update state, close the web service, interrupt
					// the service checker, and delete the temporary folder for a web load.
					Utils.showAlert(m_oRootContext, 0, R.string.fm_err_canceled_by_user);
					setUpdateState(false);
					
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					webAPI.closeService(m_oRootContext, m_nServiceType, m_strStorageId);
					if(serviceChecker != null)
					{
						serviceChecker.interrupt();
					}
					
					if (m_strProgressDialogTitleID == R.string.fm_msg_progress_web_load)
					{	
						FileUtils.deleteDirectory("/mnt/sdcard/.polarisOffice/polarisTemp", false);
					}
				}
			});
			
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				public void onCancel(DialogInterface arg0) 
				{
					Utils.showAlert(m_oRootContext, 0, R.string.fm_err_canceled_by_user);
					setUpdateState(false);
					
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					webAPI.closeService(m_oRootContext, m_nServiceType, m_strStorageId);
					if(serviceChecker != null)
						serviceChecker.interrupt();
					
					if (m_strProgressDialogTitleID == R.string.fm_msg_progress_web_load)
					{	
						FileUtils.deleteDirectory("/mnt/sdcard/.polarisOffice/polarisTemp", false);
					}
				}
			});
			
			// Every key clears the update state and is consumed, including Back.
			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
			{
				public boolean onKey(DialogInterface dialog, int nKeyCode, KeyEvent event) 
				{
					setUpdateState(false);
					return true;
				}
			});
			
			m_oProgressDialog.show();
			// The screen stays on until stopProgressing clears the flag.
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	@Override
	public void updateScreen()
	{
		// For web storage on the device cloud service, the screen finishes when no device cloud
		// account is left.
		if(m_nStorageType == 2 && DeviceConfig.DeviceCloud.useDeviceCloud()) {
			String serviceName = "";
			if(WebStorageAPI.WSConfigDataList != null) {
				serviceName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;
			}
			
			if(DeviceConfig.DeviceCloud.getServiceName().equals(serviceName)) {
				WebAccountListItem temp =  DeviceConfig.DeviceCloud.getDeviceCloudAccount();
				if(temp == null) {
					finish();
					return;
				}
			}
		}
		
		// A failed web file list finishes the screen; otherwise the title and list are updated and
		// the refresh toast is shown once.
		if(m_bFailToMakeWebFileList) {
			finish();			
		} else {
			setTitleBar();
			super.updateScreen();
			if(m_bIsRefresh) {
				onToastMessage(getString(R.string.po_msg_list_created));
				m_bIsRefresh = false;
			}
		}
	}
	
	/** 진행화면  */
	@SuppressWarnings("deprecation")
	private void startProgressing(int nOperation, int nValue, int nTitleID)
	{
		// An existing dialog only gets the new maximum, keeping its title and style.
		if (m_oProgressDialog != null)
		{
			m_oProgressDialog.setMax(nValue);
		}
		else
		{
			m_strProgressDialogTitleID = nTitleID;
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)  
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext, 4);
			else
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext);
			m_oProgressDialog.setTitle(nTitleID);
			m_oProgressDialog.setMessage("");
			m_oProgressDialog.setMax(nValue);
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			m_oProgressDialog.setCanceledOnTouchOutside(false);
						
			m_oProgressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int num) 
				{
															
					// The alert is kept in m_oCancelDialog so that stopProgressing and
					// onLocaleChanged can reach it.
					m_oCancelDialog = Utils.showAlert(m_oRootContext, 0, R.string.fm_err_canceled_by_user);
					if(m_oCancelDialog != null) 
					{
						m_oCancelDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
						m_oCancelDialog.setCancelable(true);
					}
					setUpdateState(false);
					// WebStorage 작업이면 스레드를 닫음
					if(!isLocalOperation(nOperation))
					{	
						WebStorageAPI webAPI = WebStorageAPI.getInstance();
						webAPI.cancel();
						onUpdateMedia();
					} 
					else
					{
						if (m_oAsyncController != null)
						{
							m_oAsyncController.Cancel();
						}
					}
				}
			});
			
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{
				public void onCancel(DialogInterface dialog) 
				{
					m_oCancelDialog = Utils.showAlert(m_oRootContext, 0, R.string.fm_err_canceled_by_user);
					if(m_oCancelDialog != null) 
					{
						m_oCancelDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
						m_oCancelDialog.setCancelable(true);
					}
					setUpdateState(false);
					// WebStorage 작업이면 스레드를 닫음.
					if(!isLocalOperation(nOperation))
					{	
						WebStorageAPI webAPI = WebStorageAPI.getInstance();
						webAPI.cancel();
						onUpdateMedia();
					}
					else
					{
						if (m_oAsyncController != null)
						{	
							m_oAsyncController.Cancel();
						}
					}
				}
			});
			
			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
			{
				public boolean onKey(DialogInterface dialog, int nKeyCode, KeyEvent event) 
				{
					// Every key clears the update state; system keys are not consumed, and all
					// others are.
					setUpdateState(false);
					boolean bRet = !Utils.isSystemKey(nKeyCode);						
					return bRet;
				}
			});
			
			m_oProgressDialog.show();
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	private void stopProgressing()
	{
		// Order matters: the update state is cleared, the service checker ends and the screen flag
		// is cleared before the dialog goes. A cancel alert that is still open gets its OK button
		// and cancelability back.
		setUpdateState(false);
		if(serviceChecker != null) 
		{
			serviceChecker.onTerminate();
		}	
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (m_oCancelDialog != null) 
		{
			m_oCancelDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			m_oCancelDialog.setCancelable(true);
		}
		if (m_oProgressDialog != null)
		{
			try
			{
				// The field is reset even if dismiss throws.
				m_oProgressDialog.dismiss();
			}
			catch(Exception e){}
			m_oProgressDialog = null;
			// With nothing left selected, selection mode ends.
			if (m_oSelectedList.size() == 0)
				setSelectMode(0);
		}
	}
	
	/**
	 * Shared with OnTreeSliderDragListener so the tree width survives across listener instances.
	 */
	public int getLandWidth() {
		return m_nLandWidth;
	}
	
	public void setLandWidth(int a_nLandWidth) {
		m_nLandWidth = a_nLandWidth;
	}
	
	/**
	 * Listens on the tree and list slider layouts. Dragging resizes the tree between a quarter and
	 * a half of the screen width, and a tap shorter than STANDARD_TIME toggles tree visibility. On
	 * a 1280 px screen the width is kept between 320 and 640 px.
	 */
	private static class OnTreeSliderDragListener implements View.OnTouchListener {
		/**
		 * Raw X at touch-down; a move to the same X is ignored.
		 */
		private int mPrevX;
		private View mTreeView;
		private View mListView;
		private View mTreeSliderView;
		private View mListSliderView;
		private FolderTreeAdapter<?> mTreeAdapter;
		
		/**
		 * Tap threshold in milliseconds, compared with the event's time minus its down time.
		 */
		private final int STANDARD_TIME = 500;
		
		private int mMaxLandWidth;
		private int mMinLandWidth;
		
		private int mLandWidth;
		private Context mContext;
		
		public OnTreeSliderDragListener(PLActivity a_activity, View a_treeView, View a_ListView, View a_treesliderView, View a_listsliderView) {
			mTreeView = a_treeView;
			mListView = a_ListView;
			mTreeSliderView  = a_treesliderView;
			mListSliderView  = a_listsliderView;
			
			mContext = a_activity;
			int screenWidth = a_activity.getWindowManager().getDefaultDisplay().getWidth();
			// Drag bounds from the display width, for example 1280 px gives max 640 and min 320.
			mMaxLandWidth = (int)(screenWidth / 2.0);
			mMinLandWidth = (int)(screenWidth / 4.0);
			
			if(mTreeView != null) {
				// The tree view must be a ListView backed by a FolderTreeAdapter.
				mTreeAdapter = (FolderTreeAdapter<?>) ((ListView)mTreeView).getAdapter();
				if(mTreeAdapter != null) {
	
					mTreeAdapter.setMinViewWidth(screenWidth/DEFAULT_TREE_LAYOUT_RATE);
				}
			}
			
			// Takes the width from the activity first. When that is 0, it reads preference 4 and
			// applies it to the tree only if it is positive; this class does not write that
			// preference.
			mLandWidth = ((OfficeFileBrowser)mContext).getLandWidth();
			if(mLandWidth == 0) {
				RuntimeConfig config = RuntimeConfig.getInstance();
				mLandWidth = config.getIntPreference(mContext, 4, 0);
				if(mLandWidth > 0) {
					if(mTreeView != null) {
						ViewGroup.LayoutParams lpTree = mTreeView.getLayoutParams();
						lpTree.width = mLandWidth;
						mTreeView.setLayoutParams(lpTree);
					}
				}
			}
			
			// Applies the current visibility flag right away.
			showTreeSlider();

		}
		
		@Override
		public boolean onTouch(View a_view, MotionEvent a_event) {
			// Returns true for down, move, up and cancel, so the view keeps receiving the gesture.
			boolean isHandled = true;
			
			switch (a_event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					a_view.setPressed(true);
					mPrevX = (int) a_event.getRawX();
					break;
				case MotionEvent.ACTION_MOVE:
					updateTreeSlider(a_view, (int) a_event.getRawX());
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					a_view.setPressed(false);
					showTreeSlider(a_view, a_event);
					break;
				default:
					isHandled = false;
			}

			return isHandled;
		}
		
		private void updateTreeSlider(View a_view, int a_width) {
			// Does nothing when X has not changed or the tree slider is hidden.
			if(a_width == mPrevX)	return;
			if(mTreeSliderView.getVisibility() == View.GONE)	return;
			
			ImageView ivSlider = (ImageView)a_view.findViewById(R.id.file_tree_on);
			// Outside the bounds, only the slider icon changes to its min or max image and the
			// width stays. Inside, the tree takes the new width, and the adapter gets that width
			// minus 15 dp, for example 500 minus the 15 dp margin in pixels.
			if(a_width < mMinLandWidth) {
				if(ivSlider != null)
					ivSlider.setBackgroundResource(R.drawable.fm_tree_slider_min);
			} else if(a_width > mMaxLandWidth) {
				if(ivSlider != null)
					ivSlider.setBackgroundResource(R.drawable.fm_tree_slider_max);				 
			} else {
				if(ivSlider != null)
					ivSlider.setBackgroundResource(R.drawable.fm_tree_slider);
				ViewGroup.LayoutParams lpTree = mTreeView.getLayoutParams();
				lpTree.width = a_width;
				mTreeView.setLayoutParams(lpTree);
				
				int leftMargin = Utils.dipToPixel(mContext, 15);
				mLandWidth = a_width;
				mTreeAdapter.setViewWidth(mLandWidth - leftMargin);
				
				((OfficeFileBrowser)mContext).setLandWidth(mLandWidth);
			}
		
			
		}

		private void showTreeSlider(View a_view, MotionEvent a_event) {
			// A release within 500 ms counts as a tap and toggles visibility; a longer press was a
			// drag and changes nothing here.
			if(a_event.getEventTime() - a_event.getDownTime() < STANDARD_TIME) {
				boolean prevVisible = ((OfficeFileBrowser)mContext).isVisibleTreeSliderView();
				((OfficeFileBrowser)mContext).setVisibleTreeSliderView(!prevVisible);
				showTreeSlider();
			}
		}
		
		private void showTreeSlider() {
			ViewGroup.LayoutParams lpTree = mTreeView.getLayoutParams();
			if(	((OfficeFileBrowser)mContext).isVisibleTreeSliderView()) {
				// When visible, the tree uses the remembered width, or 200 dp when none is set,
				// and the list slider is hidden with no list padding.
				if (mLandWidth > 0) {
					lpTree.width = mLandWidth;
				} else {
					lpTree.width = Utils.dipToPixel(mContext, 200);
				}
				
				mTreeAdapter.setViewWidth(lpTree.width);
				
				mTreeSliderView.setVisibility(View.VISIBLE);
				mListSliderView.setVisibility(View.GONE);
				mListView.setPadding(0, 0, 0, 0);
				mTreeView.setLayoutParams(lpTree);
			} else {
				// When hidden, the current width is remembered and the list is padded by 15 dp so
				// the list slider strip shows in front.
				int leftMargin = Utils.dipToPixel(mContext, 15);
				mLandWidth = lpTree.width;
				mTreeAdapter.setViewWidth(mLandWidth - leftMargin);
				
				mTreeSliderView.setVisibility(View.GONE);
				mListSliderView.setVisibility(View.VISIBLE);
				mListView.setPadding(leftMargin, 0, 0, 0);
				mListSliderView.bringToFront();
			}
		}
		
	}
	



}
