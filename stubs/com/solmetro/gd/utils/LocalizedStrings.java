package com.solmetro.gd.utils;

/**
 * Stand-in for the GD SDK's older localizer of its screens' texts. The stand-in speaks English,
 * and the keys are the English texts, so a key is its own text.
 */
public class LocalizedStrings {
	public static String get(String key) {
		return key;
	}
}
