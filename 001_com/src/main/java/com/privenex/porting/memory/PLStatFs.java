/*
 * Queries StatFs on the GDFileSystem encrypted form of the given path.
 */
package com.privenex.porting.memory;

import android.os.StatFs;

import com.solmetro.gd.file.GDFileSystem;

public class PLStatFs extends StatFs
{
	public PLStatFs(String path)
	{
		super(GDFileSystem.getAbsoluteEncryptedPath(path));
	}
}
