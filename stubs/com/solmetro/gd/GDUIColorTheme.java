package com.solmetro.gd;

/**
 * Stand-in for the GD SDK's colour theme of its own screens. The stand-in draws them light.
 */
public enum GDUIColorTheme {
	GDUIWhiteTheme
}
