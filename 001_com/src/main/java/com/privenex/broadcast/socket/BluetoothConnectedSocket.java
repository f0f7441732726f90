/*
 * Wraps a Bluetooth socket and its remote device as a ConnectedSocket. connect() hands
 * reconnection to BluetoothManager, and close() and isConnected() share the isClose flag, so a
 * closed wrapper reports disconnected even before the socket itself does.
 */
package com.privenex.broadcast.socket;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import com.privenex.broadcast.bluetooth.BluetoothManager;

import java.io.IOException;

public class BluetoothConnectedSocket extends ConnectedSocket {
	
	private BluetoothSocket mSocket;
	private BluetoothDevice mDevice;
	
	private Boolean isClose;
	
	public BluetoothConnectedSocket(BluetoothSocket socket, BluetoothDevice device) {
		super("BluetoothConnectedSocket");
		init(socket, device);
	}
	
	public void init(BluetoothSocket socket, BluetoothDevice device) {
	}
	
	@Override
	public void run() {
	}

	@Override
	public boolean connect() {
		return BluetoothManager.reConnect(mDevice, this);
	}

	@Override
	public void close() {
		// Locking on this lets only one closer pass the isConnected() check. The flag is set
		// before the socket is closed, so isConnected() turns false at once.
		synchronized (this) {
			if(isConnected()) {
				isClose = true;
				
				try {
					mSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public Boolean isBluetoothSocket(BluetoothSocket socket) {
		// Compares references, not equals(), so only the exact socket instance matches.
		if(mSocket == socket) {
			return true;
		}
		
		return false;
	}

	@Override
	public boolean isConnected() {
		if (mSocket == null || isClose) {
			return false;
		}

		// BluetoothSocket.isConnected() is only available from API 14
		if (Build.VERSION.SDK_INT >= 14)
			return mSocket.isConnected();

		return true;
	}

	@Override
	public void setTimeOut(int timeout) {
	}

}
