package com.privenex.filemanager.porting;

import android.content.Context;

/**
 * DRM (protected content) checks. This build reads no DRM content: no extension is a DRM one and
 * no file is protected.
 */
public class DRM {
	private static DRM m_oInstance = null;

	public static synchronized DRM getInstance() {
		if (m_oInstance == null)
			m_oInstance = new DRM();
		return m_oInstance;
	}

	public static boolean isDRMExt(String ext) {
		return false;
	}

	/** 0: not protected. */
	public int isDRM(String path, Context context) {
		return 0;
	}

	/** Whether a protected file may be forwarded. */
	public boolean isActionSupported() {
		return true;
	}

	/** 0: no DRM content type. */
	public int getContentType(String path) {
		return 0;
	}

	/** 1: the licence is valid (0 means expired). */
	public int getDrmContentJudge(int contentType) {
		return 1;
	}

	/** No content category. */
	public String getContentCategory(int contentType) {
		return null;
	}
}
