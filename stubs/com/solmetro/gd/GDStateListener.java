package com.solmetro.gd;

import java.util.Map;

/**
 * Stand-in for the GD SDK's state listener: the container reports sign-in, lock, wipe and
 * configuration changes to the app through it.
 */
public interface GDStateListener {
	void onAuthorized();

	void onLocked();

	void onWiped();

	void onUpdateConfig(Map<String, Object> settings);

	void onUpdatePolicy(Map<String, Object> policyValues);

	void onUpdateServices();
}
