package com.privenex.polarisoffice5.text.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.text.manager.CommandManager;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TextBufferManager;

/**
 * The text editor's edit view. It shows the memory window of a TextBufferManager: the blocks
 * around the one loaded last, SIZE_BUFFER_HALF on each side. Every edit is made in the window
 * and recorded in a CommandManager for undo and redo.
 *
 * Positions: blocks before the window are SIZE_BLOCK characters each, so a character shown at
 * position p is at (m_nWindowStart - 1) * SIZE_BLOCK + p in the whole text. Commands keep that
 * place as a block and an offset in it, which stays right when the window moves.
 */
public class EditCtrl extends EditText implements TEConstant.Size, TEConstant.Type, TEConstant.StringReference {

	private TextEditorActivity m_ActParent = null;
	private TextBufferManager m_BufferManager = null;
	private CommandManager m_CommandManager = null;

	// First and last block of the shown window, numbered as the buffer file was at the last load.
	private int m_nWindowStart = 1;
	private int m_nWindowEnd = 1;

	private boolean m_bChanged = false;
	// True while the control changes its own text, so the change is not recorded as an edit.
	private boolean m_bIgnoreChange = false;
	private boolean m_bMovingWindow = false;

	private String m_strRemoved = "";
	private boolean m_bReloaded = false;
	private int m_nReloadBlock = 1;
	private int m_nReloadPos = 0;

	private int m_nTheme = TYPE_THEME_YELLOW;

	public EditCtrl(Context context) {
		super(context);
		initialize();
	}

	public EditCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {

		m_CommandManager = new CommandManager(this);

		SharedPreferences pref = getContext().getSharedPreferences(SR_SP_TEXT_INFO, Context.MODE_PRIVATE);
		m_nTheme = pref.getInt(SR_THEME, TYPE_THEME_YELLOW);
		switch (m_nTheme) {
		case TYPE_THEME_LIGHTGRAY:
			setBackgroundColor(-723724);
			setTextColor(getResources().getColor(R.color.te_textcolor_lightgray));
			break;
		case TYPE_THEME_BLACK:
			setBackgroundColor(-14342875);
			setTextColor(getResources().getColor(R.color.te_textcolor_black));
			break;
		default:
			m_nTheme = TYPE_THEME_YELLOW;
			setBackgroundColor(-921683);
			setTextColor(getResources().getColor(R.color.te_textcolor_yellow));
			break;
		}

		addTextChangedListener(m_oTextWatcher);
	}

	/**
	 * Shows the text of a buffer the parent has filled, from its first block. Undo history and the
	 * changed state start again.
	 */
	public void setBufferManager(TextEditorActivity parent, TextBufferManager manager) {

		m_ActParent = parent;
		m_BufferManager = manager;
		m_CommandManager.clearCommand();
		showWindow(1, 0);
		setSelection(0);
		m_bChanged = false;
	}

	public TextEditorActivity getActParent() {
		return m_ActParent;
	}

	public int getBackgroundTheme() {
		return m_nTheme;
	}

	public boolean isChanged() {
		return m_bChanged;
	}

	public boolean isNewFile() {
		return m_BufferManager.isNewFile();
	}

	public int getBlockCount() {
		return m_BufferManager.getBlockCount();
	}

	/**
	 * Text of block nIndex, counted from 0, for printing. The shown window stands for its blocks
	 * and is given whole as the first of them; blocks outside it are read from the buffer file.
	 * An index past the last block gives "".
	 */
	public String getBlockText(int nIndex) {

		int nBlock = nIndex + 1;
		if (nBlock < 1 || nBlock > m_BufferManager.getBlockCount()) {
			return "";
		}
		if (nBlock < m_nWindowStart || nBlock > m_nWindowEnd) {
			return m_BufferManager.getBlockTextFromFile(nBlock);
		}
		if (nBlock == m_nWindowStart) {
			return getText().toString();
		}
		return "";
	}

	public boolean canUndo() {
		return m_CommandManager.hasMoreUndo();
	}

	public boolean canRedo() {
		return m_CommandManager.hasMoreRedo();
	}

	public void undo() {

		if (m_CommandManager.hasMoreUndo() == false) {
			return;
		}
		int nPos = m_CommandManager.undo();
		if (nPos >= 0) {
			setSelection(Math.min(nPos, length()));
		}
	}

	public void redo() {

		if (m_CommandManager.hasMoreRedo() == false) {
			return;
		}
		int nPos = m_CommandManager.redo();
		if (nPos >= 0) {
			setSelection(Math.min(nPos, length()));
		}
	}

