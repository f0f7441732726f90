package com.privenex.polarisoffice.entbiz.gd.viewer;

import static org.junit.Assert.assertTrue;

import device.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchShowsProvisioning() {
		Phone phone = new Phone();
		String s = phone.run("launch");
		assertTrue(s, s.contains("GDInternalActivity") && s.contains("COM_GOOD_GD_EPROV_EMAIL_FIELD"));
	}
}
