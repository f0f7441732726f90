// Stand-in for the 3D carousel renderer's item provider type (the renderer is outside code that
// cannot be had). A holder asks its provider for the image of each item it shows.
package com.nemustech.tiffany.world;

import android.graphics.Bitmap;

public interface TFItemProvider {

	/** The image of the item, or null when there is none. */
	Bitmap getItemImage(int a_nItemIndex);
}
