package com.solmetro.gd.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Stand-in for the GD SDK's manager of the dialogs of its screens. A screen asks for a dialog; the
 * manager keeps it as the active one and has DialogShower build and show it on the sign-in
 * activity. Each dialog gets the next id. The dialogs can only be left with their buttons.
 */
public final class DialogManager {
	private static DialogManager s_instance = null;

	private int m_nActiveDialogId = 0;
	private boolean m_bPending = false;
	private String m_strTitle;
	private String m_strMessage;
	private String m_strPositive;
	private DialogInterface.OnClickListener m_positiveListener;
	private String m_strNegative;
	private DialogInterface.OnClickListener m_negativeListener;

	public static synchronized DialogManager getInstance() {
		if (s_instance == null)
			s_instance = new DialogManager();
		return s_instance;
	}

	/**
	 * negative may be null for a dialog with one button.
	 */
	void showDialog(final GDInternalActivity activity, final String title, final String message,
			final String positive, final DialogInterface.OnClickListener positiveListener,
			final String negative, final DialogInterface.OnClickListener negativeListener) {
		m_nActiveDialogId++;
		m_bPending = true;
		m_strTitle = title;
		m_strMessage = message;
		m_strPositive = positive;
		m_positiveListener = positiveListener;
		m_strNegative = negative;
		m_negativeListener = negativeListener;
		activity.runOnUiThread(new DialogShower(activity));
	}

	/**
	 * Null when no dialog waits to be shown.
	 */
	public Dialog createDialog(final GDInternalActivity activity) {
		if (!m_bPending)
			return null;
		m_bPending = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(m_strTitle);
		builder.setMessage(m_strMessage);
		builder.setCancelable(false);
		builder.setPositiveButton(m_strPositive, m_positiveListener);
		if (m_strNegative != null)
			builder.setNegativeButton(m_strNegative, m_negativeListener);
		return builder.create();
	}

	public int getActiveDialogId() {
		return m_nActiveDialogId;
	}
}
