package com.privenex.porting.file;

import com.solmetro.gd.file.FileInputStream;

import java.io.FileNotFoundException;

public class PLFileInputStream extends FileInputStream
{
	public PLFileInputStream( PLFile file ) throws FileNotFoundException
	{
		super( file );
	}

	public PLFileInputStream( String path ) throws FileNotFoundException
	{
		super( path );
	}

	/**
	 * Reads up to size bytes from the stream's current position into out. Returns bytes copied or
	 * -1 at end. Returns 0 if the read or the write throws.
	 */
	public int transferTo( int position, int size, PLFileOutputStream out )
	{
		byte[] data = new byte[size];
		int bufferSize = 0;
		try
		{
			bufferSize = super.read( data, 0, size );

			if( bufferSize < 0 )
			{
				return -1;
			}
			else
			{
				out.write( data, 0, bufferSize );
				Thread.sleep( 200 );
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if( !( e instanceof InterruptedException ) )
			{
				bufferSize = 0;
			}
		}

		return bufferSize;
	}
}