	/**
	 * Writes the whole text to strPath. The window is written into the buffer file first, and
	 * shown again as the buffer reloads it. Returns false, with the text still changed, when the
	 * file could not be written.
	 */
	public boolean save(String strPath) {

		int nCaret = getWindowOffset() + getSelectionEnd();
		showWindow(nCaret / SIZE_BLOCK + 1, nCaret);
		if (!m_BufferManager.processSave(strPath, true, false))
			return false;
		m_bChanged = false;
		return true;
	}

	/**
	 * Puts strText back at nPos of block nBlock; called by UndoCommand. Returns the caret
	 * position after the text.
	 */
	public int insertText(int nBlock, int nPos, String strText) {

		int nStart = showRange((nBlock - 1) * SIZE_BLOCK + nPos, 0);
		int nShowBlock = m_nWindowStart + nStart / SIZE_BLOCK;

		m_BufferManager.insertMemBuffer(strText, nShowBlock, nStart % SIZE_BLOCK);
		m_bIgnoreChange = true;
		getText().insert(nStart, strText);
		m_bIgnoreChange = false;
		m_bChanged = true;

		int nCaret = nStart + strText.length();
		if (m_BufferManager.getBufferChanged() == false) {
			int nGlobal = getWindowOffset() + nCaret;
			syncWindow(nShowBlock, nGlobal);
			nCaret = nGlobal - getWindowOffset();
		}
		return nCaret;
	}

	/**
	 * Deletes nLen characters from nPos of block nBlock; called by UndoCommand. Returns the caret
	 * position where the text was.
	 */
	public int deleteText(int nBlock, int nPos, int nLen) {

		int nStart = showRange((nBlock - 1) * SIZE_BLOCK + nPos, nLen);
		int nShowBlock = m_nWindowStart + nStart / SIZE_BLOCK;
		int nEnd = Math.min(nStart + nLen, length());

		m_BufferManager.deleteMemBuffer(nShowBlock, nStart % SIZE_BLOCK, nStart % SIZE_BLOCK + (nEnd - nStart));
		m_bIgnoreChange = true;
		getText().delete(nStart, nEnd);
		m_bIgnoreChange = false;
		m_bChanged = true;

		int nCaret = nStart;
		if (m_BufferManager.getBufferChanged() == false) {
			int nGlobal = getWindowOffset() + nCaret;
			syncWindow(nShowBlock, nGlobal);
			nCaret = nGlobal - getWindowOffset();
		}
		return nCaret;
	}

	private int getWindowOffset() {
		return (m_nWindowStart - 1) * SIZE_BLOCK;
	}

	/**
	 * Makes the window show nLen characters from position nGlobal of the whole text and returns
	 * where the first of them is shown.
	 */
	private int showRange(int nGlobal, int nLen) {

		int nPos = nGlobal - getWindowOffset();
		if (nPos < 0 || nPos + nLen > length()) {
			showWindow(nGlobal / SIZE_BLOCK + 1, nGlobal);
			nPos = nGlobal - getWindowOffset();
		}
		return nPos;
	}

	/**
	 * Loads the window around nBlock, writing pending edits to the buffer file, and shows it with
	 * the caret at nGlobal of the whole text where that is in the window.
	 */
	private void showWindow(int nBlock, int nGlobal) {

		int nCount = m_BufferManager.getBlockCount();
		if (nBlock > nCount) {
			nBlock = nCount;
		}
		if (nBlock < 1) {
			nBlock = 1;
		}
		m_BufferManager.loadBuffer(nBlock);
		syncWindow(nBlock, nGlobal);
	}

	/**
	 * Shows the window the buffer has just loaded around nBlock.
	 */
	private void syncWindow(int nBlock, int nGlobal) {

		m_nWindowStart = Math.max(1, nBlock - SIZE_BUFFER_HALF);
		m_nWindowEnd = Math.min(m_BufferManager.getBlockCount(), nBlock + SIZE_BUFFER_HALF);

		String strText = m_BufferManager.getSubBufferText(m_nWindowStart, 0, Integer.MAX_VALUE / 2);

		m_bIgnoreChange = true;
		setText(strText);
		int nPos = nGlobal - getWindowOffset();
		setSelection(Math.max(0, Math.min(nPos, strText.length())));
		m_bIgnoreChange = false;
	}

