package com.privenex.office.evengine;

/**
 * Stand-in for the native document engine's callbacks (see EvInterface). The engine calls them
 * on the main thread, after the call that asked for them has returned.
 */
public interface EvListener
{
	public interface PdfAnnotListener
	{
		public int OnPDFAnnotationCount(int nAnnotCnt);
	}

	public interface ViewerListener
	{
		public void OnLoadComplete();

		public void OnLoadFail(int nErrorCode);

		public void OnPageMove(int nCurPage, int nTotalPages);

		public void OnSaveDoc(int nResult);
	}
}
