/*
 * Maps the PLProject.COMPANY_2 setting to per-customer behaviour: whether a license is checked,
 * whether the build is an APK or an SDK, which root, clipboard, license, temp and text-buffer
 * paths are used, and whether printing, opening a URI or creating root folders is allowed. Apart
 * from setConfig, each method is a stateless switch over that setting. setConfig builds an
 * IUserConfig and an SdkInterface and hands them to the InterfaceManager singleton. isPrintEnable
 * reads that installed config back, so an SdkInterface must be installed before it is called.
 */
package com.privenex.common.b2b;

import android.net.Uri;
import android.os.Environment;

import com.privenex.polarisoffice4.InterfaceManager;
import com.privenex.polarisoffice4.api.interfaces.IUserConfig;
import com.privenex.polarisoffice4.api.interfaces.NomalISecureFileIMP;
import com.privenex.polarisoffice4.api.interfaces.SdkInterface;
import com.privenex.porting.PLProject;
import com.privenex.porting.config.PLConfig;

public class B2BConfig {

	/**
	 * Packaging form reported by getAppForm.
	 */
	public static enum APP
	{
		APK,
		SDK,
	};
	
	
	/**
	 * Customer builds; the case labels of the switches over PLProject.COMPANY_2 in these classes
	 * use these names.
	 */
	public static enum COMPANY
	{
		DEFAULT_APK,
		DEFAULT_SDK,
		GOOD,
		ARUBA,
		CHECK_POINT,
		MARK_ANY,
		MobileIron,
		MCLicense,
		Averail,
		DEMO,
	};

	public static boolean useLicenseCheck()
	{
		// Starts true and the switch has no default branch, so MobileIron, MCLicense and DEMO keep
		// license checking on; only CHECK_POINT and MARK_ANY turn it off.
		boolean result = true;
		switch( PLProject.COMPANY_2 )
		{
			case CHECK_POINT:
			case MARK_ANY:
				result = false;
				break;
			case DEFAULT_APK:
			case DEFAULT_SDK:
			case ARUBA:
			case Averail:
			case GOOD:
				break;
		}
		
		return result;
	}

	public static APP getAppForm()
	{
		// All ten COMPANY values are listed; SDK stays for DEFAULT_SDK, MARK_ANY, CHECK_POINT and
		// Averail, and the other six switch to APK.
		APP result = APP.SDK;
		switch( PLProject.COMPANY_2 )
		{
			case GOOD:
			case ARUBA:
			case DEFAULT_APK:
			case MobileIron:
			case MCLicense:
			case DEMO:
				result = APP.APK;
				break;
			case DEFAULT_SDK:
			case MARK_ANY:
			case CHECK_POINT:
			case Averail:
				break;
		}
		
		return result;
	}

	public static void setConfig()
	{
		// New objects are built on every call; any IUserConfig field that the matching case does
		// not assign keeps the value IUserConfig gives it.
		IUserConfig config = new IUserConfig(); 
		SdkInterface i = new SdkInterface();
		
		switch( PLProject.COMPANY_2 )
		{
			case GOOD:
				// GOOD turns off sharing and copy/paste, keeps web search, Save As and PDF export,
				// and becomes read-only when PLConfig reports the viewer build.
				config.bShare = false;
				config.bWebSearch = true;
				config.bSaveAs = true;
				config.bExportToPdf = true;
				config.bCopyPaste = false;				
				if( PLConfig.isGoodViewer() )
					config.bReadOnly = true;
				else
					config.bReadOnly = false;
				break;
			case ARUBA:
				config.strCID = "YOUR_ARUBA_CID";
				break;
			case MobileIron:
				config.strCID = "YOUR_MOBILEIRON_CID";
				// Only MobileIron also puts a secure-file implementation on the interface.
				i.mISecureFile = new NomalISecureFileIMP();
				break;
			case MCLicense:
				config.strCID = "YOUR_MCLICENSE_CID";
				break;
			case DEMO:
				config.strCID = "YOUR_DEMO_CID";
				break;
			case DEFAULT_APK:
			case DEFAULT_SDK:
			case MARK_ANY:
			case CHECK_POINT:
			case Averail:
			default:
				// The default, MARK_ANY, CHECK_POINT and Averail builds get no CID.
				config.strCID = null;
				break;
		}		
		
		// The config is attached after the switch, so the MobileIron secure-file setup and the
		// config end up on the same SdkInterface that InterfaceManager receives.
		i.mIUserConfig = config;
		InterfaceManager.getInstance().setSdkInterface(i);
	}
	
