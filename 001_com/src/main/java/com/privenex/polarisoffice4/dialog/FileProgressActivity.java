package com.privenex.polarisoffice4.dialog;

import android.app.ProgressDialog;

import com.privenex.porting.activity.PLActivity;

/**
 * What the screens that show a file operation's progress share: the progress dialog, which the
 * progress calls reach only while it is open. A message that is not empty replaces the one shown.
 */
public class FileProgressActivity extends PLActivity
{
	protected FileManagerProgressDialog m_oProgressDialog = null;

	/**
	 * Makes the dialog a bar from 0 to nMax with an empty message, which a tap outside does not
	 * close. It is not shown yet.
	 */
	protected FileManagerProgressDialog newProgressBar(int nMax)
	{
		m_oProgressDialog = new FileManagerProgressDialog(this);
		m_oProgressDialog.setMessage("");
		m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_oProgressDialog.setMax(nMax);
		m_oProgressDialog.setCanceledOnTouchOutside(false);
		return m_oProgressDialog;
	}

	public void setProgressUnit(int nUnit)
	{
		if (m_oProgressDialog != null)
			m_oProgressDialog.setProgressUnit(nUnit);
	}

	public void incrementProgressing(int nValue, String strMessage)
	{
		if (m_oProgressDialog != null) {
			if (strMessage != null && strMessage.length() != 0)
				m_oProgressDialog.setMessage(strMessage);
			m_oProgressDialog.incrementProgressBy(nValue);
		}
	}

	public void setValueProgressing(int nValue, String strMessage)
	{
		if (m_oProgressDialog != null) {
			if (strMessage != null && strMessage.length() != 0)
				m_oProgressDialog.setMessage(strMessage);
			m_oProgressDialog.setProgress(nValue);
		}
	}

	/**
	 * Closes the dialog, if open. (Screens built on FileBaseActivity have a stopProgressing of
	 * their own.)
	 */
	protected void closeProgress()
	{
		if (m_oProgressDialog != null) {
			if (m_oProgressDialog.isShowing())
				m_oProgressDialog.dismiss();
			m_oProgressDialog = null;
		}
	}
}
