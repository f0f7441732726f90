/*
 * Base for connection threads. Subclasses supply connect, close, connection state and timeout, and
 * set the protected streams that the shared send and recv helpers use. startServer and stopServer
 * map onto the thread's start and interrupt, so each object can be started only once.
 */
package com.privenex.broadcast.socket;

import com.privenex.broadcast.util.BCLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ConnectedSocket extends Thread {
	private static String TAG = "Command";
	protected InputStream	mInStream	= null;
	protected OutputStream	mOutStream	= null;
	
	public ConnectedSocket(String name) {
		super(name);
	}

	public void startServer() {
		start();
	}
	
	public void stopServer() {
		if(isAlive()) {
			interrupt();
		}
	}
	
	public abstract boolean connect();
	public abstract void close();
	public abstract boolean isConnected();
	public abstract void setTimeOut(int timeout);
	
	public void send(byte[] buffer, int len) {
		if(mOutStream != null) {
			try {
				mOutStream.write(buffer, 0, len);
			} catch (IOException e) {
				BCLog.e(TAG, "send error => " + e.toString());
			}
		}
		else {
			BCLog.d(TAG, "send :: msocket == null");
		}
	}

	public boolean send(String buffer) {
		
		BCLog.d("Command", "send => " + buffer);
		
		return false;
	}
	
	/**
	 * Does a single read into the whole buffer. It returns 0 when no stream is set and -1 at end
	 * of stream.
	 */
	public int recv(byte[] buf) throws IOException {
		
		int totalRecvLen = 0;
		if(mInStream != null)
			totalRecvLen = mInStream.read(buf, 0, buf.length);
		
		return totalRecvLen;
	}

	/**
	 * Reads until reqLen bytes are filled, or buf.length when reqLen is 0 or less, or until a read
	 * yields nothing; reqLen must not exceed buf.length. Example: reqLen 10 with reads of 4 then 6
	 * returns 10, while 4 then end of stream returns 4.
	 */
	public int recv(byte[] buf, int reqLen) throws IOException {

		int totalRecvLen = 0;
		int recvLen = 0;
		int isReadFlag = 0;
		if (mInStream != null) {
			if (reqLen > 0)
				isReadFlag = reqLen;
			else
				isReadFlag = buf.length;

			// keep reading until the requested length is filled or the stream yields nothing more
			do {
				recvLen = mInStream.read(buf, totalRecvLen,
						(isReadFlag - totalRecvLen));
				if (recvLen > 0)
					totalRecvLen += recvLen;
			} while (isReadFlag != totalRecvLen && recvLen > 0);


		}
		return totalRecvLen;
	}

	public String recvLine() throws IOException {
		return null;
	}
}
