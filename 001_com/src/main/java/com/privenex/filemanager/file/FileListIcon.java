/*
 * Maps a file extension to one of the app's file-type drawables, ignoring case; an extension not
 * listed, or null, gets the generic icon. Also picks the bitmap for a storage root row.
 * FileListAdapter uses both for its row icons, and IconManager uses the extension lookup.
 */
package com.privenex.filemanager.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;

/**
 * Icons of list rows: a drawable per file extension, and the icon of a storage root.
 */
public class FileListIcon
{
	/**
	 * Used only to load the local storage icon from resources.
	 */
	private Context m_oContext;

	public FileListIcon(Context context)
	{
		m_oContext = context;
	}

	public int getResByFileExt(String strExt)
	{
		if (strExt == null)
			return R.drawable.fm_ico_file_etc;

		// Lower-casing lets "DOCX" and "docx" map to the same drawable.
		String s = strExt.toLowerCase();
		if (s.equals("doc") || s.equals("dot"))
			return R.drawable.ico_file_doc;
		else if (s.equals("docx") || s.equals("dotx"))
			return R.drawable.ico_file_docx;
		else if (s.equals("ppt") || s.equals("pot"))
			return R.drawable.ico_file_ppt;
		else if (s.equals("pptx") || s.equals("potx"))
			return R.drawable.ico_file_pptx;
		else if (s.equals("pps") || s.equals("ppsx"))
			return R.drawable.ico_file_pps;
		else if (s.equals("xls") || s.equals("xlt") || s.equals("csv"))
			return R.drawable.ico_file_xls;
		else if (s.equals("xlsx") || s.equals("xltx"))
			return R.drawable.ico_file_xlsx;
		else if (s.equals("txt") || s.equals("asc") || s.equals("rtf"))
			return R.drawable.ico_file_txt;
		else if (s.equals("pdf"))
			return R.drawable.ico_file_pdf;
		else if (s.equals("hwp"))
			return R.drawable.ico_file_hwp;

		return R.drawable.fm_ico_file_etc;
	}

	/**
	 * A cloud service's own icon when it has one, otherwise the local storage icon.
	 */
	public Bitmap getRootIcon(int nServiceType)
	{
		// Each test guards the next: a local root with serviceType -1 fails the first, and an
		// index past the list or a service without an icon falls through.
		if (nServiceType >= 0 && WebStorageAPI.WSConfigDataList != null
				&& nServiceType < WebStorageAPI.WSConfigDataList.size()
				&& WebStorageAPI.WSConfigDataList.get(nServiceType).WSIcon1 != null)
			return WebStorageAPI.WSConfigDataList.get(nServiceType).WSIcon1;

		// Decodes a new bitmap on every call; nothing is cached here.
		return BitmapFactory.decodeResource(m_oContext.getResources(), R.drawable.ico_list_local);
	}
}