	public static String getRootPath ()
	{
		String strRootPath = "";
		
		switch(PLProject.COMPANY_2)
		{
		// GOOD's paths in this class are short fixed paths such as /document or
		// /office/textbuffer; every other company falls through to device storage locations.
		case GOOD:
			strRootPath = "/document";
			break;
		case ARUBA:
		case Averail:
		case CHECK_POINT:
		case DEFAULT_APK:
		case DEFAULT_SDK:
		case MARK_ANY:
		case MCLicense:
		case MobileIron:
		case DEMO:
		default:
			strRootPath = Environment.getExternalStorageDirectory().toString();
			break;
		}
		
		return strRootPath;	
	}
	
	public static String getClipboardPath()
	{
		String strClipboardPath;
		
		switch(PLProject.COMPANY_2)
		{
		case GOOD:
			strClipboardPath = "/clipboard";
			break;
		case ARUBA:
		case Averail:
		case CHECK_POINT:
		case DEFAULT_APK:
		case DEFAULT_SDK:
		case MARK_ANY:
		case MCLicense:
		case MobileIron:
		case DEMO:
		default:
			strClipboardPath = "/sdcard/.clipboard";
			break;
		}		
		
		return strClipboardPath;
	}
	
	public static String getLicensePath()
	{
		String strLicensePath;
		
		switch(PLProject.COMPANY_2)
		{
		case GOOD:
			strLicensePath = "/license/";
			break;
		case ARUBA:
		case Averail:
		case DEFAULT_APK:
		case DEFAULT_SDK:
		case MCLicense:
		case MobileIron:
		case DEMO:
		case MARK_ANY:
		case CHECK_POINT:
		default:
			// The license folder sits under the app's data directory; when InterfaceManager has no
			// package name, a fixed viewer package name is used, so a package a.b gives
			// /data/data/a.b/license/.
			String packageName = InterfaceManager.getInstance().getPackageName();
			if(packageName == null)
				packageName = "com.privenex.polarisoffice.entbiz.gd.viewer";
			strLicensePath = "/data/data/" + packageName + "/license/";
			break;
		}		
		
		return strLicensePath;	
	}
	
	public static String getTempPath()
	{
		String strTempPath;
		
		switch(PLProject.COMPANY_2)
		{
		case GOOD:
			// GOOD is given no temp directory location, unlike the external-storage folder used by
			// every other company.
			strTempPath = "";
			break;
		case ARUBA:
		case Averail:
		case CHECK_POINT:
		case DEFAULT_APK:
		case DEFAULT_SDK:
		case MARK_ANY:
		case MCLicense:
		case MobileIron:
		case DEMO:
		default:
			strTempPath = "/mnt/sdcard/.polarisOffice/polarisTemp";
			break;
		}	
		
		return strTempPath;		
	}
	
	public static String getTextBufferPath()
	{				
		String strTextBuffer;
		switch(PLProject.COMPANY_2)
		{
		case GOOD:
			strTextBuffer = "/office/textbuffer";
			break;
		case ARUBA:
		case Averail:
		case CHECK_POINT:
		case DEFAULT_APK:
		case DEFAULT_SDK:
		case MARK_ANY:
		case MCLicense:
		case MobileIron:
		case DEMO:
		default:
			strTextBuffer = "/mnt/sdcard/.polarisOffice/textbuffer";
			break;
		}			
		return strTextBuffer;			
	}
	
