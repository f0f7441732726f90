/*
 * Provisioning and unlock form with an email field and a PIN split across three five-character
 * boxes, backed by the shared ProvisionState singleton. The constructor inflates the layout, wires
 * the listener classes and prefills fields from the credentials stored in the state. Input flows
 * from the boxes through the listeners into updateAccessButton and submitForm. submitForm checks
 * length and checksum before sending a provision request and storing the credentials. A failed
 * result comes back through showResultDialog and ResultDialogListener. ProvisionCallbacks ties the
 * view to the screen lifecycle: it resets the fields on show and hide, and saves or restores field
 * text and focus in a Bundle.
 */
package com.solmetro.gd.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmetro.gd.R;
import com.solmetro.gd.ndkproxy.GDLog;
import com.solmetro.gd.ndkproxy.enterprise.GDEProvisionUtil;

public final class ProvisionView extends ProvisionScreenBase {
	/**
	 * One touch listener and one focus listener are shared by all PIN boxes, so state kept in a
	 * listener, such as PinTouchListener's pending flag, spans all three.
	 */
	private final View.OnTouchListener pinTouchListener = new PinTouchListener(this);
	private final View.OnTouchListener passthroughTouchListener = new PassthroughTouchListener(this);
	private final PinBoxListener pinBoxCallbacks = new PinBoxCallbacks(this);
	private final View.OnFocusChangeListener focusChangeListener = new PinFocusListener(this);

	/**
	 * Mode flags are read only in the constructor, so a state applied after construction does not
	 * change the title, message or cancel button visibility.
	 */
	ProvisionState state = ProvisionState.getInstance();
	final EditText emailField;
    final GDPinBoxView pin1Box;
    final GDPinBoxView pin2Box;
    final GDPinBoxView pin3Box;
	final Button accessButton;

	private final Button cancelButton;
	private final TextView titleView;
	private final TextView messageView;

	/**
	 * Last field known to hold focus; while it is null, callers fall back to the email field.
	 */
	EditText focusedField;

