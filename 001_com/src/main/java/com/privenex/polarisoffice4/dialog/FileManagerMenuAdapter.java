/*
 * Serves a fixed set of rows per menu id to a list, with any other id giving an empty list.
 * getItems builds the rows from resources, and getCount and getItem both rebuild them on every
 * call. getView fills a recycled row with an icon, a name and a mark. The sort field, direction
 * and charset decide which row gets the mark. They are read only when rows are drawn, so a caller
 * sets them and then refreshes the list.
 */
package com.privenex.polarisoffice4.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;

import java.util.ArrayList;

/**
 * Rows of FileManagerMenuActivity. Menu 6 lists the sort fields a list type offers (ids 30 to 35
 * for fields 1 to 6) and marks the current one with its direction; menu 0 lists the new document
 * types (ids 20 to 26); menu 50 lists the character sets a zip file's names can be read in, with
 * the current one marked.
 */
public class FileManagerMenuAdapter extends BaseAdapter
{
	/**
	 * Indexed by sort field minus 1. The order must match ids 30 to 35 and the field numbers used
	 * in getView.
	 */
	private static final int[] SORT_NAMES = {
		R.string.fm_sort_name, R.string.fm_sort_date, R.string.fm_sort_size,
		R.string.fm_sort_type, R.string.fm_sort_location, R.string.fm_sort_recent
	};

	private Context m_oContext;
	private LayoutInflater m_oInflater;
	private int m_nMenuId;
	private int m_nListType;
	/**
	 * These start as field 1 and ascending until the caller sets others.
	 */
	private int m_nSortField = 1;
	private boolean m_bAscending = true;
	/**
	 * With null, no charset row is marked, because equalsIgnoreCase(null) is false.
	 */
	private String m_strCharset = null;

	public FileManagerMenuAdapter(Context context, int nMenuId, int nListType, int nServiceType)
	{
		m_oContext = context;
		m_oInflater = LayoutInflater.from(context);
		m_nMenuId = nMenuId;
		m_nListType = nListType;
	}

	public void setSortField(int nField)
	{
		m_nSortField = nField;
	}

	public void setAscending(boolean bAscending)
	{
		m_bAscending = bAscending;
	}

	public void setCharset(String strCharset)
	{
		m_strCharset = strCharset;
	}

	/**
	 * Rows are rebuilt on each call, so their labels follow the current locale.
	 */
	private ArrayList<FileManagerMenuItem> getItems()
	{
		ArrayList<FileManagerMenuItem> oItems = new ArrayList<FileManagerMenuItem>();
		switch (m_nMenuId) {
			case 6: {
				// Folders have a location only in lists gathered from many folders, and a last
				// opened time only in favorites.
				int nFields = 4;
				// List type 5 gives 6 rows, ids 30 to 35. Types 3, 4 and 7 give 5 rows, up to id
				// 34. Every other type gives 4 rows, ids 30 to 33.
				if (m_nListType == 3 || m_nListType == 4 || m_nListType == 7)
					nFields = 5;
				else if (m_nListType == 5)
					nFields = 6;
				for (int i = 0; i < nFields; i++)
					oItems.add(new FileManagerMenuItem(30 + i, 0, m_oContext.getString(SORT_NAMES[i])));
				break;
			}
			case 0:
				oItems.add(new FileManagerMenuItem(20, R.drawable.ico_file_doc, m_oContext.getString(R.string.po_menu_item_new_doc) + " (.doc)"));
				oItems.add(new FileManagerMenuItem(21, R.drawable.ico_file_docx, m_oContext.getString(R.string.po_menu_item_new_doc) + " (.docx)"));
				oItems.add(new FileManagerMenuItem(22, R.drawable.ico_file_xls, m_oContext.getString(R.string.po_menu_item_new_xls) + " (.xls)"));
				oItems.add(new FileManagerMenuItem(23, R.drawable.ico_file_xlsx, m_oContext.getString(R.string.po_menu_item_new_xls) + " (.xlsx)"));
				oItems.add(new FileManagerMenuItem(24, R.drawable.ico_file_ppt, m_oContext.getString(R.string.po_menu_item_new_ppt) + " (.ppt)"));
				oItems.add(new FileManagerMenuItem(25, R.drawable.ico_file_pptx, m_oContext.getString(R.string.po_menu_item_new_ppt) + " (.pptx)"));
				oItems.add(new FileManagerMenuItem(26, R.drawable.ico_file_txt, m_oContext.getString(R.string.po_menu_item_new_txt)));
				break;
			case 50: {
				String[] aCharsets = m_oContext.getResources().getStringArray(R.array.fm_zip_charsets);
				for (int i = 0; i < aCharsets.length; i++)
					oItems.add(new FileManagerMenuItem(50, 0, aCharsets[i]));
				break;
			}
		}
		return oItems;
	}

	@Override
	public int getCount()
	{
		return getItems().size();
	}

	@Override
	public Object getItem(int nPosition)
	{
		ArrayList<FileManagerMenuItem> oItems = getItems();
		// Out-of-range positions give null instead of throwing.
		if (nPosition < 0 || nPosition >= oItems.size())
			return null;
		return oItems.get(nPosition);
	}

	@Override
	public long getItemId(int nPosition)
	{
		// Ids are positions; the menu id lives on the item itself.
		return nPosition;
	}

	@Override
	public View getView(int nPosition, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = m_oInflater.inflate(R.layout.fm_menu_item, null);

		FileManagerMenuItem item = (FileManagerMenuItem) getItem(nPosition);
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.fm_menu_item_icon);
		TextView tvName = (TextView) convertView.findViewById(R.id.fm_menu_item_name);
		TextView tvMark = (TextView) convertView.findViewById(R.id.fm_menu_item_mark);

		if (item.m_nIconId != 0) {
			ivIcon.setImageResource(item.m_nIconId);
			ivIcon.setVisibility(View.VISIBLE);
		} else {
			ivIcon.setVisibility(View.GONE);
		}
		tvName.setText(item.m_strName);

		String strMark = "";
		// Ids start at 30 for field 1, so subtracting 29 gives the field: id 32 minus 29 is 3, the
		// size field, which shows the direction text.
		if (m_nMenuId == 6 && item.m_nMenuId - 29 == m_nSortField)
			strMark = m_oContext.getString(m_bAscending ? R.string.fm_sort_ascending : R.string.fm_sort_descending);
		else if (m_nMenuId == 50 && item.m_strName.equalsIgnoreCase(m_strCharset))
			strMark = "\u2713";
		tvMark.setText(strMark);

		return convertView;
	}
}
