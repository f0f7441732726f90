package com.privenex.polarisprint.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;

import java.util.ArrayList;

/**
 * A row of image choices, one for each drawable of an array, each made from an item layout with
 * an image and a label. Tapping an enabled choice selects it and sends the handler a message
 * whose what is the id given with the handler and whose arg1 is the position counted from 1.
 */
public class CommonImageButton extends LinearLayout
{
	private ArrayList<View>	m_arItems		= new ArrayList<View>();
	private int				m_nSelection	= 0;
	private int				m_nHandlerId	= 0;
	private Handler			m_oHandler		= null;

	public CommonImageButton(Context context)
	{
		super(context);
	}

	public CommonImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Builds one choice per drawable of nArrayRes from nItemLayout; bShowText shows their labels.
	 */
	public void initImage(int nItemLayout, boolean bShowText, int nArrayRes)
	{
		removeAllViews();
		m_arItems.clear();

		LayoutInflater inflater = LayoutInflater.from(getContext());
		TypedArray images = getResources().obtainTypedArray(nArrayRes);
		for (int i = 0; i < images.length(); i++) {
			View item = inflater.inflate(nItemLayout, this, false);
			ImageView image = (ImageView)item.findViewById(R.id.print_image_button_image);
			image.setImageResource(images.getResourceId(i, 0));
			TextView text = (TextView)item.findViewById(R.id.print_image_button_text);
			text.setVisibility(bShowText ? View.VISIBLE : View.GONE);

			final int nPosition = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelection(nPosition);
					if (m_oHandler != null) {
						Message msg = m_oHandler.obtainMessage(m_nHandlerId);
						msg.arg1 = nPosition + 1;
						m_oHandler.sendMessage(msg);
					}
				}
			});
			addView(item);
			m_arItems.add(item);
		}
		images.recycle();
		setSelection(0);
	}

	public void addHandler(int nId, Handler handler)
	{
		m_nHandlerId = nId;
		m_oHandler = handler;
	}

	/**
	 * The label of the choice at nIndex, counted from 0.
	 */
	public void setText(int nIndex, int nStringRes)
	{
		TextView text = (TextView)m_arItems.get(nIndex).findViewById(R.id.print_image_button_text);
		text.setText(nStringRes);
	}

	public void setSelection(int nIndex)
	{
		m_nSelection = nIndex;
		for (int i = 0; i < m_arItems.size(); i++)
			m_arItems.get(i).setSelected(i == m_nSelection);
	}

	public void setAllEnable(boolean bEnable)
	{
		for (int i = 0; i < m_arItems.size(); i++)
			setEnabled(i, bEnable);
	}

	/**
	 * A disabled choice is dimmed and takes no tap.
	 */
	public void setEnabled(int nIndex, boolean bEnable)
	{
		View item = m_arItems.get(nIndex);
		item.setEnabled(bEnable);
		item.setAlpha(bEnable ? 1.0f : 0.4f);
	}
}
