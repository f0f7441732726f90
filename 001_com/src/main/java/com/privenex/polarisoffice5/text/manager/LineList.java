/*
 * Stores lines in one file at PATH_LINELIST so they can be written once and read back in order. A
 * caller opens the writer, calls add for each line and closes it, then opens the reader and calls
 * get until it returns null. IO errors are ignored: add does nothing and get returns null when the
 * matching buffer is not open.
 */
package com.privenex.polarisoffice5.text.manager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class LineList implements TEConstant.Path {

	private BufferedWriter writeBuffer = null;
	private BufferedReader readBuffer = null;

	public void openWriter() {

		if (writeBuffer == null) {
			try {
				// FileWriter truncates any existing file, so each writing pass starts an empty
				// list.
				writeBuffer = new BufferedWriter(new FileWriter(PATH_LINELIST));
			} catch (IOException e) {
			}
		}
	}

	public void openReader() {

		if (readBuffer == null) {
			try {
				readBuffer = new BufferedReader(new FileReader(PATH_LINELIST));
			} catch (FileNotFoundException e) {
			}
		}
	}

	/**
	 * Add a line to the line list
	 */
	public void add(String line) {
		try {
			if (writeBuffer != null) {
				writeBuffer.write(line);
				writeBuffer.newLine();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Get a line from the line list.
	 */
	public String get() {

		String result = null;

		try {
			if (readBuffer != null) {
				// readLine returns null at the end of the file, which callers take as the end of
				// the list.
				result = readBuffer.readLine();
			}
		} catch (IOException e) {
		}

		return result;
	}

	/**
	 * Closing the writing buffer
	 */
	public void closeWriter() {
		try {
			if (writeBuffer != null) {
				writeBuffer.close();
				writeBuffer = null;
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Closing the reading buffer.
	 */
	public void closeReader() {
		try {
			if (readBuffer != null) {
				readBuffer.close();
				readBuffer = null;
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Delete the line list.
	 */
	public void delete() {
		File file = new File(PATH_LINELIST);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Reset the reading buffer.
	 */
	public void reset() {
		try {
			if (readBuffer != null) {
				// Dropping the reader lets the next openReader start again from the first line.
				readBuffer.close();
				readBuffer = null;
			}
		} catch (IOException e) {
		}
	}
}
