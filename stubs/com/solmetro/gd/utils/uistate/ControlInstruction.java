package com.solmetro.gd.utils.uistate;

/**
 * Stand-in for the GD SDK's instruction from its engine to a screen that is showing.
 */
public class ControlInstruction {
	public final UiMessageType type;

	public ControlInstruction(UiMessageType type) {
		this.type = type;
	}
}
