package com.solmetro.gd.ui;

import android.content.DialogInterface;

/**
 * Stand-in for the GD SDK's Reset of the "Lock For Reset?" confirmation: the unlock screen asks the
 * engine for a reset.
 */
final class ResetDialogListener implements DialogInterface.OnClickListener {
	final GDLoginView owner;

	ResetDialogListener(final GDLoginView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.owner.requestReset();
	}
}
