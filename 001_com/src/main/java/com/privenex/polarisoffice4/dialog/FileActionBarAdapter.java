/*
 * Supplies a list view with menu rows built from a caller's list of FileActionBarItem entries, one
 * row per entry. Each row shows either a text-only layout or an icon layout, plus a cover button
 * when the entry is disabled. Each row also gets a background chosen by its position, so the first
 * and last rows get their own drawables.
 */
package com.privenex.polarisoffice4.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;

import java.util.ArrayList;

public class FileActionBarAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list reference, which may be
	 * null. In that case getCount reports zero and getItem returns null.
	 */
	private ArrayList<FileActionBarItem> m_oActionBarList = new ArrayList<FileActionBarItem>();
	private LayoutInflater m_oInflater;
	
	public FileActionBarAdapter(Context context, ArrayList<FileActionBarItem> list) {
		m_oInflater = LayoutInflater.from(context);
		m_oActionBarList = list;
	}

	@Override
	public int getCount() {
		if( (m_oActionBarList == null) || (m_oActionBarList.isEmpty() == true) ) {
			return 0;
		}
		
		return m_oActionBarList.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing.
		if( (m_oActionBarList == null) || (m_oActionBarList.isEmpty() == true) || (m_oActionBarList.size() <= position) ) {
			return null;
		}
		
		return m_oActionBarList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused when the list view supplies one. Such a row may carry the
		// hidden state left by an earlier entry of the other kind.
		if (convertView == null) {
			convertView = m_oInflater.inflate(R.layout.fm_actionbar_listitem, null);
		}

		FileActionBarItem item = m_oActionBarList.get(position);
		LinearLayout nameView;
		TextView nameText;
		
		// An entry with no icon resource and service type -1 uses the text-only layout. Otherwise
		// the icon layout is used, and its image comes from the resource id when that id is
		// non-zero. If it is zero, the image comes from the web storage configuration entry at the
		// index given by the service type.
		if (item.m_nIconId == 0 && item.m_nServiceType == -1) {
			nameView = (LinearLayout) convertView.findViewById(R.id.popup_menu_text_item);
			convertView.findViewById(R.id.popup_menu_icon_item).setVisibility(View.GONE);
			nameText = (TextView) nameView.findViewById(R.id.popup_menu_name);			
		} else {
			nameView = (LinearLayout) convertView.findViewById(R.id.popup_menu_icon_item);
			convertView.findViewById(R.id.popup_menu_text_item).setVisibility(View.GONE);
			ImageView iconView = (ImageView) nameView.findViewById(R.id.popup_menu_icon);
			nameText = (TextView) nameView.findViewById(R.id.popup_menu_name);

			if (item.m_nIconId !=0 ) {
				iconView.setImageResource(item.m_nIconId);
			} else {
				iconView.setImageBitmap(WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSIcon1);
			}
		}

		nameText.setText(item.m_strText);
		
		ImageButton disableButton = (ImageButton) convertView.findViewById(R.id.popup_menu_item_disable);
		if( item.m_bEnable == true) {
			disableButton.setVisibility(View.GONE);
		} else {
			disableButton.bringToFront();
			disableButton.setVisibility(View.VISIBLE);
		}		
		// This is needed for recycled rows, where an entry of the other kind may have hidden this
		// layout earlier.
		nameView.setVisibility(View.VISIBLE);
		
		convertView.setEnabled(item.m_bEnable);
		convertView.setBackgroundResource(R.drawable.fm_actionbar_list_selector);
		// Position 0 takes the top drawable even when it is also the last row, so a one-item list
		// gets the top background. Middle rows keep the plain selector set just above.
		if(position == 0) {
			convertView.setBackgroundResource(R.drawable.fm_actionbar_list_selector_top);
		} else if(m_oActionBarList.size() - 1 == position) {
			convertView.setBackgroundResource(R.drawable.fm_actionbar_list_selector_bottom);
		}
		
		return convertView;
	}
}
