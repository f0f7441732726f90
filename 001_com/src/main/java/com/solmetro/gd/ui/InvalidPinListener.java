/*
 * Dialog button handler for the invalid-PIN alert; it re-enables and unfocuses the fields that
 * submitForm disabled, so the user can try again.
 */
package com.solmetro.gd.ui;

import android.content.DialogInterface;

final class InvalidPinListener implements DialogInterface.OnClickListener {
    final ProvisionView owner;

    InvalidPinListener(final ProvisionView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.owner.resetFields();
    }
}
