package com.privenex.polarisprint.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A button that shows one text of a list and, when tapped, offers the whole list in a popup
 * layer. Choosing a text shows it and sends the handler a message whose arg1 is its position
 * counted from 1.
 */
public class CommonTextButton extends Button implements View.OnClickListener
{
	private String[]	m_arItems			= new String[0];
	private int			m_nSelection		= 0;
	private boolean		m_bShowCurrent		= false;
	private boolean		m_bCloseOutside		= false;
	private Handler		m_oHandler			= null;

	public CommonTextButton(Context context)
	{
		super(context);
	}

	public CommonTextButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * bShowCurrent marks the shown text in the list; bCloseOutside lets a tap outside the list
	 * close it without a choice.
	 */
	public void initLayerTextButton(boolean bShowCurrent, boolean bCloseOutside, int nArrayRes)
	{
		m_bShowCurrent = bShowCurrent;
		m_bCloseOutside = bCloseOutside;
		m_arItems = getResources().getStringArray(nArrayRes);
		setOnClickListener(this);
		setSelection(0);
	}

	public void addHandler(Handler handler)
	{
		m_oHandler = handler;
	}

	/**
	 * Shows the text at nIndex, counted from 0, without telling the handler.
	 */
	public void setSelection(int nIndex)
	{
		if (nIndex < 0 || nIndex >= m_arItems.length)
			return;
		m_nSelection = nIndex;
		setText(m_arItems[nIndex]);
	}

	@Override
	public void onClick(View v)
	{
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setSelection(which);
				if (m_oHandler != null) {
					Message msg = m_oHandler.obtainMessage();
					msg.arg1 = which + 1;
					m_oHandler.sendMessage(msg);
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		if (m_bShowCurrent)
			builder.setSingleChoiceItems(m_arItems, m_nSelection, listener);
		else
			builder.setItems(m_arItems, listener);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(m_bCloseOutside);
		dialog.show();
	}
}
