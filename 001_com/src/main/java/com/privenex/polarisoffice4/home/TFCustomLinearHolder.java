package com.privenex.polarisoffice4.home;

import com.privenex.porting.activity.PLActivity;

/**
 * Portrait holder: a strip of panels whose head is the first one shown.
 */
public class TFCustomLinearHolder extends TFCustomHolder {

	/**
	 * @param a_fLength the strip's length in world units. TFSimpleHolder takes no size, so it is not
	 *            passed on.
	 */
	public TFCustomLinearHolder(float a_fLength, PLActivity a_oActivity) {
		super(a_oActivity);
	}
}
