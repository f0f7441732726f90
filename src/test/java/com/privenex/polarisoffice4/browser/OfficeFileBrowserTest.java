/*
 * Pushes zero-filled files of chosen sizes into /document, opens the browser from the home, and
 * drives it through phone commands. The tests check both the screen text and the files under the
 * app's container folder. run adds a 600 ms wait before each title button tap. assertOrder checks
 * that quoted names appear in a given order on the screen. The last test calls the FileManager
 * singleton directly instead of the screen.
 */
package com.privenex.polarisoffice4.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.polarisoffice.entbiz.gd.viewer.GDServiceEventListenerTest;
import com.privenex.polarisoffice4.dialog.FileManagerInputDialog;
import device.Phone;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home's Browser button: the local browser on /document and its file operations. */
@RunWith(RobolectricTestRunner.class)
public class OfficeFileBrowserTest {
	/**
	 * Files are built here on the host before they are pushed into the phone.
	 */
	@Rule
	public TemporaryFolder host = new TemporaryFolder();

	Phone phone;

	/** Signs in, agrees to the licence, pushes the files (name, size) into /document. */
	void start(Object... files) throws Exception {
		phone = GDServiceEventListenerTest.signIn();
		// files alternates name and size, so it must have an even length. An odd count throws
		// ArrayIndexOutOfBoundsException on the missing size, and a size that is not an Integer
		// throws ClassCastException. For example, start("a.txt", 6) pushes one six-byte file.
		for (int i = 0; i < files.length; i += 2)
			push((String) files[i], (Integer) files[i + 1], "/document");
		phone.run("tap home_ico_browser");
	}

	void push(String name, int size, String folder) throws Exception {
		// The host copy takes the target's name, so pushing the same name twice overwrites the
		// host file first.
		File f = new File(host.getRoot(), name);
		FileOutputStream os = new FileOutputStream(f);
		// The content is size zero bytes, so only the size tells files apart, which the Size sort
		// checks rely on.
		os.write(new byte[size]);
		os.close();
		phone.run("push " + f + " " + folder);
	}

	File disk(String path) {
		// Maps a phone path such as /document/Zed to the files directory plus
		// container/document/Zed.
		return new File(phone.app.getFilesDir(), "container" + path);
	}

	/** Runs the commands; answers what the last one showed. Title buttons take no quick second tap. */
	String run(String... lines) {
		String s = "";
		for (String l : lines) {
			// Only commands starting with "tap title_menu" get the wait; with no lines, s stays
			// empty.
			if (l.startsWith("tap title_menu"))
				phone.run("wait 600");
			s = phone.run(l);
		}
		return s;
	}

	static void assertOrder(String screen, String... names) {
		// A missing name gives indexOf -1, which is not greater than the starting -1, so it fails
		// too; for Zed then a.txt, "Zed" must come before "a.txt".
		int at = -1;
		for (String n : names) {
			int i = screen.indexOf("\"" + n + "\"");
			assertTrue(n + " after the one before in\n" + screen, i > at);
			at = i;
		}
	}

	@Test
	public void browserListsSortsEntersAndOpens() throws Exception {
		start("a.txt", 6, "b.docx", 1, "big.txt", 4000);
		String s = run("tap title_menu_more", "tap New folder", "type fm_input_edit Zed", "tap OK");
		assertTrue(disk("/document/Zed").isDirectory());
		// Folders are listed first, then files by name.
		assertOrder(s, "Zed", "a.txt", "b.docx", "big.txt");

		// The first Size sort is ascending: b.docx is 1 byte, a.txt 6 and big.txt 4000. Choosing
		// Size again reverses the files, with the folder still first.
		s = run("tap title_menu_more", "tap Sort", "tap Size");
		assertOrder(s, "Zed", "b.docx", "a.txt", "big.txt");
		s = run("tap title_menu_more", "tap Sort", "tap Size");
		assertOrder(s, "Zed", "big.txt", "a.txt", "b.docx");

		s = run("tap Zed");
		assertTrue(s, s.contains("\"..\"") && s.contains("No items.") && !s.contains("a.txt"));
		s = run("tap ..");
		assertTrue(s, s.contains("big.txt"));

		// Turned sideways, the folder tree shows beside the list and opens a folder.
		s = run("rotate");
		// Sideways, the tree shows two rows, Zed among them.
		assertTrue(s, s.contains("[fm_tree_list] ListView, 2 rows") && s.contains("[fm_tree_item_name] \"Zed\""));
		s = run("tap Zed", "rotate");
		assertTrue(s, s.contains("\"..\"") && !s.contains("fm_tree_list"));
		run("back");

		run("tap b.docx");
		Activity doc = phone.top();
		// The document opens with its path without the container prefix and INTCMD 0, and it
		// becomes the first recent file.
		assertEquals("/document/b.docx", doc.getIntent().getStringExtra("key_filename"));
		assertEquals(0, doc.getIntent().getIntExtra("INTCMD", -1));
		ArrayList<FileListItem> recent = RecentFileManager.getInstance().getRecentFiles(doc);
		assertEquals("/document/b.docx", recent.get(0).getAbsolutePath());
	}

