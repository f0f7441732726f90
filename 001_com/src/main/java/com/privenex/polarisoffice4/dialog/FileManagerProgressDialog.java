/*
 * Shows its own inflated layout instead of ProgressDialog's bars, so it keeps max, progress and
 * unit in fields. After every change it redraws the main bar and the count text from those fields
 * through updateMain. setProgressStyle shows either the spinner or the bar with its count, never
 * both. The sub bar and file name work independently of the style.
 */
package com.privenex.polarisoffice4.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;

/**
 * Progress of a file operation: a spinner (ProgressDialog.STYLE_SPINNER) or a bar of items
 * (STYLE_HORIZONTAL), with the name of the current file and a second bar for that file once
 * setSubMax gives it a size. Values given to setMax, setProgress and incrementProgressBy are
 * divided by the progress unit before they are shown.
 */
public class FileManagerProgressDialog extends AlertDialog
{
	private ProgressBar	m_pbSpinner;
	private ProgressBar	m_pbMain;
	private ProgressBar	m_pbSub;
	private TextView	m_tvCount;
	private TextView	m_tvFileName;

	/**
	 * Kept at 1 or more by setProgressUnit, so the divisions in updateMain cannot divide by zero.
	 */
	private int m_nUnit = 1;
	private int m_nMax = 0;
	private int m_nProgress = 0;

	public FileManagerProgressDialog(Context context)
	{
		super(context);
		init(context);
	}

	public FileManagerProgressDialog(Context context, int nTheme)
	{
		super(context, nTheme);
		init(context);
	}

	private void init(Context context)
	{
		View view = LayoutInflater.from(context).inflate(R.layout.fm_progress_dialog, null);
		m_pbSpinner = (ProgressBar) view.findViewById(R.id.fm_progress_spinner);
		m_pbMain = (ProgressBar) view.findViewById(R.id.fm_progress_main);
		m_pbSub = (ProgressBar) view.findViewById(R.id.fm_progress_sub);
		m_tvCount = (TextView) view.findViewById(R.id.fm_progress_count);
		m_tvFileName = (TextView) view.findViewById(R.id.fm_progress_file);
		setView(view);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	public void setProgressStyle(int nStyle)
	{
		boolean bHorizontal = (nStyle == ProgressDialog.STYLE_HORIZONTAL);
		m_pbSpinner.setVisibility(bHorizontal ? View.GONE : View.VISIBLE);
		m_pbMain.setVisibility(bHorizontal ? View.VISIBLE : View.GONE);
		m_tvCount.setVisibility(bHorizontal ? View.VISIBLE : View.GONE);
	}

	public void setProgressUnit(int nUnit)
	{
		// A zero or negative unit falls back to 1.
		m_nUnit = (nUnit > 0) ? nUnit : 1;
		updateMain();
	}

	public void setMax(int nMax)
	{
		m_nMax = nMax;
		updateMain();
	}

	public void setProgress(int nValue)
	{
		m_nProgress = nValue;
		updateMain();
	}

	public void incrementProgressBy(int nDiff)
	{
		m_nProgress += nDiff;
		updateMain();
	}

	public void setSubMax(int nMax)
	{
		m_pbSub.setMax(nMax);
		m_pbSub.setProgress(0);
		// A max of 0 or less hides the sub bar; a positive max shows it, starting at 0.
		m_pbSub.setVisibility(nMax > 0 ? View.VISIBLE : View.GONE);
	}

	public void setProgressSub(int nValue)
	{
		m_pbSub.setProgress(nValue);
	}

	public void setFileName(String strName)
	{
		m_tvFileName.setText(strName);
		m_tvFileName.setVisibility(View.VISIBLE);
	}

	private void updateMain()
	{
		// With unit 1024, max 5000 and progress 3000, the view shows 2/4, because integer division
		// truncates 4.88 to 4 and 2.93 to 2.
		int nMax = m_nMax / m_nUnit;
		int nProgress = m_nProgress / m_nUnit;
		// Progress beyond the max is clamped, so the count never reads like 5/4.
		if (nProgress > nMax)
			nProgress = nMax;
		m_pbMain.setMax(nMax);
		m_pbMain.setProgress(nProgress);
		m_tvCount.setText(nProgress + "/" + nMax);
	}
}
