/*
 * Holds the title and message text for the learn-more screen as a lazily created, process-wide
 * singleton. applyState picks localized text by the learn-more type carried in the incoming state,
 * and the screen reads it back through the two getters. Both getters return null until a state has
 * been applied.
 */
package com.solmetro.gd.ui;

public class LearnMoreContent extends UiScreenBase {
	private static volatile LearnMoreContent instance;
	
	private String title, message;

	private LearnMoreContent() {}
	 
	 public static LearnMoreContent getInstance()
	 {
		 // Double-checked locking: the volatile field lets the unlocked first check see a fully
		 // built instance, and the second check inside the lock stops two threads from each
		 // creating one.
		 if (instance == null)
		 {
			 synchronized (LearnMoreContent.class)
			 {
				 if (instance == null)
				 {
					 instance =  new LearnMoreContent();
				 }
			 }
		 }
		 
		 return instance;
	 }

	
	@Override
	final void applyState(final com.solmetro.gd.utils.uistate.ScreenState type) {
		super.applyState(type);
		// The cast assumes every state routed here is a LearnMoreState; any other class throws
		// ClassCastException before any text changes.
		final com.solmetro.gd.utils.uistate.LearnMoreState learnType = (com.solmetro.gd.utils.uistate.LearnMoreState) type;
		switch (learnType.learnMoreType) {
		case LEARN_MORE_UNLOCK_VIEW:
			this.title = com.solmetro.gd.utils.Localizer.localize("Application Unlock");
			this.message = com.solmetro.gd.utils.Localizer.localize("An unlock key can be obtained from Good Control or from an IT Administrator.");
			break;
		case LEARN_MORE_PROVISION_VIEW:
			this.title = com.solmetro.gd.utils.Localizer.localize("Setup App");
			this.message = com.solmetro.gd.utils.Localizer.localize("Activate application");
			break;
		case LEARN_MORE_ACTIVATION_LOGIN_VIEW:
			this.title = com.solmetro.gd.utils.Localizer.localize("Complete Setup");
			this.message = com.solmetro.gd.utils.Localizer.localize("Enter the unlock password for the Good Dynamics setup application to complete setup.");
			break;
		case LEARN_MORE_ACTIVATION_DELEGATION_VIEW:
			this.title = com.solmetro.gd.utils.Localizer.localize("Setup Options");	
			this.message = com.solmetro.gd.utils.Localizer.localize("Select an option to activate application.");
			break;
		// An unmapped type raises an Error instead of keeping the previous title and message.
		default:
			throw new Error("No such type for Learn More screen.");
		}
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getMessage() {
		return this.message;
	}
}
