/*
 * Builds two input filters for a numeric text field, which a caller installs through getFilters.
 * The first keeps only the digits 0 to 9, and the second caps the total length at the given
 * maximum. Whenever a filter changes the input it shows one reused toast quoting the maximum
 * value, and that message is the only place the value is used.
 */
package com.privenex.office.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;

public class InputValueFilter implements EvBaseE.PopupDialogEventType
{
	
	private InputFilter[] filters = new InputFilter[2];
	
	private Context m_Context = null;
	private Toast 	m_ToastMsg = null;
	
	private int m_nMaxLength 	= 0;
	private int m_nMaxValue 	= 0;
	
	public InputValueFilter(Context context, int nMaxLangth, int nMaxValue)
	{
		m_Context 		= context;
		m_nMaxLength 	= nMaxLangth;
		m_nMaxValue		= nMaxValue;
		
		filters[0] = new InputFilter() 
		{
			
			@Override
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) 
			{
				
				String checked = new String();
				
				// Empty sources, such as deletions, pass through untouched.
				if ((end - start) > 0) 
				{
					for (int nIdx = 0; nIdx < (end - start); nIdx++)
					{
						if (isValidChar(source.charAt(nIdx)) == true)
						{
							checked += source.charAt(nIdx);
						}
					}
					
					// Returning null keeps the typed text as it is. Otherwise only the digits
					// survive, so pasting "12a3" inserts "123".
					if (checked.equals(source.toString()) == false)
					{
						onToastMessage();			
						return checked;
					}					
				} 
				
				return null;
			} 
			
		};
			
		filters[1] = new InputFilter() 
		{
			
			@Override
			public CharSequence filter(CharSequence source, int start, 
					int end, Spanned dest, int dstart, int dend) 
			{
				CharSequence sequence = null;
				
				// Characters still allowed once the replaced range is gone: with a maximum of 3,
				// dest "12" and "45" typed at the end, nRest is 3 - 2 = 1 and only "4" is kept.
				final int nRest = m_nMaxLength - (dest.length() - ( dend - dstart ) );
				
				if ( nRest >= 0 && source.length() > nRest )
				{
					onToastMessage();
					sequence = source.subSequence(0, nRest);
				}
				
				return sequence;
				
			}			
		};
		
		
	}
	
	public InputFilter[] getFilters() 
	{
		return this.filters;
	}
	
	private void onToastMessage()
	{
		String strText = String.format(m_Context.getString(R.string.dm_err_page_value), m_nMaxValue);
		
		// One toast is reused, so quick repeated rejections change its text instead of stacking
		// new toasts.
		if ( m_ToastMsg == null)
		{
			m_ToastMsg = Toast.makeText(m_Context.getApplicationContext(), strText, Toast.LENGTH_SHORT);
		}
		else
		{
			m_ToastMsg.setText(strText);
		}
		
		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();    
    }
	
	
	private boolean isValidChar(char ch) 
	{
		if ( !(ch >= '0' && ch <= '9')) 
		{
			return false;
		}
		
		return true;
	}

}
