package com.privenex.polarisoffice5.zip;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.Charset;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads a zip file whose entries use the traditional zip encryption and gives the same zip with
 * those entries decrypted, as a zip reader that knows no encryption can take it. For each
 * encrypted entry the 12-byte encryption header is checked against the password and dropped, the
 * data is decrypted, and the local header is rewritten: no encryption flag and the compressed
 * size without the header. When the local header does not hold the sizes (they follow the data in
 * a data descriptor), the end of the compressed data is found by inflating it, and the descriptor
 * is given with the corrected size. Everything after the last local entry (the central
 * directory) is passed on as it is. A wrong password ends the stream with the IOException
 * "data error".
 */
public class UnzipDecryptInputStream extends InputStream
{
	private static final int BUFFER_SIZE = 64 * 1024;
	private static final int SIG_LOCAL = 0x04034b50;
	private static final int SIG_DESCRIPTOR = 0x08074b50;
	private static final int HEADER_SIZE = 30;
	private static final int CRYPT_HEADER_SIZE = 12;

	private static final int STATE_HEADER = 0;
	private static final int STATE_DATA = 1;
	private static final int STATE_DATA_STREAM = 2;
	private static final int STATE_DESCRIPTOR = 3;
	private static final int STATE_TAIL = 4;
	private static final int STATE_END = 5;

