/*
 * Key handler that submits a form when Enter is pressed, for either a provisioning view or a login
 * view; each constructor sets one owner and leaves the other null.
 */
package com.solmetro.gd.ui;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {
    final ProvisionView owner;
    final GDLoginView loginOwner;

    EnterKeyListener(final ProvisionView owner) {
        this.owner = owner;
        this.loginOwner = null;
    }

    EnterKeyListener(final GDLoginView loginOwner) {
        this.owner = null;
        this.loginOwner = loginOwner;
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        boolean retVal = false;
        // Only the Enter key-down submits and is consumed; the matching key-up and all other keys
        // return false, so normal handling goes on.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (this.owner != null) {
                this.owner.submitForm();
            } else {
                this.loginOwner.submit();
            }
            retVal = true;
        }
        return retVal;
    }
}
