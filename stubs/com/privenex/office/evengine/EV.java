package com.privenex.office.evengine;

/**
 * Stand-in for the native document engine's data types (see EvInterface).
 */
public class EV
{
	/**
	 * One annotation of the open PDF. nStyle is the kind of annotation (2 highlight, 3 underline,
	 * 7 polygon, 8 polyline, 12 strike-out, 13 stamp, 15 ink, 26 note, 27 line, 28 square,
	 * 29 circle, 0 any other), nTime is in seconds, nPageNum counts from 1, nIndex counts the
	 * listed annotations of that page from 0, and rect is left, top, right, bottom in PDF points.
	 */
	public static class PDF_ANNOT_ITEM
	{
		public int		nType;
		public int		nStyle;
		public int		nLineStyle;
		public int		nSubType;
		public int		nTime;
		public int		nPageNum;
		public int		nIndex;
		public String	pText	= "";
		public int[]	rect	= new int[4];
	}

	/**
	 * The open document's view state.
	 */
	public static class CONFIG_INFO
	{
		public int	nCurPage;
		public int	nTotalPages;
		public int	nZoomRatio;
	}
}
