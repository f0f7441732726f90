/*
 * Click handler that sends any click on the access button to the owning provisioning view's form
 * submission.
 */
package com.solmetro.gd.ui;

import android.view.View;

final class AccessClickListener implements View.OnClickListener {
    final ProvisionView owner;

    AccessClickListener(final ProvisionView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        this.owner.submitForm();
    }
}
