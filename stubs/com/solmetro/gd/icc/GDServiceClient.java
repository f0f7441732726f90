package com.solmetro.gd.icc;

/**
 * Stand-in for the GD SDK's service client side: it keeps the listener that gets the replies to
 * this app's requests.
 */
public class GDServiceClient {
	private static GDServiceClientListener s_listener = null;

	public static void setServiceClientListener(GDServiceClientListener listener) throws GDServiceException {
		s_listener = listener;
	}

	public static GDServiceClientListener getServiceClientListener() {
		return s_listener;
	}
}
