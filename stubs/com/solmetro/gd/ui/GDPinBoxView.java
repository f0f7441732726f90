package com.solmetro.gd.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Stand-in for the GD SDK's box for five characters of the access key. A full box moves the focus
 * to the next box; Delete in an empty box moves it back to the previous one. The listener hears of
 * every change.
 */
public class GDPinBoxView extends EditText {
	private static final int BOX_LENGTH = 5;

	private GDPinBoxView m_prev;
	private GDPinBoxView m_next;
	private PinBoxListener m_listener;

	public GDPinBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(BOX_LENGTH) });
	}

	/**
	 * prev and next are the neighbour boxes; an end box passes itself where it has no neighbour.
	 */
	public void setupNavigation(GDPinBoxView prev, GDPinBoxView self, GDPinBoxView next, PinBoxListener listener) {
		m_prev = prev;
		m_next = next;
		m_listener = listener;
		self.addTextChangedListener(new BoxWatcher(self));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL && length() == 0 && m_prev != null && m_prev != this) {
			m_prev.requestFocus();
			m_prev.setSelection(m_prev.length());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private final class BoxWatcher implements TextWatcher {
		private final GDPinBoxView m_box;
		private boolean m_bWasEmpty = true;

		BoxWatcher(GDPinBoxView box) {
			m_box = box;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			m_bWasEmpty = s.length() == 0;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			m_listener.onPinChanged();
			if (m_bWasEmpty != (s.length() == 0))
				m_listener.onPinCleared();
			if (s.length() == BOX_LENGTH && m_next != m_box && m_box.isFocused()) {
				m_next.requestFocus();
				m_next.setSelection(m_next.length());
			}
		}
	}
}
