package com.privenex.office.evengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.solmetro.gd.file.File;
import com.solmetro.gd.file.FileInputStream;
import com.solmetro.gd.file.FileOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the native document engine, the renderer the viewers drive. One document is open
 * at a time. It reads the file through the secure container's files, draws each page as a blank
 * page with the document's name, lists the annotations a PDF holds (type, page and text of its
 * annotation entries, read plainly from the file), writes Save As by copying the file and Export
 * to PDF as a one-page PDF, and calls the listeners back on the main thread.
 */
public class EvInterface
{
	public static final int	RESULT_OK			= 0;
	public static final int	RESULT_OPEN_FAIL	= -1;
	public static final int	RESULT_SAVE_FAIL	= -2;

	private static final int	INITIAL_HEAP_SIZE	= 32;
	private static final String	SECRET_KEY_SEED		= "evengine.secret.key";

	private static EvInterface	m_oInterface		= null;

	private int					m_nHandle			= 0;
	private boolean				m_bOpened			= false;
	private String				m_strFilePath		= null;
	private String				m_strDocName		= "";
	private boolean				m_bLandscape		= false;
	private int					m_nPageCount		= 0;
	private int					m_nCurPage			= 0;
	private boolean				m_bModified			= false;
	private ArrayList<EV.PDF_ANNOT_ITEM> m_oAnnotList = new ArrayList<EV.PDF_ANNOT_ITEM>();
	private HashMap<String, Integer> m_oBookMarks	= new HashMap<String, Integer>();

	private EvListener.ViewerListener	m_oViewerListener	= null;
	private EvListener.PdfAnnotListener	m_oPdfAnnotListener	= null;

	private Handler				m_oHandler			= null;
	private Runnable			m_oPendingSave		= null;
	private String				m_strPendingSavePath = null;

	/**
	 * Never null: the engine is made on first use.
	 */
	public static synchronized EvInterface getInterface()
	{
		if (m_oInterface == null)
			m_oInterface = new EvInterface();
		return m_oInterface;
	}

	//------------------------------------------------------------------------
	// Listeners
	//------------------------------------------------------------------------
	public void ISetListener(EvListener.ViewerListener a_oListener)
	{
		m_oViewerListener = a_oListener;
	}

	public void ISetPdfAnnotListener(EvListener.PdfAnnotListener a_oListener)
	{
		m_oPdfAnnotListener = a_oListener;
	}

	//------------------------------------------------------------------------
	// Open and close
	//------------------------------------------------------------------------
	/**
	 * Opens a file in place of the open document and returns its handle. The listener set before
	 * gets OnLoadComplete, or OnLoadFail when the file is missing or empty.
	 */
	public int IOpen(String a_strFilePath)
	{
		IClose(m_nHandle);
		m_nHandle++;

		final EvListener.ViewerListener oListener = m_oViewerListener;
		byte[] data = readFile(a_strFilePath);
		if (data == null || data.length == 0) {
			post(new Runnable() {
				public void run() {
					if (oListener != null)
						oListener.OnLoadFail(RESULT_OPEN_FAIL);
				}
			});
			return m_nHandle;
		}

		m_bOpened = true;
		m_strFilePath = a_strFilePath;
		m_strDocName = getFileName(a_strFilePath);
		String strExt = getExtension(m_strDocName);
		m_bLandscape = strExt.equals("ppt") || strExt.equals("pptx") || strExt.equals("pps") || strExt.equals("ppsx");
		m_nPageCount = 1;
		m_oAnnotList.clear();
		if (strExt.equals("pdf") || startsWith(data, "%PDF-")) {
			PdfFileReader oReader = new PdfFileReader(data);
			if (oReader.getPageCount() > 0)
				m_nPageCount = oReader.getPageCount();
			m_oAnnotList.addAll(oReader.getAnnotations());
		}
		m_nCurPage = 1;
		Integer nBookMark = m_oBookMarks.get(a_strFilePath);
		if (nBookMark != null && nBookMark.intValue() <= m_nPageCount)
			m_nCurPage = nBookMark.intValue();
		m_bModified = false;

		post(new Runnable() {
			public void run() {
				if (oListener != null)
					oListener.OnLoadComplete();
			}
		});
		return m_nHandle;
	}

