package com.privenex.polarisoffice4.home;

import android.graphics.Bitmap;

import com.nemustech.tiffany.world.TFItemProvider;

import java.util.ArrayList;

/**
 * Gives the carousel panels their thumbnails: item i shows bitmap i of the list. The list is
 * shared with UiTiffanyRecent, which refills it on each rebuild.
 */
public class ImageProvider implements TFItemProvider {

	private ArrayList<Bitmap> m_oThumbnails = null;

	public ImageProvider(ArrayList<Bitmap> a_oThumbnails) {
		m_oThumbnails = a_oThumbnails;
	}

	@Override
	public Bitmap getItemImage(int a_nItemIndex) {
		if ( m_oThumbnails == null || a_nItemIndex < 0 || a_nItemIndex >= m_oThumbnails.size() )
			return null;
		return m_oThumbnails.get(a_nItemIndex);
	}
}
