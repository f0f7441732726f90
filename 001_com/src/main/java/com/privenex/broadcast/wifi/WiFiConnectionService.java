package com.privenex.broadcast.wifi;

import android.os.Handler;
import android.os.Message;

import com.solmetro.gd.net.GDSocket;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.socket.WiFiConnectedSocket;
import com.privenex.broadcast.util.BCLog;
import com.privenex.porting.activity.PLActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;

/**
 * Wi-Fi Connection Service<br>
 * 서버측에서 연결된 소켓은 ServerCommandManager 로 전달하고,<br>
 * 클라이언트로 접속한 소켓은 connect 시 받은 핸들러로 message 를 보낸다.<br>
 */
public class WiFiConnectionService {
	private ConnectThread mConnectThread;
	private Handler mConnectedHandler = null;

	/**
	 * Only one outgoing attempt is kept: any previous ConnectThread is cancelled before a new one
	 * starts.
	 */
	public synchronized void connect(String ip, int port, int connectTimeout, PLActivity act, Handler handler) {

		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

		// The handler is a single field read when the socket is delivered; an earlier attempt,
		// cancelled above, delivers nothing.
		mConnectedHandler = handler;
		
		// 네트워크 연결은 별도 스레드에서 비동기로 진행
		try {

			mConnectThread = new ConnectThread(ip, port, connectTimeout);
			mConnectThread.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Server sockets go to ServerCommandManager when it exists. Every other case goes to the
	 * handler as what 10 with the wrapped socket in obj, including a server socket when no manager
	 * exists.
	 */
	public synchronized void connected(GDSocket s, boolean isServer) {
		
		final ConnectedSocket connectedSocket = new WiFiConnectedSocket(s);
		if (ServerCommandManager.getInstance() != null && isServer) {
			ServerCommandManager.getInstance().prepareClientConnect(
					connectedSocket, null);
		}
		else {
			Message msg = Message.obtain();
			msg.what = 10;
			msg.obj = connectedSocket;
			// A handler must have been passed to connect() before a client socket arrives here.
			mConnectedHandler.sendMessage(msg);
		}
	}

	private class ConnectThread extends Thread {
		private volatile GDSocket mSocket;
		private volatile boolean mCanceled = false;
		private String ip;
		private int port;
		private int mConnectTimeout;
		

		public ConnectThread(String serverIp, int port, int connectTimeout) {
			super("ConnectThread");
			this.ip = serverIp;
			this.port = port;
			this.mConnectTimeout = connectTimeout;
		}

		@Override
		public void run() {
			try {
				final GDSocket socket = new GDSocket();
				// Set before connect so cancel() can also abort an attempt that is still pending.
				mSocket = socket;
				socket.setReuseAddress(true);
				// Linger on with 0 seconds makes close() reset the connection at once instead of
				// waiting to flush.
				socket.setSoLinger(true, 0);
				
				SocketAddress addr = new InetSocketAddress(ip, this.port);

				// A timeout of 0 or less connects with no time limit.
				if (mConnectTimeout > 0) {
					socket.connect(addr, mConnectTimeout);
				} else {
					socket.connect(addr);
				}
				// Runs on this worker thread; connected() synchronizes on the service.
				synchronized (WiFiConnectionService.this) {
					if (mCanceled) {
						socket.close();
					} else {
						connected(socket, false);
					}
				}
				
		
			} catch (UnknownHostException e) {
				BCLog.e("Command", "connect " + e.toString());
				cancel();

			} catch (IOException e) {
				BCLog.e("Command", "connect " + e.toString());
				cancel();
			}
		}

		public void cancel() {
			mCanceled = true;
			try {
				if (mSocket != null)
					mSocket.close();
			} catch (IOException e) {
			}
		}
	}
}
