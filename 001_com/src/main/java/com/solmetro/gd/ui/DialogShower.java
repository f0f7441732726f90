/*
 * Runnable that asks the DialogManager singleton to build a dialog for the activity, records the
 * dialog and the active id on the activity, and shows it with a dismiss listener that clears that
 * record.
 */
package com.solmetro.gd.ui;

import android.app.Dialog;

final class DialogShower implements Runnable {
    final GDInternalActivity activity;

    DialogShower(final GDInternalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        final Dialog dialog = DialogManager.getInstance().createDialog(this.activity);
        // A null dialog shows nothing and leaves the activity's current dialog as it was.
        if (dialog != null) {
            this.activity.currentDialog = dialog;
            this.activity.currentDialogId = DialogManager.getInstance().getActiveDialogId();

            this.activity.currentDialog.setOnDismissListener(new DialogDismissListener(this));
            this.activity.currentDialog.show();
        }
    }
}
