package com.solmetro.gd.ui;

import com.solmetro.gd.ndkproxy.GDLog;
import com.solmetro.gd.utils.uistate.ControlInstruction;
import com.solmetro.gd.utils.uistate.ScreenState;

/**
 * Stand-in for the GD SDK's holder of a screen's data, fed by its engine with states and
 * instructions.
 */
public abstract class UiScreenBase {
	void applyState(final ScreenState state) {
		GDLog.log(16, getClass().getSimpleName() + ".applyState: " + state.type);
	}

	void handleControlInstruction(final ControlInstruction instruction) {
		GDLog.log(16, getClass().getSimpleName() + ".handleControlInstruction: unhandled instruction " + instruction.type);
	}
}
