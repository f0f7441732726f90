/*
 * Builds one InputFilter that removes from each edit every character outside the e-mail set; an
 * EditText takes it through getFilters.
 */
package com.privenex.common.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps only the characters an e-mail address may hold (letters, digits and . _ % + - @).
 */
public class MailInputFilter {
	private InputFilter[] filters = new InputFilter[1];

	public MailInputFilter(Context context) {
		filters[0] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
										Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				boolean bChanged = false;
				// Only the inserted range start..end is checked, and dest is left as it is. For
				// example, pasting "a b@c" inserts "ab@c".
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (isMailChar(c))
						sb.append(c);
					else
						bChanged = true;
				}
				// Returning null keeps the source as typed.
				return bChanged ? sb.toString() : null;
			}
		};
	}

	private static boolean isMailChar(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
				|| c == '.' || c == '_' || c == '%' || c == '+' || c == '-' || c == '@';
	}

	public InputFilter[] getFilters() {
		return filters;
	}
}
