package com.solmetro.gd.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solmetro.gd.GDUIColorTheme;
import com.solmetro.gd.R;
import com.solmetro.gd.settings.AppSettings;

/**
 * Stand-in for the GD SDK's base of its newer screens (ProvisionView), shown by its sign-in
 * activity (GDInternalActivity). Requests go to the UiCallback; alerts go through DialogManager;
 * the keyboard's Done on the last input field submits the form; a focused field is highlighted.
 */
public abstract class ProvisionScreenBase extends FrameLayout {
	private static final int HIGHLIGHT_COLOR = 0x332196F3;

	private final UiCallback m_uiCallback;
	private TextView m_learnMoreView = null;
	ScreenCallbacks callbacks;

	public ProvisionScreenBase(Context context, UiCallback uiCallback) {
		super(context);
		m_uiCallback = uiCallback;
	}

	final void inflateLayout(final int layoutId, final ViewGroup root) {
		LayoutInflater.from(getContext()).inflate(layoutId, root, true);
	}

	/**
	 * A view the screen needs must be in its layout.
	 */
	final void verifyView(final View view, final String layoutName, final String viewName) {
		if (view == null)
			throw new IllegalStateException("View " + viewName + " is missing from layout " + layoutName);
	}

	final void setLastInputField(final EditText field) {
		field.setImeOptions(EditorInfo.IME_ACTION_DONE);
		field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId != EditorInfo.IME_ACTION_DONE)
					return false;
				callbacks.submitForm();
				return true;
			}
		});
	}

	/**
	 * The views every screen of this kind has: the Learn More link.
	 */
	final void setupCommonViews() {
		m_learnMoreView = (TextView) findViewById(R.id.gd_learn_more);
		verifyView(m_learnMoreView, "screen", "gd_learn_more");
	}

	final void setLearnMoreLink(final String text, final View.OnClickListener listener) {
		m_learnMoreView.setText(text);
		m_learnMoreView.setPaintFlags(m_learnMoreView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		m_learnMoreView.setOnClickListener(listener);
	}

	final void applyCustomization() {
		if (AppSettings.getInstance().getColorTheme() == GDUIColorTheme.GDUIWhiteTheme)
			setBackgroundColor(Color.WHITE);
	}

	/**
	 * A failed result that arrived before the screen was built is shown now.
	 */
	final void finishInit() {
		showResultDialog();
	}

	void hideKeyboard(final View view) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	void showKeyboard(final View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	void updateFieldHighlight(final View view, final boolean highlighted) {
		view.setBackgroundColor(highlighted ? HIGHLIGHT_COLOR : Color.TRANSPARENT);
	}

	final void showAlert(final String title, final String message, final String button,
			final DialogInterface.OnClickListener listener) {
		DialogManager.getInstance().showDialog((GDInternalActivity) getContext(), title, message, button, listener, null, null);
	}

	void sendMessage(final Message msg) {
		m_uiCallback.sendMessage(msg);
	}

	final void closeScreen() {
		m_uiCallback.closeScreen();
	}

	abstract void showResultDialog();

	abstract void handleBack();
}
