/*
 * Indexes the PDF once, in the constructor, and then answers page-count and annotation queries
 * from that index. The bytes are read as ISO-8859-1, one character per byte, and each body between
 * "N G obj" and the next "endobj" is stored under its object number. Pages come from the /Pages
 * tree of the catalog that the last /Root names, walked no deeper than 32 levels. If that yields
 * no pages, the /Type /Page objects are used in ascending number order. getAnnotations resolves
 * each page's /Annots, whether inline or referenced, and turns each annotation whose /Subtype is
 * not Link, Popup or Widget into an item. Each item holds a style code, text, a date in epoch
 * seconds and a rectangle with the top edge first.
 */
package com.privenex.office.evengine;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in part of the native document engine (see EvInterface): reads a PDF's page list and the
 * annotation entries of its pages plainly from the file's text. Objects kept in compressed object
 * streams are not read.
 */
class PdfFileReader
{
	private static final Pattern	OBJ_START	= Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b");
	private static final Pattern	REF			= Pattern.compile("(\\d+)\\s+\\d+\\s+R\\b");
	private static final Pattern	ROOT		= Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R\\b");
	private static final Pattern	PAGES_REF	= Pattern.compile("/Pages\\s+(\\d+)\\s+\\d+\\s+R\\b");
	private static final Pattern	TYPE_PAGES	= Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
	private static final Pattern	TYPE_PAGE	= Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final Pattern	KIDS		= Pattern.compile("/Kids\\s*\\[([^\\]]*)\\]");
	private static final Pattern	ANNOTS		= Pattern.compile("/Annots\\s*\\[([^\\]]*)\\]");
	private static final Pattern	ANNOTS_REF	= Pattern.compile("/Annots\\s+(\\d+)\\s+\\d+\\s+R\\b");
	private static final Pattern	SUBTYPE		= Pattern.compile("/Subtype\\s*/([A-Za-z]+)");
	private static final Pattern	RECT		= Pattern.compile("/Rect\\s*\\[([^\\]]*)\\]");
	private static final Pattern	CLOUDY		= Pattern.compile("/BE\\s*<<[^>]*/S\\s*/C(?![A-Za-z])");
	private static final Pattern	LINE_ENDS	= Pattern.compile("/LE\\s*\\[([^\\]]*)\\]");

	private String						m_strText;
	private HashMap<Integer, String>	m_oObjects	= new HashMap<Integer, String>();
	private ArrayList<Integer>			m_oPages	= new ArrayList<Integer>();

