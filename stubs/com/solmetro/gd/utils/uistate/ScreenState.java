package com.solmetro.gd.utils.uistate;

/**
 * Stand-in for the GD SDK's state of one of its screens, applied before the screen is shown.
 */
public class ScreenState {
	public final UiMessageType type;

	public ScreenState(UiMessageType type) {
		this.type = type;
	}
}
