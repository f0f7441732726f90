package com.solmetro.gd.utils;

/**
 * Stand-in for the GD SDK's start-up settings. The stand-in runs as a real container, not in
 * enterprise simulation mode.
 */
public class GDInit {
	public static boolean enterpriseSimulationModeEnabled() {
		return false;
	}
}
