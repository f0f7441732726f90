package com.privenex.polarisoffice5.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnzipTest {
	static final byte[] BIG = new byte[150000];
	static {
		for (int i = 0; i < BIG.length; i++)
			BIG[i] = (byte) (i * 31 + i / 7);
	}

	/**
	 * A zip of {name, bytes} pairs. With a password each entry has the traditional encryption:
	 * the first one stored with its sizes in the header, the others deflated with the sizes in a
	 * descriptor after the data (flags 1 and 9, as zip tools write them).
	 */
	public static byte[] zip(String password, Object... entries) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream dir = new ByteArrayOutputStream();
		int time = 0x9c21;
		for (int i = 0; i < entries.length; i += 2) {
			byte[] name = ((String) entries[i]).getBytes("UTF-8");
			byte[] data = (byte[]) entries[i + 1];
			CRC32 crc = new CRC32();
			crc.update(data);
			boolean deflate = i > 0;
			byte[] body = data;
			if (deflate) {
				Deflater d = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
				d.setInput(data);
				d.finish();
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				while (!d.finished())
					b.write(buf, 0, d.deflate(buf));
				body = b.toByteArray();
			}
			int flags = 0;
			if (password != null) {
				flags = deflate ? 9 : 1;
				int[] keys = { 0x12345678, 0x23456789, 0x34567890 };
				for (byte c : password.getBytes("UTF-8"))
					update(keys, c & 0xff);
				byte[] plain = new byte[12 + body.length];
				plain[11] = (byte) (deflate ? time >> 8 : crc.getValue() >>> 24);
				System.arraycopy(body, 0, plain, 12, body.length);
				for (int k = 0; k < plain.length; k++) {
					int t = (keys[2] | 2) & 0xffff;
					int p = plain[k] & 0xff;
					plain[k] = (byte) (p ^ ((t * (t ^ 1)) >>> 8));
					update(keys, p);
				}
				body = plain;
			}
			boolean desc = (flags & 8) != 0;
			int offset = out.size();
			out.write(header(0x04034b50, flags, deflate ? 8 : 0, time, desc ? 0 : crc.getValue(), desc ? 0 : body.length, desc ? 0 : data.length, name, -1));
			out.write(body);
			if (desc)
				out.write(le(16).putInt(0x08074b50).putInt((int) crc.getValue()).putInt(body.length).putInt(data.length).array());
			dir.write(header(0x02014b50, flags, deflate ? 8 : 0, time, crc.getValue(), body.length, data.length, name, offset));
		}
		int n = entries.length / 2;
		out.write(dir.toByteArray());
		out.write(le(22).putInt(0x06054b50).putInt(0).putShort((short) n).putShort((short) n).putInt(dir.size()).putInt(out.size() - dir.size()).putShort((short) 0).array());
		return out.toByteArray();
	}

	static byte[] header(int sig, int flags, int method, int time, long crc, int csize, int size, byte[] name, int offset) {
		boolean central = offset >= 0;
		ByteBuffer b = le((central ? 46 : 30) + name.length).putInt(sig);
		if (central)
			b.putShort((short) 20);
		b.putShort((short) 20).putShort((short) flags).putShort((short) method).putShort((short) time).putShort((short) 0x5a21)
				.putInt((int) crc).putInt(csize).putInt(size).putShort((short) name.length).putShort((short) 0);
		if (central)
			b.putShort((short) 0).putShort((short) 0).putShort((short) 0).putInt(0).putInt(offset);
		return b.put(name).array();
	}

	static ByteBuffer le(int n) {
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
	}

	static void update(int[] keys, int c) {
		keys[0] = crc(keys[0], c);
		keys[1] = (keys[1] + (keys[0] & 0xff)) * 134775813 + 1;
		keys[2] = crc(keys[2], keys[1] >>> 24);
	}

	static int crc(int crc, int b) {
		int c = (crc ^ b) & 0xff;
		for (int k = 0; k < 8; k++)
			c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
		return (crc >>> 8) ^ c;
	}

	@Test
	public void decryptingStreamGivesThePlainZip() throws Exception {
		byte[] small = "a small stored text".getBytes("UTF-8");
		byte[] z = zip("s3cret", "a/small.txt", small, "a/b/big.bin", BIG, "c.txt", "third".getBytes("UTF-8"));

		ZipArchiveInputStream zis = new ZipArchiveInputStream(new UnzipDecryptInputStream(new ByteArrayInputStream(z), "s3cret"), "UTF-8", false);
		Object[] want = { "a/small.txt", small, "a/b/big.bin", BIG, "c.txt", "third".getBytes("UTF-8") };
		for (int i = 0; i < want.length; i += 2) {
			ZipArchiveEntry e = zis.getNextZipEntry();
			assertEquals(want[i], e.getName());
			assertArrayEquals((String) want[i], (byte[]) want[i + 1], zis.readAllBytes());
		}
		assertNull(zis.getNextZipEntry());
		zis.close();

		// A wrong password ends with "data error", the text the extract job reads as a wrong password.
		try {
			ZipArchiveInputStream bad = new ZipArchiveInputStream(new UnzipDecryptInputStream(new ByteArrayInputStream(z), "secret"), "UTF-8", false);
			bad.getNextZipEntry();
			fail("wrong password accepted");
		} catch (IOException e) {
			assertEquals("data error", e.getMessage());
		}
	}

	@Test
	public void zipTypeFromTheFileHeaders() throws Exception {
		byte[] plain = zip(null, "x.txt", "x".getBytes("UTF-8"), "y.bin", BIG);
		byte[] secret = zip("pw", "x.txt", "x".getBytes("UTF-8"));
		// Encryption in the second entry only: the whole directory is read, not the first header.
		byte[] laterSecret = plain.clone();
		int second = lastIndexOf(laterSecret, 0x02014b50);
		laterSecret[second + 8] |= 1;
		// A stronger encryption (method 99) is not supported, nor is a file that is no zip.
		byte[] strong = secret.clone();
		strong[lastIndexOf(strong, 0x02014b50) + 10] = 99;
		byte[] text = "PK\u0003\u0004 but no directory".getBytes("UTF-8");

		assertEquals("plain", 'N', typeOf("plain.zip", plain));
		assertEquals("encrypted", 'E', typeOf("secret.zip", secret));
		assertEquals("second entry encrypted", 'E', typeOf("later.zip", laterSecret));
		assertEquals("method 99", 'X', typeOf("strong.zip", strong));
		assertEquals("not a zip", 'X', typeOf("text.zip", text));
		assertEquals("empty file", 'X', typeOf("empty.zip", new byte[0]));
	}

	static int lastIndexOf(byte[] b, int sig) {
		for (int i = b.length - 4; i >= 0; i--)
			if (le(4).put(b, i, 4).getInt(0) == sig)
				return i;
		return -1;
	}

	/**
	 * What the handler does first for a zip in /document: N starts extracting, E asks for the
	 * password, X shows the "not a zip" message.
	 */
	char typeOf(String name, byte[] content) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File dir = new File(app.getFilesDir(), "container/document");
		dir.mkdirs();
		FileOutputStream os = new FileOutputStream(new File(dir, name));
		os.write(content);
		os.close();
		Handler callback = new Handler(Looper.getMainLooper());
		UnzipProgressHandler h = new UnzipProgressHandler(app, callback, "/document/" + name, false, "UTF-8");
		boolean start = h.hasMessages(UnzipProgressHandler.CMD_START);
		boolean password = callback.hasMessages(UnzipProgressHandler.CB_INPUT_PASSWORD);
		boolean toast = callback.hasMessages(UnzipProgressHandler.CB_SHOW_TOAST_MESSAGE);
		h.removeCallbacksAndMessages(null);
		callback.removeCallbacksAndMessages(null);
		assertFalse(new File(dir, name.replace(".zip", "")).exists());
		assertEquals(1, (start ? 1 : 0) + (password ? 1 : 0) + (toast ? 1 : 0));
		return start ? 'N' : password ? 'E' : 'X';
	}
}