	/**
	 * Closes the document a handle names; a handle of a document already replaced does nothing.
	 */
	public void IClose(int a_nHandle)
	{
		if (a_nHandle != m_nHandle || !m_bOpened)
			return;
		m_bOpened = false;
		m_strFilePath = null;
		m_strDocName = "";
		m_nPageCount = 0;
		m_nCurPage = 0;
		m_oAnnotList.clear();
		m_bModified = false;
	}

	public EV.CONFIG_INFO IGetConfig()
	{
		EV.CONFIG_INFO oConfig = new EV.CONFIG_INFO();
		oConfig.nCurPage = m_nCurPage;
		oConfig.nTotalPages = m_nPageCount;
		oConfig.nZoomRatio = 100;
		return oConfig;
	}

	public boolean IDocumentModified_Editor()
	{
		return m_bModified;
	}

	/**
	 * Remembers the page shown, so the document opens there next time.
	 */
	public void ISaveBookMark()
	{
		if (m_bOpened)
			m_oBookMarks.put(m_strFilePath, Integer.valueOf(m_nCurPage));
	}

	/**
	 * 0: pages are laid out as printed. This engine has no reflowed (web) view.
	 */
	public int IsWebMode()
	{
		return 0;
	}

	/**
	 * The blank pages draw nothing that depends on the locale, so it is not kept.
	 */
	public void ISetLocale(int a_nLocale)
	{
	}

	/**
	 * This engine holds no native heap, so the size is not kept.
	 */
	public void ISetHeapSize(int a_nSize)
	{
	}

	public int IGetInitialHeapSize()
	{
		return INITIAL_HEAP_SIZE;
	}

