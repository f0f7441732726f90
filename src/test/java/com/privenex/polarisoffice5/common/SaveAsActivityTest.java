/*
 * Starts a fresh engine with three documents in /document and an empty keep.txt in
 * /document/Reports. The tests then open documents from the browser and drive Save As and Export
 * to PDF. EXISTS and SAVE_OFF are the exact screen lines for a name clash and for a disabled Save
 * button, and the tests watch both appear and go as names are typed. Results are checked on disk
 * through disk, which adds the container prefix.
 */
package com.privenex.polarisoffice5.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privenex.polarisoffice4.OfficeLauncherActivityTest;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;
import device.Phone;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Save As and Export to PDF from a viewer's menu, through their screens and the folder picker. */
@RunWith(RobolectricTestRunner.class)
public class SaveAsActivityTest {
	static final String EXISTS = "[save_error] TextView \"A file or folder with this name already exists.\"";
	static final String SAVE_OFF = "[common_actionbar_image_button] ImageButton \"Save\" (disabled)";

	@Rule
	public TemporaryFolder host = new TemporaryFolder();

	Phone phone;

	@Before
	public void setUp() throws Exception {
		OfficeLauncherActivityTest.freshEngine();
		phone = OfficeLauncherActivityTest.start(host, "report.docx", "slides.pptx", "notes.pdf");
		// keep.txt creates the Reports folder, so it can be picked as a target.
		phone.run("push " + host.newFile("keep.txt") + " /document/Reports");
		phone.run("tap home_ico_browser");
	}

	File disk(String path) {
		return new File(phone.app.getFilesDir(), "container" + path);
	}

	@Test
	public void saveAsWritesACopyUnderTheNameAndFolderChosen() throws Exception {
		phone.run("tap report.docx");
		String s = phone.run("menu Save as");
		assertEquals(s, SaveAsActivity.class, phone.top().getClass());
		// The document's own name is taken: refused with its message.
		assertTrue(s, s.contains("[saveas_editname] EditText \"report\"") && s.contains("\".docx\"") && s.contains(EXISTS) && s.contains(SAVE_OFF));
		// A blank name disables Save but shows no error message.
		s = phone.run("type saveas_editname  ");
		assertTrue(s, s.contains(SAVE_OFF) && !s.contains("save_error"));
		// A name starting with a dot is refused as not valid.
		s = phone.run("type saveas_editname .hidden");
		assertTrue(s, s.contains("[save_error] TextView \"The name is not valid.\"") && s.contains(SAVE_OFF));
		s = phone.run("type saveas_editname copy1");
		assertFalse(s, s.contains(SAVE_OFF) || s.contains("save_error"));

		// The folder button opens the picker on the document's own folder, /document.
		s = phone.run("tap saveas_btn");
		assertTrue(s, s.contains("[fm_path_text] TextView \"/document\""));
		phone.run("tap Reports");
		s = phone.run("tap fm_select_ok");
		// After picking, the button shows the chosen folder.
		assertTrue(s, s.contains("[saveas_btn] Button \"/document/Reports\""));
		s = phone.run("tap common_actionbar_image_button");
		// The viewer goes on with the copy.
		assertEquals(s, WordEditorActivity.class, phone.top().getClass());
		assertTrue(s, s.contains("[common_actionbar_title] TextView \"copy1.docx\""));
		// The copy has the same bytes as the original, which stays in place.
		assertArrayEquals(Files.readAllBytes(disk("/document/report.docx").toPath()), Files.readAllBytes(disk("/document/Reports/copy1.docx").toPath()));

		phone.run("back");
		s = phone.run("tap Reports");
		assertTrue(s, s.contains("\"copy1.docx\""));
		// The name now taken in that folder is refused there.
		phone.run("tap copy1.docx");
		s = phone.run("menu Save as");
		// Opened from Reports, Save As starts in that folder, where its default name copy1 is
		// taken.
		assertTrue(s, s.contains("[saveas_btn] Button \"/document/Reports\"") && s.contains(EXISTS) && s.contains(SAVE_OFF));
	}

	@Test
	public void exportToPdfWritesAPdfUnderTheNameChosen() throws Exception {
		phone.run("tap slides.pptx");
		String s = phone.run("menu Export to PDF");
		assertEquals(s, ExportToPdf.class, phone.top().getClass());
		// Export starts with the document's name and .pdf, and Save is enabled because no
		// slides.pdf was pushed.
		assertTrue(s, s.contains("[saveas_editname] EditText \"slides\"") && s.contains("\".pdf\"") && !s.contains(SAVE_OFF));
		s = phone.run("type saveas_editname notes");
		// notes clashes with the pushed notes.pdf.
		assertTrue(s, s.contains(EXISTS) && s.contains(SAVE_OFF));
		s = phone.run("type saveas_editname  ");
		assertTrue(s, s.contains(SAVE_OFF) && !s.contains("save_error"));
		phone.run("type saveas_editname deck");
		s = phone.run("tap common_actionbar_image_button");
		// After the export the slide show stays on the original document.
		assertEquals(s, SlideShowActivity.class, phone.top().getClass());
		assertTrue(s, s.contains("\"slides.pptx\""));
		// Reading as ISO-8859-1 maps each byte to one char, so the PDF header and the source name
		// can be searched as text.
		String pdf = new String(Files.readAllBytes(disk("/document/deck.pdf").toPath()), "ISO-8859-1");
		assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.contains("(slides.pptx)"));

		phone.run("back");
		s = phone.run("tap deck.pdf");
		assertEquals(s, PDFViewerActivity.class, phone.top().getClass());
		// The exported PDF has one page.
		assertTrue(s, s.contains("\"1 / 1\""));
	}
}
