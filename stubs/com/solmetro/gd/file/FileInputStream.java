package com.solmetro.gd.file;

import java.io.FileNotFoundException;

/**
 * Stand-in for the GD SDK's secure file input stream: reads the real file that GDFileSystem maps
 * the container path to.
 */
public class FileInputStream extends java.io.FileInputStream {
	public FileInputStream(java.io.File file) throws FileNotFoundException {
		super(GDFileSystem.realFile(file.getPath()));
	}

	public FileInputStream(String path) throws FileNotFoundException {
		super(GDFileSystem.realFile(path));
	}
}
