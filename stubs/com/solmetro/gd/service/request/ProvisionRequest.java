package com.solmetro.gd.service.request;

/**
 * Stand-in for the GD SDK's request to provision the app: the user's e-mail address and the
 * 15-character access key.
 */
public class ProvisionRequest {
	private final String m_strEmail;
	private final String m_strPin;

	public ProvisionRequest(String email, String pin) {
		m_strEmail = email;
		m_strPin = pin;
	}

	public String getEmail() {
		return m_strEmail;
	}

	public String getPin() {
		return m_strPin;
	}
}
