/*
 * Tests TextBufferManager against files written straight to the host paths that GDFileSystem maps
 * document paths to, so each test sets up and inspects the same bytes the manager reads and
 * writes. The helpers map a document path to its host file, write bytes there and read them back.
 * Each test builds a fresh manager for a charset and loads a file. It then checks block contents,
 * the memory window, or the bytes a save leaves on disk.
 */
package com.privenex.polarisoffice5.text.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privenex.porting.file.PLFile;
import com.solmetro.gd.file.GDFileSystem;

import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The buffer file in blocks of 3000 characters, its memory window and its saves. */
@RunWith(RobolectricTestRunner.class)
public class TextBufferManagerTest {

	static String repeat(char c, int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++)
			b.append(c);
		return b.toString();
	}

	/**
	 * Maps the document path the manager is given to the host file GDFileSystem keeps for it.
	 */
	static File real(String path) {
		return new File(GDFileSystem.getAbsoluteEncryptedPath(path));
	}

	/**
	 * Returns the document path, not the host file, so the call can be passed straight to
	 * initBufferFromFile; parent directories are made first because a fresh container may lack
	 * them.
	 */
	static String write(String path, byte[] data) throws Exception {
		File f = real(path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return path;
	}

	static byte[] read(String path) throws Exception {
		return Files.readAllBytes(real(path).toPath());
	}

	@Test
	public void blockEdges() throws Exception {
		TextBufferManager m = new TextBufferManager("UTF-8");
		// Blocks count characters, not bytes: 3000 three-byte Korean characters fill block 1
		// exactly, 3000 'b' fill block 2, and the single 'c' makes block 3, so
		// getLastBlockLen(false) is 1.
		String text = repeat('가', 3000) + repeat('b', 3000) + "c";
		assertTrue(m.initBufferFromFile(write("/document/k.txt", text.getBytes("UTF-8"))));
		assertEquals(3, m.getBlockCount());
		assertEquals(repeat('가', 3000), m.getBlockTextFromFile(1));
		assertEquals(repeat('b', 3000), m.getBlockTextFromFile(2));
		assertEquals("c", m.getBlockTextFromFile(3));
		assertEquals(1, m.getLastBlockLen(false));

		// Exactly one block, and a shorter file over the longer buffer file left before.
		m.initBufferFromFile(write("/document/a.txt", repeat('a', 3000).getBytes("UTF-8")));
		assertEquals(1, m.getBlockCount());
		assertEquals(repeat('a', 3000), m.getBlockTextFromFile(1));
		// An empty file still gives one block, holding the empty string.
		m.initBufferFromFile(write("/document/e.txt", new byte[0]));
		assertEquals(1, m.getBlockCount());
		assertEquals("", m.getBlockTextFromFile(1));
	}

	/** The window holds the loaded block and three on each side; 3000 characters of edits flush it. */
	@Test
	public void windowFlushAndSave() throws Exception {
		StringBuilder b = new StringBuilder();
		for (char c = 'a'; c <= 'j'; c++)
			b.append(repeat(c, 3000));
		String text = b.toString();
		TextBufferManager m = new TextBufferManager("UTF-8");
		m.initBufferFromFile(write("/document/t.txt", text.getBytes("UTF-8")));
		assertEquals(10, m.getBlockCount());
		m.loadBuffer(5);
		// With block 5 loaded the window spans blocks 2 through 8, five minus and plus three,
		// which is characters 3000 up to 24000; the large length asks for the whole window from
		// block 2.
		assertEquals(text.substring(3000, 24000), m.getSubBufferText(2, 0, Integer.MAX_VALUE / 2));
		assertEquals(repeat('h', 3000), m.getBlockText(8));

		// Two inserted characters mark the buffer changed but stay in memory, so block 5 in the
		// file still reads all 'e'.
		m.insertMemBuffer("12", 5, 0);
		assertTrue(m.getBufferChanged());
		assertEquals(repeat('e', 3000), m.getBlockTextFromFile(5));
		// 2998 more bring the edits to 3000 characters, which flushes the window: the file grows
		// to 11 blocks, block 5 holds "12" and the x's, and the old 'e' block moves to 6.
		m.insertMemBuffer(repeat('x', 2998), 5, 2);
		assertFalse(m.getBufferChanged());
		assertEquals(11, m.getBlockCount());
		assertEquals("12" + repeat('x', 2998), m.getBlockTextFromFile(5));
		assertEquals(repeat('e', 3000), m.getBlockTextFromFile(6));
		assertEquals(repeat('j', 3000), m.getBlockTextFromFile(11));

		// As the editor saves: the window is written into the buffer file, then the file is saved.
		m.deleteMemBuffer(5, 0, 2);
		m.loadBuffer(5);
		m.processSave("/document/t.txt", true, false);
		String saved = text.substring(0, 12000) + repeat('x', 2998) + text.substring(12000);
		assertEquals(saved, new String(read("/document/t.txt"), "UTF-8"));
		m.deleteMemBuffer(5, 0, 2998);
		m.loadBuffer(5);
		// With the last flag true, the test also expects no buffer file left at PATH_TEXTBUFFER.
		m.processSave("/document/t.txt", true, true);
		assertEquals(text, new String(read("/document/t.txt"), "UTF-8"));
		assertFalse(new PLFile(TEConstant.Path.PATH_TEXTBUFFER).exists());
	}

	@Test
	public void savesTheByteOrderMarkOfUtf16() throws Exception {
		// Each case pairs a charset with the first two bytes expected on disk, a byte order mark
		// in that charset's byte order.
		String[][] cases = { { "UTF-16BE", "feff" }, { "UTF-16LE", "fffe" } };
		for (String[] c : cases) {
			TextBufferManager m = new TextBufferManager(c[0]);
			m.initBufferFromFile(write("/document/u.txt", "\uFEFFab".getBytes(c[0])));
			assertEquals("\uFEFFab", m.getBlockText(1));
			// Deletes the mark, which is read as a character at offset 0; with
			// setUnicodeCharset(true) the save still writes a mark before "ab".
			m.deleteMemBuffer(1, 0, 1);
			m.setUnicodeCharset(true);
			m.processSave("/document/u.txt", true, false);
			byte[] data = read("/document/u.txt");
			assertEquals(c[1], String.format("%02x%02x", data[0], data[1]));
			assertEquals("ab", new String(data, 2, data.length - 2, c[0]));
		}
	}
}
