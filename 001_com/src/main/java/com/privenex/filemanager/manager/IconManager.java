package com.privenex.filemanager.manager;

import android.content.Context;

import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.file.FileListIcon;

/**
 * File-type icons by file name, for views that have only the name.
 */
public class IconManager {

	private static IconManager m_oInstance = null;

	private FileListIcon m_oFileListIcon = null;

	private IconManager(Context context) {
		m_oFileListIcon = new FileListIcon(context.getApplicationContext());
	}

	public static synchronized IconManager getInstance(Context context) {
		if (m_oInstance == null)
			m_oInstance = new IconManager(context);
		return m_oInstance;
	}

	/**
	 * The drawable of the file's type, by the text after the name's last dot.
	 */
	public int getResIdByFileName(String fileName) {
		return m_oFileListIcon.getResByFileExt(FileUtils.getFileExtString(fileName));
	}
}
