package com.solmetro.gd.ndkproxy.ui.types;

/**
 * Stand-in for the GD SDK's kinds of Learn More help.
 */
public enum LearnMoreType {
	LEARN_MORE_UNLOCK_VIEW,
	LEARN_MORE_PROVISION_VIEW,
	LEARN_MORE_ACTIVATION_LOGIN_VIEW,
	LEARN_MORE_ACTIVATION_DELEGATION_VIEW
}