    public ProvisionView(final Context context, final UiCallback uiCallback) {
        super(context, uiCallback);
        // Installs ProvisionCallbacks as this screen's lifecycle handler.
        callbacks = new ProvisionCallbacks();

        inflateLayout(R.layout.gde_provision_view, this);
        this.emailField = (EditText) this.findViewById(R.id.COM_GOOD_GD_EPROV_EMAIL_FIELD);
        verifyView(this.emailField, "gde_provision_view", "COM_GOOD_GD_EPROV_EMAIL_FIELD");
        this.emailField.setHint(com.solmetro.gd.utils.Localizer.localize("Email Address"));

        this.pin1Box = (GDPinBoxView) this.findViewById(R.id.editTextForPin1);
        verifyView(this.pin1Box, "gde_provision_view", "editTextForPin1");
        this.pin2Box = (GDPinBoxView) this.findViewById(R.id.editTextForPin2);
        verifyView(this.pin2Box, "gde_provision_view", "editTextForPin2");
        this.pin3Box = (GDPinBoxView) this.findViewById(R.id.editTextForPin3);
        verifyView(this.pin3Box, "gde_provision_view", "editTextForPin3");

		// The hint is shown at first because all boxes start empty; PinBoxCallbacks later restores
		// it.
		updatePinHint(true);

        // The argument pattern links the boxes in the order one, two, three, and each end box
        // passes itself at its open end; one callbacks object serves all three boxes.
        this.pin1Box.setupNavigation(this.pin1Box, this.pin1Box, this.pin2Box, this.pinBoxCallbacks);
        this.pin2Box.setupNavigation(this.pin1Box, this.pin2Box, this.pin3Box, this.pinBoxCallbacks);
        this.pin3Box.setupNavigation(this.pin2Box, this.pin3Box, this.pin3Box, this.pinBoxCallbacks);
        // Only the third box submits on Enter, as it is the last field of the form.
        setLastInputField(this.pin3Box);
        this.pin3Box.setOnKeyListener(new EnterKeyListener(this));

        this.emailField.setOnFocusChangeListener(this.focusChangeListener);
        this.pin1Box.setOnFocusChangeListener(this.focusChangeListener);
        this.pin2Box.setOnFocusChangeListener(this.focusChangeListener);
        this.pin3Box.setOnFocusChangeListener(this.focusChangeListener);

        this.pin1Box.setOnTouchListener(this.pinTouchListener);
        this.pin2Box.setOnTouchListener(this.pinTouchListener);
        this.pin3Box.setOnTouchListener(this.pinTouchListener);
        // The container around the boxes forwards touches to the box where typing continues.
        this.findViewById(R.id.COM_GOOD_GD_EPROV_PIN_FIELD).setOnTouchListener(this.passthroughTouchListener);

        this.accessButton = (Button) this.findViewById(R.id.COM_GOOD_GD_EPROV_ACCESS_BUTTON);
        verifyView(this.accessButton, "gde_provision_view", "COM_GOOD_GD_EPROV_ACCESS_BUTTON");
        this.accessButton.setText(com.solmetro.gd.utils.Localizer.localize("OK"));
        this.accessButton.setOnClickListener(new AccessClickListener(this));

        this.cancelButton = (Button) this.findViewById(R.id.COM_GOOD_GD_GDE_PROVISION_VIEW_CANCEL_BUTTON);
		verifyView(this.cancelButton, "gde_provision_view", "COM_GOOD_GD_EPROV_ACCESS_BUTTON");
        this.cancelButton.setText(com.solmetro.gd.utils.Localizer.localize("Cancel"));
        this.cancelButton.setOnClickListener(new CancelClickListener(this));

		this.titleView = (TextView) findViewById(R.id.gd_application_unlock_title);
		verifyView(this.titleView, "gde_provision_view", "gd_application_unlock_title");
		this.titleView.setText(com.solmetro.gd.utils.Localizer.localize("Application Unlock"));
		// Title and message are visible only in unlock mode. In forgot-password mode the title
		// text is swapped and the message hidden, while the title stays visible only in unlock
		// mode.
		this.titleView.setVisibility(this.state.isUnlockMode() ? View.VISIBLE : View.GONE);
		this.messageView = (TextView) findViewById(R.id.gd_application_unlock_message);
		verifyView(this.messageView, "gde_provision_view", "gd_application_unlock_message");
		this.messageView.setText(com.solmetro.gd.utils.Localizer.localize("An unlock key can be obtained from Good Control or from an IT Administrator."));
		this.messageView.setVisibility(this.state.isUnlockMode() ? View.VISIBLE : View.GONE);
		if (this.state.isForgotPassword()) {
            this.titleView.setText(com.solmetro.gd.utils.Localizer.localize("Forgot Password"));
            this.messageView.setVisibility(View.GONE);
        }
        // With cancel not allowed the button is hidden, and handleCancel and handleBack just close
        // the screen.
        if (!this.state.isCancelAllowed()) {
            this.cancelButton.setVisibility(View.GONE);
        }

		setupCommonViews();
		setLearnMoreLink(com.solmetro.gd.utils.Localizer.localize("Learn More"), new LearnMoreClickListener(this));

		final String email = this.state.getEmail();
		final String pin = this.state.getPin();
        if (!TextUtils.isEmpty(email)) {
			this.emailField.setText(email);
		}
		// A stored PIN is used only when it has exactly 15 characters, split 5-5-5.
		// ABCDE12345FGHIJ fills the boxes with ABCDE, 12345 and FGHIJ, puts the cursor at the end
		// of the third box, and records that box as focused.
		if (!TextUtils.isEmpty(pin) && pin.length() == 15) {
			this.pin1Box.setVisibility(View.VISIBLE);
			this.pin2Box.setVisibility(View.VISIBLE);
			this.pin3Box.setVisibility(View.VISIBLE);
			this.pin1Box.setText(pin.substring(0, 5));
			this.pin2Box.setText(pin.substring(5, 10));
			this.pin3Box.setText(pin.substring(10, 15));
			this.pin3Box.setSelection(5);
			this.focusedField = this.pin3Box;
		}

		applyCustomization();
		finishInit();
    }

	/**
	 * Only the first box carries a hint, worded by the state's mode; false clears it.
	 */
	void updatePinHint(final boolean hintStatus) {
		if (!hintStatus) {
			this.pin1Box.setHint("");
		} else {
			final String s = this.state.isUnlockMode() ? "Unlock Key" : "PIN";
			this.pin1Box.setHint(com.solmetro.gd.utils.Localizer.localize(s));
		}
	}

	/**
	 * Undoes the disabling done by submitForm: fields become editable, the access button follows
	 * form validity, and no field keeps focus. It runs on show and hide, and after the invalid-PIN
	 * alert and the result dialog.
	 */
	final void resetFields() {
		this.emailField.setEnabled(true);
        this.pin1Box.setEnabled(true);
        this.pin2Box.setEnabled(true);
        this.pin3Box.setEnabled(true);
		updateAccessButton();
		this.emailField.clearFocus();
        this.pin1Box.clearFocus();
        this.pin2Box.clearFocus();
        this.pin3Box.clearFocus();
	}

