/*
 * Keeps app-wide state for the viewer and text editor, and connects the app to separately
 * installed web storage service packages through broadcasts. At startup it registers receivers,
 * then a worker thread lists the service packages bundled under the assets "apk" folder that are
 * not installed yet and broadcasts a connection request. Each service answers with a configuration
 * broadcast that adds an entry to WebStorageAPI.WSConfigDataList and drops that package from the
 * pending list. Later request and response broadcasts are routed to per-request listeners on the
 * WebStorageData of the matching service and login. Sync settings arriving by broadcast are kept
 * in WebStorageAPI.WSSyncData and copied into RuntimeConfig preferences.
 */
package com.privenex.polarisoffice4;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.privenex.common.b2b.B2BAction;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.manager.WebPackageManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSDefine;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebFileProperty;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.text.main.TextEditorActivity;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;
import com.privenex.porting.file.PLFileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Application class holding app-wide state and the web storage receivers.
 */
public class MyApplication extends Application {
	
	/**
	 * Set through setCurrentViewer and read through getCurrentViewer; it is static, so every
	 * caller in the process sees the same viewer.
	 */
	public static EvBaseViewerActivity m_oCurrentActivity = null;
	public static TextEditorActivity m_oCurrentTextEditor = null;
	public static boolean m_bIsPad = false;
	/**
	 * Asset file names from the "apk" folder whose packages are not installed. Reads and writes
	 * lock on MyApplication.class. Null means the list has not been built yet, or the last build
	 * or install attempt failed.
	 */
	public static ArrayList<String> m_oPackageList = null;
	
	/**
	 * The action string that PrivateReceiver compares against. It is set only by
	 * registerSelvasReciever.
	 */
	private String m_strSelvasAction = null;

	private PrivateReceiver onSelvasReceiver = null; 
	private DeviceCloudReceiver onDeviceCloudReceiver = null; 
	/**
	 * Registered only from onCreate, and only when the device sync cloud is in use; it listens for
	 * the path action.
	 */
	private DeviceCloudReceiver onDeviceSyncCloudReceiver = null; 

