package com.privenex.porting.file;

import com.solmetro.gd.file.FileOutputStream;

import java.io.FileNotFoundException;

/**
 * Passes a PLFile or path to the com.solmetro.gd output stream.
 */
public class PLFileOutputStream extends FileOutputStream
{
	public PLFileOutputStream( String path ) throws FileNotFoundException
	{
		super( path );
	}

	public PLFileOutputStream( PLFile file ) throws FileNotFoundException
	{
		super( file );
	}
}