	/**
	 * Does nothing unless the form is valid. A valid form disables every input before the checksum
	 * test, so both the request path and the invalid-PIN path leave the form locked until
	 * resetFields runs.
	 */
	final void submitForm() {
		GDLog.log(16, "Starting provision process...\n");
		final String email = getEmailText();
		final String pin = getPinText();
		if (isFormValid()) {
			this.emailField.setEnabled(false);
	        this.pin1Box.setEnabled(false);
	        this.pin2Box.setEnabled(false);
	        this.pin3Box.setEnabled(false);
			this.accessButton.setEnabled(false);
			// pinChecksumOk receives the joined 15-character value from all three boxes.
			boolean isPinOK = pin.length() == 15 && GDEProvisionUtil.pinChecksumOk(pin);
			if (isPinOK) {
				// The old result is cleared before sending, so a stale failure is not shown for
				// this request. Credentials are stored after the message, and a view built later
				// prefills from them.
				this.state.clearProgressResult();
				sendMessage(com.solmetro.gd.utils.UiMessageFactory.create(
						1004,
						new com.solmetro.gd.service.request.ProvisionRequest(email, pin)));
				this.state.setCredentials(email, pin);
			} else {
				showAlert(com.solmetro.gd.utils.Localizer.localize("Error"),
                        com.solmetro.gd.utils.Localizer.localize("Invalid PIN"),
						com.solmetro.gd.utils.Localizer.localize("OK"),
						new InvalidPinListener(this));
			}
		}
	}

	/**
	 * With cancel allowed, unlock mode closes the screen, and other modes send a message carrying
	 * the activation delegation selection screen state; either way the pending result is dropped
	 * first. Without it, the screen just closes.
	 */
	final void handleCancel() {
		if (this.state.isCancelAllowed()) {
			hideKeyboard(this.emailField);
			this.state.clearProgressResult();
			if (this.state.isUnlockMode()) {
				closeScreen();
			} else {
				sendMessage(
						com.solmetro.gd.utils.UiMessageFactory.create(
								1019,
								new com.solmetro.gd.utils.uistate.ScreenState(
										com.solmetro.gd.utils.uistate.UiMessageType.UI_SCREEN_ACTIVATION_DELEGATION_SELECTION)));
			}
		} else {
			closeScreen();
		}
	}

	final String getEmailText() {
		return this.emailField.getText().toString();
	}

	/**
	 * Joins the boxes in order; the form is complete only at 15 characters, so 12345+67890+123
	 * gives 13 and keeps the access button disabled.
	 */
	final String getPinText() {
		return this.pin1Box.getText().toString() + this.pin2Box.getText().toString() + this.pin3Box.getText().toString();
	}

	final void updateAccessButton() {
		this.accessButton.setEnabled(isFormValid());
	}

	/**
	 * The email only has to be non-empty; no format is checked here.
	 */
	final boolean isFormValid() {
		boolean emailEntered = !TextUtils.isEmpty(getEmailText());
		boolean pinEntered = !TextUtils.isEmpty(getPinText()) && getPinText().length() == 15;
        return emailEntered && pinEntered;
	}

	/**
	 * Only a failed result gets a dialog; a successful or absent result shows nothing here.
	 */
	@Override
	final void showResultDialog() {
		if (this.state.hasProgressResult() && !this.state.isResultSuccess()) {
			showAlert(this.state.getResultTitle(),
                    this.state.getResultDetail(),
                    com.solmetro.gd.utils.Localizer.localize("OK"),
                    new ResultDialogListener(this));
    	}
    }

	/**
	 * Back behaves exactly like the cancel button.
	 */
	@Override
	final void handleBack() {
		handleCancel();
	}

    /**
     * Lifecycle hooks for this screen; each override calls the base hook first and then does
     * view-specific work.
     */
    private final class ProvisionCallbacks extends ScreenCallbacks {
        @Override
        public final void onShow() {
            super.onShow();
            // Showing resets the fields and then opens the keyboard on the remembered field, or on
            // the email field.
            ProvisionView.this.resetFields();
            ProvisionView.this.showKeyboard(ProvisionView.this.focusedField != null ? ProvisionView.this.focusedField : ProvisionView.this.emailField);
        }