	PdfFileReader(byte[] a_oData)
	{
		try {
			m_strText = new String(a_oData, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			m_strText = "";
		}
		readObjects();
		readPages();
	}

	int getPageCount()
	{
		return m_oPages.size();
	}

	/**
	 * The annotations of every page, page by page, in the order of each page's /Annots array.
	 * Links, pop-ups and form fields are not listed.
	 */
	ArrayList<EV.PDF_ANNOT_ITEM> getAnnotations()
	{
		ArrayList<EV.PDF_ANNOT_ITEM> oList = new ArrayList<EV.PDF_ANNOT_ITEM>();

		for (int nPage = 0; nPage < m_oPages.size(); nPage++) {
			String strPage = m_oObjects.get(m_oPages.get(nPage));
			String strAnnots = null;
			Matcher m = ANNOTS.matcher(strPage);
			if (m.find()) {
				strAnnots = m.group(1);
			} else {
				m = ANNOTS_REF.matcher(strPage);
				if (m.find())
					strAnnots = m_oObjects.get(Integer.valueOf(m.group(1)));
			}
			if (strAnnots == null)
				continue;

			int nIndex = 0;
			Matcher ref = REF.matcher(strAnnots);
			while (ref.find()) {
				String strAnnot = m_oObjects.get(Integer.valueOf(ref.group(1)));
				if (strAnnot == null)
					continue;
				EV.PDF_ANNOT_ITEM item = readAnnotation(strAnnot);
				if (item == null)
					continue;
				item.nPageNum = nPage + 1;
				item.nIndex = nIndex++;
				oList.add(item);
			}
		}
		return oList;
	}

	private void readObjects()
	{
		Matcher m = OBJ_START.matcher(m_strText);
		int nFrom = 0;
		while (nFrom < m_strText.length() && m.find(nFrom)) {
			int nEnd = m_strText.indexOf("endobj", m.end());
			if (nEnd < 0)
				nEnd = m_strText.length();
			// A later definition of the same object (an incremental update) replaces the earlier.
			m_oObjects.put(Integer.valueOf(m.group(1)), m_strText.substring(m.end(), nEnd));
			nFrom = nEnd + 1;
		}
	}

	private void readPages()
	{
		// The last /Root names the catalog, in a trailer or in a cross-reference stream.
		Matcher m = ROOT.matcher(m_strText);
		String strRoot = null;
		while (m.find())
			strRoot = m.group(1);

		if (strRoot != null) {
			String strCatalog = m_oObjects.get(Integer.valueOf(strRoot));
			if (strCatalog != null) {
				Matcher pages = PAGES_REF.matcher(strCatalog);
				if (pages.find())
					walkPageTree(Integer.valueOf(pages.group(1)), 0);
			}
		}

		// Without a readable page tree, the page objects are taken in object-number order.
		if (m_oPages.isEmpty()) {
			ArrayList<Integer> oNumbers = new ArrayList<Integer>(m_oObjects.keySet());
			Collections.sort(oNumbers);
			for (Integer nNumber : oNumbers) {
				if (TYPE_PAGE.matcher(m_oObjects.get(nNumber)).find())
					m_oPages.add(nNumber);
			}
		}
	}

	private void walkPageTree(Integer a_nObject, int a_nDepth)
	{
		String strNode = m_oObjects.get(a_nObject);
		if (strNode == null || a_nDepth > 32)
			return;

		if (TYPE_PAGES.matcher(strNode).find()) {
			Matcher kids = KIDS.matcher(strNode);
			if (kids.find()) {
				Matcher ref = REF.matcher(kids.group(1));
				while (ref.find())
					walkPageTree(Integer.valueOf(ref.group(1)), a_nDepth + 1);
			}
		} else if (TYPE_PAGE.matcher(strNode).find()) {
			m_oPages.add(a_nObject);
		}
	}

	private EV.PDF_ANNOT_ITEM readAnnotation(String a_strAnnot)
	{
		Matcher m = SUBTYPE.matcher(a_strAnnot);
		if (!m.find())
			return null;
		String strSubtype = m.group(1);
		if (strSubtype.equals("Link") || strSubtype.equals("Popup") || strSubtype.equals("Widget"))
			return null;

		EV.PDF_ANNOT_ITEM item = new EV.PDF_ANNOT_ITEM();
		item.nStyle = getStyle(strSubtype);
		item.nType = item.nStyle;
		if (strSubtype.equals("Polygon") && CLOUDY.matcher(a_strAnnot).find())
			item.nLineStyle = 1;
		if (strSubtype.equals("Line")) {
			Matcher ends = LINE_ENDS.matcher(a_strAnnot);
			if (ends.find() && ends.group(1).contains("Arrow"))
				item.nSubType = 1;
		}

		String strContents = readString(a_strAnnot, "/Contents");
		if (strContents != null)
			item.pText = strContents;

		String strDate = readString(a_strAnnot, "/M");
		if (strDate == null)
			strDate = readString(a_strAnnot, "/CreationDate");
		if (strDate != null)
			item.nTime = parseDate(strDate);

		Matcher rect = RECT.matcher(a_strAnnot);
		if (rect.find()) {
			String[] values = rect.group(1).trim().split("\\s+");
			if (values.length == 4) {
				try {
					float x1 = Float.parseFloat(values[0]);
					float y1 = Float.parseFloat(values[1]);
					float x2 = Float.parseFloat(values[2]);
					float y2 = Float.parseFloat(values[3]);
					item.rect[0] = (int)Math.min(x1, x2);
					item.rect[1] = (int)Math.max(y1, y2);
					item.rect[2] = (int)Math.max(x1, x2);
					item.rect[3] = (int)Math.min(y1, y2);
				} catch (NumberFormatException e) {
				}
			}
		}
		return item;
	}

	private static int getStyle(String a_strSubtype)
	{
		if (a_strSubtype.equals("Highlight"))	return 2;
		if (a_strSubtype.equals("Underline"))	return 3;
		if (a_strSubtype.equals("Squiggly"))	return 3;
		if (a_strSubtype.equals("Polygon"))		return 7;
		if (a_strSubtype.equals("PolyLine"))	return 8;
		if (a_strSubtype.equals("StrikeOut"))	return 12;
		if (a_strSubtype.equals("Stamp"))		return 13;
		if (a_strSubtype.equals("Ink"))			return 15;
		if (a_strSubtype.equals("Text"))		return 26;
		if (a_strSubtype.equals("Line"))		return 27;
		if (a_strSubtype.equals("Square"))		return 28;
		if (a_strSubtype.equals("Circle"))		return 29;
		return 0;
	}

	/**
	 * The string value of a key in a dictionary: a literal (...), a hex string <...>, or a
	 * reference to an object holding one. Returns null when the key has no string value.
	 */
	private String readString(String a_strDict, String a_strKey)
	{
		Matcher m = Pattern.compile(Pattern.quote(a_strKey) + "(?![A-Za-z])").matcher(a_strDict);
		if (!m.find())
			return null;

		int nPos = m.end();
		while (nPos < a_strDict.length() && Character.isWhitespace(a_strDict.charAt(nPos)))
			nPos++;
		if (nPos >= a_strDict.length())
			return null;

		char c = a_strDict.charAt(nPos);
		if (c == '(')
			return decodeText(readLiteral(a_strDict, nPos));
		if (c == '<' && (nPos + 1 >= a_strDict.length() || a_strDict.charAt(nPos + 1) != '<'))
			return decodeText(readHex(a_strDict, nPos));

		Matcher ref = REF.matcher(a_strDict);
		if (ref.find(nPos) && ref.start() == nPos) {
			String strObject = m_oObjects.get(Integer.valueOf(ref.group(1)));
			if (strObject != null) {
				String strValue = strObject.trim();
				if (strValue.startsWith("("))
					return decodeText(readLiteral(strValue, 0));
				if (strValue.startsWith("<"))
					return decodeText(readHex(strValue, 0));
			}
		}
		return null;
	}

	private static byte[] readLiteral(String a_str, int a_nOpen)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int nDepth = 0;
		for (int i = a_nOpen + 1; i < a_str.length(); i++) {
			char c = a_str.charAt(i);
			if (c == '\\') {
				i++;
				if (i >= a_str.length())
					break;
				char e = a_str.charAt(i);
				switch (e) {
				case 'n':	out.write('\n');	break;
				case 'r':	out.write('\r');	break;
				case 't':	out.write('\t');	break;
				case 'b':	out.write('\b');	break;
				case 'f':	out.write('\f');	break;
				case '\r':
					// A backslash at the end of a line joins the lines.
					if (i + 1 < a_str.length() && a_str.charAt(i + 1) == '\n')
						i++;
					break;
				case '\n':
					break;
				default:
					if (e >= '0' && e <= '7') {
						int nValue = e - '0';
						int nDigits = 1;
						while (nDigits < 3 && i + 1 < a_str.length()
								&& a_str.charAt(i + 1) >= '0' && a_str.charAt(i + 1) <= '7') {
							i++;
							nValue = nValue * 8 + (a_str.charAt(i) - '0');
							nDigits++;
						}
						out.write(nValue & 0xFF);
					} else {
						out.write(e);
					}
					break;
				}
			} else if (c == '(') {
				nDepth++;
				out.write(c);
			} else if (c == ')') {
				if (nDepth == 0)
					break;
				nDepth--;
				out.write(c);
			} else {
				out.write(c & 0xFF);
			}
		}
		return out.toByteArray();
	}

