package com.privenex.filemanager.webstorage.google;

import android.content.Context;
import android.content.Intent;

import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The plug-in's client of the document cloud, over HTTP at the base URL of the string resource
 * google_docs_base_url. A login with e-mail and password returns a token that every other call
 * sends in the Authorization header. Files and folders are named by the cloud's ids (the root
 * folder by a null id); entries come back as JSON objects with id, parentId, name, path (the
 * folder holding it), folder, size, modified and, for files, content (where to download it).
 * Every operation returns 4000 when the cloud did it and 4001 when it refused; a cloud that
 * cannot be reached throws IOException.
 */
public class GoogleServiceOperation
{
	private Context m_oContext;
	private String m_strBaseUrl;
	private String m_strAccountId = null;
	private String m_strAuthToken1 = null;

	public GoogleServiceOperation(Context context)
	{
		m_oContext = context;
		m_strBaseUrl = context.getString(R.string.google_docs_base_url);
	}

	public void setAccountId(String accountId)
	{
		m_strAccountId = accountId;
	}

	/** The cloud gives one token; token2 is not used. */
	public void setAuthToken(String token1, String token2)
	{
		m_strAuthToken1 = token1;
	}

	public String getAuthToken1()
	{
		return m_strAuthToken1;
	}

	public int login(String email, String password) throws IOException, JSONException
	{
		m_strAuthToken1 = null;
		JSONObject result = call("POST", "/login", form("email", email, "password", password));
		if (result == null)
			return 4001;
		m_strAuthToken1 = result.getString("token");
		return 4000;
	}

	public int logout() throws IOException, JSONException
	{
		JSONObject result = call("POST", "/logout", "");
		m_strAuthToken1 = null;
		return result != null ? 4000 : 4001;
	}

	/**
	 * Lists the folder fileId into fileList and describes the folder itself in srcFile. path is
	 * the folder's path as the caller knows it; the cloud's answer gives every entry its own.
	 * The first argument is not used.
	 */
	public int getFileList(String unused, String fileId, String path, ArrayList<FileInfoParcel> fileList, FileInfoParcel srcFile) throws IOException, JSONException
	{
		JSONObject result = call("GET", "/list?" + form("id", fileId), null);
		if (result == null)
			return 4001;
		readEntry(result.getJSONObject("folder"), srcFile);
		readEntries(result.getJSONArray("files"), fileList);
		return 4000;
	}

	public int createFolder(String parentId, String name, String path, FileInfoParcel folderInfo) throws IOException, JSONException
	{
		JSONObject result = call("POST", "/folder", form("parent", parentId, "name", name));
		if (result == null)
			return 4001;
		readEntry(result, folderInfo);
		return 4000;
	}

	public int delete(String fileId, String path, boolean isFolder) throws IOException, JSONException
	{
		if (fileId == null)
			return 4001;
		return call("POST", "/delete", form("id", fileId)) != null ? 4000 : 4001;
	}

