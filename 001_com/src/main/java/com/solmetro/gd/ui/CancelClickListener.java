/*
 * Click handler that sends a click on the cancel button to the provisioning view's cancel logic,
 * whichever view was clicked.
 */
package com.solmetro.gd.ui;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final ProvisionView owner;

    CancelClickListener(final ProvisionView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        this.owner.handleCancel();
    }
}
