/*
 * Builds a login screen that takes either a password or a PIN typed as three five-character
 * groups, with the mode fixed once from LoginManager.isPinLogin() in the constructor. Text
 * watchers on the PIN fields cap each group at five characters and rebuild pinText from all three
 * fields on every edit. Three hundred milliseconds after a group fills, they move focus to the
 * next field or, from the last field, re-check the Next button. Submission disables the inputs,
 * records the attempt with LoginManager, sends message 1007 carrying LoginCredentials and clears
 * the fields. LoginCallbacks saves and restores field text through a Bundle and re-enables input
 * after an attempt.
 */
package com.solmetro.gd.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solmetro.gd.GDUIColorTheme;
import com.solmetro.gd.R;
import com.solmetro.gd.ndkproxy.enterprise.GDEProvisionUtil;
import com.solmetro.gd.service.login.LoginCredentials;
import com.solmetro.gd.settings.AppSettings;
import com.solmetro.gd.utils.GDInit;
import com.solmetro.gd.utils.LocalizedStrings;
import com.solmetro.gd.utils.MessageUtils;

public final class GDLoginView extends BaseLoginView implements View.OnClickListener
{
    /**
     * Token shared by every delayed focus-advance post. Each view has its own handler, so
     * beforeTextChanged on any of this view's PIN fields drops a pending advance from all three of
     * its watchers.
     */
    private static final Object delayToken = new Object();
    private ImageButton nextButton;
    private EditText passwordField;
    private EditText pinField1;
    private EditText pinField2;
    private EditText pinField3;
    /**
     * Trimmed text of the three PIN fields joined in order, rebuilt by
     * PinTextWatcher.onTextChanged. For example, "abcde", "fghij" and "k" give an 11-character
     * string. submitPin and submitCredentials read this value rather than the fields.
     */
    private String pinText;
    private ImageButton infoButton;
    private TextView forgotPasswordView;
    private TextView hintView;
    /**
     * Set once in the constructor and read by every later branch that chooses between the PIN
     * fields and the password field. submitPin and submitPassword each throw when called in the
     * other mode.
     */
    boolean isWithPin;
    /**
     * Created on the constructing thread; it runs the PinTextWatcher posts that are delayed by 300
     * ms.
     */
    private Handler handler;
    private LoginManager loginManager;

