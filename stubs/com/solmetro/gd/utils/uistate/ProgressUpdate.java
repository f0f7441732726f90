package com.solmetro.gd.utils.uistate;

/**
 * Stand-in for the GD SDK's progress message while provisioning runs.
 */
public class ProgressUpdate extends ControlInstruction {
	public final String message;

	public ProgressUpdate(String message) {
		super(UiMessageType.UI_PROVISION_PROGRESS_UPDATE);
		this.message = message;
	}
}
