package com.solmetro.gd.utils.uistate;

/**
 * Stand-in for the GD SDK's kinds of state and instruction its engine sends to its screens.
 */
public enum UiMessageType {
	UI_SCREEN_PROVISION,
	UI_SCREEN_LEARN_MORE,
	UI_SCREEN_ACTIVATION_DELEGATION_SELECTION,
	UI_PROVISION_PROGRESS_UPDATE,
	UI_PROVISION_PROGRESS_RESULT
}
