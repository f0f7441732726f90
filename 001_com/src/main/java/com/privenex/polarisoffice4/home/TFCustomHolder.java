package com.privenex.polarisoffice4.home;

import com.nemustech.tiffany.world.TFSimpleHolder;
import com.privenex.polarisoffice4.OfficeHomeActivity;
import com.privenex.porting.activity.PLActivity;

/**
 * What the home's two holders share: moving the head keeps it on a panel that holds a file and
 * lights the home's navigator dot of the new head.
 */
public abstract class TFCustomHolder extends TFSimpleHolder {

	private PLActivity			m_oActivity				= null;
	private int					m_nThumbnailCount		= 0;
	private int					m_nNavigatorIndex		= -1;
	private boolean				m_bIsFirstSetNavigator	= true;

	protected TFCustomHolder(PLActivity a_oActivity) {
		super();
		m_oActivity = a_oActivity;
	}

	/**
	 * The number of panels that hold a file; the head never moves past the last of them.
	 */
	public void setThumbnailCount(int a_nCount) {
		m_nThumbnailCount = a_nCount;
	}

	/**
	 * Set after a rebuild, so the next setNavigator reaches the home even for the same index.
	 */
	public void setIsFirstSetNavigator(boolean a_bFirst) {
		m_bIsFirstSetNavigator = a_bFirst;
	}

	/**
	 * Tells the home which navigator dot to light, only when the index changes or after a
	 * rebuild.
	 */
	public void setNavigator(int a_nIndex) {
		if ( !m_bIsFirstSetNavigator && a_nIndex == m_nNavigatorIndex )
			return;
		m_bIsFirstSetNavigator = false;
		m_nNavigatorIndex = a_nIndex;
		if ( m_oActivity instanceof OfficeHomeActivity )
			((OfficeHomeActivity) m_oActivity).setNavigator(a_nIndex);
	}

	/**
	 * Makes the panel at a_nIndex the head, held to the panels that hold a file. With no file
	 * nothing moves.
	 */
	public void moveToIndex(int a_nIndex, boolean a_bAnimation) {
		if ( a_nIndex >= m_nThumbnailCount )
			a_nIndex = m_nThumbnailCount - 1;
		if ( a_nIndex < 0 )
			return;
		setHeadItemIndex(a_nIndex, a_bAnimation);
		setNavigator(a_nIndex);
	}
}
