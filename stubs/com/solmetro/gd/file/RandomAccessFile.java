package com.solmetro.gd.file;

import java.io.FileNotFoundException;

/**
 * Stand-in for the GD SDK's secure random-access file: opens the real file that GDFileSystem maps
 * the container path to.
 */
public class RandomAccessFile extends java.io.RandomAccessFile {
	public RandomAccessFile(java.io.File file, String mode) throws FileNotFoundException {
		super(GDFileSystem.realFile(file.getPath()), mode);
	}
}
