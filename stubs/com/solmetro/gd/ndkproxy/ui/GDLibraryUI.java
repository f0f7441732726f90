package com.solmetro.gd.ndkproxy.ui;

import com.solmetro.gd.ndkproxy.ui.types.LearnMoreType;
import com.solmetro.gd.ui.GDInternalActivity;

/**
 * Stand-in for the GD SDK's bridge from its screens to its engine, for the Learn More help: it
 * opens and closes the help on the sign-in screen that is showing.
 */
public class GDLibraryUI {
	private static GDLibraryUI s_instance = null;

	public static synchronized GDLibraryUI getInstance() {
		if (s_instance == null)
			s_instance = new GDLibraryUI();
		return s_instance;
	}

	public void openLearnMoreScreen(LearnMoreType type) {
		GDInternalActivity.openLearnMore(type);
	}

	public void closeLearnMoreScreen() {
		GDInternalActivity.closeLearnMore();
	}
}
