/*
 * Keeps the undo and redo history for edits made through the EditCtrl, as lists of UndoCommand
 * objects tagged with a group number. addCommand records each edit, first trying checkOneWord to
 * merge it into the last command so that a run of typing undoes as one step. undo takes every
 * command at the end of currentStack that shares the top group number, executes it, flips its
 * insert flag and moves it to redoStack; redo does the reverse. setOneAction(true) and
 * setOneAction(false) bracket several edits so they share one group number. History is capped at
 * 10 groups and is also trimmed when free memory runs low.
 */
package com.privenex.polarisoffice5.text.manager;

import com.privenex.polarisoffice5.text.control.EditCtrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommandManager implements TEConstant.Size {

	private EditCtrl m_EditCtrl = null;

	/**
	 * Undo history, oldest first; consecutive entries with the same getNum() form one undo step.
	 */
	private List<UndoCommand> currentStack;
	private List<UndoCommand> redoStack;
	/**
	 * One entry per group in currentStack, in the same order, so its size is the number of undo
	 * steps that removeFirstStack and the cap in addCommand work from.
	 */
	private List<Integer> numStack;

	/**
	 * Set by setOneWord so the next addCommand starts a new command instead of merging; addCommand
	 * clears it again.
	 */
	private boolean m_bOneWord = false;
	private boolean m_bOneAction = false;
	/**
	 * Last group number handed out; addNumStack makes it cycle 1 to 10.
	 */
	private int m_nCmdNum = 0;
	/**
	 * Tells setOneAction(false) whether the bracketed action added anything, so an empty bracket
	 * can give back its reserved group number.
	 */
	private boolean m_bOneActionAddCmd = false;

	public CommandManager(EditCtrl editCtrl) {

		m_EditCtrl = editCtrl;
		currentStack = Collections.synchronizedList(new ArrayList<UndoCommand>());
		redoStack = Collections.synchronizedList(new ArrayList<UndoCommand>());
		numStack = Collections.synchronizedList(new ArrayList<Integer>());

	}

	/**
	 * 커맨드의 스택을 지운다.
	 */
	public void clearCommand() {
		redoStack.clear();
		currentStack.clear();
		numStack.clear();
		m_nCmdNum = 0;
	}

	/**
	 * 커맨드의 replace를 진행
	 */
	public void replaceCommand(int nBlock, String strText, int nStart, int nLen, boolean bInsert) {

		if (currentStackLength() == 0) {
			return;
		}
		// The new text replaces the last nLen characters of the last command's text, e.g. text
		// "hello", nLen 2, strText "p!" gives "help!" with length 5.
		UndoCommand lastCmd = currentStack.get(currentStackLength() - 1);

		if (nBlock != lastCmd.getBlock() || nStart < lastCmd.getStart() || bInsert != lastCmd.isInsert()) {
			return;
		}
		String strReplaceText = lastCmd.getText();
		if (lastCmd.getLength() >= nLen)
			strReplaceText = strReplaceText.substring(0, lastCmd.getLength() - nLen);
		else
			strReplaceText = "";

		strReplaceText += strText;
		lastCmd.setText(strReplaceText);
		lastCmd.setLength(strReplaceText.length());
	}

	/**
	 * 커멘드 스택에 해당 액션을 넣는다.
	 */
	public void addCommand(int nBlock, String strText, int nStart, int nLen, boolean bInsert) {

		// Any new edit makes the redo history invalid.
		redoStack.clear();

		// Input merges into the last command unless setOneWord was called just before. A merge
		// returns early, without taking a group number.
		if (currentStackLength() != 0 && m_bOneWord != true) {
			if (checkOneWord(nBlock, strText, nStart, nLen, bInsert) == true) {
				return;
			}
		}

		// Inside a one-action bracket, setOneAction already reserved the group number, so every
		// command added here shares it.
		if (m_bOneAction == true) {
			m_bOneActionAddCmd = true;
		} else {
			addNumStack();
		}

		m_bOneWord = false;

		// Estimates the new command's memory cost as the drop in free heap while it is built, then
		// drops the oldest groups until that much is free again, always keeping the newest group.
		long freeHeapMem = Runtime.getRuntime().freeMemory();
		UndoCommand command = new UndoCommand(m_EditCtrl, nBlock, strText, nStart, nLen, bInsert, m_nCmdNum);
		long nMemSize = freeHeapMem - Runtime.getRuntime().freeMemory(); ;

		while (nMemSize > Runtime.getRuntime().freeMemory() && currentStackLength() != 0 && numStack.size() > 1) {
			removeFirstStack();
			System.gc();
		}
		currentStack.add(command);

		// At most 10 groups stay undoable; the oldest is dropped when an eleventh is recorded.
		if (numStack.size() > 10) {
			removeFirstStack();
		}
	}

	/**
	 * Removes the whole oldest group: every leading command with the first command's number, then
	 * that group's entry in numStack.
	 */
	private void removeFirstStack() {

		int nNum = currentStack.get(0).getNum();
		while (currentStackLength() > 0 && nNum == currentStack.get(0).getNum()) {
			currentStack.remove(0);
		}
		numStack.remove(0);
	}

	/**
	 * Returns true when the edit was folded into the last command. Insert merges need the new text
	 * to end exactly where the last command starts, e.g. last start 10 "b", new start 9 length 1
	 * "a" gives start 9 "ab"; other merges need it to begin where the last command ends.
	 */
	private boolean checkOneWord(int nBlock, String strText, int nStart, int nLen, boolean bInsert) {

		boolean bResult = false;
		UndoCommand lastCmd = currentStack.get(currentStackLength() - 1);
		String strLastTxt = lastCmd.getText();

		if (lastCmd.isInsert() != bInsert || lastCmd.getBlock() != nBlock) {
			return bResult;
		}
		String strNewText;
		if (bInsert) {
			// An empty last text has no first character.
			String strFirstChar = strLastTxt.length() > 0 ? strLastTxt.substring(0, 1) : "";
			// A whitespace first character followed by non-whitespace input ends the word, so the
			// input starts a new command.
			if ((strFirstChar.compareTo(" ") == 0 || strFirstChar.compareTo("\n") == 0 || strFirstChar.compareTo("\t") == 0)
					&& (strText.compareTo(" ") != 0 && strText.compareTo("\n") != 0 && strText.compareTo("\t") != 0)) // the last command starts with ' ' '\n' '\t'
				return bResult;
			if (nStart + nLen != lastCmd.getStart())
				return bResult;
			lastCmd.setStart(nStart);
			strNewText = strText + strLastTxt;

		} else {
			String strLastChar = "";
			if (strLastTxt.length() > 0)
				strLastChar = strLastTxt.substring(strLastTxt.length() - 1);

			if ((strLastChar.compareTo(" ") == 0 || strLastChar.compareTo("\n") == 0 || strLastChar.compareTo("\t") == 0)
					&& (strText.compareTo(" ") != 0 && strText.compareTo("\n") != 0 && strText.compareTo("\t") != 0))
				return bResult;
			if (lastCmd.getStart() + lastCmd.getLength() != nStart)
				return bResult;
			strNewText = strLastTxt + strText;
		}
		lastCmd.setText(strNewText);
		lastCmd.setLength(lastCmd.getLength() + nLen);

		bResult = true;

		return bResult;
	}

	public int currentStackLength() {

		int length = currentStack.toArray().length;
		return length;
	}

	/**
	 * undo 현재 커맨드의 num이 같으면 앞으로 실행하여 undo하고
	 */
	public int undo() {

		int nPos = -1;
		int length = currentStackLength();

		try {

			UndoCommand undoCommand;
			// The whole group is undone from its newest command back to its oldest; nPos ends up
			// as the result of executing the oldest one.
			int nNum = currentStack.get(length - 1).getNum();
			numStack.remove(numStack.size() - 1);
			while (length > 0 && nNum == currentStack.get(length - 1).getNum()) {

				undoCommand = currentStack.get(length - 1);
				currentStack.remove(length - 1);
				nPos = undoCommand.execute(); // undo command motion.
				// Flipping the flag makes the same command perform the opposite edit when redo
				// executes it.
				undoCommand.setInsert(!undoCommand.isInsert());
				redoStack.add(undoCommand);
				length = currentStackLength();
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return nPos;
	}

	public boolean hasMoreRedo() {

		return redoStack.toArray().length > 0 ? true : false;
	}

	public boolean hasMoreUndo() {

		return currentStack.toArray().length > 0 ? true : false;
	}

	/**
	 * redo
	 */
	public int redo() {

		int nPos = -1;
		int length = redoStack.toArray().length;

		try {

			UndoCommand redoCommand;
			int nNum = redoStack.get(length - 1).getNum();
			// Undo pushed the group newest first, so taking from the end replays it oldest first,
			// e.g. A,B becomes redoStack B,A and comes back as A,B.
			numStack.add(nNum);
			while (length > 0 && nNum == redoStack.get(length - 1).getNum()) {

				redoCommand = redoStack.get(length - 1);
				redoStack.remove(length - 1);
				nPos = redoCommand.execute(); // redo command motion
				redoCommand.setInsert(!redoCommand.isInsert());
				currentStack.add(redoCommand);
				length = redoStack.toArray().length;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return nPos;
	}

	public void setOneWord() {
		m_bOneWord = true;
	}

	/**
	 * 다수의 action을 한개의 command 스택에 넣음
	 */
	public void setOneAction(boolean bOneAction) {

		m_bOneAction = bOneAction;
		if (bOneAction == true) {
			addNumStack();
			m_bOneActionAddCmd = false;
		} else {
			// Nothing was added while bracketed, so the reserved group number is given back.
			if (m_bOneActionAddCmd == false) {
				numStack.remove(numStack.size() - 1);
				m_nCmdNum--;
			}
		}
	}

	private void addNumStack() {
		m_nCmdNum++;
		numStack.add(m_nCmdNum);

		// Resetting after reaching 10 makes the next group number 1 again.
		if (m_nCmdNum >= 10) {
			m_nCmdNum = 0;
		}
	}
}
