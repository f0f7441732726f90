/*
 * Tests the text editor on files pushed into /document and opened from the browser. setUp clears
 * the thumbnail singleton, signs in and builds big, a little over 40000 chars of numbered
 * mixed-script lines. The tests push it as UTF-8, or as UTF-16 with a byte-order mark, and compare
 * the editor's EditText with slices of it. Paging is checked against windows that start at
 * multiples of 3000 chars. Native graphics mode lets the thumbnail test read pixels that were
 * really drawn.
 */
package com.privenex.polarisoffice5.text.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.EditText;

import com.privenex.common.database.ThumbnailManager;
import com.privenex.polarisoffice.entbiz.gd.viewer.GDServiceEventListenerTest;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.porting.file.PLFile;

import device.Phone;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The text files of /document opened from the browser, as a user does it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditorActivityTest {
	@Rule
	public TemporaryFolder host = new TemporaryFolder();
	Phone phone;
	File dir;
	String big;

	@Before
	public void signIn() throws Exception {
		// Clearing the ThumbnailManager singleton keeps a thumbnail store from an earlier test out
		// of this one.
		ReflectionHelpers.setStaticField(ThumbnailManager.class, "mThumbnailManager", null);
		phone = GDServiceEventListenerTest.signIn();
		dir = new File(phone.app.getFilesDir(), "container/document");
		StringBuilder b = new StringBuilder();
		// Appends lines until the length reaches 40000, so big ends a little past it; the line
		// numbers make each window's indexOf find one place.
		for (int i = 0; b.length() < 40000; i++)
			b.append("줄 ").append(i).append(" 안녕하세요 한국어 텍스트 line ").append(i).append('\n');
		big = b.toString();
	}

	void push(String name, byte[] data) throws Exception {
		File f = new File(host.getRoot(), name);
		Files.write(f.toPath(), data);
		phone.run("push " + f + " /document");
	}

	EditText open(String name) {
		// Opens the browser only when it is not already on top, so open also works after Back from
		// the editor.
		if (!(phone.top() instanceof OfficeFileBrowser))
			phone.run("tap home_ico_browser");
		phone.run("tap " + name);
		// Waits 1 s for the editor to load the file before its EditText is read.
		phone.run("wait 1000");
		assertTrue(phone.top() instanceof TextEditorActivity);
		return (EditText) phone.top().findViewById(R.id.te_editctrl);
	}

	String file(String name, String charset) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), charset);
	}

	void typeKeys(String keys) {
		// Keys are KeyEvent names without the KEYCODE_ prefix, separated by single spaces.
		for (String k : keys.split(" "))
			phone.run("key KEYCODE_" + k);
	}

	/** Paging down shows every block in turn, each window at a block edge, to the end and back. */
	@Test
	public void readsEveryBlockAndTheCharsets() throws Exception {
		push("korean.txt", big.getBytes("UTF-8"));
		// The UTF-16 file has a byte-order mark and holds the first 10500 chars, which the editor
		// shows without the mark.
		push("utf16.txt", ("\uFEFF" + big.substring(0, 10500)).getBytes("UTF-16BE"));
		push("empty.txt", new byte[0]);
		EditText edit = open("korean.txt");
		// The first screen holds the first 12000 chars.
		assertEquals(big.substring(0, 12000), edit.getText().toString());
		int nAt = 0;
		// Pages down at most 100 times, until the shown text is the end of big.
		for (int i = 0; i < 100 && !big.endsWith(edit.getText().toString()); i++) {
			phone.run("key KEYCODE_PAGE_DOWN");
			int n = big.indexOf(edit.getText().toString());
			// Each new window must start at or after the last one and at a multiple of 3000; for
			// example, 3000 after 0 passes, but 4500 would fail.
			assertTrue("window at " + n + " after " + nAt, n >= nAt && n % 3000 == 0);
			nAt = n;
		}
		assertTrue(big.endsWith(edit.getText().toString()) && nAt > 0);
		// Pages back up until the window starts at 0, with each start at or before the last.
		for (int i = 0; i < 100 && nAt > 0; i++) {
			phone.run("key KEYCODE_PAGE_UP");
			int n = big.indexOf(edit.getText().toString());
			assertTrue("window at " + n + " after " + nAt, n <= nAt && n % 3000 == 0);
			nAt = n;
		}
		// Back at the start after paging, the window holds the first 21000 chars, not the 12000 of
		// the first opening.
		assertEquals(big.substring(0, 21000), edit.getText().toString());
		phone.run("back");

		edit = open("utf16.txt");
		assertEquals(big.substring(0, 10500), edit.getText().toString());
		phone.run("back");
		assertEquals("", open("empty.txt").getText().toString());
	}

	/** Typing goes in by words; undo, redo and save change the file; Back asks about changes. */
	@Test
	public void editUndoRedoSave() throws Exception {
		String text = big.substring(0, 12014);
		push("korean.txt", text.getBytes("UTF-8"));
		push("utf16.txt", ("\uFEFF" + text).getBytes("UTF-16LE"));
		EditText edit = open("korean.txt");
		// H I SPACE Y O types "hi yo"; the first Undo removes only "yo", which shows typing is
		// undone by words.
		typeKeys("H I SPACE Y O");
		phone.run("menu Undo");
		assertTrue(edit.getText().toString().startsWith("hi 줄 0 "));
		phone.run("menu Undo");
		// The second Undo and the Redo leave "hi " in front of the text that is saved.
		phone.run("menu Redo");
		phone.run("menu Save");
		assertEquals("hi " + text, file("korean.txt", "UTF-8"));
		// Three DEL keys remove "hi ", so the saved file equals the original text.
		typeKeys("DEL DEL DEL");
		phone.run("menu Save");
		assertEquals(text, file("korean.txt", "UTF-8"));

		typeKeys("X");
		String s = phone.run("back");
		assertTrue(s, s.contains("Save the changes to this file?") && phone.top() instanceof TextEditorActivity);
		// Don't save closes the editor and leaves the file as last saved.
		phone.run("tap Don't save");
		assertFalse(phone.top() instanceof TextEditorActivity);
		assertEquals(text, file("korean.txt", "UTF-8"));
		phone.run("back");

		edit = open("utf16.txt");
		typeKeys("A");
		phone.run("back");
		phone.run("tap Save");
		// The save keeps UTF-16LE and the byte-order mark, with "a" typed just after the mark.
		assertEquals("\uFEFFa" + text, file("utf16.txt", "UTF-16LE"));
		phone.run("back");
		assertTrue(open("utf16.txt").getText().toString().startsWith("a줄 0 "));
	}

	/** Save As writes the text, edits and all, where the user chose; the file itself stays. */
	@Test
	public void saveAs() throws Exception {
		push("a.txt", "abc".getBytes("UTF-8"));
		open("a.txt");
		typeKeys("Z");
		phone.run("menu Save as");
		phone.run("type saveas_editname copy");
		phone.run("tap common_actionbar_image_button");
		assertTrue(phone.top() instanceof TextEditorActivity);
		// The copy holds the edit z before abc, while the original keeps abc.
		assertEquals("zabc", file("copy.txt", "UTF-8"));
		assertEquals("abc", file("a.txt", "UTF-8"));
	}

	/** A save that cannot write, its folder gone, says so and leaves the changes to be saved. */
	@Test
	public void failedSaveKeepsTheChanges() throws Exception {
		push("a.txt", "abc".getBytes("UTF-8"));
		open("a.txt");
		typeKeys("Z");
		// Deletes the file and its folder, so the save cannot write.
		new File(dir, "a.txt").delete();
		dir.delete();
		String s = phone.run("menu Save");
		assertTrue(s, s.contains("The file could not be saved."));
		s = phone.run("back");
		// After the failed save the changes still count as unsaved, so Back asks.
		assertTrue(s, s.contains("Save the changes to this file?") && phone.top() instanceof TextEditorActivity);
	}

	/** Closing the editor leaves a thumbnail of the first page, with its text drawn, for the home. */
	@Test
	public void closingWritesTheThumbnail() throws Exception {
		push("korean.txt", big.getBytes("UTF-8"));
		open("korean.txt");
		phone.run("back");
		Bitmap thumb = ThumbnailManager.getInstance(phone.app).getThumbnail(phone.app, new PLFile("/document/korean.txt"));
		assertNotNull(thumb);
		int nInk = 0;
		// A pixel counts as ink when its green channel is under 0x80; more than 200 such pixels
		// means text was drawn.
		for (int x = 0; x < thumb.getWidth(); x++)
			for (int y = 0; y < thumb.getHeight(); y++)
				nInk += (thumb.getPixel(x, y) & 0xff00) < 0x8000 ? 1 : 0;
		assertTrue("ink " + nInk, nInk > 200);
	}
}
