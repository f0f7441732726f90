package com.solmetro.gd.ui;

import android.content.DialogInterface;

/**
 * Stand-in for the GD SDK's OK of the unlock-failure alert: the failure counts as seen, and the
 * unlock screen takes input again.
 */
final class DialogOkListener implements DialogInterface.OnClickListener {
	final GDLoginView owner;

	DialogOkListener(final GDLoginView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		LoginManager.getInstance().setErrorHandled();
		this.owner.callbacks.resetInput();
	}
}
