/*
 * Click handler that closes the learn-more screen through the library UI singleton, whichever view
 * was clicked.
 */
package com.solmetro.gd.ui;

import android.view.View;

import com.solmetro.gd.ndkproxy.ui.GDLibraryUI;

final class LearnMoreCloseListener implements View.OnClickListener {
    final LearnMoreScreen owner;

    LearnMoreCloseListener(final LearnMoreScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
    	GDLibraryUI.getInstance().closeLearnMoreScreen();
    }
}
