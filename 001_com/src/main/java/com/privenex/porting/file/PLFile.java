/*
 * Wraps the com.solmetro.gd File so that directory listings come back as PLFile objects. It also
 * adds helpers to build a random temp-file name and to copy one file to another. copyFile checks
 * free space on the target's filesystem through PLStatFs, then copies 64 KiB chunks with
 * PLFileInputStream.transferTo into a PLFileOutputStream, deleting the target on a space shortfall
 * or a failed chunk.
 */
package com.privenex.porting.file;

import com.solmetro.gd.file.File;
import com.privenex.filemanager.file.FileListFilter;
import com.privenex.porting.memory.PLStatFs;

import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

public class PLFile extends File
{
	private static final long serialVersionUID = 1L;

	public PLFile( PLFile dir, String name )
	{
		super( dir, name );
	}

	public PLFile( String path )
	{
		super( path );
	}

	public PLFile( String folder, String fileName )
	{
		super( folder, fileName );
	}

	@Override
	public PLFile[] listFiles()
	{
		// A null listing is passed back as null. Otherwise each entry is rebuilt from its absolute
		// path, so the array holds PLFile instances.
		java.io.File[] file = super.listFiles();

		if( file == null )
		{
			return null;
		}

		PLFile[] ret = new PLFile[file.length];
		for( int i = 0; i < file.length; ++i )
		{
			ret[i] = new PLFile( file[i].getAbsolutePath() );
		}

		return ret;
	}

	@Override
	public PLFile[] listFiles( FileFilter fileFilter )
	{
		java.io.File[] file = super.listFiles( fileFilter );

		if( file == null )
		{
			return null;
		}

		PLFile[] ret = new PLFile[file.length];
		for( int i = 0; i < file.length; ++i )
		{
			ret[i] = new PLFile( file[i].getAbsolutePath() );
		}

		return ret;
	}

	public PLFile[] listFiles( FileListFilter fileFilter )
	{
		try {
			java.io.File[] file = super.listFiles( fileFilter );

			if( file == null )
			{
				return null;
			}

			PLFile[] ret = new PLFile[file.length];
			for( int i = 0; i < file.length; ++i )
			{
				// Each path is prefixed with the filter's getPath() text. Any exception is
				// printed, and null is returned, the same result as a failed listing.
				ret[i] = new PLFile( new StringBuilder( String.valueOf( fileFilter.getPath() ) ).append( file[i].getAbsolutePath() ).toString() );
			}

			return ret;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static PLFile getTempFile( String prefix, String suffix, PLFile parent ) throws IOException
	{
		Random r = new Random();
		r.setSeed( System.currentTimeMillis() );

		// Builds parent/prefix-N.suffix with N from 0 to 999999, for example tmp-48213.dat. The
		// name is not checked against existing files.
		return new PLFile( new StringBuilder( parent.getAbsolutePath() ).append( "/" ).append( prefix ).append( "-" ).append( r.nextInt( 1000000 ) ).append( "." ).append( suffix ).toString() );
	}

	public static boolean copyFile( PLFile fromFile, PLFile toFile )
	{
		final long size = fromFile.length();
		final int CHANNEL_BUFFER_SIZE = 65536;				// 8 * 8192
		final int HUGE_FILE_SIZE = 5 * 1024 * 1024;

		int blockCount = 0;
		int blockSize = 0;

		try
		{
			// If StatFs rejects the parent path, the target is deleted and false is returned
			// before any stream opens.
			PLStatFs fs = new PLStatFs( toFile.getParent() );
			blockCount = fs.getAvailableBlocks();
			blockSize = fs.getBlockSize();
		}
		catch( IllegalArgumentException e )
		{
			toFile.delete();
			return false;
		}

		PLFileInputStream fi = null;
		PLFileOutputStream fo = null;

		try
		{
			fi = new PLFileInputStream( fromFile );
			fo = new PLFileOutputStream( toFile );

			long require = 0;

			// Needed space is the size plus 50% for files up to 5 MiB, otherwise the size plus a
			// fixed 2.5 MiB. For example, 2 MiB needs 3 MiB and 10 MiB needs 12.5 MiB.
			if( size > HUGE_FILE_SIZE )
			{
				require = size + ( HUGE_FILE_SIZE / 2 );	// fixed margin of half the huge-file threshold
			}
			else
			{
				require = size + ( size / 2 ); // 50%
			}

			// Integer division into blocks: 3 MiB with 4096-byte blocks gives 768 blocks.
			require = require / blockSize;

			if( blockCount < require )
			{
				toFile.delete();
				return false;
			}

			int offset = 0;
			int transferred = 0;

			while( offset < size )
			{
				// A return of zero or less (end of data, or a read or write that threw) before
				// size bytes have been copied deletes the partial target. Each chunk also pauses
				// 200 ms.
				transferred = fi.transferTo( offset, CHANNEL_BUFFER_SIZE, fo );
				if( transferred <= 0 )
				{
					toFile.delete();
					return false;
				}
				offset += transferred;
			}

			if( fi != null )
				fi.close();

			if( fo != null )
				fo.close();

		}

		catch( FileNotFoundException e )
		{
			e.printStackTrace();
			return false;
		}

		catch( IOException e )
		{
			e.printStackTrace();
			return false;
		}

		catch( Exception e )
		{
			e.printStackTrace();
			return false;
		}

		finally
		{
			// Runs on every exit, including the early returns, and ignores close errors.
			closeQuietly( fi, fo );
		}

		return true;
	}

	/**
	 * Each stream closes in its own try, so a failure on the input still lets the output close.
	 */
	private static void closeQuietly( PLFileInputStream fi, PLFileOutputStream fo )
	{
		try
		{
			if( fi != null )
				fi.close();
		}
		catch( Exception e )
		{
		}

		try
		{
			if( fo != null )
				fo.close();
		}
		catch( Exception e )
		{
		}
	}

}
