package com.solmetro.gd.utils.uistate;

import com.solmetro.gd.ndkproxy.ui.types.LearnMoreType;

/**
 * Stand-in for the GD SDK's state of the Learn More screen: which help it shows.
 */
public class LearnMoreState extends ScreenState {
	public final LearnMoreType learnMoreType;

	public LearnMoreState(LearnMoreType learnMoreType) {
		super(UiMessageType.UI_SCREEN_LEARN_MORE);
		this.learnMoreType = learnMoreType;
	}
}
