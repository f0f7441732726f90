package com.privenex.filemanager.manager;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Describes the cloud plug-in packages bundled as APK files in the assets' apk/ folder: their
 * package name, the service name they register under (their application label) and the icon the
 * cloud list shows for them. Each APK is read once.
 */
public class WebPackageManager
{
	private static WebPackageManager m_oInstance = null;

	private Context m_oContext;
	/** APK file name to { package name, service name }. */
	private HashMap<String, String[]> m_oInfoMap = new HashMap<String, String[]>();

	private WebPackageManager(Context context)
	{
		m_oContext = context.getApplicationContext();
	}

	public static synchronized WebPackageManager getInstance(Context context)
	{
		if (m_oInstance == null)
			m_oInstance = new WebPackageManager(context);
		return m_oInstance;
	}

	/** The package name of the bundled APK, or null when it cannot be read. */
	public String getPackageName(String apkName)
	{
		return getPackageInfo(apkName)[0];
	}

	/** The service name of the bundled APK, its file name when it cannot be read. */
	public String getServiceName(String apkName)
	{
		return getPackageInfo(apkName)[1];
	}

	/** The drawable the cloud list shows for the bundled APK. */
	public int getServiceIcon(String apkName)
	{
		String serviceName = getServiceName(apkName);
		if (serviceName.equals("Box"))
			return R.drawable.ico_clouds_box_normal;
		else if (serviceName.equals("Dropbox"))
			return R.drawable.ico_clouds_dropbox_normal;
		else if (serviceName.equals("Google Docs"))
			return R.drawable.ico_clouds_google_normal;
		return R.drawable.launcher;
	}

	private synchronized String[] getPackageInfo(String apkName)
	{
		String[] names = m_oInfoMap.get(apkName);
		if (names != null)
			return names;

		names = new String[] { null, apkName };
		File tempFile = new File(m_oContext.getCacheDir(), apkName);
		try
		{
			InputStream in = m_oContext.getAssets().open("apk/" + apkName);
			FileOutputStream out = new FileOutputStream(tempFile);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0)
				out.write(buf, 0, len);
			in.close();
			out.close();

			PackageInfo info = m_oContext.getPackageManager().getPackageArchiveInfo(tempFile.getAbsolutePath(), 0);
			if (info != null)
			{
				names[0] = info.packageName;
				// The label is read from the archive itself.
				info.applicationInfo.sourceDir = tempFile.getAbsolutePath();
				info.applicationInfo.publicSourceDir = tempFile.getAbsolutePath();
				names[1] = info.applicationInfo.loadLabel(m_oContext.getPackageManager()).toString();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		tempFile.delete();
		m_oInfoMap.put(apkName, names);
		return names;
	}
}
