package com.solmetro.gd.file;

import java.io.FileNotFoundException;

/**
 * Stand-in for the GD SDK's secure file output stream: writes the real file that GDFileSystem
 * maps the container path to.
 */
public class FileOutputStream extends java.io.FileOutputStream {
	public FileOutputStream(java.io.File file) throws FileNotFoundException {
		super(GDFileSystem.realFile(file.getPath()));
	}

	public FileOutputStream(String path) throws FileNotFoundException {
		super(GDFileSystem.realFile(path));
	}
}
