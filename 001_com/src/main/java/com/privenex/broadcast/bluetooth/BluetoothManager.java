/*
 * Both ends of the broadcast's RFCOMM link use one service name and UUID. reConnect dials a
 * device's record and, once connect returns, binds the open socket to an existing
 * BluetoothConnectedSocket. reStartListen replaces the single static ListenThread, which publishes
 * that record and passes every accepted socket to ServerCommandManager as a new client. Because
 * the listener is shared static state, reStartListen is synchronized and cancels the previous
 * thread before starting the next.
 */
package com.privenex.broadcast.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.socket.BluetoothConnectedSocket;
import com.privenex.broadcast.util.BCLog;

import java.io.IOException;
import java.util.UUID;

/**
 * The broadcast's Bluetooth link, an RFCOMM channel under one service record. reConnect opens
 * the link to a device again for its socket; reStartListen listens again (Bluetooth came back on)
 * and hands each device that connects to ServerCommandManager.
 */
public class BluetoothManager {

	private static final String SERVICE_NAME = "Broadcast";
	private static final UUID SERVICE_UUID = UUID.fromString("6b6d7a52-1c38-4f0e-9a52-2f0d6c1e8b11");

	private static ListenThread mListenThread = null;

	public static boolean reConnect(BluetoothDevice device, BluetoothConnectedSocket connectedSocket) {
		if (device == null) {
			return false;
		}
		BluetoothSocket socket = null;
		try {
			socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
			// connect() blocks until the link is up or throws IOException; connectedSocket must be
			// non-null, and init runs only when connect succeeds.
			socket.connect();
			connectedSocket.init(socket, device);
			return true;
		} catch (IOException e) {
			BCLog.e("Command", "reConnect " + e.toString());
			// A socket that was created but failed to connect is closed here, so it does not keep
			// holding the channel.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
			return false;
		}
	}

	public static synchronized void reStartListen() {
		if (mListenThread != null) {
			// cancel releases the old thread's blocked accept() before a new server socket is
			// opened under the same record.
			mListenThread.cancel();
		}
		mListenThread = new ListenThread();
		mListenThread.start();
	}

	private static class ListenThread extends Thread {
		private volatile BluetoothServerSocket mServerSocket = null;

		ListenThread() {
			super("BluetoothListenThread");
		}

		@Override
		public void run() {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter == null) {
				return;
			}
			try {
				mServerSocket = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
				while (!isInterrupted()) {
					// The loop usually ends here: cancel closes the server socket, accept throws,
					// and the catch below logs it.
					BluetoothSocket socket = mServerSocket.accept();
					ServerCommandManager.getInstance().prepareClientConnect(
							new BluetoothConnectedSocket(socket, socket.getRemoteDevice()), null);
				}
				mServerSocket.close();
			} catch (IOException e) {
				BCLog.e("Command", "listen " + e.toString());
			}
		}

		/**
		 * Closing the server socket unblocks accept(), which interrupt() alone does not.
		 */
		void cancel() {
			interrupt();
			try {
				if (mServerSocket != null) {
					mServerSocket.close();
				}
			} catch (IOException e) {
				BCLog.e("Command", "cancel " + e.toString());
			}
		}
	}
}
