/*
 * Adds ByteBuffer reads and writes, plus chunk transfers, to the com.solmetro.gd random-access
 * file by copying through temporary byte arrays.
 */
package com.privenex.porting.file;

import com.solmetro.gd.file.RandomAccessFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

public class PLRandomAccessFile extends RandomAccessFile
{
	public PLRandomAccessFile( PLFile f, String mode ) throws FileNotFoundException
	{
		super( f, mode );
	}

	/**
	 * Fills at most readBuf.remaining() bytes and advances the buffer only by the count read. At
	 * end of file, the base result is returned unchanged.
	 */
	public int read(ByteBuffer readBuf) throws IOException
	{
		byte[] data = new byte[readBuf.remaining()];
		int ret = super.read( data );
		if( ret > 0 )
		{
			readBuf.put( data, 0, ret );
		}
		return ret;
	}

	/**
	 * Copies up to count bytes from this file's current position to position in out. Returns -1
	 * for an empty file or a zero count, otherwise 1, whatever the number of bytes moved.
	 */
	public int transferTo( int position, int count, PLRandomAccessFile out ) throws IOException
	{
		final long size = super.length();

		if( size == 0 || count == 0 )
			return -1;

		byte[] data = new byte[count];
		int n = super.read( data );
		out.seek( position );
		out.write( data, 0, Math.max( n, 0 ) );

		return 1;
	}

	public void write( ByteBuffer writeBuf ) throws IOException
	{
		byte[] data = new byte[writeBuf.remaining()];
		writeBuf.get( data );
		super.write( data );
	}

	/**
	 * Mirrors transferTo: it reads from in's current position and writes at position in this file.
	 */
	public int transferFrom( PLRandomAccessFile in, int position, int count ) throws IOException
	{
		final long size = in.length();

		if( size == 0 || count == 0 )
			return -1;

		byte[] data = new byte[count];
		int n = in.read( data );
		super.seek( position );
		super.write( data, 0, Math.max( n, 0 ) );

		return 1;
	}
}