    public GDLoginView(Context context, UniversalActivityController controller)
    {
        super(context, controller);
        this.pinText = "";
        this.isWithPin = false;
        this.handler = new Handler();
        this.loginManager = LoginManager.getInstance();
        // Installs the callbacks object whose save and restore, focus, submit and reset hooks act
        // on this view's fields.
        this.callbacks = new LoginCallbacks();
        this.inflateLayout(R.layout.gd_login_view, this);
        this.nextButton = (ImageButton)this.findViewById(R.id.COM_GOOD_GD_GDE_PROVISION_VIEW_NEXT_BUTTON);
        this.registerView(this.nextButton, "gd_login_view", "COM_GOOD_GD_LOGIN_VIEW_NEXT_BUTTON");
        this.nextButton.setOnClickListener((OnClickListener)this);
        // isWithPin is still false at this point, so this call just returns true and leaves the
        // button alone. In PIN mode the button state is set later by the watchers' onTextChanged.
        this.updateNextButton();
        final ImageButton cancelButton = (ImageButton)this.findViewById(R.id.COM_GOOD_GD_GDE_PROVISION_VIEW_CANCEL_BUTTON);
        this.registerView(cancelButton, "gd_login_view", "COM_GOOD_GD_GDE_PROVISION_VIEW_CANCEL_BUTTON");
        // Visibility 4 is View.INVISIBLE, so the cancel button is hidden but keeps its layout
        // space.
        cancelButton.setVisibility(4);
        this.infoButton = (ImageButton)this.findViewById(R.id.COM_GOOD_GD_EPROV_SET_PWD_DLG_INFO_BUTTON);
        this.registerView(this.infoButton, "gd_login_view", "COM_GOOD_GD_EPROV_SET_PWD_DLG_INFO_BUTTON");
        this.infoButton.setOnClickListener((OnClickListener)this);
        this.forgotPasswordView = (TextView)this.findViewById(R.id.COM_GOOD_GD_LOGIN_VIEW_FORGOT_PASSWORD);
        this.registerView(this.forgotPasswordView, "gd_login_view", "COM_GOOD_GD_LOGIN_VIEW_FORGOT_PASSWORD");
        this.forgotPasswordView.setText((CharSequence)LocalizedStrings.get("Password Lost"));
        this.forgotPasswordView.setOnClickListener((OnClickListener)this);
        this.passwordField = (EditText)this.findViewById(R.id.COM_GOOD_GD_LOGIN_VIEW_PASSWORD_FIELD);
        this.registerView(this.passwordField, "gd_login_view", "COM_GOOD_GD_LOGIN_VIEW_PASSWORD_FIELD");
        this.passwordField.setHint((CharSequence)LocalizedStrings.get("Enter Password"));
        // Enter-key handling on the password field is delegated to EnterKeyListener, which
        // receives this view.
        this.passwordField.setOnKeyListener((View.OnKeyListener)new EnterKeyListener((com.solmetro.gd.ui.GDLoginView)this));
        this.pinField1 = (EditText)this.findViewById(R.id.editTextForPin1);
        this.pinField2 = (EditText)this.findViewById(R.id.editTextForPin2);
        this.pinField3 = (EditText)this.findViewById(R.id.editTextForPin3);
        this.registerView(this.pinField1, "gd_login_view", "editTextForPin1");
        this.registerView(this.pinField2, "gd_login_view", "editTextForPin2");
        this.registerView(this.pinField3, "gd_login_view", "editTextForPin3");
        // Each watcher is paired with the view to move to once its group is full: field 1 leads to
        // field 2, field 2 to field 3, and field 3 to the Next button, which takes a different
        // branch in run().
        final PinTextWatcher pin1Watcher = new PinTextWatcher(this.pinField1, this.pinField2);
        this.pinField1.addTextChangedListener((TextWatcher)pin1Watcher);
        final PinTextWatcher pin2Watcher = new PinTextWatcher(this.pinField2, this.pinField3);
        this.pinField2.addTextChangedListener((TextWatcher)pin2Watcher);
        final PinTextWatcher pin3Watcher = new PinTextWatcher(this.pinField3, (View)this.nextButton);
        this.pinField3.addTextChangedListener((TextWatcher)pin3Watcher);
        final TextView pinPrompt = (TextView)this.findViewById(R.id.COM_GOOD_GD_LOGIN_VIEW_ENTER_ACCESS_KEY);
        this.registerView(pinPrompt, "gd_login_view", "COM_GOOD_GD_LOGIN_VIEW_ENTER_ACCESS_KEY");
        pinPrompt.setText((CharSequence)LocalizedStrings.get("Enter PIN"));
        this.hintView = (TextView)this.findViewById(R.id.COM_GOOD_GD_LOGIN_VIEW_HIT_NEXT);
        this.registerView(this.hintView, "gd_login_view", "COM_GOOD_GD_LOGIN_VIEW_HIT_NEXT");
        this.hintView.setText((CharSequence)LocalizedStrings.get("Touch 'Next' to unlock."));
        final View passwordSection = this.findViewById(R.id.COM_GOOD_GD_LOGIN_VIEW_PASSWORD_SECTION);
        this.registerView(passwordSection, "gd_login_view", "COM_GOOD_GD_LOGIN_VIEW_PASSWORD_SECTION");
        final View pinSection = this.findViewById(R.id.COM_GOOD_GD_LOGIN_VIEW_PIN_SECTION);
        this.registerView(pinSection, "gd_login_view", "COM_GOOD_GD_LOGIN_VIEW_PIN_SECTION");
        // The mode decides which section is shown (0 is VISIBLE, 8 is GONE) and which field gets
        // the first focus. In PIN mode that is the third field here, while onShown later focuses
        // the first one.
        this.isWithPin = this.loginManager.isPinLogin();
        if (this.isWithPin) {
            passwordSection.setVisibility(8);
            pinSection.setVisibility(0);
            this.requestFieldFocus(this.pinField3);
            this.nextButton.setVisibility(0);
        }
        else {
            passwordSection.setVisibility(0);
            pinSection.setVisibility(8);
            this.requestFieldFocus(this.passwordField);
            this.nextButton.setVisibility(0);
        }
        this.completeSetup();
        this.applyTheme();
        // In enterprise simulation mode the password-lost link is made invisible, so the reset
        // confirmation cannot be opened from this screen.
        if (GDInit.enterpriseSimulationModeEnabled()) {
            this.forgotPasswordView.setVisibility(4);
        }
    }

    @Override
    final void handleBack() {
        this.performBack();
    }

    @Override
    final void refreshState() {
        // Acts only after a failed login. The entered text is wiped and, unless LoginManager
        // reports the error as already handled, an alert with its title and message is shown with
        // an OK listener bound to this view.
        if (this.loginManager.hasLoginFailed()) {
            this.clearFields();
            if (!this.loginManager.isErrorHandled()) {
                this.showAlert(this.loginManager.getErrorTitle(), this.loginManager.getErrorMessage(), LocalizedStrings.get("OK"), (DialogOkListener)new DialogOkListener((com.solmetro.gd.ui.GDLoginView)this));
            }
        }
    }

