package com.privenex.filemanager.porting;

import android.content.Context;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;

/**
 * The message for a FileManager result code.
 */
public class FileError {
	public static String getErrorMessage(Context context, int errorCode) {
		int nResId;
		switch (errorCode) {
			case -2:	// move into the items' own folder
				nResId = R.string.fm_err_same_path;
				break;
			case -3:	// already exists
				nResId = R.string.fm_err_already_exist;
				break;
			case -4:	// nothing selected
				nResId = R.string.fm_err_src_not_defined;
				break;
			case -7:	// cancelled
				nResId = R.string.fm_err_canceled_by_user;
				break;
			case -11:	// a folder into itself or its subfolder
				nResId = R.string.fm_err_recursive;
				break;
			case -16:	// folder not empty
				nResId = R.string.fm_err_folder_not_empty;
				break;
			case -29:	// no space
				nResId = R.string.fm_err_insufficient_memory;
				break;
			default:	// failure, unsupported, hidden
				nResId = R.string.fm_err_unknown;
				break;
		}
		return context.getString(nResId);
	}
}
