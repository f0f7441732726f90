// Stand-in for the 3D carousel renderer's panel holder (the renderer is outside code that cannot
// be had). It keeps its panels in order, the item provider that fills them and the head item, the
// one shown in the middle of the view. Camera placement and motion belong to the 3D renderer: the
// flat TFView lays the panels side by side, so those calls change nothing here.
package com.nemustech.tiffany.world;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class TFSimpleHolder {

	private final ArrayList<TFPanel> m_oPanels = new ArrayList<TFPanel>();
	private final MoveAnimation m_oMoveAnimation = new MoveAnimation();
	private TFItemProvider m_oItemProvider = null;
	private TFWorld m_oWorld = null;
	private int m_nHeadItemIndex = 0;
	private boolean m_bEndlessMode = false;

	/** The holder's scrolling motion. The flat view moves the head at once, without inertia. */
	public static class MoveAnimation {
		public void setInertia(float a_fInertia) {
		}
	}

	void addPanel(TFPanel a_oPanel) {
		a_oPanel.setItemIndex(m_oPanels.size());
		m_oPanels.add(a_oPanel);
		requestRender();
	}

	/** Unbinds the panels from their items; the holder shows nothing until new panels join. */
	public void clearHolderBindings() {
		for (int i = 0; i < m_oPanels.size(); i++)
			m_oPanels.get(i).setItemIndex(-1);
		m_oPanels.clear();
		requestRender();
	}

	public void attachTo(TFWorld a_oWorld) {
		m_oWorld = a_oWorld;
		a_oWorld.attachHolder(this);
	}

	public void detachFrom(TFWorld a_oWorld) {
		a_oWorld.detachHolder(this);
		if (m_oWorld == a_oWorld)
			m_oWorld = null;
	}

	public void locate(float a_fX, float a_fY, float a_fZ) {
	}

	public void look(float a_fYaw, float a_fPitch) {
	}

	public void setDeceleration(float a_fDeceleration) {
	}

	public MoveAnimation getMoveAnimation() {
		return m_oMoveAnimation;
	}

	/** In endless mode the panels wrap around, so the last one sits left of the first. */
	public void setEndlessMode(boolean a_bEndless) {
		m_bEndlessMode = a_bEndless;
		requestRender();
	}

	public void setItemProvider(TFItemProvider a_oProvider) {
		m_oItemProvider = a_oProvider;
		requestRender();
	}

	/**
	 * @throws IllegalArgumentException when no panel has that index
	 */
	public void setHeadItemIndex(int a_nIndex, boolean a_bAnimation) {
		if (a_nIndex < 0 || a_nIndex >= m_oPanels.size())
			throw new IllegalArgumentException("no panel " + a_nIndex + " of " + m_oPanels.size());
		m_nHeadItemIndex = a_nIndex;
		requestRender();
	}

	public int getHeadItemIndex() {
		return m_nHeadItemIndex;
	}

	int getPanelCount() {
		return m_oPanels.size();
	}

	TFPanel getPanel(int a_nIndex) {
		return m_oPanels.get(a_nIndex);
	}

	boolean isEndlessMode() {
		return m_bEndlessMode;
	}

	Bitmap getItemImage(TFPanel a_oPanel) {
		if (m_oItemProvider == null || a_oPanel.getItemIndex() < 0)
			return null;
		return m_oItemProvider.getItemImage(a_oPanel.getItemIndex());
	}

	private void requestRender() {
		if (m_oWorld != null)
			m_oWorld.requestRender();
	}
}