	/**
	 * Puts a change of the shown text into the buffer and the undo history. An input method that
	 * rewrites the word it composes gives the whole word; only what differs is kept.
	 */
	private void onEdit(int nStart, String strRemoved, String strInserted) {

		int nSame = 0;
		int nMax = Math.min(strRemoved.length(), strInserted.length());
		while (nSame < nMax && strRemoved.charAt(nSame) == strInserted.charAt(nSame)) {
			nSame++;
		}
		nStart += nSame;
		strRemoved = strRemoved.substring(nSame);
		strInserted = strInserted.substring(nSame);
		if (strRemoved.length() == 0 && strInserted.length() == 0) {
			return;
		}

		int nBlock = m_nWindowStart + nStart / SIZE_BLOCK;
		int nPos = nStart % SIZE_BLOCK;

		// The command is the edit that takes the change back: typed text is deleted again,
		// removed text inserted again.
		if (strRemoved.length() == 0) {
			m_BufferManager.insertMemBuffer(strInserted, nBlock, nPos);
			m_CommandManager.addCommand(nBlock, strInserted, nPos, strInserted.length(), false);
		} else if (strInserted.length() == 0) {
			m_BufferManager.deleteMemBuffer(nBlock, nPos, nPos + strRemoved.length());
			m_CommandManager.addCommand(nBlock, strRemoved, nPos, strRemoved.length(), true);
		} else {
			m_BufferManager.replaceMemBuffer(strInserted, nBlock, nPos, nPos + strRemoved.length());
			m_CommandManager.setOneWord();
			m_CommandManager.setOneAction(true);
			m_CommandManager.addCommand(nBlock, strRemoved, nPos, strRemoved.length(), true);
			m_CommandManager.addCommand(nBlock, strInserted, nPos, strInserted.length(), false);
			m_CommandManager.setOneAction(false);
		}
		m_bChanged = true;

		// The buffer reloads its window around nBlock once edits have moved it by a block.
		if (m_BufferManager.getBufferChanged() == false) {
			m_bReloaded = true;
			m_nReloadBlock = nBlock;
			m_nReloadPos = getWindowOffset() + nStart + strInserted.length();
		}
	}

	private TextWatcher m_oTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (m_bIgnoreChange == true || m_BufferManager == null) {
				return;
			}
			m_strRemoved = s.subSequence(start, start + count).toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (m_bIgnoreChange == true || m_BufferManager == null) {
				return;
			}
			onEdit(start, m_strRemoved, s.subSequence(start, start + count).toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (m_bReloaded == true) {
				m_bReloaded = false;
				syncWindow(m_nReloadBlock, m_nReloadPos);
			}
		}
	};

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		checkWindowEdge();
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		checkWindowEdge();
	}

	/**
	 * When the caret, or the view, comes within half a block of either end of the window and the
	 * text goes on past that end, the window moves on around the caret, or the first line shown.
	 * A caret the window leaves behind goes to the first line shown.
	 */
	private void checkWindowEdge() {

		if (m_BufferManager == null || m_bIgnoreChange == true || m_bMovingWindow == true) {
			return;
		}
		if (m_ActParent != null && m_ActParent.isFinishing()) {
			return;
		}
		Layout layout = getLayout();
		if (layout == null) {
			return;
		}
		int nTop = layout.getLineStart(layout.getLineForVertical(getScrollY()));
		int nBottom = layout.getLineEnd(layout.getLineForVertical(getScrollY() + getHeight()));
		int nCaret = getSelectionEnd();
		int nEdge = SIZE_BLOCK / 2;
		boolean bMoreAfter = m_nWindowEnd < m_BufferManager.getBlockCount();
		boolean bMoreBefore = m_nWindowStart > 1;

		final boolean bByCaret;
		if ((bMoreAfter && nCaret >= length() - nEdge) || (bMoreBefore && nCaret <= nEdge)) {
			bByCaret = true;
		} else if ((bMoreAfter && nBottom >= length() - nEdge) || (bMoreBefore && nTop <= nEdge)) {
			bByCaret = false;
		} else {
			return;
		}

		// The line moved by stays where it is on the screen, or comes to its nearer edge.
		final int nCaretGlobal = getWindowOffset() + nCaret;
		final int nKeepGlobal = getWindowOffset() + (bByCaret ? nCaret : nTop);
		int nKeepY = layout.getLineTop(layout.getLineForOffset(nKeepGlobal - getWindowOffset())) - getScrollY();
		int nMaxY = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom() - getLineHeight();
		final int nKeepShift = Math.max(0, Math.min(nKeepY, nMaxY));
		m_bMovingWindow = true;
		post(new Runnable() {
			@Override
			public void run() {
				if (m_ActParent != null && m_ActParent.isFinishing()) {
					m_bMovingWindow = false;
					return;
				}
				showWindow(nKeepGlobal / SIZE_BLOCK + 1, nCaretGlobal);
				int nKeepPos = nKeepGlobal - getWindowOffset();
				if (getWindowOffset() + getSelectionEnd() != nCaretGlobal) {
					setSelection(nKeepPos);
				}
				Layout newLayout = getLayout();
				if (newLayout != null) {
					scrollTo(0, Math.max(0, newLayout.getLineTop(newLayout.getLineForOffset(nKeepPos)) - nKeepShift));
				}
				m_bMovingWindow = false;
			}
		});
	}
}