	@Test
	public void newFolderAndRenameRefuseEmptyAndExistingNames() throws Exception {
		start("a.txt", 6, "b.txt", 6);
		// The typed name is blank, which is refused as not valid.
		String s = run("tap title_menu_more", "tap New folder", "type fm_input_edit  ", "tap OK");
		assertTrue(s, s.contains("The name is not valid."));
		s = run("type fm_input_edit b.txt", "tap OK");
		// After a clash the input dialog stays on top, so another name can be typed.
		assertTrue(s, phone.top() instanceof FileManagerInputDialog && s.contains("already exists"));
		run("tap Cancel");

		// Renaming a.txt to b keeps the .txt extension, so it clashes with b.txt; notes becomes
		// notes.txt.
		s = run("longtap a.txt", "tap Rename", "type fm_input_edit b", "tap OK");
		assertTrue(s, s.contains("already exists"));
		s = run("type fm_input_edit notes", "tap OK");
		assertTrue(disk("/document/notes.txt").exists());
		assertFalse(disk("/document/a.txt").exists());
		assertTrue(s, s.contains("notes.txt"));

		s = run("longtap notes.txt", "tap Properties");
		assertTrue(s, s.contains("[fm_info_name] TextView \"notes.txt\"") && s.contains("\"/document\""));
	}

	@Test
	public void manageCopiesMovesAndDeletesWithTheirRules() throws Exception {
		start("a.txt", 6);
		// A second a.txt under Sub makes the later copy into Sub clash.
		push("a.txt", 6, "/document/Sub");
		// A copy into its own folder gets a "(n)" name.
		run("tap title_menu_more", "tap Manage", "tap a.txt", "tap fm_manage_copy", "tap fm_select_ok");
		// A copy into its own folder gets the name a(1).txt.
		assertTrue(disk("/document/a(1).txt").exists());

		String s = run("tap title_menu_more", "tap Manage", "tap a.txt", "tap fm_manage_copy", "tap Sub", "tap fm_select_ok");
		assertTrue(s, s.contains("A file or folder with this name already exists."));
		// The move picker opens on /document, where a.txt already is, so confirming at once is
		// refused.
		s = run("tap OK", "tap fm_manage_move", "tap fm_select_ok");
		assertTrue(s, s.contains("The items are already in this folder."));
		run("tap OK", "back");

		s = run("tap title_menu_more", "tap Manage", "tap Sub", "tap fm_manage_move", "tap Sub", "tap fm_select_ok");
		assertTrue(s, s.contains("A folder cannot be copied or moved into itself."));
		// The file inside Sub is left in place by the refused move.
		assertTrue(disk("/document/Sub/a.txt").exists());
		run("tap OK", "back");

		run("tap title_menu_more", "tap Manage", "tap a(1).txt", "tap fm_manage_move", "tap Sub", "tap fm_select_ok");
		assertTrue(disk("/document/Sub/a(1).txt").exists());
		assertFalse(disk("/document/a(1).txt").exists());

		s = run("tap title_menu_more", "tap Manage", "tap Sub", "tap a.txt", "tap fm_manage_delete", "tap Yes");
		// Deleting a folder removes its contents too, and the list is then empty.
		assertFalse(disk("/document/Sub").exists() || disk("/document/a.txt").exists());
		assertTrue(s, s.contains("OfficeFileBrowser") && s.contains("No items."));

		// With nothing to pick, managing is refused.
		s = run("tap title_menu_more", "tap Manage");
		assertTrue(s, s.contains("toast: \"Nothing is selected.\""));
	}

	@Test
	public void operationsOnAnEmptySelectionAnswerMinus4() {
		FileManager fm = FileManager.getInstance();
		// An empty selection is set on the FileManager singleton, so each operation returns -4
		// without failing on its null argument.
		fm.setItemList(new FileSelectedList());
		FileListItem target = new FileListItem();
		target.type = 1;
		target.isFolder = true;
		target.path = "/document";
		assertEquals(-4, fm.paste(null, target, false, 1));
		assertEquals(-4, fm.delete(null));
		assertEquals(-4, fm.rename(null, "x", false));
	}
}