    /**
     * Looks the field up by id on each call and returns its text without leading or trailing
     * whitespace. It returns an empty string when no view has that id, so callers never get null.
     */
    private String getFieldText(final int fieldId) {
        final EditText text = (EditText)this.findViewById(fieldId);
        String fieldTextString;
        if (text != null) {
            fieldTextString = text.getText().toString().trim();
        }
        else {
            fieldTextString = "";
        }
        return fieldTextString;
    }

    /**
     * Clears only the fields of the active mode. In PIN mode, setText fires the watchers, which
     * cancel pending advances, rebuild pinText to empty and re-evaluate the Next button.
     */
    private void clearFields() {
        if (this.isWithPin) {
            this.pinField1.setText((CharSequence)"");
            this.pinField2.setText((CharSequence)"");
            this.pinField3.setText((CharSequence)"");
        }
        else {
            this.passwordField.setText((CharSequence)"");
        }
    }

    /**
     * Locks input while a login is in flight. LoginCallbacks.resetInput re-enables the same
     * controls and shows the hint again; here visibility 4 (INVISIBLE) hides it.
     */
    private void disableFields() {
        if (this.isWithPin) {
            this.pinField1.setEnabled(false);
            this.pinField2.setEnabled(false);
            this.pinField3.setEnabled(false);
        }
        else {
            this.passwordField.setEnabled(false);
        }
        this.nextButton.setEnabled(false);
        this.hintView.setVisibility(4);
    }

    // A PIN is entered as three groups of five characters.
    private boolean isPinComplete() {
        // Trimming means "abcd " counts as four characters and the PIN is incomplete, while inner
        // spaces still count toward the five.
        final String s1 = this.getFieldText(R.id.editTextForPin1);
        final String s2 = this.getFieldText(R.id.editTextForPin2);
        final String s3 = this.getFieldText(R.id.editTextForPin3);
        return s1.length() == 5 && s2.length() == 5 && s3.length() == 5;
    }

    /**
     * Returns true when submission may proceed. In password mode that is always, and the button is
     * not touched. In PIN mode it is true only when all three groups are full, and the button is
     * enabled or disabled to match.
     */
    private boolean updateNextButton() {
        boolean b = false;
        if (this.isWithPin) {
            if (!this.isPinComplete()) {
                this.setButtonEnabled(this.nextButton, false);
            }
            else {
                this.setButtonEnabled(this.nextButton, true);
                b = true;
            }
        }
        else {
            b = true;
        }
        return b;
    }

    final void submit() {
        // Entry point for the Next button. Password mode submits whatever is typed, even an empty
        // field. PIN mode submits only when isPinComplete holds and otherwise does nothing. Unlike
        // submitCredentials, this path makes no length-15 or checksum test on pinText.
        if (!this.isWithPin) {
            this.disableFields();
            this.submitPassword();
        }
        else if (this.isPinComplete()) {
            this.disableFields();
            this.submitPin();
        }
    }

    private void submitPassword() {
        this.loginManager.onLoginAttempt();
        // Precondition: only valid in password mode. The attempt has already been recorded with
        // LoginManager before this check.
        if (this.isWithPin) {
            throw new RuntimeException("getPassword() called when _isWithPin is true");
        }
        // Reads the field itself rather than pinText and trims it. The text is sent as message
        // 1007 with a LoginCredentials whose false flag marks it as a password, and then the field
        // is emptied.
        final String text = this.passwordField.getText().toString();
        final String passwordString = text.trim();
        this.sendMessage(MessageUtils.obtainWithData(1007, (Object)new LoginCredentials(passwordString, false)));
        this.clearFields();
    }

    final void requestReset() {
        // Carries no payload, unlike the 1007 login message.
        this.sendMessage(MessageUtils.obtain(1011));
    }

    private void submitPin() {
        this.loginManager.onLoginAttempt();
        // Precondition: only valid in PIN mode. As in submitPassword, the attempt is counted
        // before this check.
        if (!this.isWithPin) {
            throw new RuntimeException("getPin() called when _isWithPin is false");
        }
        // Uses the cached pinText lowercased, so the sent value never depends on the case typed.
        // For example, "AbCdE" becomes "abcde". The true flag in LoginCredentials marks the value
        // as a PIN.
        final String pinString = this.pinText.toLowerCase();
        this.sendMessage(MessageUtils.obtainWithData(1007, (Object)new LoginCredentials(pinString, true)));
        this.clearFields();
    }

