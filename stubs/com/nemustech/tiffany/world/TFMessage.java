// Stand-in for the 3D carousel renderer's error message type (the renderer is outside code that
// cannot be had). It carries the error code given to TFWorld.OnErrorListener.
package com.nemustech.tiffany.world;

public class TFMessage {

	/** The world could not get the memory for an image. */
	public static final int OUT_OF_MEMORY = 5;

	private final int m_nCode;

	TFMessage(int a_nCode) {
		m_nCode = a_nCode;
	}

	public int toInt() {
		return m_nCode;
	}
}
