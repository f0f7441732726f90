/*
 * Touch handler shared by the three PIN boxes. On the first touch of an unfocused box it gives
 * that box focus and the keyboard, then consumes the gesture until the cursor can be put after the
 * existing text. One instance serves all boxes, so the pending flag is shared between them.
 */
package com.solmetro.gd.ui;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

final class PinTouchListener implements View.OnTouchListener {
    final ProvisionView owner;

    private boolean focusRequested;

    PinTouchListener(final ProvisionView owner) {
        this.owner = owner;
        this.focusRequested = false;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        boolean retVal = false;
        if (!v.isFocused()) {
            this.focusRequested = true;
            v.requestFocus();
            this.owner.showKeyboard(v);
        }
        // While a request is pending, every event is consumed except an ACTION_UP on an empty box,
        // which returns false and keeps the flag set.
        if (this.focusRequested) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    final EditText pinBox = (EditText) v;
                    final CharSequence pinText = pinBox.getText();
                    if (TextUtils.isEmpty(pinText)) {
                        break;
                    }
                    // Move the cursor to the end of the text.
                    pinBox.setSelection(pinText.length());
                    // Falls through into default, so this ACTION_UP is consumed as well; touching
                    // an unfocused box holding 123 consumes DOWN and UP and leaves the cursor at
                    // 3.
                    this.focusRequested = false;
                default:
                    retVal = true;
            }
        }
        return retVal;
    }
}