	/**
	 * Writes the file into localPath. contentSrc is where the list said the content is; the
	 * cloud keeps files in their own format, so ext and ext2 (formats to convert to) are not
	 * needed.
	 */
	public int download(String fileId, String contentSrc, String ext, String ext2, String localPath) throws IOException
	{
		String url = contentSrc;
		if (url == null || url.length() == 0)
			url = m_strBaseUrl + "/content?" + form("id", fileId);

		HttpURLConnection connection = open("GET", url);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return 4001;
			InputStream in = connection.getInputStream();
			try {
				OutputStream out = new FileOutputStream(localPath);
				try {
					copy(in, out, null);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return 4000;
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Sends the file localPath, under its own name, into the folder folderId and describes the
	 * new file in fileInfo. While sending, reports the bytes sent to packageName under action
	 * (RESPONSE 4010, SIZE).
	 */
	public int upload(String localPath, String folderId, String folderPath, FileInfoParcel fileInfo, String packageName, String action) throws IOException, JSONException
	{
		File file = new File(localPath);
		HttpURLConnection connection = open("POST", m_strBaseUrl + "/upload?" + form("parent", folderId, "name", file.getName()));
		try {
			connection.setDoOutput(true);
			connection.setFixedLengthStreamingMode(file.length());
			Intent progress = new Intent(action);
			progress.setPackage(packageName);
			progress.putExtra("com.privenex.filemanager.webstorage.REQUEST", 1006);
			progress.putExtra("com.privenex.filemanager.webstorage.RESPONSE", 4010);
			progress.putExtra("com.privenex.filemanager.webstorage.LOGINID", m_strAccountId);
			InputStream in = new FileInputStream(file);
			try {
				OutputStream out = connection.getOutputStream();
				try {
					copy(in, out, progress);
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}

			JSONObject result = readResult(connection);
			if (result == null)
				return 4001;
			readEntry(result, fileInfo);
			return 4000;
		} finally {
			connection.disconnect();
		}
	}

	public int rename(String fileId, String newName, boolean isFolder) throws IOException, JSONException
	{
		if (fileId == null)
			return 4001;
		return call("POST", "/rename", form("id", fileId, "name", newName)) != null ? 4000 : 4001;
	}

	/** Adds the files and folders whose name contains text to searchResult. */
	public int search(String text, ArrayList<FileInfoParcel> searchResult) throws IOException, JSONException
	{
		JSONObject result = call("GET", "/search?" + form("q", text), null);
		if (result == null)
			return 4001;
		readEntries(result.getJSONArray("files"), searchResult);
		return 4000;
	}

	/** 4000 when the folder holds nothing, 4001 when it holds something or is unknown. */
	public int isEmpty(String fileId, String path) throws IOException, JSONException
	{
		JSONObject result = call("GET", "/list?" + form("id", fileId), null);
		if (result == null || result.getJSONArray("files").length() > 0)
			return 4001;
		return 4000;
	}

	public int getProperty(String fileId, int entryNo, FileProperty property) throws IOException, JSONException
	{
		JSONObject result = call("GET", "/property?" + form("id", fileId), null);
		if (result == null)
			return 4001;
		property.folderCount = result.getInt("folderCount");
		property.fileCount = result.getInt("fileCount");
		property.size = result.getLong("size");
		property.entryNo = entryNo;
		return 4000;
	}

	/*-----------------------------------------------------------------------
		HTTP
	------------------------------------------------------------------------*/

	private HttpURLConnection open(String method, String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
		connection.setRequestMethod(method);
		if (m_strAuthToken1 != null)
			connection.setRequestProperty("Authorization", "GoogleLogin auth=" + m_strAuthToken1);
		return connection;
	}

	/**
	 * Calls the cloud (body null for a GET, else a form) and returns its JSON answer, or null
	 * when it answered with an error.
	 */
	private JSONObject call(String method, String path, String body) throws IOException, JSONException
	{
		HttpURLConnection connection = open(method, m_strBaseUrl + path);
		try {
			if (body != null)
			{
				byte[] data = body.getBytes("UTF-8");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setFixedLengthStreamingMode(data.length);
				OutputStream out = connection.getOutputStream();
				out.write(data);
				out.close();
			}
			return readResult(connection);
		} finally {
			connection.disconnect();
		}
	}

	private JSONObject readResult(HttpURLConnection connection) throws IOException, JSONException
	{
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = connection.getInputStream();
		copy(in, out, null);
		in.close();
		return new JSONObject(out.toString("UTF-8"));
	}

	/** Copies in to out; with a progress intent, broadcasts the bytes copied after each block. */
	private void copy(InputStream in, OutputStream out, Intent progress) throws IOException
	{
		byte[] buffer = new byte[65536];
		int total = 0;
		int len;
		while ((len = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, len);
			total += len;
			if (progress != null)
			{
				progress.putExtra("com.privenex.filemanager.webstorage.SIZE", total);
				m_oContext.sendBroadcast(progress);
			}
		}
	}

	/** Name/value pairs as URL-encoded form data; a null value is left out. */
	private String form(String... pairs) throws IOException
	{
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i + 1 < pairs.length; i += 2)
		{
			if (pairs[i + 1] == null)
				continue;
			if (builder.length() > 0)
				builder.append('&');
			builder.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		return builder.toString();
	}

	private void readEntries(JSONArray array, ArrayList<FileInfoParcel> list) throws JSONException
	{
		for (int i = 0; i < array.length(); i++)
		{
			FileInfoParcel info = new FileInfoParcel();
			readEntry(array.getJSONObject(i), info);
			list.add(info);
		}
	}

	private void readEntry(JSONObject entry, FileInfoParcel info) throws JSONException
	{
		info.fileId = entry.getString("id");
		info.parentFileId = entry.optString("parentId", null);
		info.name = entry.getString("name");
		info.path = entry.getString("path");
		info.isFolder = entry.getBoolean("folder");
		info.size = entry.getLong("size");
		info.updateTime = entry.getLong("modified");
		if (entry.has("content"))
			info.contentSrc = m_strBaseUrl + entry.getString("content");
	}
}
