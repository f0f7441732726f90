package com.solmetro.gd;

import android.os.Bundle;

/**
 * Stand-in for the GD SDK's ICC receiving activity: the target that another app of the container
 * brings to the front. Starting it brings the app's task forward; it has no screen of its own and
 * closes at once.
 */
public class GDIccReceivingActivity extends android.app.Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
