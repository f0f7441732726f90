// Stand-in for the 3D carousel renderer's model type (the renderer is outside code that cannot be
// had). A model shows one item of its holder's item provider.
package com.nemustech.tiffany.world;

public class TFModel extends TFObject {

	private int m_nItemIndex = -1;

	public int getItemIndex() {
		return m_nItemIndex;
	}

	void setItemIndex(int a_nItemIndex) {
		m_nItemIndex = a_nItemIndex;
	}
}
