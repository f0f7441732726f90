package com.privenex.filemanager.webstorage.thread;

import android.content.Context;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;

/**
 * Signs an account in. Reports start (1), end (5), then the result (10): 0 when the plug-in
 * accepted the id and password, -7 when the login was cancelled, -1 when the plug-in refused
 * them or could not reach its cloud. On success the account's session holds its tokens.
 */
public class LoginThread extends WebStorageThread
{
	private String m_strPassword = null;

	public LoginThread(int service, String loginId, FileAsyncControlHandler handler)
	{
		super(service, loginId, handler);
	}

	public void setPassword(String password)
	{
		m_strPassword = password;
	}

	/**
	 * Mode 0, the only one, checks the id and password of an account being added, so the mode is
	 * not kept.
	 */
	public void setMode(int mode)
	{
	}

	@Override
	public void run()
	{
		sendProgress(10, 1, 0, null);

		Context context = getContext();
		int result = WebStorageAPI.getInstance().login(context, m_nServiceType, m_strLoginId, m_strPassword);

		sendProgress(10, 5, 0, null);
		if (m_bCancel)
			sendProgress(10, 10, -7, null);
		else
			sendProgress(10, 10, WSError.getErrorDefineCode(context, result), null);
	}
}
