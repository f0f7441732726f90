/*
 * Runs the app's cloud browser against a cloud server started in a temporary folder. The account's
 * folder on the server's disk is written and read directly, so each check can compare the phone's
 * screen with the server's files. setUp starts the server, seeds two files, signs in and adds the
 * account. Each test then drives the phone by commands, and tearDown stops the server. The screen
 * text each command returns is what the assertions search, and it is also their failure message.
 */
package com.privenex.polarisoffice4.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cloud.CloudServer;
import com.privenex.polarisoffice.entbiz.gd.viewer.GDServiceEventListenerTest;
import com.privenex.polarisoffice4.account.AddAccountActivityTest;
import device.Phone;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudBrowserTest {
	/**
	 * The server's storage is created under this folder, which JUnit deletes after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	CloudServer server;
	File home;
	Phone phone;

	@Before
	public void setUp() throws Exception {
		AddAccountActivityTest.resetCloud();
		server = AddAccountActivityTest.startCloud(tmp.newFolder("cloud"));
		// home is this account's folder on the server's disk; writing there changes the cloud
		// without going through the app.
		home = server.getAccountFolder(AddAccountActivityTest.EMAIL);
		// Parent folders such as Docs are created by write, and the browse checks below expect
		// these names.
		write(new File(home, "Docs/notes.txt"), "cloud notes");
		write(new File(home, "report.docx"), "report body");
		phone = GDServiceEventListenerTest.signIn();
		phone.run("tap home_ico_clouds");
		AddAccountActivityTest.addAccount(phone, AddAccountActivityTest.PASSWORD);
	}

	@After
	public void tearDown() {
		// serverDownShowsTheNetworkError has already stopped the server before this runs, so stop
		// is called twice in that test.
		server.stop();
	}

	static void write(File file, String text) throws Exception {
		// Creates missing parent folders before writing; the text is stored as UTF-8, which read
		// decodes the same way.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	@Test
	public void browseDownloadUploadDelete() throws Exception {
		String s = phone.run("tap " + AddAccountActivityTest.EMAIL);
		// Names are matched with their quotes, so a name does not match inside a longer one.
		assertTrue(s, s.contains("OfficeFileBrowser") && s.contains("\"Docs\"") && s.contains("\"report.docx\""));
		s = phone.run("tap Docs");
		assertTrue(s, s.contains("\"..\"") && s.contains("\"notes.txt\""));
		s = phone.run("back");
		// Back from Docs returns to the account root, which has no ".." row.
		assertTrue(s, s.contains("\"report.docx\"") && !s.contains("\"..\""));
		write(new File(home, "added.txt"), "new");
		// A file written straight to the server is listed only after the refresh button.
		s = phone.run("tap title_menu_refresh");
		assertTrue(s, s.contains("\"added.txt\""));

		// A document opens from a download.
		s = phone.run("tap report.docx");
		assertTrue(s, s.contains("WordEditorActivity") && s.contains("\"report.docx\""));
		phone.run("back");

		// Download into /document; a second time asks before overwriting.
		File local = new File(phone.app.getFilesDir(), "container/document/report.docx");
		phone.run("longtap report.docx");
		phone.run("tap Download");
		phone.run("tap fm_select_ok");
		assertEquals("report body", read(local));
		// The server copy is changed, so the second download can be told from the first by its
		// content.
		write(new File(home, "report.docx"), "report two");
		phone.run("longtap report.docx");
		phone.run("tap Download");
		s = phone.run("tap fm_select_ok");
		assertTrue(s, s.contains("Overwrite it?"));
		phone.run("tap Yes");
		assertEquals("report two", read(local));

		// Upload a local file into the open cloud folder.
		write(new File(phone.app.getFilesDir(), "container/document/mine.txt"), "mine");
		phone.run("tap Docs");
		phone.run("tap title_menu_more");
		phone.run("tap Upload");
		phone.run("tap mine.txt");
		s = phone.run("tap fm_select_ok");
		assertTrue(s, s.contains("\"mine.txt\""));
		// The upload goes into the cloud folder being shown, Docs, not into the account root.
		assertEquals("mine", read(new File(home, "Docs/mine.txt")));

		// Delete through Manage.
		phone.run("wait 600");
		phone.run("tap title_menu_more");
		phone.run("tap Manage");
		phone.run("tap notes.txt");
		phone.run("tap fm_manage_delete");
		s = phone.run("tap Yes");
		// After the delete the browser is back on Docs, which still lists mine.txt.
		assertTrue(s, s.contains("OfficeFileBrowser") && s.contains("\"mine.txt\"") && !s.contains("notes.txt"));
		assertFalse(new File(home, "Docs/notes.txt").exists());
	}

	@Test
	public void serverDownShowsTheNetworkError() {
		phone.run("tap " + AddAccountActivityTest.EMAIL);
		// The server stops after the account listing is shown, so only the next request, opening
		// Docs, fails.
		server.stop();
		String s = phone.run("tap Docs");
		// The failure shows a toast and leaves the browser for the home activity.
		assertTrue(s, s.contains("toast: \"Cannot connect to the network.\"") && s.contains("activity: com.privenex.polarisoffice4.OfficeHomeActivity"));
	}
}
