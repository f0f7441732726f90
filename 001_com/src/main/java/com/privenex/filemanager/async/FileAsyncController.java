package com.privenex.filemanager.async;

import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;

import java.util.ArrayList;

/**
 * Runs one FileManager operation on its own thread: 1 local copy or move into the target folder,
 * 2 delete, 4 cloud copy, 5 cloud move, 20 search below the target. The selection is the one last
 * given to FileManager.setItemList. When the operation returns, its result goes to the handler as
 * progress code 10.
 */
public class FileAsyncController extends Thread
{
	private int m_nOperation;
	private FileListItem m_oTargetItem;
	private FileAsyncControlHandler m_oHandler;
	private boolean m_bOverwrite;
	private ArrayList<String> m_oPathList = null;

	public FileAsyncController(int nOperation, FileListItem targetItem, FileAsyncControlHandler handler, boolean bOverwrite)
	{
		m_nOperation = nOperation;
		m_oTargetItem = targetItem;
		m_oHandler = handler;
		m_bOverwrite = bOverwrite;
		// A cancel left from an earlier operation does not stop this one.
		FileManager.getInstance().m_bCancel = false;
	}

	/**
	 * Adds a root a search also looks below.
	 */
	public void addPathList(String strPath)
	{
		if (m_oPathList == null)
			m_oPathList = new ArrayList<String>();
		m_oPathList.add(strPath);
	}

	public void Cancel()
	{
		FileManager.getInstance().m_bCancel = true;
	}

	@Override
	public void run()
	{
		FileManager oManager = FileManager.getInstance();
		int nResult;
		switch (m_nOperation) {
			case 1:
				nResult = oManager.paste(m_oHandler, m_oTargetItem, m_bOverwrite, m_nOperation);
				break;
			case 2:
				nResult = oManager.delete(m_oHandler);
				break;
			case 4:
			case 5:
				nResult = oManager.webPaste(m_oHandler, m_oTargetItem, m_nOperation);
				break;
			case 20:
				// With extra roots the search covers the target folder and each of them.
				ArrayList<String> oRoots = null;
				if (m_oPathList != null) {
					oRoots = new ArrayList<String>();
					oRoots.add(m_oTargetItem.path);
					oRoots.addAll(m_oPathList);
				}
				nResult = oManager.search(m_oHandler, m_oTargetItem, oRoots);
				break;
			default:
				nResult = -6;
				break;
		}
		m_oHandler.sendMessage(m_oHandler.obtainMessage(m_nOperation, 10, nResult, null));
	}
}