	private static byte[] readHex(String a_str, int a_nOpen)
	{
		StringBuilder digits = new StringBuilder();
		for (int i = a_nOpen + 1; i < a_str.length(); i++) {
			char c = a_str.charAt(i);
			if (c == '>')
				break;
			if (Character.digit(c, 16) >= 0)
				digits.append(c);
		}
		if (digits.length() % 2 != 0)
			digits.append('0');

		byte[] data = new byte[digits.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
		return data;
	}

	private static String decodeText(byte[] a_oData)
	{
		try {
			if (a_oData.length >= 2 && (a_oData[0] & 0xFF) == 0xFE && (a_oData[1] & 0xFF) == 0xFF)
				return new String(a_oData, 2, a_oData.length - 2, "UTF-16BE");
			if (a_oData.length >= 3 && (a_oData[0] & 0xFF) == 0xEF && (a_oData[1] & 0xFF) == 0xBB && (a_oData[2] & 0xFF) == 0xBF)
				return new String(a_oData, 3, a_oData.length - 3, "UTF-8");
			return new String(a_oData, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * A PDF date "D:YYYYMMDDHHmmSSOHH'mm'" in seconds since 1970. Missing parts take their
	 * lowest value, and a missing offset means UTC.
	 */
	private static int parseDate(String a_strDate)
	{
		String s = a_strDate.trim();
		if (s.startsWith("D:"))
			s = s.substring(2);

		int[] fields = { 0, 1, 1, 0, 0, 0 };
		int[] widths = { 4, 2, 2, 2, 2, 2 };
		int nPos = 0;
		for (int i = 0; i < fields.length; i++) {
			if (nPos + widths[i] > s.length())
				break;
			try {
				fields[i] = Integer.parseInt(s.substring(nPos, nPos + widths[i]));
			} catch (NumberFormatException e) {
				break;
			}
			nPos += widths[i];
		}

		int nOffsetMinutes = 0;
		if (nPos < s.length() && (s.charAt(nPos) == '+' || s.charAt(nPos) == '-')) {
			int nSign = s.charAt(nPos) == '-' ? -1 : 1;
			String strOffset = s.substring(nPos + 1).replace("'", "");
			try {
				if (strOffset.length() >= 2)
					nOffsetMinutes = Integer.parseInt(strOffset.substring(0, 2)) * 60;
				if (strOffset.length() >= 4)
					nOffsetMinutes += Integer.parseInt(strOffset.substring(2, 4));
			} catch (NumberFormatException e) {
				nOffsetMinutes = 0;
			}
			nOffsetMinutes *= nSign;
		}

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		cal.clear();
		cal.set(fields[0], fields[1] - 1, fields[2], fields[3], fields[4], fields[5]);
		return (int)(cal.getTimeInMillis() / 1000 - nOffsetMinutes * 60L);
	}
}
