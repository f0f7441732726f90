package com.privenex.polarisoffice4.home;

import com.privenex.porting.activity.PLActivity;

/**
 * Landscape holder: an endless ring of panels whose head is the middle one shown.
 */
public class TFCustomCircularHolder extends TFCustomHolder {

	/**
	 * @param a_fRadius the ring's radius in world units. TFSimpleHolder takes no size, so it is not
	 *            passed on.
	 */
	public TFCustomCircularHolder(float a_fRadius, PLActivity a_oActivity) {
		super(a_oActivity);
	}
}
