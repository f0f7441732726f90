package com.solmetro.gd.settings;

import com.solmetro.gd.GDUIColorTheme;

/**
 * Stand-in for the GD SDK's settings of the app in the container. The SDK's screens use the light
 * theme.
 */
public class AppSettings {
	private static AppSettings s_instance = null;

	public static synchronized AppSettings getInstance() {
		if (s_instance == null)
			s_instance = new AppSettings();
		return s_instance;
	}

	public GDUIColorTheme getColorTheme() {
		return GDUIColorTheme.GDUIWhiteTheme;
	}
}
