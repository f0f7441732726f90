package com.privenex.polarisoffice5.text.manager;

import com.privenex.polarisoffice5.text.control.EditCtrl;

/**
 * One edit that CommandManager can run back. An insert command puts m_strText back at m_nStart of
 * block m_nBlock; any other command deletes m_nLength characters from there. CommandManager flips
 * the insert flag after each run, so the same command serves undo and redo.
 */
public class UndoCommand {

	private EditCtrl m_EditCtrl = null;

	private int m_nBlock;
	private String m_strText;
	private int m_nStart;
	private int m_nLength;
	private boolean m_bInsert;
	private int m_nNum;

	public UndoCommand(EditCtrl editCtrl, int nBlock, String strText, int nStart, int nLen, boolean bInsert, int nNum) {

		m_EditCtrl = editCtrl;
		m_nBlock = nBlock;
		m_strText = strText;
		m_nStart = nStart;
		m_nLength = nLen;
		m_bInsert = bInsert;
		m_nNum = nNum;
	}

	/**
	 * Runs the edit on the control and returns the caret position it leaves.
	 */
	public int execute() {

		if (m_bInsert == true) {
			return m_EditCtrl.insertText(m_nBlock, m_nStart, m_strText);
		} else {
			return m_EditCtrl.deleteText(m_nBlock, m_nStart, m_nLength);
		}
	}

	public int getBlock() {
		return m_nBlock;
	}

	public String getText() {
		return m_strText;
	}

	public void setText(String strText) {
		m_strText = strText;
	}

	public int getStart() {
		return m_nStart;
	}

	public void setStart(int nStart) {
		m_nStart = nStart;
	}

	public int getLength() {
		return m_nLength;
	}

	public void setLength(int nLen) {
		m_nLength = nLen;
	}

	public boolean isInsert() {
		return m_bInsert;
	}

	public void setInsert(boolean bInsert) {
		m_bInsert = bInsert;
	}

	public int getNum() {
		return m_nNum;
	}
}
