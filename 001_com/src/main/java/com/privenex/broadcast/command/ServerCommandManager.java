package com.privenex.broadcast.command;

import android.os.Handler;
import android.os.Message;

import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.util.BCLog;

/**
 * Server side of the broadcast: takes the socket of each client that connects to this device.
 * One client is served at a time; a new one replaces and closes the previous.
 */
public class ServerCommandManager {

	private static ServerCommandManager mInstance = null;

	private ConnectedSocket mClientSocket = null;

	public static synchronized ServerCommandManager getInstance() {
		if (mInstance == null) {
			mInstance = new ServerCommandManager();
		}
		return mInstance;
	}

	/**
	 * Keeps socket as the client. A handler, when given, gets what 10 with the socket, as
	 * WiFiConnectionService reports a connected socket.
	 */
	public synchronized void prepareClientConnect(ConnectedSocket socket, Handler handler) {
		BCLog.d("Command", "prepareClientConnect");
		if (mClientSocket != null && mClientSocket != socket) {
			mClientSocket.close();
		}
		mClientSocket = socket;

		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = 10;
			msg.obj = socket;
			handler.sendMessage(msg);
		}
	}
}