    @Override
    public final void onClick(final View aView) {
        // The Next and info buttons are ImageButtons and are matched by identity. The
        // forgot-password link is a plain TextView, so it is matched by its id in the else branch.
        if (aView instanceof ImageButton) {
            final ImageButton aButton = (ImageButton)aView;
            if (aButton == this.nextButton) {
                this.submit();
            }
            else if (aButton == this.infoButton) {
                this.showInfo(LocalizedStrings.get("Information"), LocalizedStrings.get("An access key should have been sent to you in an e-mail like the following:"), LocalizedStrings.get("Access key help message non-html"), LocalizedStrings.get("OK"));
            }
        }
        else if (aView.getId() == R.id.COM_GOOD_GD_LOGIN_VIEW_FORGOT_PASSWORD) {
            // Cancel gets no listener and only closes the dialog. Choosing Reset is handled by a
            // ResetDialogListener bound to this view.
            this.showConfirmation(LocalizedStrings.get("Lock For Reset?"), LocalizedStrings.get("Password reset requires a special code from your IT administrator. The application will be locked as soon as reset is requested."), LocalizedStrings.get("Cancel"), null, LocalizedStrings.get("Reset"), (ResetDialogListener)new ResetDialogListener((com.solmetro.gd.ui.GDLoginView)this));
        }
    }

    @Override
    protected final void applyTheme() {
        // Base theming runs first. With the white theme, the PIN prompt and the password text are
        // then given a fixed text color on top of it.
        super.applyTheme();
        if (AppSettings.getInstance().getColorTheme() == GDUIColorTheme.GDUIWhiteTheme) {
            ((TextView)this.findViewById(R.id.COM_GOOD_GD_LOGIN_VIEW_ENTER_ACCESS_KEY)).setTextColor(-16777216);
            ((TextView)this.findViewById(R.id.COM_GOOD_GD_LOGIN_VIEW_PASSWORD_FIELD)).setTextColor(-16777216);
        }
    }

    /**
     * Lifecycle and login hooks reached through the base view's callbacks field. Each hook reads
     * isWithPin to act on either the three PIN fields or the password field.
     */
    final class LoginCallbacks extends BaseViewCallbacks
    {
        @Override
        public final void restoreState(final Bundle bundle) {
            // A null bundle is ignored, and each key is applied only if present, with the cursor
            // put at the end of the text. Restoring PIN text fires the watchers, so pinText and
            // the Next button are rebuilt, and a full group may schedule a focus advance.
            if (bundle != null) {
                if (GDLoginView.this.isWithPin) {
                    final String pin1 = bundle.getString("pin1");
                    if (pin1 != null) {
                        GDLoginView.this.pinField1.setText((CharSequence)pin1);
                        GDLoginView.this.pinField1.setSelection(pin1.length());
                    }
                    final String pin2 = bundle.getString("pin2");
                    if (pin2 != null) {
                        GDLoginView.this.pinField2.setText((CharSequence)pin2);
                        GDLoginView.this.pinField2.setSelection(pin2.length());
                    }
                    final String pin3 = bundle.getString("pin3");
                    if (pin3 != null) {
                        GDLoginView.this.pinField3.setText((CharSequence)pin3);
                        GDLoginView.this.pinField3.setSelection(pin3.length());
                    }
                }
                else {
                    final String password = bundle.getString("pw");
                    if (password != null) {
                        GDLoginView.this.passwordField.setText((CharSequence)password);
                        GDLoginView.this.passwordField.setSelection(password.length());
                    }
                }
            }
        }

        @Override
        public final void saveState(final Bundle outState) {
            // Writes a key only for a non-empty field: pin1 to pin3 in PIN mode, or pw otherwise.
            // Fields that were empty therefore have no key, and restoreState leaves them as they
            // are.
            super.saveState(outState);
            if (GDLoginView.this.isWithPin) {
                final String p1 = GDLoginView.this.pinField1.getText().toString();
                if (p1 != null && p1.length() > 0) {
                    outState.putString("pin1", p1);
                }
                final String p2 = GDLoginView.this.pinField2.getText().toString();
                if (p2 != null && p2.length() > 0) {
                    outState.putString("pin2", p2);
                }
                final String p3 = GDLoginView.this.pinField3.getText().toString();
                if (p3 != null && p3.length() > 0) {
                    outState.putString("pin3", p3);
                }
            }
            else {
                final String password = GDLoginView.this.passwordField.getText().toString();
                if (password != null && password.length() > 0) {
                    outState.putString("pw", password);
                }
            }
        }

