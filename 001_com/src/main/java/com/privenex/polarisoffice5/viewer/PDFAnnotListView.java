package com.privenex.polarisoffice5.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.porting.activity.PLActivity;

/**
 * The scrolling list of a PDF's annotations. Its only child is a vertical LinearLayout with one
 * PDFAnnotListItemView per annotation, in the engine's order. In delete mode every row shows its
 * check box.
 */
public class PDFAnnotListView extends ScrollView
{
	private PLActivity		m_oActivity		= null;
	private LinearLayout	m_oRows			= null;
	private boolean			m_bDeleteMode	= false;

	public PDFAnnotListView(Context context)
	{
		super(context);
	}

	public PDFAnnotListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Ties the list to the screen that shows it. False when there is no screen to show rows in.
	 */
	public boolean setView(PLActivity activity)
	{
		if (activity == null)
			return false;
		m_oActivity = activity;
		if (m_oRows == null) {
			m_oRows = new LinearLayout(getContext());
			m_oRows.setOrientation(LinearLayout.VERTICAL);
			addView(m_oRows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		return true;
	}

	/**
	 * Builds the rows for the first nCount annotations of the open document.
	 */
	public void Attach(int nCount)
	{
		m_oRows.removeAllViews();
		EvInterface oEvInterface = EvInterface.getInterface();
		for (int i = 0; i < nCount; i++) {
			PDFAnnotListItemView row = PDFAnnotListItemView.createItemView(getContext(), R.layout.annot_list_item_view,
					oEvInterface.IGetPDFAnnotationItem(i), m_oActivity);
			row.getSelectBtn().setVisibility(m_bDeleteMode ? View.VISIBLE : View.GONE);
			m_oRows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setDeleteMode(boolean bDeleteMode)
	{
		m_bDeleteMode = bDeleteMode;
		for (int i = 0; i < m_oRows.getChildCount(); i++) {
			CheckBox check = ((PDFAnnotListItemView)m_oRows.getChildAt(i)).getSelectBtn();
			check.setChecked(false);
			check.setVisibility(bDeleteMode ? View.VISIBLE : View.GONE);
		}
	}

	public void setSelectAll()
	{
		for (int i = 0; i < m_oRows.getChildCount(); i++)
			((PDFAnnotListItemView)m_oRows.getChildAt(i)).getSelectBtn().setChecked(true);
	}

	public int getSelectCount()
	{
		int nCount = 0;
		for (int i = 0; i < m_oRows.getChildCount(); i++) {
			if (((PDFAnnotListItemView)m_oRows.getChildAt(i)).getSelectBtn().isChecked())
				nCount++;
		}
		return nCount;
	}

	/**
	 * Removes the checked annotations from the open document.
	 */
	public void deleteSelectedAnnotation()
	{
		EvInterface oEvInterface = EvInterface.getInterface();
		for (int i = 0; i < m_oRows.getChildCount(); i++) {
			PDFAnnotListItemView row = (PDFAnnotListItemView)m_oRows.getChildAt(i);
			if (row.getSelectBtn().isChecked())
				oEvInterface.IDeletePDFAnnotation(row.getData());
		}
	}
}
