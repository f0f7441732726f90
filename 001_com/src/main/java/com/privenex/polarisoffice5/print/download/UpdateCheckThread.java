package com.privenex.polarisoffice5.print.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server (print_update_check_url) whether the print app can be had in a newer
 * version than the one installed, and opens its download address when it can. The server answers
 * an XML with a Version (a version code) and a DownloadURL, the tags of the app's own update
 * check. A handler, when given, gets 3 as the check starts, then 0 when the download was opened,
 * 1 when the server could not be reached, or 2 when no newer version is offered.
 */
public class UpdateCheckThread extends Thread
{
	private static final String	PRINT_PACKAGE	= "com.privenex.polarisprint2";

	private static volatile boolean	s_bRunning	= false;

	private Context		m_oContext	= null;
	// The download is opened in a new task, as a context that is not an activity needs.
	private boolean		m_bNewTask	= false;
	private Handler		m_oHandler	= null;

	public UpdateCheckThread(Context context, boolean bNewTask)
	{
		this(context, bNewTask, null);
	}

	public UpdateCheckThread(Context context, boolean bNewTask, Handler handler)
	{
		super("UpdateCheckThread");
		m_oContext = context;
		m_bNewTask = bNewTask;
		m_oHandler = handler;
	}

	public static boolean isRunnging()
	{
		return s_bRunning;
	}

	@Override
	public void run()
	{
		s_bRunning = true;
		sendMessage(3);

		int nResult;
		try {
			nResult = checkUpdate();
		} catch (IOException e) {
			nResult = 1;
		} catch (XmlPullParserException e) {
			nResult = 2;
		}

		s_bRunning = false;
		sendMessage(nResult);
	}

	private int checkUpdate() throws IOException, XmlPullParserException
	{
		int nInstalled = -1;
		try {
			nInstalled = m_oContext.getPackageManager().getPackageInfo(PRINT_PACKAGE, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		URL url = new URL(m_oContext.getString(R.string.print_update_check_url));
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		connection.setConnectTimeout(30 * 1000);
		connection.setReadTimeout(30 * 1000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return 2;

			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(connection.getInputStream(), null);

			String strTag = null;
			String strVersion = null;
			String strDownloadUrl = null;
			for (int nEvent = parser.getEventType(); nEvent != XmlPullParser.END_DOCUMENT; nEvent = parser.next()) {
				if (nEvent == XmlPullParser.START_TAG) {
					strTag = parser.getName();
				} else if (nEvent == XmlPullParser.END_TAG) {
					strTag = null;
				} else if (nEvent == XmlPullParser.TEXT && strTag != null) {
					if (strTag.equals("Version"))
						strVersion = parser.getText().trim();
					else if (strTag.equals("DownloadURL"))
						strDownloadUrl = parser.getText().trim();
				}
			}

			int nVersion = -1;
			try {
				if (strVersion != null)
					nVersion = Integer.parseInt(strVersion);
			} catch (NumberFormatException e) {
			}
			if (strDownloadUrl == null || nVersion <= nInstalled)
				return 2;

			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strDownloadUrl));
			if (m_bNewTask)
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					m_oContext.startActivity(intent);
				}
			});
			return 0;
		} finally {
			connection.disconnect();
		}
	}

	private void sendMessage(int nWhat)
	{
		if (m_oHandler != null)
			m_oHandler.sendEmptyMessage(nWhat);
	}
}
