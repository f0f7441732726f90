package com.solmetro.gd;

/**
 * Stand-in for the GD SDK's description of another app of the container that offers a service.
 */
public class GDAppDetail {
	private final String m_strApplicationId;

	public GDAppDetail(String applicationId) {
		m_strApplicationId = applicationId;
	}

	public String getApplicationId() {
		return m_strApplicationId;
	}
}
