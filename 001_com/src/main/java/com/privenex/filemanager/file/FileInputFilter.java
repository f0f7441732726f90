/*
 * Builds two filters that share the context given at construction and use it for their toasts.
 * Android applies the returned array in order, so the length check sees text only after the
 * character pass has removed characters.
 */
package com.privenex.filemanager.file;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.privenex.filemanager.define.FMDefine;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;

/**
 * Input filters for a file name field: characters a file name cannot hold are dropped, and the
 * name is kept to FMDefine.MAX_FILENAME_LENGTH characters. Each refusal is told in a toast.
 */
public class FileInputFilter
{
	private static final String INVALID_CHARS = "\\/:*?\"<>|";

	private Context m_oContext;

	public FileInputFilter(Context context)
	{
		m_oContext = context;
	}

	public InputFilter[] getFilters()
	{
		InputFilter oCharFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				boolean bDropped = false;
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					// Control characters below 0x20 are dropped as well as the listed ones.
					if (INVALID_CHARS.indexOf(c) >= 0 || c < 0x20)
						bDropped = true;
					else
						sb.append(c);
				}
				// Returning null tells Android to keep the typed text as it is; otherwise "a:b"
				// comes back as "ab" and replaces it.
				if (!bDropped)
					return null;
				Toast.makeText(m_oContext, R.string.fm_err_invalid_filename, Toast.LENGTH_SHORT).show();
				return sb.toString();
			}
		};

		InputFilter oLengthFilter = new InputFilter.LengthFilter(FMDefine.MAX_FILENAME_LENGTH) {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				CharSequence ret = super.filter(source, start, end, dest, dstart, dend);
				// The base filter returns null when the text fits, and a shortened or empty
				// sequence when it had to cut.
				if (ret != null) {
					String strMsg = String.format(m_oContext.getString(R.string.fm_err_invalid_filelength), FMDefine.MAX_FILENAME_LENGTH);
					Toast.makeText(m_oContext, strMsg, Toast.LENGTH_SHORT).show();
				}
				return ret;
			}
		};

		return new InputFilter[] { oCharFilter, oLengthFilter };
	}
}
