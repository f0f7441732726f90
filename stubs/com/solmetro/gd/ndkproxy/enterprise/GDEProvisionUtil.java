package com.solmetro.gd.ndkproxy.enterprise;

/**
 * Stand-in for the GD SDK's check of an access key. A key of the stand-in is 15 letters or
 * digits.
 */
public class GDEProvisionUtil {
	public static boolean pinChecksumOk(String pin) {
		if (pin == null || pin.length() != 15)
			return false;
		for (int i = 0; i < pin.length(); i++) {
			if (!Character.isLetterOrDigit(pin.charAt(i)))
				return false;
		}
		return true;
	}
}
