package com.solmetro.gd.icc;

/**
 * Stand-in for the GD SDK's service error, sent as the params of a reply when a request failed.
 * customErrorCode counts only for GDServicesErrorCustom.
 */
public class GDServiceError {
	private final GDServiceErrorCode m_errorCode;
	private final int m_nCustomErrorCode;
	private final String m_strMessage;
	private final Object m_details;

	public GDServiceError(GDServiceErrorCode errorCode, int customErrorCode, String message, Object details) {
		m_errorCode = errorCode;
		m_nCustomErrorCode = customErrorCode;
		m_strMessage = message;
		m_details = details;
	}

	public GDServiceErrorCode getErrorCode() {
		return m_errorCode;
	}

	public int getCustomErrorCode() {
		return m_nCustomErrorCode;
	}

	public String getMessage() {
		return m_strMessage;
	}

	public Object getDetails() {
		return m_details;
	}
}
