/*
 * Every file-system query or change maps the stored path through GDFileSystem.realFile anew on
 * each call and hands the work to that plain java.io.File. Parent, absolute and canonical files
 * and all listings instead build new instances of this class from unmapped paths, so their results
 * stay mappable. renameTo maps its destination only when it is an instance of this class.
 */
package com.solmetro.gd.file;

import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for the GD SDK's secure file. It keeps the container path (getPath and
 * getAbsolutePath give /document/..., as the app expects), while everything that touches the
 * file system acts on the real file that GDFileSystem maps the path to. Listings give secure
 * files with container paths.
 */
public class File extends java.io.File {
	private static final long serialVersionUID = 1L;

	public File(String path) {
		super(path);
	}

	public File(String parent, String child) {
		super(parent, child);
	}

	public File(java.io.File parent, String child) {
		super(parent, child);
	}

	private java.io.File real() {
		return GDFileSystem.realFile(getPath());
	}

	private static java.io.File real(java.io.File file) {
		return file instanceof File ? ((File) file).real() : file;
	}

	@Override
	public boolean exists() {
		return real().exists();
	}

	@Override
	public boolean isDirectory() {
		return real().isDirectory();
	}

	@Override
	public boolean isFile() {
		return real().isFile();
	}

	@Override
	public boolean isHidden() {
		return real().isHidden();
	}

	@Override
	public boolean canRead() {
		return real().canRead();
	}

	@Override
	public boolean canWrite() {
		return real().canWrite();
	}

	@Override
	public boolean canExecute() {
		return real().canExecute();
	}

	@Override
	public long lastModified() {
		return real().lastModified();
	}

	@Override
	public long length() {
		return real().length();
	}

	@Override
	public boolean createNewFile() throws IOException {
		return real().createNewFile();
	}

	@Override
	public boolean delete() {
		return real().delete();
	}

	@Override
	public void deleteOnExit() {
		real().deleteOnExit();
	}

	@Override
	public boolean mkdir() {
		return real().mkdir();
	}

	@Override
	public boolean mkdirs() {
		return real().mkdirs();
	}

	@Override
	public boolean renameTo(java.io.File dest) {
		return real().renameTo(real(dest));
	}

	@Override
	public boolean setLastModified(long time) {
		return real().setLastModified(time);
	}

	@Override
	public boolean setReadOnly() {
		return real().setReadOnly();
	}

	@Override
	public boolean setWritable(boolean writable, boolean ownerOnly) {
		return real().setWritable(writable, ownerOnly);
	}

	@Override
	public boolean setWritable(boolean writable) {
		return real().setWritable(writable);
	}

	@Override
	public boolean setReadable(boolean readable, boolean ownerOnly) {
		return real().setReadable(readable, ownerOnly);
	}

	@Override
	public boolean setReadable(boolean readable) {
		return real().setReadable(readable);
	}

	@Override
	public boolean setExecutable(boolean executable, boolean ownerOnly) {
		return real().setExecutable(executable, ownerOnly);
	}

	@Override
	public boolean setExecutable(boolean executable) {
		return real().setExecutable(executable);
	}

	@Override
	public long getTotalSpace() {
		return real().getTotalSpace();
	}

	@Override
	public long getFreeSpace() {
		return real().getFreeSpace();
	}

	@Override
	public long getUsableSpace() {
		return real().getUsableSpace();
	}

	@Override
	public File getParentFile() {
		String parent = getParent();
		return parent != null ? new File(parent) : null;
	}

	@Override
	public File getAbsoluteFile() {
		return new File(getAbsolutePath());
	}

	@Override
	public File getCanonicalFile() throws IOException {
		return new File(getCanonicalPath());
	}

	@Override
	public String[] list() {
		return real().list();
	}

	@Override
	public String[] list(FilenameFilter filter) {
		String[] names = real().list();
		if (names == null || filter == null)
			return names;
		ArrayList<String> accepted = new ArrayList<String>();
		for (String name : names) {
			if (filter.accept(this, name))
				accepted.add(name);
		}
		return accepted.toArray(new String[accepted.size()]);
	}

	@Override
	public File[] listFiles() {
		return listFiles((FileFilter) null);
	}

	@Override
	public File[] listFiles(FilenameFilter filter) {
		String[] names = list(filter);
		if (names == null)
			return null;
		File[] files = new File[names.length];
		for (int i = 0; i < names.length; i++)
			files[i] = new File(this, names[i]);
		return files;
	}

	@Override
	public File[] listFiles(FileFilter filter) {
		String[] names = real().list();
		if (names == null)
			return null;
		ArrayList<File> accepted = new ArrayList<File>();
		for (String name : names) {
			File file = new File(this, name);
			if (filter == null || filter.accept(file))
				accepted.add(file);
		}
		return accepted.toArray(new File[accepted.size()]);
	}
}
