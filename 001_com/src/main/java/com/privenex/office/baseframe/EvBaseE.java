package com.privenex.office.baseframe;

/**
 * The viewer frame's constant groups. The screens implement them as markers; no constant of them
 * is read by name.
 */
public interface EvBaseE
{
	public interface PopupDialogEventType
	{
	}

	public interface EV_ACTIONBAR_EVENT
	{
	}

	public interface EV_ACTIONBAR_TYPE
	{
	}
}
