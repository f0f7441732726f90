/*
 * Exercises FavoriteListManager on Robolectric with real files: each favourite is an empty file
 * under filesDir/container, named by its path inside that folder. The static singleton is cleared
 * before each test so getInstance builds a manager for the current application, and the clock is
 * pushed forward before every mark so access times strictly increase and the order by last access
 * is fixed.
 */
package com.privenex.filemanager.database.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.privenex.filemanager.file.FileListItem;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListManagerTest {
	Application app;
	FavoriteListManager fav;

	@Before
	public void setUp() {
		// Without this reset the instance from an earlier test would be returned.
		ReflectionHelpers.setStaticField(FavoriteListManager.class, "mFavoriteFileManager", null);
		app = RuntimeEnvironment.getApplication();
		fav = FavoriteListManager.getInstance(app);
	}

	/** A document in the container; answers its container path. */
	String doc(String path) throws Exception {
		File f = new File(app.getFilesDir(), "container" + path);
		f.getParentFile().mkdirs();
		f.createNewFile();
		return path;
	}

	/** Marks it a favourite a moment after the one before. */
	void mark(String path) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(5));
		fav.InsertFileInfoToDB(path);
	}

	static String path(FileListItem item) {
		return item.getAbsolutePath();
	}

	@Test
	public void keepsTheNewest255ByLastAccess() throws Exception {
		// 258 marks, three beyond the 255 kept, so f0 to f2, the oldest, fall out.
		for (int i = 0; i < 258; i++)
			mark(doc("/document/f" + i + ".txt"));

		ArrayList<FileListItem> newest = fav.getFavoriteFiles(false);
		assertEquals(255, newest.size());
		assertEquals("/document/f257.txt", path(newest.get(0)));
		assertEquals("/document/f3.txt", path(newest.get(254)));
		// With true the order is reversed, oldest first, so f3 leads.
		assertEquals("/document/f3.txt", path(fav.getFavoriteFiles(true).get(0)));
		assertFalse(fav.isAddedFavorite("/document/f2.txt"));

		// Marking one again, or opening it from the list, makes it the newest without a second row.
		mark("/document/f3.txt");
		assertEquals("/document/f3.txt", path(fav.getFavoriteFiles(false).get(0)));
		ShadowSystemClock.advanceBy(Duration.ofMillis(5));
		fav.UpdateFileInfoToDB("/document/f4.txt");
		newest = fav.getFavoriteFiles(false);
		assertEquals("/document/f4.txt", path(newest.get(0)));
		// Still 255: the update moved the entry rather than adding one.
		assertEquals(255, newest.size());

		// Opening a document that is no favourite does not make it one.
		fav.UpdateFileInfoToDB(doc("/document/other.txt"));
		assertFalse(fav.isAddedFavorite("/document/other.txt"));
	}

	@Test
	public void aRemovedFileIsHiddenUntilItsEntryIsDeleted() throws Exception {
		String gone = doc("/document/a/gone.docx");
		mark(gone);
		mark(doc("/document/a/kept.docx"));
		File real = new File(app.getFilesDir(), "container" + gone);
		assertTrue(real.delete());

		ArrayList<FileListItem> list = fav.getFavoriteFiles(true);
		// The missing file is left out of the list while its entry stays stored.
		assertEquals(1, list.size());
		assertEquals("/document/a/kept.docx", path(list.get(0)));
		assertTrue(fav.isAddedFavorite(gone));

		fav.deleteFile(gone);
		assertFalse(fav.isAddedFavorite(gone));
		doc(gone);
		// Recreating the file after deleteFile brings nothing back: the list still holds only
		// kept.docx.
		assertEquals(1, fav.getFavoriteFiles(true).size());
	}
}
