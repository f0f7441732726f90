package com.solmetro.gd.icc;

/**
 * Stand-in for the GD SDK's exception for a service call that could not be made.
 */
public class GDServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public GDServiceException(String message) {
		super(message);
	}
}
