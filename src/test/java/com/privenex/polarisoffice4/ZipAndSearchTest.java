/*
 * Runs the browser's zip extraction and the file search through the signed-in UI. The before hook
 * clears the search-history singleton and signs in. run waits after each command so the app's
 * double-tap guard does not swallow the next tap. push copies bytes from the temporary folder into
 * a container folder, and container reads a file back from the app's files directory. extractJob
 * covers a plain zip, overwriting, a file that is not a zip, a password zip and the preview
 * screen. The two search tests cover matching, the history and opening a hit.
 */
package com.privenex.polarisoffice4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.polarisoffice.entbiz.gd.viewer.GDServiceEventListenerTest;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.polarisoffice4.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice4.search.SearchListActivity;
import com.privenex.polarisoffice5.search.SearchListManager;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.zip.UnzipTest;

import device.Phone;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The browser's zip extraction and the file search, as a user runs them after signing in.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipAndSearchTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	Phone phone;

	@Before
	public void signIn() {
		// The history keeps its first context.
		ReflectionHelpers.setStaticField(SearchListManager.class, "mSearchListManager", null);
		phone = GDServiceEventListenerTest.signIn();
	}

	/** Runs a command, then lets the app's double-tap guard pass; answers the screen after the command. */
	String run(String cmd) {
		// The screen is captured before the wait, so callers see the state right after the
		// command.
		String s = phone.run(cmd);
		phone.run("wait 600");
		return s;
	}

	String text(int id) {
		return phone.app.getString(id);
	}

	void push(String folder, String name, byte[] content) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), content);
		phone.run("push " + f + " " + folder);
	}

	byte[] container(String path) throws Exception {
		// The path is prefixed with "container": "/document/tree/top.txt" reads
		// files/container/document/tree/top.txt.
		return Files.readAllBytes(new File(phone.app.getFilesDir(), "container" + path).toPath());
	}

	@Test
	public void extractJob() throws Exception {
		// 90000 bytes make one large entry. The pattern shifts by one every 1000 bytes, so the
		// 251-byte cycle does not repeat exactly: i=1500 gives 245+1=246, stored as byte -10.
		byte[] big = new byte[90000];
		for (int i = 0; i < big.length; i++)
			big[i] = (byte) (i % 251 + i / 1000);
		byte[] top = "top level".getBytes("UTF-8");
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(b);
		// Explicit directory entries, named with a trailing slash, are what the preview at the end
		// is expected to list.
		for (String dir : new String[] { "docs/", "docs/deep/" })
			zos.putNextEntry(new ZipEntry(dir));
		zos.putNextEntry(new ZipEntry("docs/deep/big.bin"));
		zos.write(big);
		zos.putNextEntry(new ZipEntry("top.txt"));
		zos.write(top);
		zos.close();
		push("/document", "tree.zip", b.toByteArray());
		// UnzipTest.zip builds a password zip with the same two entries, so its extracted files
		// can be checked against the same arrays.
		push("/document", "locked.zip", UnzipTest.zip("open sesame", "top.txt", top, "docs/deep/big.bin", big));
		// Named .zip but holding plain text, so extraction must fail and leave no folder behind.
		push("/document", "notzip.zip", "just text".getBytes("UTF-8"));
		run("tap home_ico_browser");

		// Extract: a folder beside the zip with the same tree and bytes.
		assertTrue(run("tap tree.zip").contains("Extract tree.zip?"));
		// button1 is the dialog's positive button and starts the extraction.
		assertTrue(run("tap button1").contains(text(R.string.fm_msg_unzip_success)));
		assertArrayEquals(big, container("/document/tree/docs/deep/big.bin"));
		assertArrayEquals(top, container("/document/tree/top.txt"));

		// The folder exists: asked first, and Yes writes the files again.
		Files.write(new File(phone.app.getFilesDir(), "container/document/tree/top.txt").toPath(), new byte[1]);
		run("tap tree.zip");
		// The first button1 confirms extracting, and the second answers Yes to the overwrite
		// question.
		assertTrue(run("tap button1").contains(text(R.string.cm_msg_overwrite)));
		assertTrue(run("tap button1").contains(text(R.string.fm_msg_unzip_success)));
		assertArrayEquals(top, container("/document/tree/top.txt"));

		run("tap notzip.zip");
		assertTrue(run("tap button1").contains(text(R.string.fm_err_extract_zipfile)));
		assertFalse(new File(phone.app.getFilesDir(), "container/document/notzip").exists());

		// A password zip asks for the password; a wrong one is refused, the right one extracts.
		run("tap locked.zip");
		run("tap button1");
		assertTrue(phone.top() instanceof FileManagerInputDialog);
		// The typed password has a trailing "!", so it differs from the zip's and must be refused.
		run("type fm_input_edit open sesame!");
		assertTrue(run("tap fm_input_ok").contains(text(R.string.fm_err_extract_password)));
		run("tap locked.zip");
		// Two confirmations come before the password dialog on this second attempt.
		run("tap button1");
		run("tap button1");
		run("type fm_input_edit open sesame");
		assertTrue(run("tap fm_input_ok").contains(text(R.string.fm_msg_unzip_success)));
		assertArrayEquals(big, container("/document/locked/docs/deep/big.bin"));
		assertArrayEquals(top, container("/document/locked/top.txt"));

		// Preview lists the entries, and extracting from it can move into the folder.
		run("tap tree.zip");
		// button3 opens the preview of the entries instead of extracting.
		String s = run("tap button3");
		for (String entry : new String[] { "docs/", "docs/deep/", "docs/deep/big.bin", "top.txt" })
			assertTrue(s, s.contains("\"" + entry + "\""));
		// With the move option on, the browser opens the new folder after extracting: the listing
		// shows ".." and top.txt but no tree.zip.
		run("tap fm_unzip_move");
		run("tap fm_unzip_extract");
		s = run("tap button1");
		assertTrue(s, phone.top() instanceof OfficeFileBrowser && s.contains("\"..\"") && s.contains("\"top.txt\"") && !s.contains("tree.zip"));
	}

	@Test
	public void searchJob() throws Exception {
		// Only rep.txt and q1REPort.docx match "rep". The second differs in case and lies two
		// folders down, so the search ignores case and goes into subfolders.
		push("/document", "rep.txt", new byte[3]);
		push("/document/a", "other.txt", new byte[3]);
		push("/document/a/b", "q1REPort.docx", new byte[3]);
		run("tap home_ico_browser");

		run("tap title_menu_search");
		assertTrue(phone.top() instanceof SearchListActivity);
		run("type po_search_edit rep");
		String s = run("tap po_search_button");
		assertTrue(s, s.contains("\"rep.txt\"") && s.contains("\"q1REPort.docx\"") && !s.contains("other.txt"));

		// The hit picked opens the browser at its folder.
		s = run("tap q1REPort.docx");
		// The browser opens at /document/a/b, the hit's own folder, so rep.txt from /document is
		// not listed.
		assertTrue(s, phone.top() instanceof OfficeFileBrowser && s.contains("\"q1REPort.docx\"") && !s.contains("rep.txt"));

		// The word is in the history next time; a word nothing holds says so.
		s = run("tap title_menu_search");
		// The word searched before is offered in the history list.
		assertTrue(s, s.contains("[po_search_itemlist] \"rep\""));
		run("type po_search_edit zzz");
		s = run("tap po_search_button");
		// A search with no hits shows the no-result message and an empty list.
		assertTrue(s, s.contains(text(R.string.fm_msg_search_no_result)) && s.contains("0 rows"));
	}

	@Test
	public void homeSearchOpensThePickedFile() throws Exception {
		// A PDF header and end marker only, placed three folders under /document.
		push("/document/work/deep", "old_report.pdf", "%PDF-1.4\n%%EOF\n".getBytes("UTF-8"));
		run("tap title_menu_search");
		run("type po_search_edit report");
		run("tap po_search_button");
		run("tap old_report.pdf");
		assertTrue(phone.top() instanceof PDFViewerActivity);
		// Opening a hit from the search adds it to the front of the recent list under its
		// container path.
		assertEquals("/document/work/deep/old_report.pdf", RecentFileManager.getInstance().getRecentFiles(phone.app).get(0).getAbsolutePath());
		run("back");
		// Back from the viewer returns to the home, where the search started.
		assertTrue(phone.top() instanceof OfficeHomeActivity);
	}
}
