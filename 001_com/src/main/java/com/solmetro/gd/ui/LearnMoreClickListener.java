/*
 * Click handler for the provisioning view's learn-more link: it hides the keyboard and asks the
 * library UI to open the learn-more variant that matches the view's unlock or provision mode.
 */
package com.solmetro.gd.ui;

import android.view.View;

import com.solmetro.gd.ndkproxy.ui.GDLibraryUI;
import com.solmetro.gd.ndkproxy.ui.types.LearnMoreType;

final class LearnMoreClickListener implements View.OnClickListener {
    final ProvisionView owner;

    LearnMoreClickListener(final ProvisionView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        // Falls back to the email field when no field has been recorded as focused.
        this.owner.hideKeyboard(this.owner.focusedField != null ? this.owner.focusedField : this.owner.emailField);
        final LearnMoreType learnMoreType = this.owner.state.isUnlockMode() ?
                LearnMoreType.LEARN_MORE_UNLOCK_VIEW :
                LearnMoreType.LEARN_MORE_PROVISION_VIEW;
        GDLibraryUI.getInstance().openLearnMoreScreen(learnMoreType);
    }
}
