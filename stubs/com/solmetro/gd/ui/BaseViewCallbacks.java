package com.solmetro.gd.ui;

import android.os.Bundle;

/**
 * Stand-in for the GD SDK's hooks of the unlock screen that its sign-in activity calls: state
 * saved and restored with the activity, the screen shown, the keyboard's Done, and input enabled
 * again after a failed attempt.
 */
public abstract class BaseViewCallbacks {
	public abstract void restoreState(Bundle bundle);

	public void saveState(Bundle outState) {
	}

	public void onShown() {
	}

	public abstract void submitCredentials();

	public abstract void resetInput();
}
