/*
 * Adds GOOD-specific entries: customStorageList appends /document to the caller's list, and
 * getTransferFileServiceList asks GDAndroid for apps offering the file-transfer service, minus
 * this app.
 */
package com.privenex.common.b2b;

import android.content.Context;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDAppDetail;
import com.privenex.polarisoffice.entbiz.gd.viewer.IccReceivingActivity;
import com.privenex.porting.PLProject;

import java.util.ArrayList;
import java.util.Vector;

public class B2BUtil {

	public static void customStorageList(ArrayList<String> arrPathList)
	{
		switch (PLProject.COMPANY_2) {
		case GOOD:
			arrPathList.add("/document");
			break;
	
		case DEFAULT_APK:
		case DEFAULT_SDK:
		case ARUBA:
		case Averail:
		case CHECK_POINT:
		case MARK_ANY:
		case MobileIron:
		case MCLicense:
		case DEMO:
		default:
			break;	
		}
	}
	
	public static Vector getTransferFileServiceList( Context context )
	{
		String servicePermission	="com.solmetro.gdservice.transfer-file";	
		Vector apps_list = GDAndroid.getInstance().getApplicationDetailsForService( servicePermission, null );	
		
		// A null result is returned unchanged. The loop walks backwards so each remove(i) shifts
		// only entries already checked; with three entries, removing index 2 leaves 0 and 1 in
		// place.
		if( null != apps_list && apps_list.size() > 0 )
		{
			// leave this app itself out of the list
			for(int i = (apps_list.size() - 1); i >= 0; i--) {
				String app_id = ((GDAppDetail)apps_list.get(i)).getApplicationId();
				if( null != app_id ) {
					if( app_id.equals( IccReceivingActivity.GOOD_APP_ID ) ) {
						apps_list.remove(i);
					}
				}
			}				
		}
		
		return apps_list;
		
	}

}
