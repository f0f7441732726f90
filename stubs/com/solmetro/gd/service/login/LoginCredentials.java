package com.solmetro.gd.service.login;

/**
 * Stand-in for the GD SDK's credentials the unlock screen sends: a password, or the access key
 * when isPin is true. The stand-in's only secret is the access key given at provisioning, so both
 * are checked against it alike.
 */
public class LoginCredentials {
	private final String m_strValue;

	public LoginCredentials(String value, boolean isPin) {
		m_strValue = value;
	}

	public String getValue() {
		return m_strValue;
	}
}
