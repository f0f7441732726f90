/*
 * Builds a signed-in phone with eight documents in nested folders under /document and tests the
 * type lists over them. home and write are also used by other test classes. names and shows read
 * the top screen's file list in its order. The tests cover the All types and Types screens,
 * deleting from a list, and the home shortcut broadcast.
 */
package com.privenex.polarisoffice4.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.polarisoffice.entbiz.gd.viewer.GDServiceEventListenerTest;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;

import device.Phone;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TypesListTest {
	Phone phone;

	@Before
	public void setUp() throws Exception {
		phone = home();
	}

	/** Signs in on a fresh start, agrees to the licence and puts documents of several types in nested folders. */
	public static Phone home() throws Exception {
		// Clears the FavoriteListManager singleton, so favourites from an earlier test in the same
		// run do not carry over.
		ReflectionHelpers.setStaticField(FavoriteListManager.class, "mFavoriteFileManager", null);
		Phone phone = GDServiceEventListenerTest.signIn();
		// data.bin and photo.jpg appear in none of the lists below, which shows which types are
		// scanned.
		String[] docs = { "/document/report.docx", "/document/data.bin", "/document/work/budget.xlsx", "/document/work/photo.jpg",
				"/document/work/2024/deck.pptx", "/document/work/2024/old.doc", "/document/misc/notes.txt", "/document/misc/deep/manual.pdf" };
		for (String doc : docs)
			write(phone, doc);
		return phone;
	}

	public static File write(Phone phone, String path) throws Exception {
		// Writes straight into the container folder rather than pushing; each file's content is
		// its own path in UTF-8.
		File f = new File(phone.app.getFilesDir(), "container" + path);
		// Creates the nested folders, such as work/2024, before the file.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(path.getBytes("UTF-8"));
		out.close();
		return f;
	}

	/** The names the top screen's file list holds, in its order. */
	public static String names(Phone phone) {
		// Reads the adapter rather than the drawn rows, so rows off the screen count too; a top
		// screen without fm_file_list makes this throw NullPointerException.
		ListView list = (ListView) phone.top().findViewById(R.id.fm_file_list);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			b.append(((FileListItem) list.getAdapter().getItem(i)).getFullFileName()).append(' ');
		// Names are joined by single spaces, and an empty list gives "", which shows can compare
		// with an empty expectation.
		return b.toString().trim();
	}

	/** Runs the command; the file list then holds the names given. */
	public static void shows(Phone phone, String command, String names) {
		phone.run(command);
		assertEquals(names, names(phone));
	}

	@Test
	public void scansByType() {
		// All types lists documents from every folder by name.
		shows(phone, "tap home_ico_all_types", "budget.xlsx deck.pptx manual.pdf notes.txt old.doc report.docx");
		phone.run("back");
		phone.run("wait 600");
		// Types opens on a tab with the Word documents old.doc and report.docx.
		shows(phone, "tap home_ico_types", "old.doc report.docx");
		shows(phone, "tap file_type_tab_xls", "budget.xlsx");
		shows(phone, "tap file_type_tab_pdf", "manual.pdf");
	}

	@Test
	public void deleteForgetsTheFile() throws Exception {
		phone.run("tap home_ico_all_types");
		// Opening and starring notes.txt first puts it in the recent and favourite stores that the
		// delete must clear.
		phone.run("tap notes.txt");
		phone.run("back");
		phone.run("tap fm_file_item_favorite in row notes.txt");
		phone.run("longtap notes.txt");
		String s = phone.run("tap Delete");
		assertTrue(s, s.contains("Delete notes.txt?"));
		shows(phone, "tap Yes", "budget.xlsx deck.pptx manual.pdf old.doc report.docx");
		File f = new File(phone.app.getFilesDir(), "container/document/misc/notes.txt");
		assertFalse(f.exists());

		// The same path again is a new file: neither a recent document nor a favourite.
		write(phone, "/document/misc/notes.txt");
		assertFalse(FavoriteListManager.getInstance(phone.app).isAddedFavorite("/document/misc/notes.txt"));
		for (FileListItem item : RecentFileManager.getInstance().getRecentFiles(phone.app))
			assertFalse(item.getAbsolutePath().equals("/document/misc/notes.txt"));
	}

	@Test
	public void addsAShortcutToTheHomeScreen() {
		phone.run("tap home_ico_types");
		phone.run("tap file_type_tab_ppt");
		phone.run("longtap deck.pptx");
		phone.run("tap Add to home screen");
		List<Intent> sent = shadowOf(phone.app).getBroadcastIntents();
		// The shortcut is the last broadcast sent.
		Intent b = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", b.getAction());
		Intent open = b.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// The shortcut opens the document as the browser does, with its path and INTCMD 0.
		assertEquals("/document/work/2024/deck.pptx", open.getStringExtra("key_filename"));
		assertEquals(0, open.getIntExtra("INTCMD", -1));
		assertTrue(b.hasExtra(Intent.EXTRA_SHORTCUT_ICON));
	}
}
