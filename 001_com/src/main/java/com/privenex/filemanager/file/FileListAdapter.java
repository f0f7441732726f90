/*
 * Supplies a file list's rows to an Android list view. Callers fill it with clearList and addList,
 * choose the order with setSortField and setAscending, then call sortFileList. None of these three
 * notify the view, so the caller refreshes it afterwards. getView binds each row from the item and
 * the display flags: icon, name, info line, check box and star. The check box reads the
 * FileSelectedList shared through setSelectMode. A star click writes the change through
 * FavoriteListManager, flips the item's flag and redraws the list.
 */
package com.privenex.filemanager.file;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Rows of a file list. Each row view carries its item under R.integer.tag_file_item. The list is
 * sorted with the parent entry ".." first, then folders, then files, each by the sort field:
 * 1 name, 2 date, 3 size, 4 type, 5 location, 6 last opened. The star on a local file's row
 * marks or unmarks it as a favorite.
 */
public class FileListAdapter extends BaseAdapter
{
	/**
	 * Used for date strings, content descriptions and the favorite manager.
	 */
	private Activity m_oActivity;
	private LayoutInflater m_oInflater;
	private FileListIcon m_oIcon;
	/**
	 * Rows in display order. sortFileList reorders this list in place, and getItem and getView
	 * index into it.
	 */
	private ArrayList<FileListItem> m_oList = new ArrayList<FileListItem>();

	/**
	 * Any value other than 2 to 6 falls to the switch's default, so the order comes from the name
	 * tie-break alone, as for 1.
	 */
	private int m_nSortField = 1;
	private boolean m_bAscending = true;
	private boolean m_bShowFavorite = false;
	private boolean m_bShowExt = true;
	/**
	 * Default 1 leaves the folder line off the info text.
	 */
	private int m_nListType = 1;
	/**
	 * 0 hides check boxes and allows the star; any other value shows check boxes and hides the
	 * star.
	 */
	private int m_nSelectMode = 0;
	/**
	 * Held as given and read on each bind; when null, every check box shows unchecked.
	 */
	private FileSelectedList m_oSelectedList = null;

	public FileListAdapter(Activity activity)
	{
		m_oActivity = activity;
		m_oInflater = LayoutInflater.from(activity);
		m_oIcon = new FileListIcon(activity);
	}

	@Override
	public int getCount()
	{
		return m_oList.size();
	}

	@Override
	public Object getItem(int nPosition)
	{
		// An out-of-range position gives null instead of throwing.
		if (nPosition < 0 || nPosition >= m_oList.size())
			return null;
		return m_oList.get(nPosition);
	}

	@Override
	public long getItemId(int nPosition)
	{
		// The id is the position, so a row's id changes whenever the list is re-sorted.
		return nPosition;
	}

	/**
	 * The row of the item, matched by storage type and full path; -1 when it is not listed.
	 */
	public int getPosition(FileListItem item)
	{
		if (item == null)
			return -1;
		for (int i = 0; i < m_oList.size(); i++) {
			FileListItem cur = m_oList.get(i);
			// The same object matches first; otherwise a rebuilt item for the same file still
			// finds its row, e.g. a type 1 item at "/sdcard/a.doc".
			if (cur == item || (cur.type == item.type && cur.getAbsolutePath().equals(item.getAbsolutePath())))
				return i;
		}
		return -1;
	}

	public void addList(FileListItem item)
	{
		m_oList.add(item);
	}

	public void clearList()
	{
		m_oList.clear();
	}

	public int getSortField()
	{
		return m_nSortField;
	}

	public void setSortField(int nField)
	{
		m_nSortField = nField;
	}

	public boolean isAscending()
	{
		return m_bAscending;
	}

	public void setAscending(boolean bAscending)
	{
		m_bAscending = bAscending;
	}

	public void setShowFavorite(boolean bShow)
	{
		m_bShowFavorite = bShow;
	}

	public void setShowExt(boolean bShow)
	{
		m_bShowExt = bShow;
	}

	/**
	 * List types 3 and above gather files from many folders, so their rows show the folder.
	 */
	public void setListType(int nListType)
	{
		m_nListType = nListType;
	}

	/**
	 * Rows show a check box in a select mode other than 0, checked for the items in oSelected.
	 */
	public void setSelectMode(int nMode, FileSelectedList oSelected)
	{
		m_nSelectMode = nMode;
		m_oSelectedList = oSelected;
	}

	public void sortFileList()
	{
		Collections.sort(m_oList, new Comparator<FileListItem>() {
			@Override
			public int compare(FileListItem a, FileListItem b) {
				boolean bParentA = a.isFolder && a.name.equals("..");
				boolean bParentB = b.isFolder && b.name.equals("..");
				// These two returns skip the negation at the end, so ".." and then folders stay on
				// top in descending order too.
				if (bParentA != bParentB)
					return bParentA ? -1 : 1;
				if (a.isFolder != b.isFolder)
					return a.isFolder ? -1 : 1;

				int nResult = 0;
				switch (m_nSortField) {
					case 2:	nResult = compareLong(a.updateTime, b.updateTime);	break;
					case 3:	nResult = compareLong(a.size, b.size);	break;
					case 4:	nResult = compareText(a.ext, b.ext);	break;
					case 5:	nResult = compareText(a.path, b.path);	break;
					case 6:	nResult = compareLong(a.accessTime, b.accessTime);	break;
					default:	break;
				}
				// Equal keys fall back to the case-insensitive full name: two 10-byte files
				// "b.doc" and "A.doc" sorted by size give "A.doc" first when ascending.
				if (nResult == 0)
					nResult = compareText(a.getFullFileName(), b.getFullFileName());
				// Only the field comparison is reversed, never the parent and folder grouping
				// above.
				return m_bAscending ? nResult : -nResult;
			}
		});
	}

