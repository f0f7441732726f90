package com.solmetro.gd.utils.uistate;

/**
 * Stand-in for the GD SDK's outcome of provisioning: success, or a failure with its title and
 * detail.
 */
public class ProgressResult extends ControlInstruction {
	public final String title;
	public final String detail;
	public final boolean success;

	public ProgressResult(String title, String detail, boolean success) {
		super(UiMessageType.UI_PROVISION_PROGRESS_RESULT);
		this.title = title;
		this.detail = detail;
		this.success = success;
	}
}
