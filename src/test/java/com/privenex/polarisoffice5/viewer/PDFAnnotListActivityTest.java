/*
 * Runs the app end to end through the Phone test device. It starts a fresh engine, opens notes.pdf
 * from the browser and opens the annotation list from the menu, then checks each row's icon, text
 * and page. Finally it taps rows and checks the page counter the viewer shows afterwards.
 */
package com.privenex.polarisoffice5.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privenex.polarisoffice4.OfficeLauncherActivityTest;
import device.Phone;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PDF viewer's annotation list: what the PDF holds, and a tap moves the viewer to it. */
@RunWith(RobolectricTestRunner.class)
public class PDFAnnotListActivityTest {
	/**
	 * Host folder handed to start for the launched app's files; JUnit deletes it after the test.
	 */
	@Rule
	public TemporaryFolder host = new TemporaryFolder();

	@Test
	public void listShowsTheAnnotationsAndATapGoesToOne() throws Exception {
		OfficeLauncherActivityTest.freshEngine();
		Phone phone = OfficeLauncherActivityTest.start(host, "notes.pdf");
		phone.run("tap home_ico_browser");
		String s = phone.run("tap notes.pdf");
		assertTrue(s, s.contains("\"1 / 2\""));
		s = phone.run("menu Annotations");
		assertEquals(s, PDFAnnotListActivity.class, phone.top().getClass());
		assertTrue(s, s.contains("\"Annotations (3)\""));
		// Splitting on each row's indicator tag leaves the text before the first row as element 0,
		// so three rows give four parts and row i is element i + 1.
		String[] rows = s.split("\\[annot_item_indicator\\]");
		assertEquals(s, 4, rows.length);
		String[][] expected = { { "ico_pdf_sticky", "First note", "1 page" }, { "ico_pdf_highlight", "Marked line", "1 page" },
				{ "ico_pdf_rectangle", "Box on page two", "2 page" } };
		for (int i = 0; i < expected.length; i++)
			assertTrue(rows[i + 1], rows[i + 1].contains("<" + expected[i][0] + ">") && rows[i + 1].contains("\"" + expected[i][1] + "\"")
					&& rows[i + 1].contains("\"" + expected[i][2] + "\""));

		s = phone.run("tap Box on page two");
		assertEquals(s, PDFViewerActivity.class, phone.top().getClass());
		assertTrue(s, s.contains("\"2 / 2\""));
		// Reopening the list from page 2 and tapping the first note checks that moving back to
		// page 1 works too.
		phone.run("menu Annotations");
		s = phone.run("tap First note");
		assertTrue(s, s.contains("\"1 / 2\""));
	}
}
