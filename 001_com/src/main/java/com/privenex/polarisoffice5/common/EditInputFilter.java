package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.privenex.filemanager.define.FMDefine;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;

/**
 * Provides one InputFilter that caps text at m_nMaxLength characters and shows a toast when input
 * is cut.
 */
public class EditInputFilter
{
	private InputFilter[]	filters	= new InputFilter[1];

	private Context	context;
	
	private Toast	m_ToastMsg		= null;
	private int		m_nMaxLength	= FMDefine.MAX_FILENAME_LENGTH;
	
	public EditInputFilter(Context context)
	{
		this.context = context;
		
		filters[0] = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				CharSequence sequence = null;
				
				// Room left after the replaced range is removed. Example: max 10, dest length 8,
				// replacing 2 chars gives 10 - 6 = 4, so "abcdef" becomes "abcd".
				int nRest = m_nMaxLength - (dest.length() - (dend - dstart));
				if( nRest >= 0 )
				{
					// Max over
					if( source.length() > nRest )
					{
						onToastMessage();
						sequence = source.subSequence(0, nRest);
					}
				}
				
				
				// Returning null accepts the input unchanged.
				return sequence;
			}
		};
	}
	
	public InputFilter[] getFilters()
	{
		return filters;
	}
	
	public void setMaxLength(int maxLength)
	{
		m_nMaxLength = maxLength;
	}

	private void onToastMessage()
	{
		String formattedString = context.getResources().getString( R.string.dm_edittext_maxlength );
		
		String errMsg = String.format(formattedString, m_nMaxLength);
		
		// One Toast is reused so repeated overflows update its text instead of queueing new
		// toasts.
		if(m_ToastMsg == null)
			m_ToastMsg = Toast.makeText(context, errMsg, Toast.LENGTH_SHORT);
		else
			m_ToastMsg.setText(errMsg);
		
		m_ToastMsg.show();
	}
}