	private static final int[] CRC_TABLE = new int[256];
	static {
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++)
				c = ((c & 1) != 0) ? (0xEDB88320 ^ (c >>> 1)) : (c >>> 1);
			CRC_TABLE[n] = c;
		}
	}

	private PushbackInputStream m_oIn;
	private byte[] m_aPassword;
	private int m_nKey0, m_nKey1, m_nKey2;

	private byte[] m_aOut = new byte[0];
	private int m_nOutPos = 0;

	private int m_nState = STATE_HEADER;
	private boolean m_bEncrypted = false;
	private boolean m_bDescriptor = false;
	private boolean m_bSizeUnknown = false;
	private long m_nDataRemain = 0;
	private Inflater m_oInflater = new Inflater(true);

	public UnzipDecryptInputStream(InputStream in, String strPassword)
	{
		m_oIn = new PushbackInputStream(in, BUFFER_SIZE);
		m_aPassword = (strPassword == null) ? new byte[0] : strPassword.getBytes(Charset.forName("UTF-8"));
	}

	@Override
	public int read() throws IOException
	{
		byte[] b = new byte[1];
		int n = read(b, 0, 1);
		return (n <= 0) ? -1 : (b[0] & 0xff);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		if (len == 0)
			return 0;
		while (m_nOutPos >= m_aOut.length) {
			if (!nextStep())
				return -1;
		}
		int n = Math.min(len, m_aOut.length - m_nOutPos);
		System.arraycopy(m_aOut, m_nOutPos, b, off, n);
		m_nOutPos += n;
		return n;
	}

	@Override
	public void close() throws IOException
	{
		m_oInflater.end();
		m_oIn.close();
	}

	private void output(byte[] b, int off, int len)
	{
		m_aOut = new byte[len];
		System.arraycopy(b, off, m_aOut, 0, len);
		m_nOutPos = 0;
	}

	/**
	 * Works on the next part of the zip. Returns false at its end.
	 */
	private boolean nextStep() throws IOException
	{
		switch (m_nState) {
			case STATE_HEADER:
				return readHeader();
			case STATE_DATA:
				readData();
				return true;
			case STATE_DATA_STREAM:
				readDataStream();
				return true;
			case STATE_DESCRIPTOR:
				readDescriptor();
				return true;
			case STATE_TAIL: {
				byte[] buf = new byte[BUFFER_SIZE];
				int n = m_oIn.read(buf, 0, buf.length);
				if (n < 0) {
					m_nState = STATE_END;
					return false;
				}
				output(buf, 0, n);
				return true;
			}
			default:
				return false;
		}
	}

	private boolean readHeader() throws IOException
	{
		byte[] sig = new byte[4];
		int n = readUpTo(sig, 0, 4);
		if (n <= 0) {
			m_nState = STATE_END;
			return false;
		}
		if (n < 4 || getInt(sig, 0) != SIG_LOCAL) {
			output(sig, 0, n);
			m_nState = STATE_TAIL;
			return true;
		}

		byte[] fixed = new byte[HEADER_SIZE - 4];
		readFully(fixed, 0, fixed.length);
		int nFlags = getShort(fixed, 2);
		int nMethod = getShort(fixed, 4);
		int nTime = getShort(fixed, 6);
		long nCrc = getInt(fixed, 10) & 0xffffffffL;
		long nCompressed = getInt(fixed, 14) & 0xffffffffL;
		int nNameLen = getShort(fixed, 22);
		int nExtraLen = getShort(fixed, 24);

		byte[] header = new byte[HEADER_SIZE + nNameLen + nExtraLen];
		System.arraycopy(sig, 0, header, 0, 4);
		System.arraycopy(fixed, 0, header, 4, fixed.length);
		readFully(header, HEADER_SIZE, nNameLen + nExtraLen);

		m_bEncrypted = (nFlags & 1) != 0;
		m_bDescriptor = (nFlags & 8) != 0;
		m_bSizeUnknown = m_bDescriptor && nCompressed == 0;
		if (m_bSizeUnknown && nMethod != 8)
			throw new IOException("unsupported entry");

		if (m_bEncrypted) {
			byte[] crypt = new byte[CRYPT_HEADER_SIZE];
			readFully(crypt, 0, crypt.length);
			initKeys();
			decrypt(crypt, 0, crypt.length);
			// The last header byte repeats the high byte of the CRC, or of the time when the
			// CRC follows the data.
			int nCheck = m_bDescriptor ? ((nTime >> 8) & 0xff) : (int) ((nCrc >>> 24) & 0xff);
			if ((crypt[CRYPT_HEADER_SIZE - 1] & 0xff) != nCheck)
				throw new IOException("data error");
		}

		m_nDataRemain = m_bEncrypted ? nCompressed - CRYPT_HEADER_SIZE : nCompressed;
		int nNewFlags = nFlags & ~1;
		if (!m_bSizeUnknown) {
			// The sizes are in the local header, so the descriptor is left out.
			nNewFlags &= ~8;
			putInt(header, 18, (int) m_nDataRemain);
		}
		putShort(header, 6, nNewFlags);

		m_nState = m_bSizeUnknown ? STATE_DATA_STREAM : STATE_DATA;
		output(header, 0, header.length);
		return true;
	}

	private void readData() throws IOException
	{
		if (m_nDataRemain <= 0) {
			m_nState = m_bDescriptor ? STATE_DESCRIPTOR : STATE_HEADER;
			m_aOut = new byte[0];
			m_nOutPos = 0;
			return;
		}
		byte[] buf = new byte[(int) Math.min(BUFFER_SIZE, m_nDataRemain)];
		int n = m_oIn.read(buf, 0, buf.length);
		if (n < 0)
			throw new EOFException();
		if (m_bEncrypted)
			decrypt(buf, 0, n);
		m_nDataRemain -= n;
		output(buf, 0, n);
	}

	/**
	 * The compressed data of an entry whose size is not known ends where the deflated stream ends.
	 * The bytes read past it are given back for the descriptor.
	 */
	private void readDataStream() throws IOException
	{
		byte[] raw = new byte[BUFFER_SIZE];
		int n = m_oIn.read(raw, 0, raw.length);
		if (n < 0)
			throw new EOFException();
		byte[] data = new byte[n];
		System.arraycopy(raw, 0, data, 0, n);
		if (m_bEncrypted)
			decrypt(data, 0, n);

		m_oInflater.setInput(data, 0, n);
		byte[] scratch = new byte[BUFFER_SIZE];
		try {
			while (!m_oInflater.finished() && !m_oInflater.needsInput())
				m_oInflater.inflate(scratch);
		} catch (DataFormatException e) {
			throw new IOException("data error");
		}

		if (m_oInflater.finished()) {
			int nUsed = n - m_oInflater.getRemaining();
			m_oIn.unread(raw, nUsed, n - nUsed);
			m_oInflater.reset();
			m_nState = STATE_DESCRIPTOR;
			output(data, 0, nUsed);
		} else {
			output(data, 0, n);
		}
	}

	private void readDescriptor() throws IOException
	{
		byte[] desc = new byte[16];
		readFully(desc, 0, 4);
		int nOff = 0;
		if (getInt(desc, 0) == SIG_DESCRIPTOR) {
			readFully(desc, 4, 12);
			nOff = 4;
		} else {
			readFully(desc, 4, 8);
		}
		m_nState = STATE_HEADER;

		if (!m_bSizeUnknown) {
			m_aOut = new byte[0];
			m_nOutPos = 0;
			return;
		}

		byte[] out = new byte[16];
		putInt(out, 0, SIG_DESCRIPTOR);
		System.arraycopy(desc, nOff, out, 4, 12);
		if (m_bEncrypted)
			putInt(out, 8, getInt(out, 8) - CRYPT_HEADER_SIZE);
		output(out, 0, out.length);
	}

	private void initKeys()
	{
		m_nKey0 = 0x12345678;
		m_nKey1 = 0x23456789;
		m_nKey2 = 0x34567890;
		for (int i = 0; i < m_aPassword.length; i++)
			updateKeys(m_aPassword[i] & 0xff);
	}

	private void updateKeys(int c)
	{
		m_nKey0 = crc32(m_nKey0, c);
		m_nKey1 = (m_nKey1 + (m_nKey0 & 0xff)) * 134775813 + 1;
		m_nKey2 = crc32(m_nKey2, (m_nKey1 >>> 24) & 0xff);
	}

	private static int crc32(int crc, int b)
	{
		return (crc >>> 8) ^ CRC_TABLE[(crc ^ b) & 0xff];
	}

	private void decrypt(byte[] buf, int off, int len)
	{
		for (int i = off; i < off + len; i++) {
			int temp = (m_nKey2 | 2) & 0xffff;
			int c = (buf[i] ^ ((temp * (temp ^ 1)) >>> 8)) & 0xff;
			updateKeys(c);
			buf[i] = (byte) c;
		}
	}

	private int readUpTo(byte[] b, int off, int len) throws IOException
	{
		int nTotal = 0;
		while (nTotal < len) {
			int n = m_oIn.read(b, off + nTotal, len - nTotal);
			if (n < 0)
				break;
			nTotal += n;
		}
		return nTotal;
	}

	private void readFully(byte[] b, int off, int len) throws IOException
	{
		if (readUpTo(b, off, len) < len)
			throw new EOFException();
	}

	private static int getShort(byte[] b, int off)
	{
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8);
	}

	private static int getInt(byte[] b, int off)
	{
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
	}

	private static void putShort(byte[] b, int off, int v)
	{
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}

	private static void putInt(byte[] b, int off, int v)
	{
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}
}
