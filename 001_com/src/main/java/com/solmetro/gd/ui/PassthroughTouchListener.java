/*
 * Touch handler for the container around the three PIN boxes that forwards each touch to the last
 * box holding text. It checks the third box, then the second, and otherwise uses the first; for
 * example, with text in only the first two boxes, the second box gets the event.
 */
package com.solmetro.gd.ui;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class PassthroughTouchListener implements View.OnTouchListener {
    final ProvisionView owner;

    PassthroughTouchListener(final ProvisionView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        final EditText targetPinBox;
        if (!TextUtils.isEmpty(this.owner.pin3Box.getText())) {
            targetPinBox = this.owner.pin3Box;
        } else if (!TextUtils.isEmpty(this.owner.pin2Box.getText())) {
            targetPinBox = this.owner.pin2Box;
        } else {
            targetPinBox = this.owner.pin1Box;
        }
        return targetPinBox.dispatchTouchEvent(event);
    }
}