        @Override
        public final void onShown() {
            // On each showing, focus goes to the first PIN field or to the password field.
            super.onShown();
            View view;
            if (GDLoginView.this.isWithPin) {
                view = GDLoginView.this.pinField1;
            }
            else {
                view = GDLoginView.this.passwordField;
            }
            GDLoginView.this.requestFieldFocus(view);
        }

        @Override
        public final void submitCredentials() {
            // Stricter than submit(). In PIN mode, pinText must be exactly 15 characters and pass
            // GDEProvisionUtil.pinChecksumOk; otherwise nothing happens. Password mode submits
            // without any check.
            if (GDLoginView.this.isWithPin) {
                if (GDLoginView.this.pinText.length() == 15 && GDEProvisionUtil.pinChecksumOk(GDLoginView.this.pinText)) {
                    GDLoginView.this.disableFields();
                    GDLoginView.this.submitPin();
                }
            }
            else {
                GDLoginView.this.disableFields();
                GDLoginView.this.submitPassword();
            }
        }

        @Override
        public final void resetInput() {
            // Reverses disableFields after an attempt: it clears the active fields, re-enables
            // them and Next, and shows the hint again (0 is VISIBLE).
            GDLoginView.this.clearFields();
            if (GDLoginView.this.isWithPin) {
                GDLoginView.this.pinField1.setEnabled(true);
                GDLoginView.this.pinField2.setEnabled(true);
                GDLoginView.this.pinField3.setEnabled(true);
            }
            else {
                GDLoginView.this.passwordField.setEnabled(true);
            }
            GDLoginView.this.nextButton.setEnabled(true);
            GDLoginView.this.hintView.setVisibility(0);
        }
    }

    /**
     * Watches one PIN field and also serves as the delayed Runnable that moves input past it.
     */
    private final class PinTextWatcher implements TextWatcher, Runnable
    {
        /**
         * The next PIN field, or the Next button when this watcher belongs to the last field.
         */
        private final View nextView;
        private final EditText pinField;
        private boolean posted;

        PinTextWatcher(final EditText pinField, final View nextView) {
            super();
            this.pinField = pinField;
            this.nextView = nextView;
        }

        @Override
        public final void afterTextChanged(final Editable editable) {
            // Caps the group at five characters, so pasting "abcdefg" leaves "abcde". The delete
            // re-enters this watcher, and the nested call sees a length of 5.
            if (editable.length() > 5) {
                editable.delete(5, editable.length());
            }
            // Move on shortly after a group is full.
            if (!this.posted && editable.length() == 5) {
                // Scheduled 300 ms ahead on the uptime clock and tagged with delayToken. For
                // example, a fifth character typed at uptime 1000 runs the advance at 1300, unless
                // another change to this view's PIN fields cancels it first.
                GDLoginView.this.handler.postAtTime((Runnable)this, com.solmetro.gd.ui.GDLoginView.delayToken, 300L + SystemClock.uptimeMillis());
            }
        }

        @Override
        public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            // Runs before every change, including deletions and the truncation above. A pending
            // advance scheduled before the edit therefore never fires afterward.
            GDLoginView.this.handler.removeCallbacksAndMessages(com.solmetro.gd.ui.GDLoginView.delayToken);
        }

        @Override
        public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Rebuilds the whole PIN from all three fields on a change to any one of them, then
            // refreshes the Next button.
            GDLoginView.this.pinText = GDLoginView.this.getFieldText(R.id.editTextForPin1) + GDLoginView.this.getFieldText(R.id.editTextForPin2) + GDLoginView.this.getFieldText(R.id.editTextForPin3);
            GDLoginView.this.updateNextButton();
        }

        @Override
        public final void run() {
            // For the last field, the PIN is re-checked, and if it is still incomplete the soft
            // keyboard is hidden. For the other fields, focus moves to the next one. requestFocus
            // does not succeed in touch mode on a view that is not focusable in touch mode, so
            // that flag is turned on just for the call and then turned off again.
            if (this.nextView instanceof ImageButton) {
                if (!GDLoginView.this.updateNextButton()) {
                    ((InputMethodManager)GDLoginView.this.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.pinField.getWindowToken(), 0);
                }
            }
            else if (!this.nextView.isFocusableInTouchMode()) {
                this.nextView.setFocusableInTouchMode(true);
                this.nextView.requestFocus();
                this.nextView.setFocusableInTouchMode(false);
            }
            else {
                this.nextView.requestFocus();
            }
        }
    }
}
