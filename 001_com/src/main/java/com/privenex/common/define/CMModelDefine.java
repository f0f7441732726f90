package com.privenex.common.define;

import android.app.AlertDialog;
import android.content.Context;

import com.privenex.porting.config.PLConfig;

/**
 * The model's switches and values for this build (company GOOD, read-only viewer).
 */
public class CMModelDefine
{
	/** No custom temp folder: the app's own folders are used. */
	public static final String CUSTOM_TEMP_PATH = "";

	/**
	 * Formats read beyond the core ones (doc, docx, ppt, pptx, pps, ppsx, xls, xlsx, pdf, txt, hwp):
	 * none in this build (dot, dotx, pot, potx, xlt, xltx, asc, rtf, and the hwp text list).
	 */
	public static boolean isSupportDocument(String ext)
	{
		return false;
	}

	/** Formats that may be sent to a broadcast (shared screen) receiver: the document formats. */
	public static boolean isSupportBroadcast(String ext)
	{
		return ext.equals("doc") || ext.equals("docx") || ext.equals("ppt") || ext.equals("pptx")
				|| ext.equals("xls") || ext.equals("xlsx") || ext.equals("pdf") || ext.equals("txt");
	}

	/** MIME types the platform does not know, for the formats the app reads. */
	public static String getExtraMimeType(String ext)
	{
		if(ext.equals("hwp"))
			return "application/x-hwp";
		if(ext.equals("thmx"))
			return "application/vnd.ms-officetheme";
		return null;
	}

	/** Home screen buttons. */
	public static class HOME
	{
		public static boolean USE_BROWSER(Context context)
		{
			return true;
		}

		public static boolean USE_CLOUDS()
		{
			return true;
		}

		public static boolean USE_CLOUDS(Context context)
		{
			return USE_CLOUDS();
		}

		public static boolean USE_ALLTYPES(Context context)
		{
			return true;
		}

		public static boolean USE_TYPES(Context context)
		{
			return true;
		}

		public static boolean USE_FAVORITE(Context context)
		{
			return true;
		}
	}

	/** Behaviour switches. */
	public static class B
	{
		/** The viewer build has no editor: no new documents, no deleting annotations. */
		public static boolean HAS_EDITOR()
		{
			return !PLConfig.isGoodViewer();
		}

		public static boolean USE_STANDARD_UI()
		{
			return false;
		}

		public static boolean USE_DEFAULT_FORMAT()
		{
			return true;
		}

		public static boolean SHOW_SUCCESS_RESULT()
		{
			return true;
		}

		public static boolean USE_FINISH_BACKKEY()
		{
			return false;
		}

		public static boolean USE_WEB_LOAD()
		{
			return true;
		}

		public static boolean USE_BUBBLE_POPUP()
		{
			return true;
		}

		public static boolean USE_IMAGE_VIEW()
		{
			return false;
		}

		public static boolean HIDE_INDICATOR_BAR()
		{
			return false;
		}

		public static boolean USE_HYPERLINK()
		{
			return true;
		}

		public static boolean USE_LIVE_UPDATE()
		{
			return false;
		}

		/** Printing is off in this build. */
		public static boolean USE_GOOGLE_PRINT()
		{
			return false;
		}

		public static boolean USE_WEBDAV()
		{
			return false;
		}
	}

	/** Values. */
	public static class I
	{
		/** Recent documents kept and shown on the home carousel. */
		public static int MAX_RECENT_COUNT()
		{
			return 10;
		}

		/** 0 none, 1 user registration, 2 licence agreement. */
		public static int REGISTER_TYPE()
		{
			return 2;
		}

		public static int DIALOG_THEME()
		{
			return AlertDialog.THEME_DEVICE_DEFAULT_DARK;
		}
	}

	/** Strings. */
	public static class S
	{
		/** No fixed text charset: it is detected. */
		public static String DEFAULT_CHAR_SET()
		{
			return null;
		}

		/** No vendor customisation. */
		public static String CURRENT_VENDOR()
		{
			return "";
		}
	}

	/** A device maker's text-sharing extension: off. */
	public static class Cylazo
	{
		public static boolean isSendTextFileAsExtraText(Context context)
		{
			return false;
		}

		public static String getExtraAppName()
		{
			return "extra_app_name";
		}

		public static String getExtraTextKey()
		{
			return "extra_text_file";
		}
	}
}
