/*
 * Process-wide singleton holding the provisioning screen's model. This is made of progress updates
 * and results that arrive as control instructions, mode flags taken from applied screen states,
 * and the credentials last submitted. The provisioning view reads the flags when it is built,
 * stores credentials on submit, and clears the result before sending or cancelling. The result
 * getters dereference the stored result, so callers must check hasProgressResult first.
 */
package com.solmetro.gd.ui;

import com.solmetro.gd.ndkproxy.GDLog;

public final class ProvisionState extends UiScreenBase {
	private static ProvisionState instance = null;

    private com.solmetro.gd.utils.uistate.ProgressUpdate progressUpdate = null;
    private com.solmetro.gd.utils.uistate.ProgressResult progressResult = null;
    private String email = null;
    private String pin = null;
    private String secondaryValue = null;
	private boolean unlockMode = false;
    private boolean cancelAllowed = false;
    private boolean forgotPassword = false;

    public static synchronized ProvisionState getInstance() {
		if (instance == null) {
			instance = new ProvisionState();
		}
		return instance;
	}

    /**
     * Returns an empty string, not null, before any progress update has arrived.
     */
    final String getProgressMessage() {
        return this.progressUpdate != null ? this.progressUpdate.message : "";
    }

	/**
	 * The casts trust the instruction's type tag; an instruction whose class does not match its
	 * tag throws ClassCastException to the caller. Any other type is only logged.
	 */
	@Override
	final void handleControlInstruction(final com.solmetro.gd.utils.uistate.ControlInstruction c) throws ClassCastException {
		switch (c.type) {
		case UI_PROVISION_PROGRESS_UPDATE:
			this.progressUpdate = (com.solmetro.gd.utils.uistate.ProgressUpdate) c;
			break;
		case UI_PROVISION_PROGRESS_RESULT:
			this.progressResult = (com.solmetro.gd.utils.uistate.ProgressResult) c;
			break;
		default:
			GDLog.log(
					16,
					"GDEProvisionState.handleControlInstruction: unhandled instruction " + c);
			break;
		}
	}

	@Override
	final void applyState(final com.solmetro.gd.utils.uistate.ScreenState state) {
		super.applyState(state);
		// Each newly applied state drops the previous result, so an old outcome is not shown
		// against the new screen.
		this.progressResult = null;

		if (state instanceof com.solmetro.gd.utils.uistate.ProvisionOptionsState) {
			this.unlockMode = ((com.solmetro.gd.utils.uistate.ProvisionOptionsState) state).unlockMode;
            this.cancelAllowed = ((com.solmetro.gd.utils.uistate.ProvisionOptionsState) state).cancelAllowed;
            this.forgotPassword = ((com.solmetro.gd.utils.uistate.ProvisionOptionsState) state).forgotPassword;
		} else if (state instanceof com.solmetro.gd.utils.uistate.ProvisionModeState) {
			this.unlockMode = ((com.solmetro.gd.utils.uistate.ProvisionModeState) state).unlockMode;
            this.cancelAllowed = ((com.solmetro.gd.utils.uistate.ProvisionModeState) state).cancelAllowed;
		} else {
			this.unlockMode = false;
		}
	}

    final void setCredentials(final String email, final String pin) {
        this.email = email;
        this.pin = pin;
    }

    final void setCredentialsWithExtra(final String email, final String pin, final String extra) {
        this.email = email;
        this.pin = pin;
        this.secondaryValue = extra;
    }

    final boolean hasProgressResult() {
        return this.progressResult != null;
    }

    public final void clearProgressResult() {
        this.progressResult = null;
    }

    /**
     * Requires hasProgressResult() to be true or throws NullPointerException; the same holds for
     * getResultDetail and isResultSuccess.
     */
    final String getResultTitle() {
        return this.progressResult.title;
    }

    final String getResultDetail() {
        return this.progressResult.detail;
    }

    final boolean isResultSuccess() {
		return this.progressResult.success;
	}

	public final boolean isUnlockMode() {
		return this.unlockMode;
	}

    public final boolean isCancelAllowed() {
        return this.cancelAllowed;
    }

    public final boolean isForgotPassword() {
        return this.forgotPassword;
    }

	public final void allowCancel() {
	    this.cancelAllowed = true;
    }

    public final void clearCredentials() {
        this.email = null;
        this.pin = null;
        this.secondaryValue = null;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getPin() {
        return this.pin;
    }
}
