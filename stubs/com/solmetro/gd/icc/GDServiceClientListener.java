package com.solmetro.gd.icc;

/**
 * Stand-in for the GD SDK's listener for replies to the service requests this app sends.
 */
public interface GDServiceClientListener {
	void onReceiveMessage(String application, Object params, String[] attachments, String requestID);

	void onMessageSent(String application, String requestID, String[] attachments);
}
