package com.solmetro.gd.utils.uistate;

/**
 * Stand-in for the GD SDK's mode of the provisioning screen: unlock mode and whether it may be
 * cancelled.
 */
public class ProvisionModeState extends ScreenState {
	public final boolean unlockMode;
	public final boolean cancelAllowed;

	public ProvisionModeState(boolean unlockMode, boolean cancelAllowed) {
		super(UiMessageType.UI_SCREEN_PROVISION);
		this.unlockMode = unlockMode;
		this.cancelAllowed = cancelAllowed;
	}
}
