package com.privenex.filemanager.async;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.FileError;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;

/**
 * Turns the progress of a file operation into the update messages of a screen.
 *
 * It takes messages in the form FileManager sends them: what = operation, arg1 = progress code,
 * arg2 = value, obj = payload. Operations: 1 local copy or move, 2 delete, 4 cloud copy, 5 cloud
 * move, 10 sign-in, 11 upload, 12 download, 20 search; operation 0 carries the file a copy is at.
 * Progress codes: 0 search finished (not cancelled), 1 start (value: item count), 2 progress unit,
 * 3 item (payload: its name or path, or the FileListItem a cloud search found), 4 cloud item done
 * (payload: the FileListItem), 5 end, 6 position, 7 size, 8 started, 9 database change (payload
 * passed on), 10 result (value: 0 done, -7 cancelled, other: a FileManager error code).
 *
 * It sends the screen: what = update type, arg1 = operation, arg2 = value, obj = payload.
 * A search (20) goes to a list that collects hits: 1 start, 4 hit, 5 end, 6 finished, 7 stopped.
 * A sign-in (10): 1 start (obj: message id), 5 end, 6 signed in, 0 failed (obj: the alert shown).
 * Any other operation: 1 start (obj: title id), 2 unit, 3 one more item (obj: its name), 4 value,
 * 6 done, 7 cancelled, 8 failed (arg2: code, obj: message), 9 database change.
 */
public class FileAsyncControlHandler extends Handler
{
	public Context activityCtx;
	private Handler m_oUiHandler;
	private int m_nOperation = 0;

	public FileAsyncControlHandler(Context context, FileListItem targetItem, Handler uiHandler)
	{
		activityCtx = context;
		m_oUiHandler = uiHandler;
	}

	@Override
	public void handleMessage(Message msg)
	{
		int nOperation = msg.what;
		int nProgress = msg.arg1;
		int nValue = msg.arg2;
		Object oPayload = msg.obj;

		// Operation 0 reports the file a copy has reached for the operation in progress.
		if (nOperation == 0) {
			if (nProgress == 3)
				sendToUi(3, m_nOperation, 1, oPayload);
			return;
		}
		m_nOperation = nOperation;

		switch (nOperation) {
			case 20:
				switch (nProgress) {
					case 1:		sendToUi(1, nOperation, nValue, oPayload);	break;
					case 3:		sendToUi(4, nOperation, nValue, oPayload);	break;
					case 5:		sendToUi(5, nOperation, nValue, oPayload);	break;
					case 0:		sendToUi(6, nOperation, nValue, oPayload);	break;
					case 10:
						// A finished search has already sent 0; any other result stops the list.
						if (nValue != 0)
							sendToUi(7, nOperation, nValue, null);
						break;
				}
				break;
			case 10:
				switch (nProgress) {
					case 1:		sendToUi(1, nOperation, nValue, Integer.valueOf(R.string.fm_msg_progress_web_login));	break;
					case 5:		sendToUi(5, nOperation, nValue, null);	break;
					case 10:
						if (nValue == 0) {
							sendToUi(6, nOperation, 0, null);
						} else {
							String strMsg = FileError.getErrorMessage(activityCtx, nValue);
							sendToUi(0, nOperation, nValue, Utils.showAlert(activityCtx, "", strMsg));
						}
						break;
				}
				break;
			default:
				switch (nProgress) {
					case 1:		sendToUi(1, nOperation, nValue, Integer.valueOf(getTitleId(nOperation)));	break;
					case 2:		sendToUi(2, nOperation, nValue, oPayload);	break;
					case 3:		sendToUi(3, nOperation, 1, oPayload);	break;
					case 6:		sendToUi(4, nOperation, nValue, oPayload);	break;
					case 4:
					case 9:		sendToUi(9, nOperation, nValue, oPayload);	break;
					case 10:
						if (nValue == 0)
							sendToUi(6, nOperation, 0, null);
						else if (nValue == -7)
							sendToUi(7, nOperation, nValue, null);
						else
							sendToUi(8, nOperation, nValue, FileError.getErrorMessage(activityCtx, nValue));
						break;
				}
				break;
		}
	}

	private int getTitleId(int nOperation)
	{
		switch (nOperation) {
			case 2:		return R.string.dm_delete;
			case 11:	return R.string.po_menu_item_upload;
			default:	return R.string.fm_msg_progress_progress;
		}
	}

	private void sendToUi(int nUpdateType, int nOperation, int nValue, Object oPayload)
	{
		if (m_oUiHandler == null)
			return;
		Message msg = m_oUiHandler.obtainMessage(nUpdateType, nOperation, nValue, oPayload);
		m_oUiHandler.sendMessage(msg);
	}
}
