/*
 * Button handler for the failed-result dialog: it drops the stored result, sends a UI message
 * through the view, and re-enables the form for another try.
 */
package com.solmetro.gd.ui;

import android.content.DialogInterface;

final class ResultDialogListener implements DialogInterface.OnClickListener {
    final ProvisionView owner;

    ResultDialogListener(final ProvisionView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.owner.state.clearProgressResult();
        this.owner.sendMessage(com.solmetro.gd.utils.UiMessageFactory.create(1009));
        this.owner.resetFields();
    }
}
