package com.privenex.office.evengine;

/**
 * Stand-in for the native document engine's constant groups. The app's classes only implement
 * these groups; they read none of their constants by name.
 */
public interface E
{
	public interface EV_DOCEXTENSION_TYPE
	{
	}

	public interface EV_DOCTYPE
	{
	}
}
