/*
 * Builds one InputFilter that limits an edit field's text to maxLength characters. Insertions that
 * don't fit are truncated, and a centered toast shows the limit.
 */
package com.privenex.office.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.Toast;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;

public class InputLengthFilter {
	
	private int m_nMaxLength = 0;
	private Context m_Context = null;
	private Toast m_ToastMsg = null;
	private InputFilter[] filters = new InputFilter[1];
	
	public InputLengthFilter(Context context, int maxLength) {
		m_Context = context;
		m_nMaxLength = maxLength;
		
		filters[0] = new InputFilter() {
			
			@Override
			public CharSequence filter(	CharSequence source, int start, int end,
													Spanned dest, int dstart, int dend) {
				CharSequence s = null;
				
				// Room left once the replaced range is removed. Example: max 10, text 8, replacing
				// 2 gives 10 - 6 = 4, so a 6-character paste keeps its first 4.
				int nRest = m_nMaxLength - (dest.length() - (dend - dstart));
				
				if( nRest >= 0 ) {
					if(source.length() > nRest) {
						onToastMessage();
						s = source.subSequence(0, nRest);
					} else {
						// Returning null accepts the source unchanged.
						s = null;
					}
				} else {
					s = null;
				}		
				
				return s;
			}
		}; // End of InputFilter()
	}
	
	public InputFilter[] getFilters() {
		return filters;
	}
	
	private void onToastMessage() {
		String strText = String.format(m_Context.getString(R.string.fm_err_invalid_filelength), m_nMaxLength);
		// A single Toast is reused, so repeated hits update its text instead of stacking toasts.
		if(m_ToastMsg == null) {
			m_ToastMsg = Toast.makeText(m_Context.getApplicationContext(), strText, Toast.LENGTH_SHORT);
		} else {
			m_ToastMsg.setText(strText);
		}
		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}
}
