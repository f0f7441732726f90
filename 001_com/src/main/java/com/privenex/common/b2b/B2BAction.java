/*
 * Lifecycle hooks for the application and the office home screen that run per-company setup. Only
 * OfficeHomeOnCreate does any work, and only for GOOD.
 */
package com.privenex.common.b2b;

import android.content.Context;

import com.privenex.common.define.CMDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.porting.PLProject;

public class B2BAction {

	public static void ApplicationOnCreate(Context context)
	{
	}
	
	public static void ApplicationOnDestroy(Context context)
	{
	}
	
	public static void OfficeHomeOnCreate(Context context)
	{
		switch (PLProject.COMPANY_2) {

		case GOOD:
			// GOOD creates its B2B root directory each time the office home is created; every
			// other company does nothing here.
			FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.B2B_ROOT_PATH, true, null);
			break;
		case DEFAULT_APK:
		case DEFAULT_SDK:
		case ARUBA:
		case Averail:
		default:
			break;	
		}

	}	
	
}
