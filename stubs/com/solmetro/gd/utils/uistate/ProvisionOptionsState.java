package com.solmetro.gd.utils.uistate;

/**
 * Stand-in for the GD SDK's options of the provisioning screen: unlock mode, whether it may be
 * cancelled, and the forgot-password variant.
 */
public class ProvisionOptionsState extends ScreenState {
	public final boolean unlockMode;
	public final boolean cancelAllowed;
	public final boolean forgotPassword;

	public ProvisionOptionsState(boolean unlockMode, boolean cancelAllowed, boolean forgotPassword) {
		super(UiMessageType.UI_SCREEN_PROVISION);
		this.unlockMode = unlockMode;
		this.cancelAllowed = cancelAllowed;
		this.forgotPassword = forgotPassword;
	}
}
