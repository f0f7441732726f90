/*
 * Runs a TCP listener thread that wraps each accepted connection in a new WiFiConnectedSocket and
 * passes it to ServerCommandManager; the same class also serves as the per-connection socket whose
 * close, state and timeout calls go to mSocket. Set the port before startServer, because run()
 * reads it only once. stopServer must close the listener for the accept loop to end.
 */
package com.privenex.broadcast.socket;

import com.solmetro.gd.net.GDSocket;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.util.BCLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class WiFiConnectedSocket extends ConnectedSocket {
	private GDSocket mSocket = null;
	private int mServerPort = 8019;
	private int mConnectTimeout = 0;
	private ServerSocket mServSocket = null;

	private String mConnectIP = "";
	private int mConnectPort = 0;

	public WiFiConnectedSocket() {
		super("WiFiConnectedSocket");
	}

	public WiFiConnectedSocket(Socket socket) {
		super("WiFiConnectedSocket");
	}

	public void setConnectTimeout(int timeout) {
		this.mConnectTimeout = timeout;
	}

	public void setServerPort(int port) {
		this.mServerPort = port;
	}

	@Override
	public void startServer() {
		super.start();
	}

	/**
	 * Closing the listener first makes the blocked accept() throw, which ends run(). Interrupting
	 * the thread alone does not unblock accept().
	 */
	@Override
	public void stopServer() {

		try {
			if (mServSocket != null) {
				mServSocket.close();
			}
		} catch (IOException e) {
			BCLog.e("Command", " stopServer" + e.toString());
		}
		super.stopServer();
	}

	@Override
	public void run() {
		Socket accpetSocket = null;
		ConnectedSocket connectedSocket = null;
		try {
			mServSocket = new ServerSocket(mServerPort);
			mServSocket.setReuseAddress(true);
			// Each pass blocks in accept(). When no ServerCommandManager instance exists, the
			// wrapped connection is handed to nobody.
			while (!Thread.currentThread().isInterrupted()) {
				// 이 부분에서 accept 된 상태의 socket 을 관리한다.
				accpetSocket = mServSocket.accept();
				connectedSocket = new WiFiConnectedSocket(accpetSocket);

				if (ServerCommandManager.getInstance() != null) {
					ServerCommandManager.getInstance().prepareClientConnect(
							connectedSocket, null);
				}
			}
		} catch (IOException e) {
			BCLog.e("Command", "Server Run Error " + e.toString());
		}
	}

	@Override
	public boolean connect() {
		// With no target stored, meaning an empty IP or port 0, this returns false without trying
		// to connect.
		if (mConnectIP.equals("") || mConnectPort == 0) {
			return false;
		} else {
			return connect(mConnectIP, mConnectPort);
		}
	}

	public boolean connect(String ip, int port) {
		return false;
	}

	@Override
	public void close() {
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				BCLog.e("Command", "TCPConnectedSocket close" + e.toString());
			}
		}
	}


	@Override
	public boolean isConnected() {
		return mSocket == null ? false : mSocket.isConnected();
	}

	/**
	 * SO_TIMEOUT is in milliseconds: later reads wait at most this long and then throw
	 * SocketTimeoutException, and 0 means wait forever.
	 */
	@Override
	public void setTimeOut(int timeout) {
		try {
			mSocket.setSoTimeout(timeout);
		} catch (SocketException e) {
			BCLog.e("Command", "setTimeout => " + e.toString());
		}
	}

}