	private static int compareLong(long a, long b)
	{
		// Comparing instead of subtracting keeps a large difference from overflowing into the
		// wrong sign.
		return (a < b) ? -1 : ((a == b) ? 0 : 1);
	}

	private static int compareText(String a, String b)
	{
		// A null value counts as empty, so it sorts before any text when ascending.
		if (a == null)	a = "";
		if (b == null)	b = "";
		return a.compareToIgnoreCase(b);
	}

	@Override
	public View getView(int nPosition, View convertView, ViewGroup parent)
	{
		// A recycled row keeps its old contents; every part is set in both branches below so
		// nothing from its previous item remains.
		if (convertView == null)
			convertView = m_oInflater.inflate(R.layout.fm_file_list_item, null);

		final FileListItem item = m_oList.get(nPosition);
		// Lets handlers that get only the row view find its item.
		convertView.setTag(R.integer.tag_file_item, item);

		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.fm_file_item_icon);
		TextView tvName = (TextView) convertView.findViewById(R.id.fm_file_item_name);
		TextView tvInfo = (TextView) convertView.findViewById(R.id.fm_file_item_info);
		CheckBox cbCheck = (CheckBox) convertView.findViewById(R.id.fm_file_item_check);
		ImageButton btnStar = (ImageButton) convertView.findViewById(R.id.fm_file_item_favorite);

		boolean bParent = item.isFolder && item.name.equals("..");
		// Account rows (type 0) take the root icon of their service instead of a type icon.
		if (item.type == 0)
			ivIcon.setImageBitmap(m_oIcon.getRootIcon(item.serviceType));
		else if (item.isFolder)
			ivIcon.setImageResource(R.drawable.ico_file_folder_nosub);
		else
			ivIcon.setImageResource(m_oIcon.getResByFileExt(item.ext));

		// The extension is hidden only for files outside account rows: with m_bShowExt false,
		// "report.docx" shows as "report".
		if (item.isFolder || item.type == 0 || m_bShowExt)
			tvName.setText(item.getFullFileName());
		else
			tvName.setText(item.name);

		// The parent entry and account rows have no date or size line.
		if (bParent || item.type == 0) {
			tvInfo.setVisibility(View.GONE);
		} else {
			String strInfo = FileUtils.getDateString(m_oActivity, item.updateTime);
			if (!item.isFolder)
				strInfo = strInfo + ", " + FileUtils.getSizeString(item.size);
			// Gives, for example, the folder path, a line break, then the date and size.
			if (m_nListType >= 3)
				strInfo = item.path + "\n" + strInfo;
			tvInfo.setText(strInfo);
			tvInfo.setVisibility(View.VISIBLE);
		}

		// The parent entry and account rows never get a check box.
		if (m_nSelectMode != 0 && !bParent && item.type != 0) {
			cbCheck.setChecked(m_oSelectedList != null && m_oSelectedList.contains(item));
			cbCheck.setVisibility(View.VISIBLE);
		} else {
			cbCheck.setVisibility(View.GONE);
		}

		// Only local files (type 1), not folders, get a star, and only outside select mode.
		if (m_bShowFavorite && m_nSelectMode == 0 && !item.isFolder && item.type == 1) {
			btnStar.setImageResource(item.isFavorite ? R.drawable.fm_favorite_on : R.drawable.fm_favorite_off);
			btnStar.setContentDescription(m_oActivity.getString(item.isFavorite ? R.string.lists_desc_favorite_on : R.string.lists_desc_favorite_off));
			btnStar.setVisibility(View.VISIBLE);
			// A new listener on each bind captures this row's current item, so a recycled view
			// toggles the item it now shows.
			btnStar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleFavorite(item);
				}
			});
		} else {
			btnStar.setVisibility(View.GONE);
			// Cleared so a hidden star on a recycled row cannot toggle the item it showed before.
			btnStar.setOnClickListener(null);
		}

		return convertView;
	}

	private void toggleFavorite(FileListItem item)
	{
		FavoriteListManager oManager = FavoriteListManager.getInstance(m_oActivity);
		// The current flag decides between removing and adding the full path; the flag is then
		// flipped and the list redrawn so the star image follows.
		if (item.isFavorite)
			oManager.deleteFile(item.getAbsolutePath());
		else
			oManager.InsertFileInfoToDB(item.getAbsolutePath());
		item.isFavorite = !item.isFavorite;
		notifyDataSetChanged();
	}
}
