package com.privenex.polarisoffice.entbiz.gd.viewer;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDIccReceivingActivity;

/**
 * Activity that receives service requests; all behaviour comes from GDIccReceivingActivity,
 * the base class for foreground activities that send or receive GD service requests.
 */
public class IccReceivingActivity extends GDIccReceivingActivity {
	// This app's id in the container, as the container reports it.
	public static final String GOOD_APP_ID = GDAndroid.getInstance().getApplicationId();
}
