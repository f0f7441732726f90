/*
 * Process-wide application object that holds shared state and wires the broadcast receivers used
 * by the cloud-storage, sync, device-cloud, Bluetooth and event-macro features. When clouds are
 * enabled, onCreate registers a permission-guarded receiver for every WSDefine.Action.NAME action
 * and a package add/remove receiver, then calls makeServiceList. makeServiceList rebuilds the list
 * of bundled service APKs on a background thread and broadcasts a CONNECTION request. Service
 * replies either register a WebStorageConfigData entry or carry the result of a pending request,
 * which resumeWebStorage hands to the matching listener. Static fields track the current viewer,
 * editor, slide show, home screen and open activities so other screens can reach or finish them.
 * m_oPackageList is shared by makeServiceList, removePackage and installService, which all lock on
 * MyApplication.class.
 */
package com.privenex.polarisoffice5;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.solmetro.gd.Activity;
import com.solmetro.gd.FragmentActivity;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.icc.GDService;
import com.solmetro.gd.icc.GDServiceClient;
import com.solmetro.gd.icc.GDServiceException;
import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.util.BCLog;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.notice.NoticeService;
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
import com.privenex.polarisoffice.entbiz.gd.viewer.GDServiceEventListener;
import com.privenex.polarisoffice.entbiz.gd.viewer.GDStateEventListener;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.OfficeHomeActivity;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.activity.PLFragmentActivity;
import com.privenex.porting.file.PLFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MyApplication extends Application {
    /**
     * Asset file names under "apk" whose package is either not installed or installed at an older
     * version than the bundled copy. Null means the list was never built, or the last build or
     * install attempt failed; makeServiceList rebuilds it from scratch.
     */
    public static ArrayList<String> m_oPackageList = null;
    /**
     * Written through setIsPad and read through getIsPad; it stays false until someone sets it.
     */
    public static boolean m_bIsPad = false;
    public static boolean mIsEditableEncryptedDoc = false;
    /**
     * Static, so one home screen is shared by the whole process even though its setter and getter
     * are instance methods.
     */
    private static OfficeHomeActivity m_oOfficeHomeActivity;

    /**
     * These three references are set by the setters below and finished together by
     * finishCurrentViewer; nothing here clears them back to null.
     */
    public static EvBaseViewerActivity m_oCurrentActivity = null;
    public static TextEditorActivity m_oCurrentTextEditor = null;
    public static SlideShowActivity m_oSlideShow = null;
    public static int m_nRequestCode = -1;
    /**
     * Both activity lists are created in onCreate, so setCurrentActivity, removeCurrentActivity
     * and finishAllActivity must not run before onCreate.
     */
    public static ArrayList<Activity> activityList = null;
    public static ArrayList<FragmentActivity> fragmentActivityList = null;

    /**
     * Inner record for one open document: its interface handle and internal type, plus whichever
     * of the viewer, text editor or slide show activity shows it.
     */
    public class OpenInfoItem {
        int interfaceHandle;
        int internalType;
        EvBaseViewerActivity viewer;
        TextEditorActivity texteditor;
        SlideShowActivity slideshow;

        public OpenInfoItem(int aInterfaceHandle, int aInternalType, EvBaseViewerActivity aViewer, TextEditorActivity aEditor,
                SlideShowActivity aSlideshow) {
            interfaceHandle = aInterfaceHandle;
            internalType = aInternalType;
            viewer = aViewer;
            texteditor = aEditor;
            slideshow = aSlideshow;
        }
    }

    /**
     * Two fixed slots. setOpeninfoItem writes slot 0 when the internal type is above -1 and slot 1
     * otherwise, so each new item replaces the previous one in its slot.
     */
    private OpenInfoItem listOpenInfoItems[] = new OpenInfoItem[2];

    /**
     * Set by the constructor, so getInstance normally returns the instance the platform created
     * for the process.
     */
    public static MyApplication m_oApplication = null;
    /**
     * Action string that PrivateReceiver accepts, compared case-insensitively; it is replaced
     * whenever registerSelvasReciever gets a non-empty action.
     */
    private String m_strSelvasAction = null;
    private PrivateReceiver onSelvasReceiver = null;
    private DeviceCloudReceiver onDeviceCloudReceiver = null;
    private BluetoothReceiver onBluetoothReceiver = null;

    /**
     * Gets an empty message with what 0 when the package checked in onPackageInstall is removed;
     * stays null until setDropBoxHandler is called.
     */
    private Handler mDropBoxHandler = null;

    /**
     * Package add, remove and replace events all lead to makeServiceList, so the list of bundled
     * APKs still to install keeps up with what is on the device.
     */
    private BroadcastReceiver onPackageInstall = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent receivedIntent) {
            String action = receivedIntent.getAction();
            if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) {
                // For a "package:" URI the scheme-specific part is the bare package name.
                String packageName = receivedIntent.getData().getSchemeSpecificPart();
                if (packageName != null && packageName.equals("com.privenex.filemanager.webstorage.dropbox")) {
                    if (mDropBoxHandler != null) {
                        mDropBoxHandler.sendEmptyMessage(0);
                    }
                }
                // The rebuild runs for any removed package, not just the one checked above.
                makeServiceList(context);
            } else if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action) || Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(action)) {
                makeServiceList(context);
            }
        }
    };

    public void setDropBoxHandler(Handler handler) {
        mDropBoxHandler = handler;
    }

    // BroadCast Receiver
    public BroadcastReceiver onBroadcastReceiver = new BroadcastReceiver() {

        // Set when a cancel reply (request 1012) arrives. The next login reply then takes the
        // failure path, which drops the stored login data and resets the flag. The flag lives on
        // this receiver instance across broadcasts.
        private boolean isCancel = false;

        @Override
        public void onReceive(Context context, Intent receivedIntent) {
            // Intents aimed at another package are ignored; only those whose target package is
            // this app's are handled.
            String packageName = receivedIntent.getPackage();
            if (packageName.equals(getBaseContext().getPackageName())) {
                String action = receivedIntent.getAction();
                // NAME[0] is the action passed as FM_ACTION in the CONNECTION broadcast, so each
                // service app answers on it with its description: name, icons, version, action and
                // capability flags.
                if (action.equalsIgnoreCase(WSDefine.Action.NAME[0])) {
                    String ws_name = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.WS_NAME");
                    Bitmap ws_icon1 = (Bitmap) receivedIntent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON1");
                    Bitmap ws_icon2 = (Bitmap) receivedIntent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON2");
                    Bitmap ws_icon3 = (Bitmap) receivedIntent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON3");
                    Bitmap ws_icon4 = (Bitmap) receivedIntent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON4");
                    Bitmap ws_icon5 = (Bitmap) receivedIntent.getParcelableExtra("com.privenex.filemanager.webstorage.WS_ICON5");

                    // A reply with neither icon4 nor icon5 gets the launcher drawable for both and
                    // triggers another CONNECTION broadcast with REQUEST 1016. A reply that has
                    // either icon instead copies both onto the service's existing config entry.
                    if (ws_icon4 == null && ws_icon5 == null) {
                        ws_icon4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher);
                        ws_icon5 = BitmapFactory.decodeResource(context.getResources(), R.drawable.launcher);
                        Intent intent = new Intent("com.privenex.filemanager.webstorage.CONNECTION");
                        intent.putExtra("com.privenex.filemanager.webstorage.FM_PACKAGE", context.getPackageName());
                        intent.putExtra("com.privenex.filemanager.webstorage.FM_ACTION", WSDefine.Action.NAME[0]);
                        intent.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1016);
                        context.sendBroadcast(intent, "com.privenex.filemanager.webstorage.PERMISSION");
                    } else {
                        // getServiceTypeByName gives -1 for an unknown name; otherwise the type is
                        // used directly as an index into WSConfigDataList.
                        int nAppType = WebStorageAPI.getServiceTypeByName(ws_name);
                        if (nAppType != -1) {
                            WebStorageAPI.WSConfigDataList.get(nAppType).WSIcon4 = ws_icon4;
                            WebStorageAPI.WSConfigDataList.get(nAppType).WSIcon5 = ws_icon5;
                        }
                    }

                    String ws_version = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.WS_VERSION");
                    String ws_action = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.WS_ACTION");
                    boolean ws_no_size = receivedIntent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_NO_SIZE", false);
                    boolean ws_no_overwrite = receivedIntent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_NO_OVERWRITE", false);
                    boolean ws_is_webdav = receivedIntent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_IS_WEBDAV", false);
                    boolean ws_get_progress = receivedIntent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_GET_PROGRESS", false);
                    boolean ws_put_progress = receivedIntent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_PUT_PROGRESS", false);
                    boolean ws_use_oauth = receivedIntent.getBooleanExtra("com.privenex.filemanager.webstorage.WS_USE_OAUTH", false);
                    String ws_url_signup = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.WS_URL_SIGNUP");
                    String ws_url_terms = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.WS_URL_TERMS");

                    // Missing URLs become empty strings, so readers of WSUrlSignup and WSUrlTerms
                    // do not need a null check.
                    if (ws_url_signup == null)
                        ws_url_signup = "";
                    if (ws_url_terms == null)
                        ws_url_terms = "";

                    // A new config entry is built only when the name, the first two icons and the
                    // action are all present. Otherwise the reply has at most updated the icons
                    // above.
                    if (ws_name != null && ws_icon1 != null && ws_icon2 != null && ws_action != null) {
                        // Runs before the entry is added, so a bundled APK whose installed copy is
                        // already current leaves the pending install list.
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
                        wsData.WSNoOverWrite = ws_no_overwrite;
                        wsData.WSIsWebDAV = ws_is_webdav;
                        wsData.WSGetProgress = ws_get_progress;
                        wsData.WSPutProgress = ws_put_progress;
                        wsData.WSUrlSignup = ws_url_signup;
                        wsData.WSUrlTerms = ws_url_terms;

                        wsData.WSUseOauth = ws_use_oauth;

                        // A service already in the list is not added a second time.
                        if (true == WebStorageAPI.isWebServiceExist(wsData)) {
                            // ALREADY EXIST. Nothing to do;
                        } else if (wsData.WSName.equals(DeviceConfig.Selvas.getServiceName())) {
                            boolean isExist = false;
                            String strItemName = DeviceConfig.DeviceCloud.getServiceName();
                            if (WebStorageAPI.WSConfigDataList.isEmpty() == false && strItemName.equals(WebStorageAPI.WSConfigDataList.get(0).WSName)) {
                                isExist = true;
                            }

                            WebStorageAPI.WSConfigDataList.add(isExist ? 1 : 0, wsData);
                            if (DeviceConfig.Selvas.useSelvas()) {
                                // SYNC_ACTION names the action PrivateReceiver will listen on for
                                // later sync updates; a missing or empty value leaves any earlier
                                // receiver in place.
                                String strAction = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_ACTION");
                                registerSelvasReciever(strAction);
                            }
                        } else if (DeviceConfig.GoogleDrive.getServiceName().equals(wsData.WSName)) {
                            // The account step runs before the entry is appended to the end of the
                            // list.
                            DeviceConfig.GoogleDrive.manageAccount(context);
                            WebStorageAPI.WSConfigDataList.add(wsData);
                        } else if (DeviceConfig.DeviceCloud.getServiceName().equals(wsData.WSName)) {
                            // A reply with version "1.2" is dropped entirely, including the sync
                            // information below. The same happens while a bundled APK in
                            // m_oPackageList maps to this service name, meaning its install is
                            // still pending.
                            if ( ws_version.equalsIgnoreCase("1.2") ) {
                                return;
                            }else if (m_oPackageList == null || m_oPackageList.isEmpty()) {
                                // DO NOTHING
                            } else {
                                WebPackageManager manager = WebPackageManager.getInstance(getBaseContext());
                                for (int i = 0; i < m_oPackageList.size(); i++) {
                                    String serviceName = manager.getServiceName(m_oPackageList.get(i));
                                    if (serviceName.equals(wsData.WSName)) {
                                        return;
                                    }
                                }
                            }

                            // checkDeviceCloud decides what useDeviceCloud returns. When it is in
                            // use, the account receiver is registered and the entry takes index 0,
                            // keeping it ahead of the Selvas entry placed above; otherwise the
                            // entry is appended.
                            DeviceConfig.DeviceCloud.checkDeviceCloud(getBaseContext(), wsData.WSVersion);
                            if (DeviceConfig.DeviceCloud.useDeviceCloud()) {
                                registerDeviceCloudReciever();
                                WebStorageAPI.WSConfigDataList.add(0, wsData);
                            } else {
                                WebStorageAPI.WSConfigDataList.add(wsData);
                            }
                            DeviceConfig.DropboxDI.isCloudAgentExist(getBaseContext());
                        } else {
                            WebStorageAPI.WSConfigDataList.add(wsData);
                        }

                        // Sync Information
                        String sync_id = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_ID");
                        // A missing or empty SYNC_ID means the reply has no sync information.
                        // Otherwise missing strings become empty, and the integer defaults are
                        // network 0, period 1 and max size 500.
                        if (sync_id == null || sync_id.length() == 0) {
                            // NO SYNC INFORMATION
                        } else {
                            String sync_token1 = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN1");
                            String sync_token2 = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN2");
                            String sync_path = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_PATH");

                            if (sync_token1 == null)
                                sync_token1 = "";
                            if (sync_token2 == null)
                                sync_token2 = "";
                            if (sync_path == null)
                                sync_path = "";

                            WebSyncSettingItem syncData = new WebSyncSettingItem();
                            syncData.syncID = sync_id;
                            syncData.syncToken1 = sync_token1;
                            syncData.syncToken2 = sync_token2;
                            syncData.syncPath = sync_path;
                            syncData.syncNetwork = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK", 0);
                            syncData.syncPeriod = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD", 1);
                            syncData.syncMaxSize = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE", 500);

                            // The same object becomes the shared sync setting and is written to
                            // preferences through setSyncData.
                            WebStorageAPI.WSSyncData = syncData;
                            setSyncData(syncData);
                        }
                    }
                } else if (action.equalsIgnoreCase(WSDefine.Action.NAME[2])) {
                    int request = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
                    int response = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.RESPONSE", -1);
                    int service = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
                    String loginId = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");

                    WebStorage webstorage = WebStorage.getInstance();
                    WebStorageData webData = webstorage.getData(service, loginId);
                    switch (request) {
                        case 1002:
                        case 1008: {
                            if (response == 4000 && webData != null)
                                webData.fileInfoList = receivedIntent.getParcelableArrayListExtra("com.privenex.filemanager.webstorage.FILE_LIST");
                            resumeWebStorage(webData, response, request);
                        }
                            break;
                        case 1003: {
                            if (response == 4000 && webData != null)
                                webData.fileInfo = (FileInfoParcel) receivedIntent.getParcelableExtra("com.privenex.filemanager.webstroage.FILE_INFO");
                            resumeWebStorage(webData, response, request);
                        }
                            break;
                        case 1010: {
                            if (response == 4000 && webData != null) {
                                webData.property = new WebFileProperty();
                                webData.property.folderCount = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.FOLDER_COUNT", 0);
                                webData.property.fileCount = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.FILE_COUNT", 0);
                                webData.property.size = receivedIntent.getLongExtra("com.privenex.filemanager.webstorage.SIZE", 0);
                                webData.property.entryNo = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.ENTRY_NO", 0);
                            }
                            resumeWebStorage(webData, response, request);
                        }
                            break;
                        case 1006: { // upload
                            // A 4010 response only reports progress. It is forwarded to webHandler
                            // as what 11 with arg1 6 and arg2 holding the size, and the upload
                            // listener is not resumed, so the request stays pending.
                            if (response == 4010) {
                                // progress report
                                int size = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.SIZE", 0);
                                sendMessage(11, 6, size, "");
                            } else {
                                // With response 4006 the LIMIT_SIZE string is left in
                                // WebStorageAPI.limitSize for the resumed caller to read.
                                if (response == 4006)
                                    WebStorageAPI.limitSize = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.LIMIT_SIZE");

                                if (response == 4000 && webData != null)
                                    webData.uploadFileInfo = (FileInfoParcel) receivedIntent.getParcelableExtra("com.privenex.filemanager.webstroage.FILE_INFO");
                                resumeWebStorage(webData, response, request);
                            }
                        }
                            break;
                        case 1005: { // download
                            if (response == 4010) {
                                // progress report
                                int size = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.SIZE", 0);
                                // Download progress takes the same path as upload progress, except
                                // that the message uses what 12.
                                sendMessage(12, 6, size, "");
                            } else {
                                resumeWebStorage(webData, response, request);
                            }
                        }
                            break;
                        case 1014: {
                            if (response == 4000 && webData != null)
                                webData.copyFileInfo = (FileInfoParcel) receivedIntent.getParcelableExtra("com.privenex.filemanager.webstroage.FILE_INFO");
                            resumeWebStorage(webData, response, request);
                        }
                            break;
                        case 1012: // cancel
                            // Flag the cancel so the next login reply is discarded, then resume
                            // the cancel listener.
                            isCancel = true;
                            resumeWebStorage(webData, response, request);
                            break;
                        default:
                            resumeWebStorage(webData, response, request);
                            break;
                    }
                } else if (action.equalsIgnoreCase(WSDefine.Action.NAME[1])) {
                    int request = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
                    int response = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.RESPONSE", -1);
                    int service = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
                    String loginId = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");

                    WebStorage webstorage = WebStorage.getInstance();
                    WebStorageData webData = webstorage.getData(service, loginId);

                    switch (request) {
                        case 1000: { // login
                            // The service number is used as an index into WSConfigDataList. For
                            // OAuth services the pending data is looked up under an empty login
                            // id, and the account name sent back in LOGINID is kept in
                            // WebStorageAPI.accountName.
                            if (WebStorageAPI.WSConfigDataList.get(service).WSUseOauth) {
                                webData = webstorage.getData(service, "");
                                String strAccountName = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");
                                WebStorageAPI.accountName = strAccountName;
                            }

                            // On response 4000 with data and no pending cancel, both auth tokens
                            // are stored. Any other outcome clears the cancel flag and removes the
                            // data under both the returned login id and the empty id. The listener
                            // is resumed in either case.
                            if (response == 4000 && webData != null && isCancel == false) {
                                String access1 = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1");
                                String access2 = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2");
                                webData.setAuthToken(access1, access2);
                            } else {
                                isCancel = false;
                                webstorage.removeData(service, loginId);
                                webstorage.removeData(service, "");
                            }
                            resumeWebStorage(webData, response, request);
                        }
                            break;
                        case 3000:
                            resumeWebStorage(webData, response, request);
                            break;
                        default:
                            break;
                    }

                } else if (action.equalsIgnoreCase(WSDefine.Action.NAME[3]))
                {
                    int request = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
                    int response = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.RESPONSE", -1);
                    int service = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
                    String loginId = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");

                    WebStorage webstorage = WebStorage.getInstance();
                    WebStorageData webData = webstorage.getData(service, loginId);
                    switch (request) {
                        case 2003:
                        case 2004:
                        case 2005:
                        case 2006:
                            resumeWebStorage(webData, response, request);
                            break;
                        case 2007:
                            if (WebStorageAPI.WSSyncData != null)
                                WebStorageAPI.WSSyncData.syncStatus = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_STATUS", 0);
                            break;
                    }
                }
            }
        }
    };

    private BroadcastReceiver onMacroConfigReceiver = null;
    private boolean isChecked = false;
    private boolean isInstalled = false;

    /**
     * Sets the listener's result before waking it, so the resumed caller reads the response code.
     * Upload (1006), download (1005), login (1000) and cancel (1012) each have their own listener,
     * and every other request uses wsListener. With null data nothing is resumed.
     */
    private void resumeWebStorage(WebStorageData webData, int response, int request) {
        if (webData != null) {
            if (request == 1006) {
                webData.wsUploadListener.result = response;
                webData.wsUploadListener.resumeWebStorageData();
            } else if (request == 1005) {
                webData.wsDownloadListener.result = response;
                webData.wsDownloadListener.resumeWebStorageData();
            } else if (request == 1000) {
                webData.wsLoginListener.result = response;
                webData.wsLoginListener.resumeWebStorageData();
            } else if (request == 1012) {
                webData.wsCancelListener.result = response;
                webData.wsCancelListener.resumeWebStorageData();
            } else {
                webData.wsListener.result = response;
                webData.wsListener.resumeWebStorageData();
            }
        }
    }

    /**
     * Network 0 writes true to boolean preference 82, network 1 writes false, and any other value
     * leaves it as it was. Period and max size always go to int preferences 81 and 83. For
     * example, network 2, period 1 and max 500 store only 1 and 500.
     */
    private void setSyncData(WebSyncSettingItem syncData) {
        RuntimeConfig rc = RuntimeConfig.getInstance();
        Context context = getBaseContext();
        switch (syncData.syncNetwork) {
            case 0:
                rc.setBooleanPreference(context, 82, true);
                break;
            case 1:
                rc.setBooleanPreference(context, 82, false);
                break;
        }

        rc.setIntPreference(context, 81, syncData.syncPeriod);
        rc.setIntPreference(context, 83, syncData.syncMaxSize);
    }

    /**
     * A null or empty action leaves the current receiver and action untouched. Otherwise any
     * earlier receiver is unregistered first, ignoring the IllegalArgumentException thrown when it
     * was not registered, so at most one such receiver stays live.
     */
    private void registerSelvasReciever(String action) {
        if (action == null || action.length() == 0) {
            // FAILED TO GET SYNC INFORMATION
        } else {
            m_strSelvasAction = action;
            if (onSelvasReceiver != null) {
                try {
                    unregisterReceiver(onSelvasReceiver);
                } catch (IllegalArgumentException e) {
                }
            }
            onSelvasReceiver = new PrivateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            // Registered with the web-storage permission, so only senders that hold it reach
            // PrivateReceiver.
            registerReceiver(onSelvasReceiver, intentFilter, "com.privenex.filemanager.webstorage.PERMISSION", null);
        }
    }

    /**
     * Replaces any earlier device-cloud receiver with one that listens for the account, login,
     * logout and default-path actions. It registers before sending the two requests so the
     * receiver can catch their replies.
     */
    private void registerDeviceCloudReciever() {
        if (onDeviceCloudReceiver != null) {
            try {
                unregisterReceiver(onDeviceCloudReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
        onDeviceCloudReceiver = new DeviceCloudReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DeviceConfig.DeviceCloud.getActionName());
        intentFilter.addAction(DeviceConfig.DeviceCloud.getLoginActionName());
        intentFilter.addAction(DeviceConfig.DeviceCloud.getLogoutActionName());
        intentFilter.addAction(DeviceConfig.DropboxDI.getDefaultPathActionName());
        registerReceiver(onDeviceCloudReceiver, intentFilter);

        DeviceConfig.DeviceCloud.requestDeviceCloudAccount(getBaseContext());
        DeviceConfig.DropboxDI.requestDefaultPath(getBaseContext());
    }

    /**
     * Handles sync broadcasts on the action from registerSelvasReciever. Request 2005 sets the
     * full sync information, 2006 drops it, and 2003 updates network, period and max size on the
     * existing setting.
     */
    private class PrivateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent receivedIntent) {
            String action = receivedIntent.getAction();
            if (action.equalsIgnoreCase(m_strSelvasAction)) {
                int request = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", -1);
                switch (request) {
                    case 2005: {
                        String sync_id = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_ID");
                        if (sync_id == null || sync_id.length() == 0) {
                            // GET SYNC INFORMATION FAILED
                        } else {
                            String sync_token1 = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN1");
                            String sync_token2 = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_TOKEN2");
                            String sync_path = receivedIntent.getStringExtra("com.privenex.filemanager.webstorage.SYNC_PATH");

                            if (sync_token1 == null)
                                sync_token1 = "";
                            if (sync_token2 == null)
                                sync_token2 = "";
                            if (sync_path == null)
                                sync_path = "";

                            WebSyncSettingItem syncData;
                            // Updating the existing object keeps fields not set here, such as
                            // syncStatus, and keeps any holder of the old reference in step.
                            if (WebStorageAPI.WSSyncData == null)
                                syncData = new WebSyncSettingItem();
                            else
                                syncData = WebStorageAPI.WSSyncData;

                            syncData.syncID = sync_id;
                            syncData.syncToken1 = sync_token1;
                            syncData.syncToken2 = sync_token2;
                            syncData.syncPath = sync_path;
                            syncData.syncNetwork = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK", 0);
                            syncData.syncPeriod = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD", 1);
                            syncData.syncMaxSize = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE", 500);

                            WebStorageAPI.WSSyncData = syncData;
                            setSyncData(syncData);
                        }
                    }
                        break;
                    case 2006:
                        if (WebStorageAPI.WSSyncData != null)
                            WebStorageAPI.WSSyncData = null;
                        break;
                    case 2003: {
                        // A settings update that arrives before any sync information exists is
                        // ignored.
                        if (WebStorageAPI.WSSyncData != null) {
                            WebSyncSettingItem syncData = WebStorageAPI.WSSyncData;
                            syncData.syncNetwork = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_NETWORK", 0);
                            syncData.syncPeriod = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_PERIOD", 1);
                            syncData.syncMaxSize = receivedIntent.getIntExtra("com.privenex.filemanager.webstorage.SYNC_MAXSIZE", 500);
                            setSyncData(syncData);
                        }
                    }
                        break;
                }
            }
        }
    }

    /**
     * The account action stores the device-cloud account. Login and logout delete the cached web
     * files of the current account from "/" down and ask for the account again, and logout also
     * notifies DropboxDI. The default-path action stores the reported path.
     */
    private class DeviceCloudReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent receivedIntent) {
            if (receivedIntent.getAction().equals(DeviceConfig.DeviceCloud.getActionName())) {
                DeviceConfig.DeviceCloud.setDeviceCloudAccount(receivedIntent);
            } else if (receivedIntent.getAction().equals(DeviceConfig.DeviceCloud.getLoginActionName())
                    || receivedIntent.getAction().equals(DeviceConfig.DeviceCloud.getLogoutActionName())) {
                WebAccountListItem item = DeviceConfig.DeviceCloud.getDeviceCloudAccount();
                if (item != null) {
                    WebFileManager webManager = WebFileManager.getInstance(getBaseContext());
                    webManager.deleteWebFiles(item.serviceType, item.name, "/");
                    DeviceConfig.DeviceCloud.requestDeviceCloudAccount(getBaseContext());
                }

                if (receivedIntent.getAction().equals(DeviceConfig.DeviceCloud.getLogoutActionName())) {
                    DeviceConfig.DropboxDI.onDropboxAccountLogout();
                }
            } else if (receivedIntent.getAction().equals(DeviceConfig.DropboxDI.getDefaultPathActionName())) {
                DeviceConfig.DropboxDI.setDeviceCloudPath(receivedIntent);
            }
        }

    }

    /**
     * Restarts Bluetooth listening only on a real transition to STATE_ON. A broadcast repeating
     * the ON state is ignored, and a missing extra reads as 0.
     */
    private class BluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            int state = extras.getInt(BluetoothAdapter.EXTRA_STATE);
            int prevState = extras.getInt(BluetoothAdapter.EXTRA_PREVIOUS_STATE);
            BCLog.d("BluetoothReceiver", "state : " + state + ", prevState : " + prevState);
            if (state == BluetoothAdapter.STATE_ON && state != prevState) {
                BluetoothManager.reStartListen();
            }
        }
    }

    public MyApplication() {
        // The platform builds the Application once per process, so this captures that instance for
        // getInstance.
        m_oApplication = this;
    }

    /**
     * Registers at most once; a second call while a receiver exists does nothing.
     */
    public void createBluetoothReceiver() {
        if (onBluetoothReceiver == null) {
            onBluetoothReceiver = new BluetoothReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(onBluetoothReceiver, intentFilter);
        }
    }

    /**
     * On ECLAIR_MR1 and later an IllegalArgumentException from unregistering is swallowed. The
     * field is nulled afterwards so createBluetoothReceiver can register again.
     */
    public void destoryBluetoothReceiver() {
        if (onBluetoothReceiver != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                try {
                    unregisterReceiver(onBluetoothReceiver);
                } catch (IllegalArgumentException e) {
                }
            } else {
                unregisterReceiver(onBluetoothReceiver);
            }
            onBluetoothReceiver = null;
        }
    }

    /**
     * A null dir starts at the app cache directory. Files are deleted and subdirectories are
     * walked recursively, but the directories themselves are kept. Any exception during the walk
     * stops that level without being reported.
     */
    public static void clearApplicationCache(Context context, PLFile dir) {
        if (dir == null) {
            dir = new PLFile(context.getCacheDir().getAbsolutePath());
        }

        PLFile[] children = dir.listFiles();
        try {

            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    clearApplicationCache(context, children[i]);
                } else {
                    children[i].delete();
                }
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate() {
        // Hooks the GD state and service listeners first; a GDServiceException while setting the
        // service listeners is swallowed and startup continues.
        GDAndroid.getInstance().setGDStateListener(GDStateEventListener.getInstance());

        try {
            GDService.setServiceListener(GDServiceEventListener.getInstance());
            GDServiceClient.setServiceClientListener(GDServiceEventListener.getInstance());
        } catch (GDServiceException e) {
        }

        // The web-storage receiver is registered for every action in WSDefine.Action.NAME with the
        // permission check. The package filter needs the "package" data scheme, because package
        // broadcasts carry a package: URI and would not match without it.
        if (CMModelDefine.HOME.USE_CLOUDS()) {
            IntentFilter intentFilter = new IntentFilter();
            for (int i = 0; i < WSDefine.Action.NAME.length; i++)
                intentFilter.addAction(WSDefine.Action.NAME[i]);

            registerReceiver(onBroadcastReceiver, intentFilter, "com.privenex.filemanager.webstorage.PERMISSION", null);

            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addDataScheme("package");
            registerReceiver(onPackageInstall, packageFilter);

            // Called after both receivers are registered, so replies to the CONNECTION broadcast
            // it sends can be received.
            makeServiceList(getBaseContext());
        }

        // Only external SD folders that exist at startup are added to the storage list after
        // initStorageList runs.
        if (DeviceConfig.ExternalSD.useExternalSD()) {
            FileUtils.initStorageList(this);
            for (int i = 0; i < DeviceConfig.ExternalSD.getCount(); i++) {
                PLFile file = new PLFile(DeviceConfig.ExternalSD.getFolderPath(i));
                if (file.exists())
                    FileUtils.m_oStorageList.add(file.getAbsolutePath());
            }
        }

        // The explicit target package is set so the intent resolves to the notice service.
        Intent intent = new Intent(this, NoticeService.class);
        intent.setPackage("com.privenex.common.notice");
        startService(intent);

        // Created before super.onCreate, so activities started later can register themselves.
        activityList = new ArrayList<Activity>();
        fragmentActivityList = new ArrayList<FragmentActivity>();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        // Removes the office working directories and then unregisters the receivers. On ECLAIR_MR1
        // and later, an IllegalArgumentException from any unregister call skips the calls after it
        // in the same try block.
        FileUtils.deleteDirectory("office", false);
        FileUtils.deleteDirectoryByJavaIO(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, false);
        if (CMModelDefine.HOME.USE_CLOUDS()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                try {
                    unregisterReceiver(onBroadcastReceiver);
                    unregisterReceiver(onPackageInstall);
                    if (onSelvasReceiver != null)
                        unregisterReceiver(onSelvasReceiver);
                    if (onDeviceCloudReceiver != null)
                        unregisterReceiver(onDeviceCloudReceiver);
                    if (onMacroConfigReceiver != null)
                        unregisterReceiver(onMacroConfigReceiver);
                } catch (IllegalArgumentException e) {
                }
            } else {
                unregisterReceiver(onBroadcastReceiver);
                unregisterReceiver(onPackageInstall);
                if (onSelvasReceiver != null)
                    unregisterReceiver(onSelvasReceiver);
                if (onDeviceCloudReceiver != null)
                    unregisterReceiver(onDeviceCloudReceiver);
                if (onMacroConfigReceiver != null)
                    unregisterReceiver(onMacroConfigReceiver);
            }
        }

        destoryBluetoothReceiver();
        super.onTerminate();
    }

    /**
     * Replaces the shared list with a new empty one, so any list a caller still holds is no longer
     * the shared one.
     */
    public static void initPackageList() {
        m_oPackageList = new ArrayList<String>();
    }

    /**
     * Works on a new thread. Under the class lock it rebuilds m_oPackageList from the "apk"
     * assets, and any exception leaves the list null. Outside the lock, AddWebStorage clears every
     * service config and broadcasts CONNECTION. The services' NAME[0] replies then rebuild
     * WSConfigDataList through onBroadcastReceiver.
     */
    public static void makeServiceList(final Context context) {
        new Thread(new Runnable() {

            private void AddWebStorage() {
                WebStorageAPI.clearConfigData();
                DeviceConfig.DeviceCloud.resetDeviceCloud();
                DeviceConfig.GoogleDrive.clearAccount();
                Intent intent = new Intent("com.privenex.filemanager.webstorage.CONNECTION");
                intent.putExtra("com.privenex.filemanager.webstorage.FM_PACKAGE", context.getPackageName());
                intent.putExtra("com.privenex.filemanager.webstorage.FM_ACTION", WSDefine.Action.NAME[0]);
                intent.putExtra("com.privenex.filemanager.webstorage.USE_WEBDAV", CMModelDefine.B.USE_WEBDAV());
                // FLAG_INCLUDE_STOPPED_PACKAGES exists only from the API level after HONEYCOMB. It
                // lets service apps in the stopped state receive the broadcast.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(intent, "com.privenex.filemanager.webstorage.PERMISSION");
            }

            @Override
            public void run() {
                AssetManager assetManager = context.getResources().getAssets();
                synchronized (MyApplication.class) {
                try {
                    if (MyApplication.m_oPackageList == null)
                        MyApplication.initPackageList();

                    // Also locks the list object itself, for code that synchronizes on the list
                    // rather than the class.
                    synchronized (MyApplication.m_oPackageList) {
                        MyApplication.m_oPackageList.clear();
                        String files[] = assetManager.list("apk");
                        if (files != null) {
                            WebPackageManager packageManager = WebPackageManager.getInstance(context);
                            for (int i = 0; i < files.length; i++) {
                                String packageName = packageManager.getPackageName(files[i]);
                                // An asset is kept for installation when its package is missing or
                                // when the installed version is older than the one read from the
                                // asset.
                                if (!Utils.isInstalled(context, packageName)
                                        || Utils.isFormerVersion(context, packageName, Utils.getCloudAPKVersion(context, files[i]))) {
                                    MyApplication.m_oPackageList.add(files[i]);
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    MyApplication.m_oPackageList = null;
                    e.printStackTrace();
                } catch (Exception e) {
                    MyApplication.m_oPackageList = null;
                    e.printStackTrace();
                }
                }

                // Runs even when building the list failed, so the service configs are requested
                // again in every case.
                AddWebStorage();
            }
        }).start();
    }

    /**
     * Returns quietly when the list is null or does not contain the name. Otherwise it copies
     * "apk/<name>" from the assets to TEMP_PATH/<name> in 1 KB chunks and opens the system
     * installer with request code 4166. A failed copy deletes the partial file and nulls the list,
     * so makeServiceList has to run again.
     */
    public static synchronized void installService(PLActivity activity, String packageName) {
        if (MyApplication.m_oPackageList == null)
            return;

        File apkFile = new File(CMDefine.OfficeDefaultPath.TEMP_PATH);
        // Makes sure the temp directory exists before the copy writes into it.
        if (!apkFile.exists())
            apkFile.mkdirs();
        AssetManager assetManager = activity.getResources().getAssets();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        int index = -1;
        for (int i = 0; i < MyApplication.m_oPackageList.size(); i++) {
            if (MyApplication.m_oPackageList.get(i).equals(packageName)) {
                index = i;
                break;
            }
        }

        if (index == -1)
            return;

        try {
            String strFileName = MyApplication.m_oPackageList.get(index);
            inputStream = assetManager.open("apk/" + strFileName);
            apkFile = new File(CMDefine.OfficeDefaultPath.TEMP_PATH + "/" + strFileName);
            fileOutputStream = new FileOutputStream(apkFile);

            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                fileOutputStream.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is deleted only if the output stream was opened, since only then
            // can a file have been created.
            if (fileOutputStream != null)
                apkFile.delete();
            apkFile = null;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The installer is started only when the copied file is present; otherwise the list is
        // reset to null.
        if (apkFile != null && apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            activity.startActivityForResult(intent, 4166);
        } else {
            MyApplication.m_oPackageList = null;
        }
    }

    /**
     * Same steps as the PLActivity overload, for fragment-based screens; a change to one overload
     * needs the same change in the other.
     */
    public static synchronized void installService(PLFragmentActivity activity, String packageName) {
        if (MyApplication.m_oPackageList == null)
            return;

        File apkFile = new File(CMDefine.OfficeDefaultPath.TEMP_PATH);
        if (!apkFile.exists())
            apkFile.mkdirs();
        AssetManager assetManager = activity.getResources().getAssets();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;

        int index = -1;
        for (int i = 0; i < MyApplication.m_oPackageList.size(); i++) {
            if (MyApplication.m_oPackageList.get(i).equals(packageName)) {
                index = i;
                break;
            }
        }

        if (index == -1)
            return;

        try {
            String strFileName = MyApplication.m_oPackageList.get(index);
            inputStream = assetManager.open("apk/" + strFileName);
            apkFile = new File(CMDefine.OfficeDefaultPath.TEMP_PATH + "/" + strFileName);
            fileOutputStream = new FileOutputStream(apkFile);

            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                fileOutputStream.write(buf, 0, len);
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (fileOutputStream != null)
                apkFile.delete();
            apkFile = null;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (apkFile != null && apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            activity.startActivityForResult(intent, 4166);
        } else {
            MyApplication.m_oPackageList = null;
        }
    }

    /**
     * Removes the first entry that maps to this service name and whose installed package is not
     * older than the bundled APK, then stops. For example, with [a.apk, b.apk] where b.apk maps to
     * the service and is installed at the current version, the list becomes [a.apk].
     */
    private void removePackage(String serviceName) {
        synchronized (MyApplication.class) {
            if (m_oPackageList != null) {
                WebPackageManager packageManager = WebPackageManager.getInstance(getBaseContext());
                for (int i = 0; i < m_oPackageList.size(); i++) {
                    if (packageManager.getServiceName(m_oPackageList.get(i)).equals(serviceName)) {
                        if (!Utils.isFormerVersion(getBaseContext(), packageManager.getPackageName(m_oPackageList.get(i)),
                                Utils.getCloudAPKVersion(getBaseContext(), m_oPackageList.get(i)))) {
                            m_oPackageList.remove(i);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts to the shared web handler with a 10 ms delay. Nothing is sent while
     * WebStorageAPI.webHandler is null.
     */
    private void sendMessage(int what, int arg1, int arg2, String obj) {
        if (WebStorageAPI.webHandler != null) {
            Message msg = WebStorageAPI.webHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = obj;
            WebStorageAPI.webHandler.sendMessageDelayed(msg, 10);
        }
    }

    /**
     * The install check runs once and its result is cached. Without the macro package the method
     * returns false. The first call with it installed registers a receiver that forwards three
     * extras to OfficeEventMacro, announces itself with a CONNECTION broadcast and blocks the
     * caller for 500 ms. Later calls just return true.
     */
    public boolean registMacroConfigReceiver(Context context) {

        if (!isChecked) {
            isChecked = true;
            isInstalled = Utils.isInstalled(context, "com.privenex.eventmacro");
        }

        if (!isInstalled) {
            return false;
        }

        if (onMacroConfigReceiver == null) {
            onMacroConfigReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent recvIntent) {
                    Intent intent = new Intent(context, OfficeEventMacro.class);
                    intent.putExtra("eventmacro_recording", recvIntent.getBooleanExtra("eventmacro_recording", false));
                    intent.putExtra("eventmacro_macro", recvIntent.getStringExtra("eventmacro_macro"));
                    intent.putExtra("eventmacro_bind", recvIntent.getStringExtra("eventmacro_bind"));
                    // NEW_TASK is required to start an activity from a context that is not an
                    // activity, such as the one given to this receiver.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.privenex.eventmacro.SET_MACRO");
            registerReceiver(onMacroConfigReceiver, intentFilter, "com.privenex.filemanager.webstorage.PERMISSION", null);

            Intent intent = new Intent("com.privenex.eventmacro.CONNECTION");
            context.sendBroadcast(intent);

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    public void setOpeninfoItem(int aInterfaceHandle, int aInternalType, EvBaseViewerActivity aViewer, TextEditorActivity aEditor,
            SlideShowActivity aSlideshow) {
        // For example, internal type 3 goes to slot 0, while -1 or -5 goes to slot 1.
        int index = aInternalType > -1 ? 0 : 1;
        listOpenInfoItems[index] = new OpenInfoItem(aInterfaceHandle, aInternalType, aViewer, aEditor, aSlideshow);
    }

    public OpenInfoItem[] getOpenInfoItem() {
        // Returns the array itself, so changes made by callers affect these slots.
        return listOpenInfoItems;
    }

    /**
     * True when the slot chosen by the internal type holds the same handle. Type above -1 checks
     * slot 0 and type exactly -1 checks slot 1. For example, with slot 0 holding handle 7, (7, 2)
     * gives true and (7, -1) checks slot 1. A type such as -5 matches neither slot and gives
     * false.
     */
    public boolean getHandlerDeleteState(int interfaceHandle, int internalType) {
        if (listOpenInfoItems[0] != null) {
            if (internalType > -1) {
                if (listOpenInfoItems[0].interfaceHandle == interfaceHandle)
                    return true;
                return false;
            }
        }

        if (listOpenInfoItems[1] != null) {
            if (internalType == -1) {
                if (listOpenInfoItems[1].interfaceHandle == interfaceHandle)
                    return true;
                return false;
            }
        }
        return false;
    }

    /**
     * Falls back to a bare instance only when the constructor has never run; such an instance has
     * no base context, so context-based methods should not be called on it.
     */
    public static MyApplication getInstance() {
        if (m_oApplication == null)
            m_oApplication = new MyApplication();

        return m_oApplication;
    }

    public void setOfficeHomeActivity(OfficeHomeActivity a_oHome) {
        m_oOfficeHomeActivity = a_oHome;
    }

    public void setCurrentViewer(EvBaseViewerActivity a_oViewer) {
        m_oCurrentActivity = a_oViewer;
    }

    public void setCurrentTextEditor(TextEditorActivity a_oEditor) {
        m_oCurrentTextEditor = a_oEditor;
    }

    public void setCurrentSlideShow(SlideShowActivity a_oSlideShow) {
        m_oSlideShow = a_oSlideShow;
    }

    public OfficeHomeActivity getOfficeHome() {
        return m_oOfficeHomeActivity;
    }

    public EvBaseViewerActivity getCurrentViewer() {
        return m_oCurrentActivity;
    }

    public TextEditorActivity getTextEditor() {
        return m_oCurrentTextEditor;
    }

    public SlideShowActivity getSlideShow() {
        return m_oSlideShow;
    }

    /**
     * Finishes whichever of the three is set but keeps the references, so a later call finishes
     * them again.
     */
    public void finishCurrentViewer() {
        if (m_oCurrentActivity != null) {
            m_oCurrentActivity.finish();
        }
        if (m_oCurrentTextEditor != null) {
            m_oCurrentTextEditor.finish();
        }
        if (m_oSlideShow != null) {
            m_oSlideShow.finish();
        }
    }

    public void finishOfficeHomeActivity() {
        if (m_oOfficeHomeActivity != null)
            m_oOfficeHomeActivity.finish();
    }

    public static void setIsPad(boolean bIsPad) {
        m_bIsPad = bIsPad;
    }

    public static boolean getIsPad() {
        return m_bIsPad;
    }

    /**
     * True only for displays reporting exactly DENSITY_TV.
     */
    public static boolean getIsTvdpi(PLActivity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi == DisplayMetrics.DENSITY_TV;
    }

    public void setCurrentActivity(Activity activity) {
        // OfficeLauncherActivity is not tracked
        if (activity instanceof OfficeLauncherActivity)
            return;

        // Matches by class name, so at most one activity per class is tracked; a second instance
        // of the same class is not added.
        boolean alreadyContains = false;
        for (Activity act : activityList) {
            if (TextUtils.equals(act.getClass().getName(), activity.getClass().getName())) {
                alreadyContains = true;
            }
        }
        if (!alreadyContains) {
            activityList.add(activity);
        }
    }

    public void removeCurrentActivity(Activity activity) {
        // Removal uses equals, so only the exact instance that was added is removed.
        if (activityList.contains(activity)) {
            activityList.remove(activity);
        }
    }

    /**
     * Same one-per-class rule as the Activity overload, but without the launcher exclusion.
     */
    public void setCurrentActivity(FragmentActivity activity) {
        boolean alreadyContains = false;
        for (FragmentActivity act : fragmentActivityList) {
            if (TextUtils.equals(act.getClass().getName(), activity.getClass().getName())) {
                alreadyContains = true;
            }
        }
        if (!alreadyContains) {
            fragmentActivityList.add(activity);
        }
    }

    public void removeCurrentActivity(FragmentActivity activity) {
        if (fragmentActivityList.contains(activity)) {
            fragmentActivityList.remove(activity);
        }
    }

    /**
     * Calls finish on every tracked activity and then empties both lists, so nothing stays tracked
     * after this call.
     */
    public void finishAllActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        for (FragmentActivity fragmentActivity : fragmentActivityList) {
            fragmentActivity.finish();
        }
        activityList.clear();
        fragmentActivityList.clear();
    }

}
