package com.solmetro.gd.icc;

/**
 * Stand-in for the GD SDK's choice of which app comes to the front when a reply is sent.
 */
public enum GDICCForegroundOptions {
	NoForegroundPreference
}
