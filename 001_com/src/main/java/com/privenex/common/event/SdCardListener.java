package com.privenex.common.event;

/**
 * Told of storage (SD card) broadcasts.
 */
public interface SdCardListener {
	public void isSdCardAction(String nowAction);
}
