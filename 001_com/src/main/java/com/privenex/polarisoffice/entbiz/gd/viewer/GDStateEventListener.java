package com.privenex.polarisoffice.entbiz.gd.viewer;

import com.solmetro.gd.GDStateListener;

import java.util.Map;

/**
 * GDStateEventListener handles GDStateListener notifications.
 * <ul>
 * <li>--- onAuthorized - Notification from the GD Library that it is now authorized for use</li>
 * <li>--- onLocked - Notification from the GD Library that it is locked, GD APIs can be used but user interaction
 * can't be used</li>
 * <li>--- onWiped - Notification from the GD Library that it was wiped</li>
 * <li>--- onUpdateConfig - Notification that new application configuration was received</li>
 * <li>--- onUpdatePolicy - Notification that new policy settings were received</li>
 * <li>--- onUpdateServices - Notification that the service settings changed</li>
 * </ul>
 */
public class GDStateEventListener implements GDStateListener {
	private static GDStateEventListener _instance = null;


	/**
	 * Singleton, so every registration shares one listener. The state it changes lives in
	 * GDEventHelper.
	 */
	public synchronized static GDStateEventListener getInstance() {
		
		if (_instance == null) {
			_instance = new GDStateEventListener();
		}
		
		return _instance;
	}

	@Override
	public void onAuthorized() {
		GDEventHelper _gdEventHelper = GDEventHelper.getInstance();
		_gdEventHelper.logStatus("GDStateListener Received GD authorized event");
		// The authorized flag lets ExternalInterActionActivity open a pending attachment on its
		// next resume.
		_gdEventHelper.setAuthorizationStatus(true);
	}

	@Override
	public void onLocked() {
		GDEventHelper _gdEventHelper = GDEventHelper.getInstance();
		_gdEventHelper.logStatus("GDStateListener Received GD locked event - GD APIs can be used but user interaction can't be used");
		// Locking clears the flag, so attachments wait until GD authorizes again.
		_gdEventHelper.setAuthorizationStatus(false);
	}

	@Override
	public void onWiped() {
		GDEventHelper _gdEventHelper = GDEventHelper.getInstance();
		// Wiping only logs; the authorization flag keeps its last value.
		_gdEventHelper.logStatus("GDStateListener Received GD wiped event - GD APIs can't be used");
	}

	@Override
	public void onUpdateConfig(Map<String, Object> settings) {
		GDEventHelper _gdEventHelper = GDEventHelper.getInstance();
		_gdEventHelper.logStatus("GDStateListener onUpdateConfig - New App Config received");
		// Each entry is logged; the settings are not stored.
		for (String key : settings.keySet()) {
			_gdEventHelper.logStatus("  " + key + "=" + settings.get(key));
		}
	}

	@Override
	public void onUpdatePolicy(Map<String, Object> policyValues) {
		GDEventHelper _gdEventHelper = GDEventHelper.getInstance();
		_gdEventHelper.logStatus("GDStateListener onUpdatePolicy - New Policy Settings received");
		for (String key : policyValues.keySet()) {
			_gdEventHelper.logStatus("  " + key + " = " + policyValues.get(key));
		}		
	}

	@Override
	public void onUpdateServices() {
		GDEventHelper _gdEventHelper = GDEventHelper.getInstance();
		_gdEventHelper.logStatus("GDStateListener onUpdateServices");		
	}

}
