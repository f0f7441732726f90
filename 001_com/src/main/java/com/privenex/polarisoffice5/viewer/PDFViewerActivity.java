package com.privenex.polarisoffice5.viewer;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;

/**
 * The PDF viewer. Besides the viewer's menu it opens the list of the PDF's annotations; picking
 * one there moves this viewer to its page.
 */
public class PDFViewerActivity extends EvBaseViewerActivity
{
	protected static final int	MENU_ANNOT_LIST	= Menu.FIRST + 2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_ANNOT_LIST, 0, R.string.dm_PDFAnnotList_title);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == MENU_ANNOT_LIST) {
			Intent intent = new Intent(this, PDFAnnotListActivity.class);
			intent.putExtra("INTCMD", m_nInternalCmd);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
