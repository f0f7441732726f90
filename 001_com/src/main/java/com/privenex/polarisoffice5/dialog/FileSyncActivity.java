package com.privenex.polarisoffice5.dialog;

import android.widget.Toast;

import com.privenex.polarisoffice4.dialog.FileManagerProgressDialog;
import com.privenex.polarisoffice4.dialog.FileProgressActivity;

/**
 * The screen that syncs a file with a cloud account, as far as the transfer progress reaches it:
 * it shows the progress, and closes with RESULT_OK when the transfer succeeded or RESULT_CANCELED
 * with the failure's message.
 */
public class FileSyncActivity extends FileProgressActivity
{
	/**
	 * A spinner with the message nMessageId.
	 */
	public void startProgressing(int nMessageId)
	{
		stopProgressing();
		m_oProgressDialog = new FileManagerProgressDialog(this);
		m_oProgressDialog.setMessage(getString(nMessageId));
		m_oProgressDialog.setCanceledOnTouchOutside(false);
		m_oProgressDialog.show();
	}

	/**
	 * A bar from 0 to 100.
	 */
	public void startProgressing()
	{
		stopProgressing();
		newProgressBar(100).show();
	}

	public void stopProgressing()
	{
		closeProgress();
	}

	public void progSuccess()
	{
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The end of a download: done or not.
	 */
	public void onDownload(boolean bSuccess)
	{
		setResult(bSuccess ? RESULT_OK : RESULT_CANCELED);
		finish();
	}

	public void progFail(String strMessage)
	{
		if (strMessage != null && strMessage.length() != 0)
			Toast.makeText(this, strMessage, Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
