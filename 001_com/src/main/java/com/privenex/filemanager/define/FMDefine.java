package com.privenex.filemanager.define;

/**
 * File manager limits.
 */
public class FMDefine {
	/** Longest file or folder name, in characters, without the extension. */
	public static final int MAX_FILENAME_LENGTH = 80;
}
