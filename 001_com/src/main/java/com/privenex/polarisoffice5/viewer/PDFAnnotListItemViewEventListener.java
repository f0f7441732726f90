package com.privenex.polarisoffice5.viewer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

/**
 * Clicks and touches on a row of the PDF annotation list. Each clickable child carries its row as
 * its tag. Outside delete mode a click on the row moves the viewer to the annotation and closes
 * the list; in delete mode it checks or unchecks the row.
 */
public class PDFAnnotListItemViewEventListener implements View.OnClickListener, View.OnTouchListener
{
	@Override
	public void onClick(View v)
	{
		PDFAnnotListItemView row = (PDFAnnotListItemView)v.getTag();
		PDFAnnotListActivity activity = (PDFAnnotListActivity)row.getActivity();
		CheckBox check = row.getSelectBtn();

		// The check box toggles itself; a click on the row toggles it in delete mode.
		if (v != check && check.getVisibility() == View.VISIBLE)
			check.setChecked(!check.isChecked());

		if (check.getVisibility() == View.VISIBLE) {
			activity.onSelectAnnotItem();
		} else {
			EV.PDF_ANNOT_ITEM data = row.getData();
			EvInterface.getInterface().IGotoAnnotation(0, data.nType, data.nPageNum, data.nIndex, data.rect[0], data.rect[1],
					data.rect[2], data.rect[3], false);
			activity.finish();
		}
	}

	/**
	 * Remembers the row being touched; the touch goes on to the click.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			PDFAnnotListItemView.touchView = (View)v.getTag();
		return false;
	}
}
