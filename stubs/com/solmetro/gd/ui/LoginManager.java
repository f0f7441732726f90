package com.solmetro.gd.ui;

/**
 * Stand-in for the GD SDK's state of unlocking: the unlock screen asks for the access key (the
 * stand-in's only secret, 15 characters, so the three-box PIN entry), and the last attempt's
 * failure with its message until the user has acknowledged it.
 */
public final class LoginManager {
	private static LoginManager s_instance = null;

	private boolean m_bLoginFailed = false;
	private boolean m_bErrorHandled = false;
	private String m_strErrorTitle = null;
	private String m_strErrorMessage = null;

	public static synchronized LoginManager getInstance() {
		if (s_instance == null)
			s_instance = new LoginManager();
		return s_instance;
	}

	public boolean isPinLogin() {
		return true;
	}

	/**
	 * A new attempt forgets the last failure.
	 */
	public void onLoginAttempt() {
		m_bLoginFailed = false;
		m_bErrorHandled = false;
		m_strErrorTitle = null;
		m_strErrorMessage = null;
	}

	void onLoginFailed(final String title, final String message) {
		m_bLoginFailed = true;
		m_bErrorHandled = false;
		m_strErrorTitle = title;
		m_strErrorMessage = message;
	}

	void setErrorHandled() {
		m_bErrorHandled = true;
	}

	public boolean hasLoginFailed() {
		return m_bLoginFailed;
	}

	public boolean isErrorHandled() {
		return m_bErrorHandled;
	}

	public String getErrorTitle() {
		return m_strErrorTitle;
	}

	public String getErrorMessage() {
		return m_strErrorMessage;
	}
}
