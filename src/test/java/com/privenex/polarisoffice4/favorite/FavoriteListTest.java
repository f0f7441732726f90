/*
 * Tests the favourites screen on the document tree that TypesListTest.home builds. setUp stars
 * notes.txt and deck.pptx from All types and then opens Favorites. The tests use names and shows
 * from TypesListTest to compare the list's names in order. They also check the favourite store
 * through FavoriteListManager.
 */
package com.privenex.polarisoffice4.favorite;

import static com.privenex.polarisoffice4.types.TypesListTest.names;
import static com.privenex.polarisoffice4.types.TypesListTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.polarisoffice4.types.TypesListTest;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import device.Phone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteListTest {
	Phone phone;

	/** Stars two documents in All types, then opens Favorites. */
	@Before
	public void setUp() throws Exception {
		phone = TypesListTest.home();
		phone.run("tap home_ico_all_types");
		phone.run("tap fm_file_item_favorite in row notes.txt");
		String s = phone.run("tap fm_file_item_favorite in row deck.pptx");
		// The screen after the star tap holds the text Favorite.
		assertTrue(s, s.contains("\"Favorite\""));
		phone.run("back");
		// Each home button tap that follows a back is preceded by a 600 ms wait.
		phone.run("wait 600");
		phone.run("tap home_ico_favorites");
	}

	@Test
	public void addOpenAndRemove() {
		assertTrue(phone.top() instanceof FavoriteListActivity);
		// Before anything is opened, the list is in the order of starring.
		assertEquals("notes.txt deck.pptx", names(phone));

		phone.run("tap notes.txt");
		assertTrue(phone.top() instanceof TextEditorActivity);
		// Opening it made it the last one opened.
		shows(phone, "back", "deck.pptx notes.txt");

		phone.run("longtap deck.pptx");
		phone.run("tap Remove from favorites");
		shows(phone, "tap Yes", "notes.txt");
		// The store forgets the path as the app sees it, without the container prefix.
		assertFalse(FavoriteListManager.getInstance(phone.app).isAddedFavorite("/document/work/2024/deck.pptx"));

		// The star unmarks too.
		phone.run("back");
		phone.run("wait 600");
		phone.run("tap home_ico_all_types");
		// Tapping notes.txt's star again in All types unmarks it, so Favorites ends empty.
		phone.run("tap fm_file_item_favorite in row notes.txt");
		phone.run("back");
		phone.run("wait 600");
		shows(phone, "tap home_ico_favorites", "");
	}

	@Test
	public void goesToTheFolder() {
		phone.run("longtap deck.pptx");
		// Go to folder opens the browser on deck.pptx's folder, listing ".." and its two files.
		shows(phone, "tap Go to folder", ".. deck.pptx old.doc");
		assertTrue(phone.top() instanceof OfficeFileBrowser);
		assertEquals("/document/work/2024", ((OfficeFileBrowser) phone.top()).m_strCurPath);
	}
}
