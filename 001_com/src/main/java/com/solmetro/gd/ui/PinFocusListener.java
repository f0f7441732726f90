/*
 * Focus handler shared by the email field and the PIN boxes that passes each focus change on to
 * the view's field highlighting.
 */
package com.solmetro.gd.ui;

import android.view.View;
import android.widget.RelativeLayout;

final class PinFocusListener implements View.OnFocusChangeListener {
    final ProvisionView owner;

    PinFocusListener(final ProvisionView owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        final View childView;
        // A PIN box is highlighted through its parent, which must be a RelativeLayout or the cast
        // throws; the email field is highlighted itself.
        if (v != this.owner.emailField) {
            childView = (RelativeLayout) v.getParent();
        } else {
            childView = v;
        }
        this.owner.updateFieldHighlight(childView, hasFocus);
    }
}
