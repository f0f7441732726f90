package com.solmetro.gd.ui;

import android.os.Message;

/**
 * Stand-in for the GD SDK's callback from its newer screens (ProvisionView) to its sign-in
 * activity: the screen's requests go to the engine, and the screen can be closed.
 */
public interface UiCallback {
	void sendMessage(Message msg);

	void closeScreen();
}