	public static String getTextBufferTemPath()
	{
		String strTextBufferTemp;
		switch(PLProject.COMPANY_2)
		{
		case GOOD:
			strTextBufferTemp = "/office/textbuffer_temp";
			break;
		case ARUBA:
		case Averail:
		case CHECK_POINT:
		case DEFAULT_APK:
		case DEFAULT_SDK:
		case MARK_ANY:
		case MCLicense:
		case MobileIron:
		case DEMO:
		default:
			strTextBufferTemp = "/mnt/sdcard/.polarisOffice/textbuffer_temp";
			break;
		}			
		return strTextBufferTemp;		
		
	}
	
	public static String getTextPrintStoragePath()
	{
		// Only GOOD assigns a path, so every other company gets back the starting value unchanged.
		String strTempPath = "";
		
		switch(PLProject.COMPANY_2)
		{
		case GOOD:
			strTempPath = "/office/TextEditorPrintImage";
			break;
		case ARUBA:
		case Averail:
		case CHECK_POINT:
		case DEFAULT_APK:
		case DEFAULT_SDK:
		case MARK_ANY:
		case MCLicense:
		case MobileIron:
		case DEMO:
		default:
			break;
		}
		return strTempPath;	
	}
	
	public static boolean canMakeFolderOnRoot()
	{
		// Only GOOD may create folders at the storage root.
		boolean result = false;
		
		switch(PLProject.COMPANY_2)
		{
		case GOOD:
			result = true;
			break;
		case MobileIron:
		case ARUBA:
		case Averail:
		case CHECK_POINT:
		case DEFAULT_APK:
		case DEFAULT_SDK:
		case MARK_ANY:
		case MCLicense:
		case DEMO:
		default:
			break;
		}	
		
		return result;
	}	
	
	public static boolean getCopyPasteOff()
	{
		boolean result;
		// Returns the copy/paste-on config key as is; isOpenEnable treats this same key as the
		// restriction flag.
		result = PLConfig.getConfigKeyCopyPasteOn();
		
		return result;
	}
	
	public static boolean isPrintEnable()
	{
		boolean result = false;
		switch(PLProject.COMPANY_2)
		{
			case CHECK_POINT:
				// Reads bPrint from the installed SdkInterface; setConfig never assigns bPrint, so
				// the value comes from IUserConfig itself or from whoever installed the interface.
				// Every other company reports printing off.
				if(InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bPrint)
					result = true;
				else
					result = false;
				break;
			case GOOD:
			case ARUBA:
			case Averail:
			case DEFAULT_APK:
			case MARK_ANY:
			case MobileIron:
			case MCLicense:
			case DEMO:
			case DEFAULT_SDK:
			default:
				break;		
		}
		return result;
	}

	/**
	 * Under GOOD with copy/paste restricted, uriString is dereferenced, so it must not be null
	 * there. The provider match compares the URI scheme and authority.
	 */
	public static boolean isOpenEnable(String uriString)
	{
		// Every non-GOOD company, and GOOD with the key off, keeps this true.
		boolean result = true;
		
		switch( PLProject.COMPANY_2 )
		{
			case ARUBA:
			case Averail:
			case CHECK_POINT:
			case DEFAULT_APK:
			case DEFAULT_SDK:
			case MARK_ANY:
			case MCLicense:
			case MobileIron:
			case DEMO:
			default:
				break;
			case GOOD:
				// with copy/paste restricted, only files from the GFE file provider may be opened
				if(PLConfig.getConfigKeyCopyPasteOn())
				{
					// A content URI whose authority equals the provider string passes; a file URI
					// fails on its scheme, and a content URI from another provider fails on its
					// authority.
					Uri uri = Uri.parse(uriString);
					if("content".equals(uri.getScheme()) && "com.solmetro.android.gfe.FileProvider".equals(uri.getAuthority())) {
						result = true;
					}
					else {
						result = false;
					}
				}
				else
					result = true;
				break;
		}		
		return result;
	}
}
