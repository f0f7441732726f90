/*
 * Callbacks from the PIN boxes into the provisioning view: any change re-checks whether the access
 * button is enabled, and a clear restores the hint only once all three boxes are empty.
 */
package com.solmetro.gd.ui;

import android.text.TextUtils;

final class PinBoxCallbacks implements PinBoxListener {
    final ProvisionView owner;

    PinBoxCallbacks(final ProvisionView owner) {
        this.owner = owner;
    }

    @Override
    public final void onPinChanged() {
        this.owner.updateAccessButton();
    }

    @Override
    public final void onPinCleared() {
        final boolean showHint = TextUtils.isEmpty(this.owner.getPinText());
        this.owner.updatePinHint(showHint);
    }
}
