/*
 * Builds on OfficeFileBaseActivity. onCreate sets list type 5 and configures the shared adapter
 * from stored settings, then calls onOrientationChanged and setTitleBar, and updateList refills
 * that adapter. A tap on a supported file opens it in OfficeLauncherActivity and records the open
 * in the recent and favorite tables. The long-press menu keeps the pressed item in
 * m_oSelectedItem. onContextItemSelected acts on it, and so does onDeleteFavorite once the remove
 * dialog answers.
 */
package com.privenex.polarisoffice4.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.OfficeFileBaseActivity;
import com.privenex.polarisoffice4.OfficeLauncherActivity;
import com.privenex.polarisoffice4.dialog.FileManagerDialog;

import java.util.ArrayList;

/**
 * The favorite documents (list type 5), sorted by the field kept under preference 34 (by default
 * 6, last opened). A tap opens the document; the long-press menu shows its properties,
 * goes to its folder (answered as 4097) or removes it from the favorites after asking.
 */
public class FavoriteListActivity extends OfficeFileBaseActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be set before setListType below, which reads it.
		m_nListType = 5;

		setEmptyScreen(R.drawable.img_no_type, R.string.fm_msg_no_favorite);
		// Preference 34 holds the sort field, and isAscending reads the direction stored for that
		// field under the same key.
		int nSortField = m_oSetting.getIntPreference(this, 34, 6);
		m_oFileAdapter.setSortField(nSortField);
		m_oFileAdapter.setAscending(m_oSetting.isAscending(this, 34, nSortField));
		m_oFileAdapter.setShowFavorite(true);
		m_oFileAdapter.setListType(m_nListType);

		onOrientationChanged();
		setTitleBar();
	}

	@Override
	public void onResume()
	{
		// The extension setting is read on every resume, before super.onResume runs, so a change
		// made on another screen shows on return.
		setShowExt(RuntimeConfig.getInstance().getBooleanPreference(this, 13, true));
		super.onResume();
	}

	/**
	 * The list is the favorites table, read anew on every update.
	 */
	@Override
	protected void updateList()
	{
		// The table is read in the adapter's direction and then sorted again by the adapter's
		// field, so the order follows the chosen field.
		ArrayList<FileListItem> oList = FavoriteListManager.getInstance(this).getFavoriteFiles(m_oFileAdapter.isAscending());
		m_oFileAdapter.clearList();
		for (int i = 0; i < oList.size(); i++)
			m_oFileAdapter.addList(oList.get(i));
		m_oFileAdapter.sortFileList();
		m_oFileAdapter.notifyDataSetChanged();
		// An empty table shows the empty screen set in onCreate.
		showEmptyScreen(oList.size() == 0);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		FileListItem item = getFileItem(position);
		// A position with no item, where getFileItem returns null, is ignored.
		if (item == null)
			return;

		String strPath = item.getAbsolutePath();
		if (item.isSupported()) {
			Intent intent = new Intent(this, OfficeLauncherActivity.class);
			intent.putExtra("INTCMD", 0);
			intent.putExtra("key_filename", strPath);
			startActivity(intent);

			// After the launch starts, the open is added to the recent list and updated in the
			// favorites table.
			RecentFileManager.getInstance().InsertFileInfoToDB(this, strPath);
			FavoriteListManager.getInstance(this).UpdateFileInfoToDB(strPath);
		} else {
			onUnknownExt(strPath);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The pressed row's index and top offset are saved for the current depth in the base
		// class's maps.
		m_oMapItemIdx.put(m_nCurDepth, info.position);
		m_oMapItemTop.put(m_nCurDepth, info.targetView.getTop());

		menu.clear();
		// The item is taken from the row view's tag, not looked up by adapter position.
		m_oSelectedItem = (FileListItem) info.targetView.getTag(R.integer.tag_file_item);
		getMenuInflater().inflate(R.menu.po_fm_context_menu, menu);
		menu.setHeaderTitle(m_oSelectedItem.getFullFileName());
		menu.findItem(R.id.fm_file_info).setVisible(true);
		// Go to folder is shown only where the model uses the browser.
		menu.findItem(R.id.fm_goto_folder).setVisible(CMModelDefine.HOME.USE_BROWSER(this));
		menu.findItem(R.id.fm_remove_favorite).setVisible(true);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// If the field was cleared, the item is read again from the row in the menu info.
		if (m_oSelectedItem == null)
			m_oSelectedItem = (FileListItem) ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).targetView.getTag(R.integer.tag_file_item);

		if (item.getItemId() == R.id.fm_goto_folder) {
			Intent result = new Intent();
			result.putExtra("key_storage_path", m_oSelectedItem.path);
			result.putExtra("key_storage_file", m_oSelectedItem.getFullFileName());
			// Result code 4097 carries the folder path and the full file name back to the caller.
			setResult(4097, result);
			finish();
		} else if (item.getItemId() == R.id.fm_remove_favorite) {
			// Removal waits for the dialog's answer, which comes back through onDeleteFavorite.
			m_oFileDialog = new FileManagerDialog(this, m_oSelectedItem);
			m_oFileDialog.deleteFavoriteDlg();
		} else {
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * The answer to the remove question: the long-pressed document leaves the favorites.
	 */
	public void onDeleteFavorite()
	{
		if (m_oSelectedItem != null) {
			FavoriteListManager.getInstance(this).deleteFile(m_oSelectedItem.getAbsolutePath());
			// Cleared so that the next long press sets it afresh.
			m_oSelectedItem = null;
		}
		// The list is refreshed even when no item was held.
		onUpdateList();
	}
}
