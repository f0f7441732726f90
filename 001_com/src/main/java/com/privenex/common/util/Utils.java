package com.privenex.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.privenex.common.define.CMDefine;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

/**
 * Small helpers shared by the screens: sizes, locale codes, keys, alerts, packages, MIME.
 */
public class Utils
{
	/** A disabled button stays disabled this long (ms); no call re-enables it earlier. */
	private static final long BUTTON_DISABLE_TIME = 500;
	private static long m_lButtonDisabledAt = -1;

	/*
	 ************************************************************
	 * Buttons
	 ************************************************************
	 */
	/**
	 * False for a short time after setButtonDisable, so a second quick tap starts nothing.
	 */
	public static boolean isButtonEnable()
	{
		if(m_lButtonDisabledAt < 0)
			return true;
		if(SystemClock.uptimeMillis() - m_lButtonDisabledAt >= BUTTON_DISABLE_TIME)
		{
			m_lButtonDisabledAt = -1;
			return true;
		}
		return false;
	}

	public static void setButtonDisable()
	{
		m_lButtonDisabledAt = SystemClock.uptimeMillis();
	}

	/**
	 * Keys the system handles itself (home, power, volume, call, camera, media). Back is not one.
	 */
	public static boolean isSystemKey(int keyCode)
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_POWER:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_MUTE:
			case KeyEvent.KEYCODE_MUTE:
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_ENDCALL:
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_FOCUS:
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_STOP:
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_MEDIA_REWIND:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				return true;
		}
		return false;
	}

	/*
	 ************************************************************
	 * Sizes
	 ************************************************************
	 */
	public static int dipToPixel(Context context, float dip)
	{
		return (int)(dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPixel(Context context, int dip)
	{
		return dipToPixel(context, (float)dip);
	}

	public static float dipToPx(Context context, float dip)
	{
		return dip * context.getResources().getDisplayMetrics().density;
	}

	/** Screen width in dp. */
	public static int getWidthDip(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int)(dm.widthPixels / dm.density);
	}

	public static int getDensityDpiForEvEngine(Context context)
	{
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/** Height of the status (indicator) bar in pixels. */
	public static int getIndicatorHeight(Context context)
	{
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		if(id > 0)
			return res.getDimensionPixelSize(id);
		return dipToPixel(context, 25.0f);
	}

	/**
	 * Landscape hides the indicator bar; portrait shows it.
	 */
	public static void setScreenMode(Window window, int orientation)
	{
		if(window == null)
			return;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		else
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Releases the drawables under a view, so a finished screen's drawables keep its views no
	 * longer alive. The views stay in place: the screen's listeners may still hear of them.
	 */
	public static void unbindDrawables(View view)
	{
		if(view == null)
			return;
		if(view.getBackground() != null)
			view.getBackground().setCallback(null);
		if(view instanceof ImageView)
			((ImageView)view).setImageDrawable(null);
		if(view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup)view;
			for(int i = 0; i < group.getChildCount(); i++)
				unbindDrawables(group.getChildAt(i));
		}
	}

	/*
	 ************************************************************
	 * Platform
	 ************************************************************
	 */
	public static boolean isICS()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/** Android 3.x. */
	public static boolean isHoneyComb()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isPanasonicVender(Context context)
	{
		return "Panasonic".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isNetworkConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm == null)
			return false;
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/*
	 ************************************************************
	 * Locale
	 ************************************************************
	 */
	/**
	 * The Windows locale id (LCID) of a locale, as the document engine takes it; 0 for a language
	 * it has none for.
	 */
	public static int getLocaleType(Locale locale)
	{
		if(locale == null)
			return 0;
		String lang = locale.getLanguage();
		String country = locale.getCountry();

		if(lang.equals("ko"))	return 0x0412;
		if(lang.equals("ja"))	return 0x0411;
		if(lang.equals("zh"))
		{
			if(country.equals("TW") || country.equals("HK"))
				return 0x0404;
			return 0x0804;
		}
		if(lang.equals("en"))
		{
			if(country.equals("GB"))
				return 0x0809;
			return 0x0409;
		}
		if(lang.equals("fr"))	return 0x040C;
		if(lang.equals("de"))	return 0x0407;
		if(lang.equals("es"))	return 0x0C0A;
		if(lang.equals("it"))	return 0x0410;
		if(lang.equals("pt"))
		{
			if(country.equals("BR"))
				return 0x0416;
			return 0x0816;
		}
		if(lang.equals("nl"))	return 0x0413;
		if(lang.equals("ru"))	return 0x0419;
		if(lang.equals("uk"))	return 0x0422;
		if(lang.equals("pl"))	return 0x0415;
		if(lang.equals("cs"))	return 0x0405;
		if(lang.equals("hu"))	return 0x040E;
		if(lang.equals("el"))	return 0x0408;
		if(lang.equals("tr"))	return 0x041F;
		if(lang.equals("he") || lang.equals("iw"))	return 0x040D;
		if(lang.equals("ar"))	return 0x0401;
		if(lang.equals("th"))	return 0x041E;
		if(lang.equals("vi"))	return 0x042A;
		return 0;
	}

	public static int getCurrentLocaleType(Resources res)
	{
		return getLocaleType(res.getConfiguration().locale);
	}

	/**
	 * The ANSI code page of a locale id (see getLocaleType), or null for none.
	 */
	public static String getANSICharSet(int localeType)
	{
		switch(localeType)
		{
			case 0x0412:	return "EUC-KR";
			case 0x0411:	return "Shift_JIS";
			case 0x0804:	return "GBK";
			case 0x0404:	return "Big5";
			case 0x0409:
			case 0x0809:
			case 0x040C:
			case 0x0407:
			case 0x0C0A:
			case 0x0410:
			case 0x0416:
			case 0x0816:
			case 0x0413:	return "windows-1252";
			case 0x0419:
			case 0x0422:	return "windows-1251";
			case 0x0415:
			case 0x0405:
			case 0x040E:	return "windows-1250";
			case 0x0408:	return "windows-1253";
			case 0x041F:	return "windows-1254";
			case 0x040D:	return "windows-1255";
			case 0x0401:	return "windows-1256";
			case 0x041E:	return "TIS-620";
			case 0x042A:	return "windows-1258";
		}
		return null;
	}

	/**
	 * Re-labels an open alert in the new language.
	 */
	public static void onLocaleChanged(Activity activity, AlertDialog dialog)
	{
		if(dialog == null || !dialog.isShowing())
			return;
		dialog.setTitle(activity.getString(R.string.cm_notification_title));
		Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if(button != null)
			button.setText(R.string.cm_btn_ok);
	}

	/*
	 ************************************************************
	 * Dialogs
	 ************************************************************
	 */
	/** An alert with an OK button; an empty title shows none. */
	public static AlertDialog showAlert(Context context, String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(title != null && title.length() > 0)
			builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.cm_btn_ok, null);
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/** An alert with an OK button; a title id of 0 shows none. */
	public static AlertDialog showAlert(Context context, int titleId, int messageId)
	{
		String title = titleId == 0 ? null : context.getString(titleId);
		return showAlert(context, title, context.getString(messageId));
	}

	/**
	 * Shows a button's name under it, for a long press on an action-bar button.
	 */
	public static void showActionBarToolTip(Activity activity, View actionBar, View button, int stringId)
	{
		int[] location = new int[2];
		button.getLocationOnScreen(location);
		Toast toast = Toast.makeText(activity, stringId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0], location[1] + actionBar.getHeight());
		toast.show();
	}

	/*
	 ************************************************************
	 * Packages
	 ************************************************************
	 */
	public static boolean isInstalled(Context context, String packageName)
	{
		if(packageName == null)
			return false;
		try
		{
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * True when the installed package is older than the given version code.
	 */
	public static boolean isFormerVersion(Context context, String packageName, int versionCode)
	{
		try
		{
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionCode < versionCode;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * Version code of a cloud package bundled in the assets' apk/ folder; 0 if it can't be read.
	 */
	public static int getCloudAPKVersion(Context context, String apkName)
	{
		int version = 0;
		File tempFile = new File(context.getCacheDir(), apkName);
		try
		{
			InputStream in = context.getAssets().open("apk/" + apkName);
			FileOutputStream out = new FileOutputStream(tempFile);
			byte[] buf = new byte[8192];
			int len;
			while((len = in.read(buf)) > 0)
				out.write(buf, 0, len);
			in.close();
			out.close();

			PackageInfo info = context.getPackageManager().getPackageArchiveInfo(tempFile.getAbsolutePath(), 0);
			if(info != null)
				version = info.versionCode;
		}
		catch(Exception e)
		{
			CMLog.e("Utils", "getCloudAPKVersion " + e.toString());
		}
		tempFile.delete();
		return version;
	}

	/*
	 ************************************************************
	 * MIME
	 ************************************************************
	 */
	/**
	 * How to share a file: its MIME type from the extension; an image, audio or video file that
	 * the media store knows goes by its content URI, any other by its file URI.
	 */
	public static CMDefine.MimeInfo getMimeInfo(Context context, String path)
	{
		if(path == null || path.length() == 0)
			return null;

		CMDefine.MimeInfo info = new CMDefine.MimeInfo();
		String ext = FileUtils.getFileExtString(path);
		if(ext != null && ext.length() > 0)
			info.mimeType = FileUtils.getMimeTypeFromExtension(ext);
		info.fileUri = Uri.fromFile(new File(path));

		Uri mediaUri = null;
		if(info.mimeType != null)
		{
			if(info.mimeType.startsWith("image/"))
			{
				info.mediaType = 1;
				mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}
			else if(info.mimeType.startsWith("audio/"))
			{
				info.mediaType = 2;
				mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			}
			else if(info.mimeType.startsWith("video/"))
			{
				info.mediaType = 3;
				mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			}
		}

		if(mediaUri != null)
		{
			Cursor cursor = null;
			try
			{
				cursor = context.getContentResolver().query(mediaUri, new String[] { "_id" }, "_data = ?", new String[] { path }, null);
				if(cursor != null && cursor.moveToFirst())
					info.contentUri = Uri.withAppendedPath(mediaUri, String.valueOf(cursor.getLong(0)));
			}
			catch(Exception e)
			{
				CMLog.e("Utils", "getMimeInfo " + e.toString());
			}
			if(cursor != null)
				cursor.close();
			if(info.contentUri == null)
				info.mediaType = 0;
		}
		return info;
	}

	/**
	 * A view intent for a file the app does not read itself; the MIME type comes from the
	 * extension when none is given. Null when the type is unknown.
	 */
	public static Intent getUnknownIntent(Context context, String path, String mimeType)
	{
		if(mimeType == null)
		{
			String ext = FileUtils.getFileExtString(path);
			if(ext == null || ext.length() == 0)
				return null;
			mimeType = FileUtils.getMimeTypeFromExtension(ext);
		}
		if(mimeType == null)
			return null;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
		return intent;
	}
}