        @Override
        public final void onHide() {
            super.onHide();
            ProvisionView.this.resetFields();
        }

        @Override
        public final void updateFocusedField() {
            super.updateFocusedField();
            // Records the focused field for onShow and the learn-more link; if no PIN box has
            // focus, the email field is assumed.
            if (ProvisionView.this.pin1Box.isFocused()) {
                ProvisionView.this.focusedField = ProvisionView.this.pin1Box;
            } else if (ProvisionView.this.pin2Box.isFocused()) {
                ProvisionView.this.focusedField = ProvisionView.this.pin2Box;
            } else if (ProvisionView.this.pin3Box.isFocused()) {
                ProvisionView.this.focusedField = ProvisionView.this.pin3Box;
            } else {
                ProvisionView.this.focusedField = ProvisionView.this.emailField;
            }
        }

        @Override
        public final void submitForm() {
            // Both the base hook and the view's own submitForm run.
            super.submitForm();
            ProvisionView.this.submitForm();
        }

        @Override
        public final void saveState(final Bundle b) {
            super.saveState(b);

            // Empty fields are not written, so a restore leaves those fields as they are.
            final Editable emailEdit = ProvisionView.this.emailField.getText();
            if (!TextUtils.isEmpty(emailEdit)) {
                b.putString("email", emailEdit.toString());
            }
            final Editable pin1Edit = ProvisionView.this.pin1Box.getText();
            if (!TextUtils.isEmpty(pin1Edit)) {
                b.putString("pin1", pin1Edit.toString());
            }
            final Editable pin2Edit = ProvisionView.this.pin2Box.getText();
            if (!TextUtils.isEmpty(pin2Edit)) {
                b.putString("pin2", pin2Edit.toString());
            }
            final Editable pin3Edit = ProvisionView.this.pin3Box.getText();
            if (!TextUtils.isEmpty(pin3Edit)) {
                b.putString("pin3", pin3Edit.toString());
            }

            // Focus is saved as 1, 2 or 3 for the PIN boxes and 0 for anything else, including the
            // email field.
            b.putInt("focus",
                    ProvisionView.this.pin1Box.isFocused() ? 1 :
                            ProvisionView.this.pin2Box.isFocused() ? 2 :
                                    ProvisionView.this.pin3Box.isFocused() ? 3 : 0);
        }

        @Override
        public final void restoreState(final Bundle b) {
            // A null bundle leaves the view as built; each restored field is made visible, filled,
            // and given a cursor at its end.
            if (b != null) {
                final String email = b.getString("email");
                if (!TextUtils.isEmpty(email)) {
                    ProvisionView.this.emailField.setVisibility(View.VISIBLE);
                    ProvisionView.this.emailField.setText(email);
                    ProvisionView.this.emailField.setSelection(email.length());
                }
                final String pin1 = b.getString("pin1");
                if (!TextUtils.isEmpty(pin1)) {
                    ProvisionView.this.pin1Box.setVisibility(View.VISIBLE);
                    ProvisionView.this.pin1Box.setText(pin1);
                    ProvisionView.this.pin1Box.setSelection(pin1.length());
                }
                final String pin2 = b.getString("pin2");
                if (!TextUtils.isEmpty(pin2)) {
                    ProvisionView.this.pin2Box.setVisibility(View.VISIBLE);
                    ProvisionView.this.pin2Box.setText(pin2);
                    ProvisionView.this.pin2Box.setSelection(pin2.length());
                }
                final String pin3 = b.getString("pin3");
                if (!TextUtils.isEmpty(pin3)) {
                    ProvisionView.this.pin3Box.setVisibility(View.VISIBLE);
                    ProvisionView.this.pin3Box.setText(pin3);
                    ProvisionView.this.pin3Box.setSelection(pin3.length());
                }
                // A missing or unknown code falls back to the email field, matching the 0 written
                // by saveState; the chosen field is made visible but not given focus here.
                final int focus = b.getInt("focus", 0);
                switch (focus) {
                    case 1:
                        ProvisionView.this.focusedField = ProvisionView.this.pin1Box;
                        break;
                    case 2:
                        ProvisionView.this.focusedField = ProvisionView.this.pin2Box;
                        break;
                    case 3:
                        ProvisionView.this.focusedField = ProvisionView.this.pin3Box;
                        break;
                    default:
                        ProvisionView.this.focusedField = ProvisionView.this.emailField;
                        break;
                }
                ProvisionView.this.focusedField.setVisibility(View.VISIBLE);
            }
        }
    }
}
