package com.solmetro.gd.ui;

import android.os.Bundle;

/**
 * Stand-in for the GD SDK's hooks of its newer screens that its sign-in activity calls: shown and
 * hidden with the activity, the focused field remembered, the keyboard's Done, and state saved and
 * restored with the activity.
 */
public abstract class ScreenCallbacks {
	public void onShow() {
	}

	public void onHide() {
	}

	public void updateFocusedField() {
	}

	public void submitForm() {
	}

	public void saveState(Bundle b) {
	}

	public abstract void restoreState(Bundle b);
}
