package com.solmetro.gd.icc;

/**
 * Stand-in for the GD SDK's listener for service requests that other apps of the container send
 * to this app.
 */
public interface GDServiceListener {
	void onReceiveMessage(String application, String service, String version, String method,
			Object params, String[] attachments, String requestID);
}
