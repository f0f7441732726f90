package com.privenex.filemanager.porting;

import android.content.Context;
import android.content.Intent;

import com.privenex.common.define.CMDefine;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;

/**
 * Device-maker integrations: a device's own cloud and its sync agent, extra SD cards, a maker's
 * sync service, and the device's Google account. This build is made for no device maker, so every
 * one of them is off: nothing is requested from the device, and there is no account, path or
 * extra folder. The names stay set, because the cloud list compares them.
 */
public class DeviceConfig {

	/** The device's own cloud service. */
	public static class DeviceCloud {
		private static final String SERVICE_NAME = "Device Cloud";

		public static boolean useDeviceCloud() {
			return false;
		}

		public static boolean useDeviceSyncCloud() {
			return false;
		}

		/** Decides from the installed service whether the device cloud is used: never here. */
		public static void checkDeviceCloud(Context context, String version) {
		}

		public static void resetDeviceCloud() {
		}

		public static String getServiceName() {
			return SERVICE_NAME;
		}

		/** The synced folder of the device cloud; none. */
		public static String getDeviceCloudPath() {
			return null;
		}

		/** The signed-in device cloud account; none. */
		public static WebAccountListItem getDeviceCloudAccount() {
			return null;
		}

		public static void setDeviceCloudAccount(Intent intent) {
		}

		public static void requestDeviceCloudAccount(Context context) {
		}

		/** Tells the device cloud of a file operation; there is no device cloud to tell. */
		public static void sendDeviceCloudOperation(Context context, String operation, String source, String target) {
		}

		public static String getRequestSignInAction() {
			return "devicecloud.action.REQUEST_SIGN_IN";
		}

		public static String getActionName() {
			return "devicecloud.action.ACCOUNT";
		}

		public static String getLoginActionName() {
			return "devicecloud.action.LOGIN";
		}

		public static String getLogoutActionName() {
			return "devicecloud.action.LOGOUT";
		}
	}

	/** Extra SD card folders. */
	public static class ExternalSD {
		public static boolean useExternalSD() {
			return false;
		}

		public static int getCount() {
			return 0;
		}

		public static String getFolderPath(int index) {
			return null;
		}
	}

	/** A device maker's sync service. */
	public static class Selvas {
		private static final String SERVICE_NAME = "Selvas";

		public static boolean useSelvas() {
			return false;
		}

		public static boolean useSelvasSyncSetting() {
			return false;
		}

		public static String getServiceName() {
			return SERVICE_NAME;
		}

		/** The local folder synced for an account. */
		public static String getSelvasSyncPath(String syncId) {
			return CMDefine.OfficeDefaultPath.B2B_ROOT_PATH + "/" + syncId;
		}
	}

	/** The device's cloud agent that follows local file operations. */
	public static class DropboxDI {
		public static boolean USE_DROPBOX_DI() {
			return false;
		}

		public static String getDeviceCloudPath() {
			return null;
		}

		public static void setDeviceCloudPath(Intent intent) {
		}

		public static boolean isCloudAgentExist(Context context) {
			return false;
		}

		public static String getDefaultPathActionName() {
			return "devicecloud.action.DEFAULT_PATH";
		}

		public static void requestDefaultPath(Context context) {
		}

		/** Tells the agent of a file operation (FILE_CREATED, FILE_DELETED, FILE_RENAMED). */
		public static void requestOperation(Context context, String operation, String source, String target) {
		}

		public static void onDropboxAccountLogout() {
		}
	}

	/** The device's Google account. */
	public static class GoogleDrive {
		private static final String SERVICE_NAME = "Device Google Drive";

		public static String getServiceName() {
			return SERVICE_NAME;
		}

		public static void manageAccount(Context context) {
		}

		public static void clearAccount() {
		}
	}
}
