package com.privenex.common.define;

import android.net.Uri;
import android.os.Environment;

import com.privenex.common.b2b.B2BConfig;

/**
 * Shared definitions: the default folders and the MIME description of a file.
 */
public class CMDefine
{
	/**
	 * Folders of the app. The container paths ("/document", "/office") live in the secure
	 * container; SDROOT_PATH is the device's external storage, the last fallback.
	 */
	public static class OfficeDefaultPath
	{
		/** Documents folder of the company build; created when the home starts. */
		public static final String B2B_ROOT_PATH = B2BConfig.getRootPath();
		/** The same documents folder, as a bare folder name. */
		public static final String GOOD_OFFICE_DOC_FOLDER = "document";
		/** Root of the container. */
		public static final String GOOD_ROOT_PATH = "/";
		/** The app's working folder (text buffers, temp copies). */
		public static final String OFFICE_ROOT_PATH = "/office";
		public static final String TEMP_PATH = OFFICE_ROOT_PATH;
		public static final String SDROOT_PATH = Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * How a file is shared: its MIME type, and a content URI for media files (mediaType 1 image,
	 * 2 audio, 3 video) or a file URI for the others (mediaType 0).
	 */
	public static class MimeInfo
	{
		public int mediaType = 0;
		public Uri contentUri = null;
		public Uri fileUri = null;
		public String mimeType = null;
	}
}
