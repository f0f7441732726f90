package com.solmetro.gd.icc;

/**
 * Stand-in for the GD SDK's service client side, where the app registers the listener for the
 * replies to its requests. The app sends no request through this stand-in, so no reply comes and
 * the listener is not kept.
 */
public class GDServiceClient {
	public static void setServiceClientListener(GDServiceClientListener listener) throws GDServiceException {
	}
}
