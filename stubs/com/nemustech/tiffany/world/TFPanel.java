// Stand-in for the 3D carousel renderer's panel (the renderer is outside code that cannot be had).
// A flat rectangle that shows one item; it joins its holder when it is made, and its place in the
// holder is the item it shows.
package com.nemustech.tiffany.world;

public class TFPanel extends TFModel {

	private final float m_fWidth;
	private final float m_fHeight;

	public TFPanel(TFSimpleHolder a_oHolder, float a_fWidth, float a_fHeight) {
		m_fWidth = a_fWidth;
		m_fHeight = a_fHeight;
		a_oHolder.addPanel(this);
	}

	/**
	 * The flat view always shows a panel's front, turned to the viewer, so facing and back-face
	 * settings change nothing here.
	 */
	public void setFaceFront(boolean a_bFaceFront) {
	}

	public void setBackFaceVisibility(boolean a_bVisible) {
	}

	float getWidth() {
		return m_fWidth;
	}

	float getHeight() {
		return m_fHeight;
	}
}