	/**
	 * 패키지 설치/삭제/교체 시 웹스토리지 서비스 목록을 다시 만드는 BroadcastReceiver.
	 */
	private BroadcastReceiver onPackageInstall = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if( Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action) || 
				Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action))
			{
				// Added and removed broadcasts that carry EXTRA_REPLACING are skipped, so an
				// update that also sends REPLACED rebuilds the list only once.
				if(!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
					makeServiceList(context);
			}
			else if( Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(action))
			{
				makeServiceList(context);
			}
		}
	};
	
	/**
	 * WebStorageService를 통해, WebStorage과 통신하는 BroadcastReceiver.
	 */
	public BroadcastReceiver onBroadcastReceiver = new BroadcastReceiver() {
		// Set when a request 1012 arrives. The next login response (request 1000) then takes the
		// failure branch even if its response is 4000, and that branch clears the flag again.
		private boolean isCancel = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			String packageName = intent.getPackage();
			// Intents with no target package, or with another app's package, are dropped here. A
			// null package fails equals and returns.
			if(!getBaseContext().getPackageName().equals(packageName))
				return;
			String action = intent.getAction();
			// NAME[0] carries a service's configuration reply to the connection broadcast sent in
			// makeServiceList.
			if(action.equalsIgnoreCase(WSDefine.Action.NAME[0]))
			{
				String ws_name = intent.getStringExtra("com.privenex.filemanager.webstorage.WS_NAME");
				Bitmap ws_icon1 = (Bitmap) intent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON1");
				Bitmap ws_icon2 = (Bitmap) intent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON2");
				Bitmap ws_icon3 = (Bitmap) intent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON3");
				Bitmap ws_icon4 = (Bitmap) intent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON4");
				Bitmap ws_icon5 = (Bitmap) intent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON5");
				// Built-in icons are used only when the service sent no first icon and its name is
				// one of the three handled below. For any other name with no icons, icon1 stays
				// null and the check further down rejects the whole reply.
				if(ws_icon1 == null && ws_name != null){
					if(ws_name.equals("Box"))
					{
						ws_icon1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_file_box);
						ws_icon2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_list_box);
						ws_icon3 = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_file_box);
						ws_icon4 = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_clouds_box_normal);
						ws_icon5 = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_clouds_box_pressed);
					}
					else if (ws_name.equals("Dropbox"))
					{
						ws_icon1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_file_dropbox);
						ws_icon2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_list_dropbox);
						ws_icon3 = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_file_dropbox);
						ws_icon4 = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_clouds_dropbox_normal);
						ws_icon5 = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_clouds_dropbox_pressed);
					}
					else if (ws_name.equals("Google Docs"))
					{
						ws_icon1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_file_google);
						ws_icon2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_list_google);
						ws_icon3 = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_file_google);
						ws_icon4 = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_clouds_google_normal);
						ws_icon5 = BitmapFactory.decodeResource(context.getResources(),R.drawable.ico_clouds_google_pressed);
					}
				}

				String ws_version = intent.getStringExtra("com.privenex.filemanager.webstorage.WS_VERSION");
				String ws_action = intent.getStringExtra("com.privenex.filemanager.webstorage.WS_ACTION");
				boolean ws_no_size = intent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_NO_SIZE", false);
				String ws_url_signup = intent.getStringExtra("com.privenex.filemanager.webstorage.WS_URL_SIGNUP");
				String ws_url_terms = intent.getStringExtra("com.privenex.filemanager.webstorage.WS_URL_TERMS");

				if(ws_url_signup == null) ws_url_signup = "";
				if(ws_url_terms == null) ws_url_terms = "";
				
				// Name, first two icons and action are all required. The version, the other icons
				// and the URLs may be missing, and missing URLs have already been turned into
				// empty strings.
				if(ws_name != null && ws_icon1 != null && ws_icon2 != null && ws_action != null )
				{
					// 웹스토리지에서 초기화를 완료하였으면 웹스토리지 패키지를 리스트에서 삭제한다.
					removePackage(ws_name);
					
					WebStorageConfigData wsData = new WebStorageConfigData();
					wsData.WSName = ws_name;
					wsData.WSIcon1 = ws_icon1;
					wsData.WSIcon2 = ws_icon2;
					wsData.WSIcon3 = ws_icon3;
					wsData.WSIcon4 = ws_icon4;
					wsData.WSIcon5 = ws_icon5;
					wsData.WSVersion = ws_version;
					wsData.WSAction = ws_action;
					wsData.WSNoSize = ws_no_size;
					wsData.WSUrlSignup = ws_url_signup;
					wsData.WSUrlTerms = ws_url_terms;
					
					// A service that is already listed is not added a second time, but its sync
					// data below is still read and stored.
					if(!WebStorageAPI.isWebServiceExist(wsData))
					{
						if(wsData.WSName.equals(DeviceConfig.Selvas.getServiceName()))
						{
							int index = 0;
							
							// The device cloud entry, when present, is kept at index 0. Example:
							// if the list is [DeviceCloud, X], this entry goes in at index 1,
							// giving [DeviceCloud, this, X]. If the list is [X] or empty, it goes
							// in at index 0.
							if(!WebStorageAPI.WSConfigDataList.isEmpty() && DeviceConfig.DeviceCloud.getServiceName().equals(WebStorageAPI.WSConfigDataList.get(0).WSName))
								index = 1;
							
							WebStorageAPI.WSConfigDataList.add(index, wsData);
							
							if(DeviceConfig.Selvas.useSelvas())
							{
								String syncAction = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_ACTION");
								registerSelvasReciever(syncAction);
							}
						}
						else if(CMModelDefine.SAMSUNG.USE_DEVICE_CLOUD()&&DeviceConfig.DeviceCloud.getServiceName().equals(wsData.WSName))
						{
							// checkDeviceCloud receives the reported version before useDeviceCloud
							// is asked. When the cloud is in use it goes to the front of the list
							// and its receiver is registered; otherwise it is simply appended.
							DeviceConfig.DeviceCloud.checkDeviceCloud(getBaseContext(), wsData.WSVersion);
							
							if(DeviceConfig.DeviceCloud.useDeviceCloud())
							{
								registerDeviceCloudReciever();
								WebStorageAPI.WSConfigDataList.add(0, wsData);
							}
							else
							{
								WebStorageAPI.WSConfigDataList.add(wsData);
							}
						}
						else
						{
							WebStorageAPI.WSConfigDataList.add(wsData);
						}
					}

					String sync_id = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_ID");
					// Sync data is taken only when a non-empty sync id is present. Missing tokens
					// and path become empty strings, and the defaults are network 0, period 1 and
					// max size 500.
					if(sync_id != null && sync_id.length() != 0) {
						String sync_token1 = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN1");
						String sync_token2 = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN2");
						String sync_path = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_PATH");
						if(sync_token1 == null) sync_token1 = "";
						if(sync_token2 == null) sync_token2 = "";
						if(sync_path == null) sync_path = "";

						WebSyncSettingItem syncData = new WebSyncSettingItem();
						syncData.syncID = sync_id;
						syncData.syncToken1 = sync_token1;
						syncData.syncToken2 = sync_token2;
						syncData.syncPath = sync_path;
						syncData.syncNetwork = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK", 0);
						syncData.syncPeriod = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD", 1);
						syncData.syncMaxSize = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE", 500);
						
						// The static sync item is replaced before setSyncData copies its values
						// into preferences.
						WebStorageAPI.WSSyncData = syncData;
						setSyncData(syncData);
					}
				}
			}
			else if (action.equalsIgnoreCase(WSDefine.Action.NAME[2]))
			{
				// Absent extras default to -1. The data object is looked up by service type and
				// login id, and can be null when no such entry exists.
				int reqMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
				int resMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.RESPONSE", -1);
				int serviceType = intent.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
				String loginId = intent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");
				WebStorage webStorage = WebStorage.getInstance();
				WebStorageData webData = webStorage.getData(serviceType, loginId);
				switch(reqMsg)
				{
				case 1002:
				case 1008:
					// The file list is stored only for response 4000 and only when the data
					// exists. The listener is resumed in every case, and resumeWebStorage does
					// nothing when the data is null.
					if (resMsg == 4000 && webData != null) {
						webData.fileInfoList = intent.getParcelableArrayListExtra("com.privenex.filemanager.webstorage.FILE_LIST");
					}
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
					
				case 1003:
					if (resMsg == 4000 && webData != null) {
						webData.fileInfo = (FileInfoParcel) intent.getParcelableExtra("com.privenex.filemanager.webstroage.FILE_INFO");
					}
					resumeWebStorage(webData, resMsg, reqMsg);
					break;

				case 1005:
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
				case 1006:
					// Response 4006 records the limit size even when webData is null. Response
					// 4000 stores the uploaded file info.
					if (resMsg == 4006) {
						WebStorageAPI.limitSize = intent.getStringExtra("com.privenex.filemanager.webstorage.LIMIT_SIZE");
					}
					if (resMsg == 4000 && webData != null) {
						webData.uploadFileInfo = (FileInfoParcel) intent.getParcelableExtra("com.privenex.filemanager.webstroage.FILE_INFO");
					}
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
					
				case 1010:
					if (resMsg == 4000 && webData != null) {
						webData.property = new WebFileProperty();
						webData.property.folderCount = intent.getIntExtra("com.privenex.filemanager.webstorage.FOLDER_COUNT", 0);
						webData.property.fileCount = intent.getIntExtra("com.privenex.filemanager.webstorage.FILE_COUNT", 0);
						webData.property.size = intent.getLongExtra("com.privenex.filemanager.webstorage.SIZE", 0);
						webData.property.entryNo = intent.getIntExtra("com.privenex.filemanager.webstorage.ENTRY_NO", 0);
					}
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
				case 1012:
					// 로그인 Request Cancel 처리
					isCancel = true;
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
				default:
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
				}
			}
			else if (action.equalsIgnoreCase(WSDefine.Action.NAME[1]))
			{
				int reqMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
				int resMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.RESPONSE", -1);
				int serviceType = intent.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
				String loginId = intent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");
				WebStorage webStorage = WebStorage.getInstance();
				WebStorageData webData = webStorage.getData(serviceType, loginId);
				switch(reqMsg)
				{
				case 1000:
					// A cancelled login, a response other than 4000, or a missing data entry all
					// remove the entry and clear isCancel. webData was fetched before the removal,
					// so its login listener is still resumed below.
					if (resMsg == 4000 && webData != null && !isCancel) {
						String authToken1 = intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
						String authToken2 = intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
						
						webData.setAuthToken(authToken1, authToken2);
						
					} else {
						isCancel = false; 
						webStorage.removeData(serviceType, loginId);
						
					}
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
				case 3000:
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
				}
			}
			else if (action.equalsIgnoreCase(WSDefine.Action.NAME[3]))
			{
				int reqMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
				int resMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.RESPONSE", -1);
				int serviceType = intent.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
				String loginId = intent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");
				WebStorage webStorage = WebStorage.getInstance();
				WebStorageData webData = webStorage.getData(serviceType, loginId);
				switch(reqMsg)
				{
				case 2003:
				case 2004:
				case 2005:
				case 2006:
					resumeWebStorage(webData, resMsg, reqMsg);
					break;
				case 2007:
					// Only the status is updated; no listener is resumed for request 2007.
					if(WebStorageAPI.WSSyncData != null)
						WebStorageAPI.WSSyncData.syncStatus = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_STATUS", 0);
					break;
				}
			}
		}
	};
	
	/**
	 * Chooses the listener by request code: 1006 goes to upload, 1005 to download, 1000 to login,
	 * 1012 to cancel, and every other code to the general listener. Each listener gets the result
	 * and is then resumed. Null data does nothing.
	 */
	private void resumeWebStorage(WebStorageData data, int result, int request)
	{
		if (data != null)
		{
			if (request == 1006)
			{
				data.wsUploadListener.result = result;
				data.wsUploadListener.resumeWebStorageData();
			}
			else if(request == 1005)
			{
				data.wsDownloadListener.result = result;
				data.wsDownloadListener.resumeWebStorageData();
			}
			else if(request == 1000)
			{
				data.wsLoginListener.result = result;
				data.wsLoginListener.resumeWebStorageData();
			}else if(request == 1012){
				data.wsCancelListener.result = result;
				data.wsCancelListener.resumeWebStorageData();
			}
			else
			{
				data.wsListener.result = result;
				data.wsListener.resumeWebStorageData();
			}
		}
	}
	
	
	/**
	 * Network value 0 sets boolean preference 82 to true and 1 sets it to false; any other value
	 * leaves it unchanged. Period and max size are always written to int preferences 81 and 83.
	 */
	private void setSyncData(WebSyncSettingItem syncData)
	{
		RuntimeConfig config = RuntimeConfig.getInstance();
		Context context = getBaseContext();
		
		switch(syncData.syncNetwork)
		{
		case 0: 	config.setBooleanPreference(context, 82, true); break;
		case 1: 	config.setBooleanPreference(context, 82, false);break;
		}

		config.setIntPreference(context, 81, syncData.syncPeriod);
		config.setIntPreference(context, 83, syncData.syncMaxSize);
	}
	
	/**
	 * A null or empty action does nothing. Otherwise the action is stored first, so
	 * PrivateReceiver can match it, and any earlier receiver is unregistered before the new one is
	 * registered with the permission.
	 */
	private void registerSelvasReciever(String selvasAction)
	{
		if(selvasAction != null && selvasAction.length() != 0)
		{
			m_strSelvasAction = selvasAction;
			
			if(onSelvasReceiver != null)
				unregisterReceiver(onSelvasReceiver);
			onSelvasReceiver = new PrivateReceiver();
			IntentFilter intentFilter = new IntentFilter();
			  
			intentFilter.addAction(selvasAction);
			registerReceiver(onSelvasReceiver, intentFilter, "com.privenex.filemanager.webstorage.PERMISSION", null);
		}
	}
	
	/**
	 * The receiver is registered before the account request, so the account reply can be caught by
	 * DeviceCloudReceiver.
	 */
	private void registerDeviceCloudReciever()
	{
		if(onDeviceCloudReceiver != null)
			unregisterReceiver(onDeviceCloudReceiver);
		onDeviceCloudReceiver = new DeviceCloudReceiver();
		IntentFilter intentFilter = new IntentFilter();
		  
		intentFilter.addAction(DeviceConfig.DeviceCloud.getActionName());
		intentFilter.addAction(DeviceConfig.DeviceCloud.getLoginActionName());
		intentFilter.addAction(DeviceConfig.DeviceCloud.getLogoutActionName());
		registerReceiver(onDeviceCloudReceiver, intentFilter);
		DeviceConfig.DeviceCloud.requestDeviceCloudAccount(getBaseContext());
	}
	
	/**
	 * Registers for the path action, then requests the path; the reply goes to setDeviceCloudPath.
	 */
	private void registerDeviceSyncCloudReciever()
	{
		onDeviceSyncCloudReceiver = new DeviceCloudReceiver();
		IntentFilter intentFilter = new IntentFilter();
		  
		intentFilter.addAction(DeviceConfig.DeviceCloud.getPathActionName());
		registerReceiver(onDeviceSyncCloudReceiver, intentFilter);
		DeviceConfig.DeviceCloud.requestDeviceCloudPath(getBaseContext());
	}
	
	private class PrivateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is compared with m_strSelvasAction, which was set just before this
			// receiver was registered.
			if(action.equalsIgnoreCase(m_strSelvasAction))
			{
				int reqMsg = intent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
				
				switch(reqMsg)
				{
				// Updates only network, period and max size, and only when a sync item already
				// exists.
				case 2003:			// sync settings update
					if(WebStorageAPI.WSSyncData != null)
					{
						WebSyncSettingItem syncData = WebStorageAPI.WSSyncData;
						syncData.syncNetwork = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK", 0);
						syncData.syncPeriod = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD", 1);
						syncData.syncMaxSize = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE", 500);
						
						setSyncData(syncData);
					}
					break;
				case 2005:			// sync account and settings
					String sync_id = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_ID");
					// Reuses the existing sync item when there is one, so any status set through
					// request 2007 survives. It fills in the same defaults as the configuration
					// reply.
					if(sync_id != null && sync_id.length() != 0) {
						String sync_token1 = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN1");
						String sync_token2 = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN2");
						String sync_path = intent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_PATH");
						if(sync_token1 == null) sync_token1 = "";
						if(sync_token2 == null) sync_token2 = "";
						if(sync_path == null) sync_path = "";

						WebSyncSettingItem syncData;
						if(WebStorageAPI.WSSyncData == null)
							syncData = new WebSyncSettingItem();
						else
							syncData = WebStorageAPI.WSSyncData;
						
						syncData.syncID = sync_id;
						syncData.syncToken1 = sync_token1;
						syncData.syncToken2 = sync_token2;
						syncData.syncPath = sync_path;
						syncData.syncNetwork = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK", 0);
						syncData.syncPeriod = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD", 1);
						syncData.syncMaxSize = intent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE", 500);
						
						WebStorageAPI.WSSyncData = syncData;
						setSyncData(syncData);
					}
					break;
				// Drops the static sync item. The preferences already written are left as they
				// are.
				case 2006:		// sync data cleared
					if(WebStorageAPI.WSSyncData != null)
					{
						WebStorageAPI.WSSyncData = null;
					}
					break;
				}
			}
		}
	}

	private class DeviceCloudReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The path and account actions hand the intent to DeviceConfig to parse.
			if( intent.getAction().equals(DeviceConfig.DeviceCloud.getPathActionName()))
			{
				DeviceConfig.DeviceCloud.setDeviceCloudPath(intent);
			}
			else if( intent.getAction().equals(DeviceConfig.DeviceCloud.getActionName()))
			{
				DeviceConfig.DeviceCloud.setDeviceCloudAccount(intent);
			}
			else if( intent.getAction().equals(DeviceConfig.DeviceCloud.getLoginActionName()) || intent.getAction().equals(DeviceConfig.DeviceCloud.getLogoutActionName()))
			{
				WebAccountListItem item = DeviceConfig.DeviceCloud.getDeviceCloudAccount();
				// On a login or logout, with a known account, every stored file row under "/" for
				// that service and name is deleted, and the account is then requested again.
				if(item != null)
				{
					// 계정이 바뀌었으므로 파일 디비를 모두 삭제하고 계정을 다시 요청한다
					WebFileManager webManager = WebFileManager.getInstance(getBaseContext());
					webManager.deleteWebFiles(item.serviceType, item.name, "/");
					
					DeviceConfig.DeviceCloud.requestDeviceCloudAccount(getBaseContext());
				}
			}
		}
	}
	
	
	@Override
	public void onCreate() {
		// The web storage receiver is registered before makeServiceList runs, because that call's
		// broadcast makes the services send NAME[0] replies to it.
		IntentFilter intentFilter = new IntentFilter();
		for (int i = 0; i < WSDefine.Action.NAME.length; i++) {
			intentFilter.addAction(WSDefine.Action.NAME[i]);
		}
		
		registerReceiver(onBroadcastReceiver, intentFilter, "com.privenex.filemanager.webstorage.PERMISSION", null);
		
		intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a "package:" data URI, so the filter needs that scheme to match
		// them.
		intentFilter.addDataScheme("package");
		registerReceiver(onPackageInstall, intentFilter);
		
		makeServiceList(getBaseContext());

		FileUtils.initStorageList();
		
		// 외부 SD 카드 지원 여부를 체크 합니다.
		if (DeviceConfig.ExternalSD.useExternalSD())
		{
			// Only external folders that exist are appended after initStorageList has built the
			// base list.
			for(int i=0;i<DeviceConfig.ExternalSD.getCount();i++)
			{
				PLFile file = new PLFile(DeviceConfig.ExternalSD.getFolderPath(i));
				if(file.exists())
					FileUtils.m_oStorageList.add(file.getAbsolutePath());
			}
		}
		
		// When the drive flag in the model definitions is on, device cloud state is reset and
		// checked again, and the sync-path receiver is registered if that cloud is in use.
		if(CMModelDefine.B.USE_GOOGLE_DRIVE())
		{
			DeviceConfig.DeviceCloud.resetDeviceCloud();
			DeviceConfig.DeviceCloud.checkDeviceCloud(getBaseContext());

			if(DeviceConfig.DeviceCloud.useDeviceSyncCloud())
				registerDeviceSyncCloudReciever();
		}

		B2BAction.ApplicationOnCreate(this);
		
		super.onCreate();
	}
	
	@Override
	public void onTerminate() {

		// On SDK 7 and later, an IllegalArgumentException from unregistering is ignored. Older
		// versions call the same unregisters without the catch.
		if(Build.VERSION.SDK_INT >= 7)
		{
			try
			{
				unregisterReceiver(onBroadcastReceiver);
				unregisterReceiver(onPackageInstall);
				if(onSelvasReceiver != null)
					unregisterReceiver(onSelvasReceiver);
				if(onDeviceCloudReceiver != null)
					unregisterReceiver(onDeviceCloudReceiver);
				if(onDeviceSyncCloudReceiver != null)
					unregisterReceiver(onDeviceSyncCloudReceiver);
			}
			catch ( IllegalArgumentException e )
			{}
		}
		else
		{
			unregisterReceiver(onBroadcastReceiver);
			unregisterReceiver(onPackageInstall);
			if(onSelvasReceiver != null)
				unregisterReceiver(onSelvasReceiver);
			if(onDeviceCloudReceiver != null)
				unregisterReceiver(onDeviceCloudReceiver);
			if(onDeviceSyncCloudReceiver != null)
				unregisterReceiver(onDeviceSyncCloudReceiver);
		}
		
		super.onTerminate();
	}
	
	public static void initPackageList(){
		m_oPackageList = new ArrayList<String>();
	}
	
	@SuppressWarnings("deprecation")
	public static void makeServiceList(final Context context){
		new Thread(new Runnable()
		{
			private void AddWebStorage(){
				// Existing configuration entries are cleared first, because every service that is
				// present re-registers through its reply.
				WebStorageAPI.clearConfigData();
				if(CMModelDefine.SAMSUNG.USE_DEVICE_CLOUD())
					DeviceConfig.DeviceCloud.resetDeviceCloud();
				
				Intent i = new Intent("com.privenex.filemanager.webstorage.CONNECTION");
				i.putExtra("com.privenex.filemanager.webstorage.FM_PACKAGE", context.getPackageName());
				// FM_ACTION tells the services which action to reply with, and FM_PACKAGE is the
				// package that onBroadcastReceiver checks against its own.
				i.putExtra("com.privenex.filemanager.webstorage.FM_ACTION", WSDefine.Action.NAME[0]);
				if(CMModelDefine.B.USE_SMALL_TRANSACTION())
					i.putExtra("com.privenex.filemanager.webstorage.REQUEST", false);
				if (Build.VERSION.SDK_INT > 11) {
					i.setFlags(0x00000020); // Intent.FLAG_INCLUDE_STOPPED_PACKAGES
				}
				context.sendBroadcast(i, "com.privenex.filemanager.webstorage.PERMISSION");
			}
			
			@Override
			public void run() {
				AssetManager assetManager = context.getResources().getAssets();
				// Shares the MyApplication.class lock with installService and removePackage.
				synchronized (MyApplication.class) {
				try {
					if(m_oPackageList == null)
						initPackageList();
					
					synchronized (m_oPackageList) {
						m_oPackageList.clear();
						// Each asset name is mapped to a package name by WebPackageManager, and
						// only names whose package is not installed are kept. Example: if the
						// assets hold a.apk and b.apk and only a's package is installed, the list
						// becomes [b.apk].
						String[] serviceList = assetManager.list("apk");
						if(serviceList != null){
							WebPackageManager serviceManager = WebPackageManager.getInstance(context);
							
							for(int i=0;i<serviceList.length;i++){
								String packageName = serviceManager.getPackageName(serviceList[i]);
								if(!Utils.isInstalled(context, packageName))
									m_oPackageList.add(serviceList[i]);
							}
						}
					}
				} catch (IOException e) {
					// Any failure leaves the list null. AddWebStorage still runs afterwards.
					m_oPackageList = null;
					e.printStackTrace();
				} catch (Exception e) {
					m_oPackageList = null;
					e.printStackTrace();
				}
				}
				
				AddWebStorage();
			}
		}).start();;
	}
	
	/**
	 * Does nothing when the pending list is null or the name is not in it. Otherwise it copies the
	 * matching asset to a temp folder and opens the system installer on the copy, using request
	 * code 4166.
	 */
	public static synchronized void installService(PLActivity activity, String packageName)
	{
		// 패키지 temp 디렉토리가 없으면 만든다.
		String strTempPath = "/mnt/sdcard/.polarisPackage";
		
		if(m_oPackageList != null)
		{
			// If the temp folder cannot be made, the method returns before any file is opened.
			if(FileUtils.makeDirectory(strTempPath, true, activity) == null)
				return;
			
			PLFile packageFile = null;
			InputStream iStream = null;
			PLFileOutputStream oStream = null;
			
			AssetManager assetManager = activity.getResources().getAssets();
			try {
				int index = -1;
				for(int i=0;i<m_oPackageList.size();i++){
					if(m_oPackageList.get(i).equals(packageName)){
						index=i;
						break;
					}
				}
				
				if(index == -1)
					return;
				
				String packageFilePath = m_oPackageList.get(index);
				
				iStream = assetManager.open("apk/"+packageFilePath);
				packageFile = new PLFile(strTempPath+ "/" + packageFilePath);
				oStream = new PLFileOutputStream(packageFile);
				
				byte[] buf = new byte[1024];
				int numread;
				// Copies in 1024-byte blocks until read returns 0 or -1.
				while((numread = iStream.read(buf)) > 0)
				{
					oStream.write(buf, 0, numread);
				}
				
				iStream.close();
				oStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy deletes the partial file and nulls the reference, so the installer
				// is not launched.
				if(packageFile != null) {
					packageFile.delete();
					packageFile = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(packageFile != null) {
					packageFile.delete();
					packageFile = null;
				}
			} finally {
				try { if(iStream != null) iStream.close(); } catch (Exception e) {}
				try { if(oStream != null) oStream.close(); } catch (Exception e) {}
			}
			
			if(packageFile != null && packageFile.exists()){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(packageFile), "application/vnd.android.package-archive");
				activity.startActivityForResult(intent, 4166);
			}
			else
				m_oPackageList = null; 
		}
	}
	
	/**
	 * Compares the service name mapped from each asset name with the given name, and removes only
	 * the first match. The loop stops right after the removal, so the index shift that removal
	 * causes does not matter.
	 */
	private void removePackage(String packageName)
	{
		synchronized (MyApplication.class)
		{
			if (m_oPackageList != null) {
				WebPackageManager serviceManager = WebPackageManager.getInstance(getBaseContext());
				for(int i=0;i<m_oPackageList.size();i++)
				{
					if (serviceManager.getServiceName(m_oPackageList.get(i)).equals(packageName))
					{
						m_oPackageList.remove(i);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * set current viewer activity.
	 * 뷰어가 실행 되면 실행된 뷰어 정보 변수에 설정
	 * @param a_oViewer
	 */
	public static void setCurrentViewer(EvBaseViewerActivity a_oViewer) {
		m_oCurrentActivity = a_oViewer;
	}
	
	/**
	 * set current text editor activity.
	 * @param a_oEditor
	 */
	public static void setCurrentTextEditor(TextEditorActivity a_oEditor) {
		m_oCurrentTextEditor = a_oEditor;
	}
	
	/**
	 * get current viewer activity.
	 * 현재 실행된 뷰어를 리턴
	 * @return
	 */
	public static EvBaseViewerActivity getCurrentViewer() {
		return m_oCurrentActivity;
	}
	
	public static TextEditorActivity getTextEditor() {
		return m_oCurrentTextEditor;
	}
	
	public static void setIsPad(boolean a_bIsPad) {
		m_bIsPad = a_bIsPad;
	}
	
	public static boolean getIsPad() {
		return m_bIsPad;
	}
	
	public static boolean getIsTvdpi(PLActivity activity) {
		// Returns true only when densityDpi equals DENSITY_TV exactly; every other density returns
		// false.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int densityDpi = metrics.densityDpi;
		
		if( densityDpi == DisplayMetrics.DENSITY_TV ) 
			return true;
		else 
			return false;
	}
	
	/**
	 * A null dir starts from the app cache folder. Files are deleted recursively, but the folders
	 * themselves are kept. If the file list is null, the exception is caught and the method just
	 * returns.
	 */
	public static void clearApplicationCache(Context context, PLFile dir){
		if (dir == null)
	    	dir = new PLFile(context.getCacheDir().getAbsolutePath());
		
	    PLFile[] children = dir.listFiles();
	    try{
	        for(int i=0; i< children.length; i++)
	        {
	            if(children[i].isDirectory())
	            {
	            	clearApplicationCache(context, children[i]);
	            }
	            else children[i].delete();
	        }
	    }
	    catch(Exception e){}
	}
}
