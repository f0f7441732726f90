package com.solmetro.gd.ui;

import android.os.Message;

/**
 * Stand-in for the GD SDK's controller of its sign-in activity, as the unlock screen (GDLoginView)
 * sees it: the screen's requests go to the engine, and Back leaves the screen.
 */
public interface UniversalActivityController {
	void sendMessage(Message msg);

	void performBack();
}
