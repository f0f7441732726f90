package com.privenex.polarisoffice.entbiz.gd.viewer;

import com.solmetro.gd.GDAndroid;

import java.util.Map;

/**
 * Process-wide singleton shared by the GD listeners and activities. It holds the authorization
 * flag, the pending attachment path and the ICC flags.
 */
public class GDEventHelper {
	private static final String applicationId  = "com.privenex.polarisoffice4";

	private static final String serviceVersion = "1.0.0.0";

	// "Transfer a file" service
	public static final String transfer_serviceId = "com.solmetro.gdservice.transfer-file";
	public static final String transferServiceMethod = "transferFile";
	
	// "Save edited file" service
	public static final String save_edited_serviceId = "com.solmetro.gdservice.save-edited-file";
	public static final String saveEditedServiceMethod = "saveEdit";
	public static final String releaseEditedServiceMethod = "releaseEdit";
	
	private static GDEventHelper _instance = null;
	
	private String   iccAttachment = null;
	/**
	 * Set true by onAuthorized and false by onLocked, in both GDStateEventListener and
	 * POLauncherActivity. ExternalInterActionActivity opens attachments only while this is true.
	 */
	private boolean  _authorized = false;
	
	// #### ICC Event parameters
	private boolean _isReturnFromGDApp = false;
	/**
	 * Set when a service request carries an attachment. POLauncherActivity then finishes instead
	 * of initializing GD, and skips opening the home screen.
	 */
	private boolean _isICCEvent =false;
	//////////////////////////////
	
	
	/**
	 * Names of the policies looked up in the application policy.<br>
	 */
	public static final class PolicyMember {
		// [String, Boolean]
		public static final String allowCamera = "AllowCamera";
		public static final String allowPrint = "AllowPrint";
		public static final String allowHyperlink = "AllowHyperlink";
		public static final String allowInsertImage = "AllowImage";
	}

	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public synchronized static GDEventHelper getInstance() {
		if (_instance == null)
			_instance = new GDEventHelper();
		return _instance;
	}

	public void setAttachment(final String contentMappingID) {
		iccAttachment = contentMappingID;
	}
	
	public String getAttachment() {
		return this.iccAttachment;
	}
	
	public void setAuthorizationStatus(boolean tof) {
		_authorized = tof;
	}
	
	public boolean isAuthorized() {
		return _authorized;
	}
	
	// ### ICC Event Methods
	public void setReturnFromGD(boolean tof) {
		_isReturnFromGDApp = tof;
	}
	
	public boolean isReturnFromGDApp() {
		return _isReturnFromGDApp;
	}
	
	public void setICCEvent(boolean tof) {
		_isICCEvent = tof;
	}
	
	public boolean isICCEvent() {
		return _isICCEvent;
	}
	//////////////////////////////////
	
	public void logStatus(String logMessage) {
	}

	/**
	 * Method return value for required policy.<br>
	 * From application policy acquire requested policy value.<br>
	 * Returns TRUE when the policy is not present in the application policy.<br>
	 * 
	 * @param name
	 *            : policy name
	 */
	public boolean checkPolciy(String name) {
		// A policy absent from the map, or no policy map at all, counts as allowed. A present
		// value is cast to Boolean.
		boolean value = true;
		Map<String, Object> appPolicy = GDAndroid.getInstance().getApplicationPolicy();

		if (appPolicy != null && appPolicy.containsKey(name)) {
			value = (Boolean) appPolicy.get(name);
		}
		return value;
	}
	
}