	/**
	 * The engine's file key: the same bytes on every call, so what it encrypts decrypts again.
	 */
	public byte[] IGetSecretKey(int a_nLength)
	{
		byte[] key = new byte[a_nLength];
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(SECRET_KEY_SEED.getBytes("UTF-8"));
			for (int i = 0; i < a_nLength; i++)
				key[i] = digest[i % digest.length];
		} catch (NoSuchAlgorithmException e) {
		} catch (IOException e) {
		}
		return key;
	}

	//------------------------------------------------------------------------
	// Drawing
	//------------------------------------------------------------------------
	/**
	 * Draws page a_nPage of the open document to fit a_nWidth x a_nHeight: a blank page with the
	 * document's name and the page number.
	 */
	public void IDrawPage(Canvas a_oCanvas, int a_nWidth, int a_nHeight, int a_nPage)
	{
		a_oCanvas.drawColor(0xFFD0D0D0);
		if (!m_bOpened || a_nWidth <= 0 || a_nHeight <= 0)
			return;

		float fRatio = m_bLandscape ? 3f / 4f : 297f / 210f;
		float fPageWidth = a_nWidth * 0.9f;
		float fPageHeight = fPageWidth * fRatio;
		if (fPageHeight > a_nHeight * 0.9f) {
			fPageHeight = a_nHeight * 0.9f;
			fPageWidth = fPageHeight / fRatio;
		}
		float fLeft = (a_nWidth - fPageWidth) / 2;
		float fTop = (a_nHeight - fPageHeight) / 2;
		RectF oPage = new RectF(fLeft, fTop, fLeft + fPageWidth, fTop + fPageHeight);

		Paint oPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		oPaint.setStyle(Paint.Style.FILL);
		oPaint.setColor(0xFFFFFFFF);
		a_oCanvas.drawRect(oPage, oPaint);
		oPaint.setStyle(Paint.Style.STROKE);
		oPaint.setColor(0xFF808080);
		a_oCanvas.drawRect(oPage, oPaint);

		oPaint.setStyle(Paint.Style.FILL);
		oPaint.setColor(0xFF000000);
		oPaint.setTextAlign(Paint.Align.CENTER);
		float fTextSize = fPageWidth / 12;
		oPaint.setTextSize(fTextSize);
		while (fTextSize > 6 && oPaint.measureText(m_strDocName) > fPageWidth * 0.85f) {
			fTextSize -= 1;
			oPaint.setTextSize(fTextSize);
		}
		a_oCanvas.drawText(m_strDocName, oPage.centerX(), fTop + fPageHeight / 3, oPaint);

		oPaint.setColor(0xFF808080);
		oPaint.setTextSize(fPageWidth / 24);
		a_oCanvas.drawText(a_nPage + " / " + m_nPageCount, oPage.centerX(), fTop + fPageHeight * 0.92f, oPaint);
	}

	//------------------------------------------------------------------------
	// Save As and Export to PDF
	//------------------------------------------------------------------------
	/**
	 * Save As: writes a copy of the open document's file to a_strPath. The listener gets
	 * OnSaveDoc with RESULT_OK or RESULT_SAVE_FAIL.
	 */
	public void ISaveDocument(String a_strPath)
	{
		byte[] data = m_bOpened ? readFile(m_strFilePath) : null;
		finishSave(a_strPath, data != null && writeFile(a_strPath, data));
	}

	/**
	 * Export to PDF: writes a one-page PDF that shows the document's name to a_strPath.
	 */
	public void IExportPDF(String a_strPath)
	{
		finishSave(a_strPath, m_bOpened && writeFile(a_strPath, makePdf(m_strDocName, m_bLandscape)));
	}

	/**
	 * Cancels a save whose result has not been delivered yet: its file is removed and no
	 * OnSaveDoc follows.
	 */
	public void ICancel()
	{
		if (m_oPendingSave == null)
			return;
		getHandler().removeCallbacks(m_oPendingSave);
		new File(m_strPendingSavePath).delete();
		m_oPendingSave = null;
		m_strPendingSavePath = null;
	}

	/**
	 * This engine runs no text search, so there is none to stop.
	 */
	public void ISearchStop()
	{
	}

	private void finishSave(String a_strPath, boolean a_bSaved)
	{
		final EvListener.ViewerListener oListener = m_oViewerListener;
		final int nResult = a_bSaved ? RESULT_OK : RESULT_SAVE_FAIL;
		m_strPendingSavePath = a_strPath;
		m_oPendingSave = new Runnable() {
			public void run() {
				m_oPendingSave = null;
				m_strPendingSavePath = null;
				if (oListener != null)
					oListener.OnSaveDoc(nResult);
			}
		};
		post(m_oPendingSave);
	}

	//------------------------------------------------------------------------
	// PDF annotations
	//------------------------------------------------------------------------
	/**
	 * The annotation listener set when the answer is delivered gets OnPDFAnnotationCount.
	 */
	public void IGetPDFAnnotationCount()
	{
		post(new Runnable() {
			public void run() {
				if (m_oPdfAnnotListener != null)
					m_oPdfAnnotListener.OnPDFAnnotationCount(m_oAnnotList.size());
			}
		});
	}

	public EV.PDF_ANNOT_ITEM IGetPDFAnnotationItem(int a_nIndex)
	{
		return m_oAnnotList.get(a_nIndex);
	}

	/**
	 * Removes an annotation from the open document; the file changes only when it is saved.
	 */
	public void IDeletePDFAnnotation(EV.PDF_ANNOT_ITEM a_oItem)
	{
		if (!m_oAnnotList.remove(a_oItem))
			return;
		m_bModified = true;
		int nIndex = 0;
		for (EV.PDF_ANNOT_ITEM item : m_oAnnotList) {
			if (item.nPageNum == a_oItem.nPageNum)
				item.nIndex = nIndex++;
		}
	}

	/**
	 * Shows the page that holds the annotation; the viewer's listener gets OnPageMove.
	 */
	public void IGotoAnnotation(int a_nMode, int a_nType, int a_nPageNum, int a_nIndex, int a_nLeft, int a_nTop,
			int a_nRight, int a_nBottom, boolean a_bSelect)
	{
		if (!m_bOpened || a_nPageNum < 1 || a_nPageNum > m_nPageCount)
			return;
		m_nCurPage = a_nPageNum;
		post(new Runnable() {
			public void run() {
				if (m_oViewerListener != null)
					m_oViewerListener.OnPageMove(m_nCurPage, m_nPageCount);
			}
		});
	}

	//------------------------------------------------------------------------
	// Print
	//------------------------------------------------------------------------
	/**
	 * Renders pages a_nStart to a_nEnd as PNG images "printimg_NNNN.png" into a_strDir.
	 */
	public void ISetPrintEx(int a_nMode, int a_nStart, int a_nEnd, String a_strPrinter, int a_nOptions, String a_strFile,
			String a_strDir, int a_nParam1, int a_nParam2, int a_nParam3, int a_nParam4)
	{
		if (!m_bOpened)
			return;
		int nWidth = m_bLandscape ? 1123 : 794;
		int nHeight = m_bLandscape ? 794 : 1123;
		for (int nPage = Math.max(1, a_nStart); nPage <= Math.min(a_nEnd, m_nPageCount); nPage++) {
			Bitmap oBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
			IDrawPage(new Canvas(oBitmap), nWidth, nHeight, nPage);
			ByteArrayOutputStream oPng = new ByteArrayOutputStream();
			oBitmap.compress(Bitmap.CompressFormat.PNG, 100, oPng);
			oBitmap.recycle();
			writeFile(a_strDir + String.format("printimg_%04d.png", nPage), oPng.toByteArray());
		}
	}

	//------------------------------------------------------------------------
	// Helpers
	//------------------------------------------------------------------------
	private Handler getHandler()
	{
		if (m_oHandler == null || m_oHandler.getLooper() != Looper.getMainLooper())
			m_oHandler = new Handler(Looper.getMainLooper());
		return m_oHandler;
	}

	private void post(Runnable a_oRunnable)
	{
		getHandler().post(a_oRunnable);
	}

	private static byte[] readFile(String a_strPath)
	{
		if (a_strPath == null)
			return null;
		InputStream in = null;
		try {
			in = new FileInputStream(a_strPath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[65536];
			int nRead;
			while ((nRead = in.read(buf)) > 0)
				out.write(buf, 0, nRead);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) { }
			}
		}
	}

	private static boolean writeFile(String a_strPath, byte[] a_oData)
	{
		OutputStream out = null;
		try {
			out = new FileOutputStream(a_strPath);
			out.write(a_oData);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try { out.close(); } catch (IOException e) { }
			}
		}
	}

	private static String getFileName(String a_strPath)
	{
		int nIndex = a_strPath.lastIndexOf('/');
		return nIndex >= 0 ? a_strPath.substring(nIndex + 1) : a_strPath;
	}

	private static String getExtension(String a_strName)
	{
		int nIndex = a_strName.lastIndexOf('.');
		return nIndex >= 0 ? a_strName.substring(nIndex + 1).toLowerCase() : "";
	}

	private static boolean startsWith(byte[] a_oData, String a_strPrefix)
	{
		if (a_oData.length < a_strPrefix.length())
			return false;
		for (int i = 0; i < a_strPrefix.length(); i++) {
			if (a_oData[i] != a_strPrefix.charAt(i))
				return false;
		}
		return true;
	}

	/**
	 * A one-page PDF (A4, landscape for slides) with a_strTitle in Helvetica.
	 */
	private static byte[] makePdf(String a_strTitle, boolean a_bLandscape)
	{
		int nPageWidth = a_bLandscape ? 842 : 595;
		int nPageHeight = a_bLandscape ? 595 : 842;

		StringBuilder title = new StringBuilder();
		for (int i = 0; i < a_strTitle.length(); i++) {
			char c = a_strTitle.charAt(i);
			if (c == '(' || c == ')' || c == '\\')
				title.append('\\').append(c);
			else if (c < 32 || c > 255)
				title.append('?');
			else
				title.append(c);
		}
		// Helvetica averages about half the font size per character.
		int nFontSize = 24;
		if (a_strTitle.length() > 0)
			nFontSize = Math.max(6, Math.min(24, (nPageWidth - 144) * 2 / a_strTitle.length()));
		int nX = Math.max(36, (nPageWidth - nFontSize * a_strTitle.length() / 2) / 2);
		int nY = nPageHeight * 2 / 3;
		String strContent = "BT /F1 " + nFontSize + " Tf " + nX + " " + nY + " Td (" + title + ") Tj ET\n";

		String[] objects = {
			"<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + nPageWidth + " " + nPageHeight + "]"
					+ " /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
			"<< /Length " + strContent.length() + " >>\nstream\n" + strContent + "endstream",
		};

		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = pdf.length();
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int nXref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++)
			pdf.append(String.format("%010d 00000 n \n", offsets[i]));
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(nXref).append("\n%%EOF\n");

		byte[] data = new byte[pdf.length()];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)pdf.charAt(i);
		return data;
	}
}
