package com.solmetro.gd.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solmetro.gd.GDUIColorTheme;
import com.solmetro.gd.settings.AppSettings;

/**
 * Stand-in for the GD SDK's base of its unlock screen (GDLoginView), shown by its sign-in activity
 * (GDInternalActivity). Requests go to the controller; alerts go through DialogManager; the
 * keyboard's Done on the last registered input field submits.
 */
public abstract class BaseLoginView extends FrameLayout {
	private final UniversalActivityController m_controller;
	private EditText m_lastInputField = null;
	BaseViewCallbacks callbacks;

	public BaseLoginView(Context context, UniversalActivityController controller) {
		super(context);
		m_controller = controller;
	}

	final void inflateLayout(final int layoutId, final ViewGroup root) {
		LayoutInflater.from(getContext()).inflate(layoutId, root, true);
	}

	/**
	 * A view the screen needs must be in its layout.
	 */
	final void registerView(final View view, final String layoutName, final String viewName) {
		if (view == null)
			throw new IllegalStateException("View " + viewName + " is missing from layout " + layoutName);
		if (view instanceof EditText)
			m_lastInputField = (EditText) view;
	}

	final void requestFieldFocus(final View view) {
		view.requestFocus();
	}

	final void completeSetup() {
		if (m_lastInputField == null)
			return;
		m_lastInputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
		m_lastInputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId != EditorInfo.IME_ACTION_DONE)
					return false;
				callbacks.submitCredentials();
				return true;
			}
		});
	}

	protected void applyTheme() {
		if (AppSettings.getInstance().getColorTheme() == GDUIColorTheme.GDUIWhiteTheme)
			setBackgroundColor(Color.WHITE);
	}

	abstract void handleBack();

	abstract void refreshState();

	final void performBack() {
		m_controller.performBack();
	}

	final void showAlert(final String title, final String message, final String button,
			final DialogInterface.OnClickListener listener) {
		DialogManager.getInstance().showDialog((GDInternalActivity) getContext(), title, message, button, listener, null, null);
	}

	final void showInfo(final String title, final String message, final String details, final String button) {
		DialogManager.getInstance().showDialog((GDInternalActivity) getContext(), title, message + "\n\n" + details, button, null, null, null);
	}

	/**
	 * The first button cancels, the second confirms.
	 */
	final void showConfirmation(final String title, final String message, final String cancelButton,
			final DialogInterface.OnClickListener cancelListener, final String confirmButton,
			final DialogInterface.OnClickListener confirmListener) {
		DialogManager.getInstance().showDialog((GDInternalActivity) getContext(), title, message, confirmButton, confirmListener, cancelButton, cancelListener);
	}

	final void sendMessage(final Message msg) {
		m_controller.sendMessage(msg);
	}

	final void setButtonEnabled(final View button, final boolean enabled) {
		button.setEnabled(enabled);
	}
}
