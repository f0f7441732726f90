/*
 * Runs the app end to end: after signIn, three files are pushed into /document, two are opened
 * from the browser one after the other, and the provider's recent_files URI is queried. Only the
 * two opened documents should come back, each as its name and an intent URI under
 * polaris_office_recent.
 */
package com.privenex.filemanager.database.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;
import android.provider.LiveFolders;
import com.privenex.polarisoffice.entbiz.gd.viewer.GDServiceEventListenerTest;
import device.Phone;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recent-files provider: a query of its URI lists the documents the user opened. */
@RunWith(RobolectricTestRunner.class)
public class RecentFileCPTest {
	@Rule
	public TemporaryFolder host = new TemporaryFolder();

	@Test
	public void queryListsTheRecentFiles() throws Exception {
		Phone phone = GDServiceEventListenerTest.signIn();
		for (String name : new String[] { "plan.docx", "notes.txt", "unopened.pdf" }) {
			// Each file's content is its own name, so no file is empty.
			File f = host.newFile(name);
			FileOutputStream os = new FileOutputStream(f);
			os.write(name.getBytes());
			os.close();
			phone.run("push " + f + " /document");
		}
		phone.run("tap home_ico_browser");
		for (String name : new String[] { "plan.docx", "notes.txt" }) {
			phone.run("wait 600");
			phone.run("tap " + name);
			phone.run("wait 1000");
			// Back leaves the document before the next one is tapped.
			phone.run("back");
		}

		Cursor c = phone.app.getContentResolver().query(Uri.parse("content://com.privenex.polarisoffice5.entbiz/recent_files"),
				null, null, null, null);
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext())
			rows.add(c.getString(c.getColumnIndex(LiveFolders.NAME)) + " " + c.getString(c.getColumnIndex(LiveFolders.INTENT)));
		c.close();
		// unopened.pdf was pushed but never tapped, so it must not count.
		assertEquals(2, rows.size());
		assertTrue(rows.toString(), rows.contains("plan.docx polaris_office_recent:///document/plan.docx"));
		assertTrue(rows.toString(), rows.contains("notes.txt polaris_office_recent:///document/notes.txt"));
	}
}
