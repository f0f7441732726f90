package com.solmetro.gd.utils;

/**
 * Stand-in for the GD SDK's localizer of its screens' texts. The stand-in speaks English, and the
 * keys are the English texts, so a key is its own text.
 */
public class Localizer {
	public static String localize(String key) {
		return key;
	}
}
