/*
 * Compile-time switches for the app build: APP picks APK or SDK mode, and COMPANY picks the
 * customer variant, mirrored by name into B2BConfig.COMPANY. CONFIG sets up the SDK user
 * configuration and returns fixed storage path names. It also holds company-dependent checks that
 * read the "copyPasteOn" key from the GDAndroid application config.
 */
package com.privenex.porting;

import com.solmetro.gd.GDAndroid;
import android.net.Uri;
import com.privenex.common.b2b.B2BConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.polarisoffice4.api.interfaces.IUserConfig;
import com.privenex.polarisoffice4.api.interfaces.NomalISecureFileIMP;
import com.privenex.polarisoffice4.api.interfaces.SdkInterface;
import com.privenex.polarisoffice4.InterfaceManager;

public class PLProject {

    /** 
     *  APP Type.
     */
    public enum APP_LIST {
    	APK,
    	SDK
    }

    /** 
     *  COMPANY Type.
     */
    public enum COMPANY_LIST {
    	DEFAULT_APK,
    	DEFAULT_SDK,
    	GOOD,
    	ARUBA,
    	CHECK_POINT,
    	MARK_ANY,
    	MobileIron,
    	MCLicense,
    	Averail,
    	DEMO
    }
	
    /** APP Open Type*/
	public static APP_LIST APP = APP_LIST.APK;

    /** the instance of {@link COMPANY_LIST} */
	public static COMPANY_LIST COMPANY = COMPANY_LIST.GOOD;

    /** The same company, in the B2BConfig form that the B2B switches read. */
	public static B2BConfig.COMPANY COMPANY_2 = B2BConfig.COMPANY.valueOf(COMPANY.name());
	
    /** sdk 설정  */
	public static class CONFIG {
		/**
		 * Fetches the current SdkInterface, attaches a fresh IUserConfig and NomalISecureFileIMP,
		 * then stores it back through InterfaceManager.
		 */
		public static void setConfig() {
				IUserConfig config = new IUserConfig();
				SdkInterface sdkInterface = InterfaceManager.getInstance().getSdkInterface();
				config.bShare = false;
				config.bWebSearch = true;
				config.bSaveAs = true;
				config.bExportToPdf = true;
				config.bCopyPaste = false;
				// Documents open read-only whenever the model has no editor.
				config.bReadOnly = !CMModelDefine.B.HAS_EDITOR();
				sdkInterface.mIUserConfig = config;
				sdkInterface.mISecureFile = new NomalISecureFileIMP();
				InterfaceManager.getInstance().setSdkInterface(sdkInterface);
		}
		
		public static boolean getConfigKeyCopyPasteOn() {
			// The value is cast to Boolean and unboxed, so a null entry throws
			// NullPointerException and a non-Boolean value throws ClassCastException.
			boolean isValueTrue = (Boolean)GDAndroid.getInstance().getApplicationConfig().get("copyPasteOn");
			return isValueTrue;
		}
		
		public static String getRootPath() {
			return "PolarisOffice";
		}
		
		public static String getClipboardPath() {
			return "office_clipboard";
		}
		
		public static String getLicensePath() {
			return "/.license/";
		}
		
		public static String getTempPath() {
			return "";
		}
		
		public static String getTextBufferPath() {
			return "/.office/textbuffer";
		}
		
		public static String getTextBufferTemPath() {
			return "/.office/textbuffer_temp";
		}
		
		public static String getTextPrintStoragePath() {
			return "/.office/TextEditorPrintImage";
		}
		
		/**
		 * Only COMPANY GOOD may create folders at the storage root; every other company gets
		 * false.
		 */
		public static boolean canMakeFolderOnRoot() {
			boolean isEnable = false;
			switch(COMPANY) {
				case GOOD:
					isEnable = true;
					break;
			}
			return isEnable;
		}
		
		public static boolean getCopyPasteOff() {
			boolean isCopyPasteOff = getConfigKeyCopyPasteOn();
			return isCopyPasteOff;
		}
		
		/**
		 * Non-GOOD companies, or GOOD with copyPasteOn false, always get true.
		 */
		public static boolean isOpenEnable(String uriString) {
			boolean isOpen = true;
			switch(COMPANY) {
				case GOOD:
					// For GOOD with copyPasteOn true, only content URIs from the named
					// FileProvider authority may open; e.g. a "file" scheme URI gives false.
					if(getConfigKeyCopyPasteOn()) {
						Uri uri = Uri.parse(uriString);
						if("content".equals(uri.getScheme()) && "com.solmetro.android.gfe.FileProvider".equals(uri.getAuthority())) {
							isOpen = true;
						}
						else {
							isOpen = false;
						}
					}
					break;
			}
			return isOpen;
		}
	}
}
