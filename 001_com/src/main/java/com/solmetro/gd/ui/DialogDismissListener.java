/*
 * Dismiss handler attached by DialogShower that clears the activity's current-dialog reference
 * when that dialog goes away.
 */
package com.solmetro.gd.ui;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final DialogShower shower;

    DialogDismissListener(final DialogShower shower) {
        this.shower = shower;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // The identity check stops a late dismissal of an older dialog from wiping the reference
        // to a newer dialog shown since.
        if (dialog == this.shower.activity.currentDialog) {
            this.shower.activity.currentDialog = null;
        }
    }
}
