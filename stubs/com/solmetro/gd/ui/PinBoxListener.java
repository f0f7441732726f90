package com.solmetro.gd.ui;

/**
 * Stand-in for the GD SDK's listener of the access-key boxes: onPinChanged on every change of a
 * box, onPinCleared when a box turns empty or stops being empty.
 */
public interface PinBoxListener {
	void onPinChanged();

	void onPinCleared();
}
