/*
 * Wraps a PLRandomAccessFile with a 2 KB write buffer in write mode, and with a 4 KB read cache in
 * read mode when the file is larger than 1 MB. mFP holds the position the caller sees. It is kept
 * apart from the underlying file pointer because buffered bytes make the two differ. Reads and
 * writes advance mFP, and tell() reports it. seek() flushes pending writes first, then either
 * moves inside the read cache or drops the cache and seeks the file. close() flushes before
 * closing.
 */
package com.privenex.office.util;

import com.privenex.porting.file.PLFile;
import com.privenex.porting.file.PLRandomAccessFile;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class CustomRandomAccessFile {
	public enum OPEN_MODE{
		READ, WRITE
	}
	
	public enum SEEK_TYPE{
		START, CURRENT, END
	}
	
	private boolean USE_WRITE_CASHING = true;
	private boolean USE_READ_CHASING = true;
	private int WRITE_BUFFER_SIZE = 1024 * 2;
	private int READ_BUFFER_SIZE = 1024 * 4;
	/**
	 * Threshold in bytes (1048576): the read cache is only created for files longer than this.
	 */
	private long USE_READ_BUFFER_SIZE = 1024 * 1024;
	
	private ByteBuffer mWriteBuffer;
	private ByteBuffer mReadBuffer;
	private PLRandomAccessFile mFile;
	/**
	 * Logical position. It runs ahead of mFile's pointer while bytes sit in the write buffer, and
	 * behind it while unread bytes sit in the read cache.
	 */
	private long mFP;
	
	public CustomRandomAccessFile(String path, OPEN_MODE openMode) {
    	try {
    		String sMode;
    		switch(openMode){
    		case WRITE:
    			sMode = "rw" ;
    			if(USE_WRITE_CASHING)
    				mWriteBuffer = ByteBuffer.allocateDirect(WRITE_BUFFER_SIZE);
    			break;
    		default:
    			sMode = "r" ;
    			break;
    		}
    		PLFile f = new PLFile(path);
    		mFile = new PLRandomAccessFile(f,sMode);
    		
    		if(USE_READ_CHASING && openMode == OPEN_MODE.READ && f.length() > USE_READ_BUFFER_SIZE){
    			mReadBuffer =  ByteBuffer.allocateDirect(READ_BUFFER_SIZE);
    			((Buffer) mReadBuffer).limit(0);
    		}
		} catch (Exception e) {
			e.printStackTrace();
			// With no file, write() returns 0 instead of buffering bytes that can never be flushed.
			mWriteBuffer = null;
		}
    }

	/**
	 * Flip exposes the pending bytes from 0 to the old position, which are copied out and written.
	 * Clear then readies the buffer for more writes, and mFP is resynced to the real pointer.
	 */
	private void writeBufferFlush(){
		try {
			if(mWriteBuffer != null && mWriteBuffer.position() > 0){
				((Buffer) mWriteBuffer).flip();
				byte[] buffer = new byte[mWriteBuffer.limit()];
				mWriteBuffer.get(buffer);
				mFile.write(buffer);;
				((Buffer) mWriteBuffer).clear();
				
				// make sure the file pointer is point the current location.		
				mFP = mFile.getFilePointer();
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public void close(){
		try{
			if(USE_WRITE_CASHING){
				writeBufferFlush();
				mWriteBuffer = null;
			}
			mFile.close();
            if (mReadBuffer != null) {
            	((Buffer) mReadBuffer).clear();
            }
			mReadBuffer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Seeks only when mFP and the file pointer disagree, for example after a cache refill left the
	 * pointer further along. mFP advances only on a positive count, and the method returns -1 if
	 * an exception is caught.
	 */
	private int readFromFile(byte[] buffer) {
		int res = -1;
		try{
			if(mFP != mFile.getFilePointer()){
				mFile.seek(mFP);
			}
			res = mFile.read(buffer);
			if(res > 0)
				mFP += res;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * Example: item 4, size 3 asks for 12 bytes; if only 5 are left, a 5-byte copy is returned,
	 * and 0 or -1 gives null.
	 */
	public byte[] read(int item, int size) {
		byte[] buffer = new byte[item * size];
		int res = -1;
		if(mReadBuffer  != null){
			res = readByCash(buffer);
		}else{
			res = readFromFile(buffer);
		}
		
		if(res <= 0)
			buffer = null;
		else if(res != item * size){
			byte[] buf = new byte[res];
			System.arraycopy(buffer, 0, buf, 0, res);
			buffer = buf;
		}
		return buffer;
	}
	
	/**
	 * Requests larger than the 4096-byte cache empty the cache and go straight to the file.
	 * Requests that fit in the cached bytes are copied out. Otherwise the cache is refilled from
	 * mFP and the method recurses. If the file still has too few bytes, the cache is emptied and
	 * the file read directly.
	 */
	private int readByCash(byte[] buffer) {
		int res = -1;
		if(buffer.length > mReadBuffer.capacity()){
			((Buffer) mReadBuffer).clear().flip();
			res = readFromFile(buffer);
		}else{
			if(mReadBuffer.remaining() >= buffer.length){	
				int prevPostion = mReadBuffer.position();
				mReadBuffer.get(buffer);
				res = mReadBuffer.position() -  prevPostion;
				mFP += res;
			}else{
				try {
					((Buffer) mReadBuffer).clear();
					mFile.seek(mFP);
					int readCount = mFile.read(mReadBuffer);
					if(readCount > 0){
						((Buffer) mReadBuffer).flip();
						if(mReadBuffer.remaining() >= buffer.length){
							res = readByCash(buffer);
						}else{
							// Puts the file pointer back at the refill start, which equals mFP,
							// before the direct read.
							mFile.seek(mFile.getFilePointer() - readCount);
							((Buffer) mReadBuffer).clear().flip();
							res = readFromFile(buffer);
						}
					}else
						res = -1;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}
	
	public byte read() {
		byte res = 0;
		
		if(mReadBuffer  != null)
    		res = readBByCash();
		else{
			try {
				res = mFile.readByte();
				mFP++;
			} catch (Exception e) {
				res = -1;
				e.printStackTrace();
			}
		
		}
		
		return res;
	}
	/**
	 * Returns -1 when the cache is empty and a refill reads nothing. After a refill with data the
	 * recursive call always finds a byte.
	 */
	private byte readBByCash() {
		byte res = -1;
		if(mReadBuffer.remaining() > 0){
			res = mReadBuffer.get();
			mFP++;
		}else{
			try {
				((Buffer) mReadBuffer).clear();
				mFile.seek(mFP);
				if(mFile.read(mReadBuffer) > 0){
					((Buffer) mReadBuffer).flip();
					res = readBByCash();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}
	
	/**
	 * Example: position 2000 plus a 100-byte array reaches the 2048 limit, so the buffer is
	 * flushed first and the array lands at 0. Arrays of 2048 or more bytes are written directly.
	 * With no write buffer (read mode or a failed open) the dereference throws, and 0 is returned.
	 */
	public int write(byte[] buffer) {
		int writeLength = 0;
		try{
			if(USE_WRITE_CASHING){
				if((mWriteBuffer.position()+buffer.length) >= mWriteBuffer.limit()) {
					writeBufferFlush();
				}
				if(buffer.length < mWriteBuffer.limit()){
					mWriteBuffer.put(buffer);
				}else
					mFile.write(buffer);
			}else
				mFile.write(buffer);
			
			writeLength = buffer.length;
			mFP += writeLength;
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return writeLength;
	}

	/**
	 * Example: cache position 100 of limit 4096 and mFP 1000; seek(50, CURRENT) gives a diff of
	 * 50, which is less than the 3996 remaining. Only the cache position moves, to 150, and mFP
	 * becomes 1050, with no file I/O.
	 */
	public void seek(long pos, SEEK_TYPE type){
    	try {
    		writeBufferFlush();
    		long prevPostion = mFP;
    		long setPostion = 0;;
    		switch(type){
	    	case CURRENT:
	    		setPostion = mFP + pos;
	    		break;
	    	case END:
	    		setPostion = mFile.length() + pos;
	    		break;
	    	case START:
	    		setPostion = pos;
	    		break;
	    	// Unreached with the three enum values; the target would stay 0.
	    	default:
	    		break;
    		
    		}
    		mFP = setPostion;
    		if(mReadBuffer != null){
    			if(mReadBuffer.remaining() > 0){
    				// move inside the read buffer when the new position is still cached
    				int diff = (int)(setPostion - prevPostion);
        			if(diff >= 0 && mReadBuffer.remaining() > diff || diff < 0 && mReadBuffer.position() + diff > 0){
        				((Buffer) mReadBuffer).position(mReadBuffer.position() + diff); 
        			}else{
        				((Buffer) mReadBuffer).clear().flip();
        				mFile.seek(setPostion);
        			}
    			}else{
    				mFile.seek(setPostion);
    				((Buffer) mReadBuffer).clear().flip();
    			}
    		}else
				mFile.seek(setPostion);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Returns the logical position, not mFile's pointer.
	 */
	public long tell() {
		return mFP;
	}
}
