package com.solmetro.gd.file;

import android.app.Application;

import com.solmetro.gd.GDAndroid;

/**
 * Stand-in for the GD SDK's secure file system. The container's paths (absolute, like /document
 * or /office/textbuffer) live in the app's files folder under "container"; paths that already are
 * inside the app's own data or cache folders are left as they are. The files are not encrypted.
 */
public class GDFileSystem {
	private static final String CONTAINER_DIR = "container";

	/**
	 * The real path on this device of a container path.
	 */
	public static String getAbsoluteEncryptedPath(String path) {
		if (path == null)
			return null;
		Application app = GDAndroid.getInstance().getApplication();
		if (app == null)
			return path;
		if (isInside(path, app.getApplicationInfo().dataDir) || isInside(path, app.getFilesDir().getParent())
				|| isInside(path, app.getCacheDir().getPath()))
			return path;

		java.io.File root = new java.io.File(app.getFilesDir(), CONTAINER_DIR);
		if (!root.exists())
			root.mkdirs();
		if (path.startsWith("/"))
			return root.getPath() + path;
		return root.getPath() + "/" + path;
	}

	static java.io.File realFile(String path) {
		return new java.io.File(getAbsoluteEncryptedPath(path));
	}

	private static boolean isInside(String path, String dir) {
		return dir != null && (path.equals(dir) || path.startsWith(dir + "/"));
	}
}
