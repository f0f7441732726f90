/*
 * Drives the signed-in app through opening documents and checks which activity ends up on top.
 * document writes a minimal file chosen by the name's extension, pdf assembles a PDF with a
 * correct cross-reference table, and start signs in through GDServiceEventListenerTest and pushes
 * the files into /document. freshEngine runs before each test and clears the per-process engine
 * and thumbnail singletons. The first test opens each type from the browser and then from the home
 * carousel. The second checks that an empty file and a deleted recent file each end with a toast
 * and no open viewer.
 */
package com.privenex.polarisoffice4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privenex.common.database.ThumbnailManager;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice.entbiz.gd.viewer.GDServiceEventListenerTest;
import com.privenex.polarisoffice4.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;
import com.privenex.porting.file.PLFile;
import device.Phone;
import java.io.File;
import java.io.FileOutputStream;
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
 * Opening documents: the launcher routes each type to its screen, from the browser and from the
 * home carousel; a file the engine cannot open shows the error and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeLauncherActivityTest {
	/** A PDF of two pages with two annotations on the first and one on the second. */
	public static final String PDF = pdf(
			"<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R 4 0 R] /Count 2 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Annots [5 0 R 6 0 R] >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Annots [7 0 R] >>",
			"<< /Type /Annot /Subtype /Text /Rect [100 700 120 720] /Contents (First note) >>",
			"<< /Type /Annot /Subtype /Highlight /Rect [50 600 300 620] /Contents (Marked line) >>",
			"<< /Type /Annot /Subtype /Square /Rect [100 100 200 200] /Contents (Box on page two) >>");

	@Rule
	public TemporaryFolder host = new TemporaryFolder();

	Phone phone;

	@Before
	public void setUp() {
		freshEngine();
	}

	/** The engine and the thumbnail store are one per process. */
	public static void freshEngine() {
		// Both singletons are cleared by reflection so that engine or thumbnail state built for an
		// earlier test's application is not reused here.
		ReflectionHelpers.setStaticField(ThumbnailManager.class, "mThumbnailManager", null);
		ReflectionHelpers.setStaticField(EvInterface.class, "m_oInterface", null);
	}

	/** Signs in, agrees to the licence and pushes the named documents into /document. */
	public static Phone start(TemporaryFolder host, String... names) throws Exception {
		// signIn resets the start statics itself and returns with the home screen showing, after
		// the licence has been agreed to.
		Phone phone = GDServiceEventListenerTest.signIn();
		for (String name : names)
			phone.run("push " + document(host, name) + " /document");
		return phone;
	}

	/** Writes a small document of the name's type: office files are zips, PDF is PDF, "empty" is 0 bytes. */
	static File document(TemporaryFolder host, String name) throws Exception {
		File f = new File(host.getRoot(), name);
		FileOutputStream os = new FileOutputStream(f);
		if (name.endsWith(".pdf")) {
			// ISO-8859-1 writes each char as one byte, so the byte offsets that pdf records in the
			// xref table match the file on disk.
			os.write(PDF.getBytes("ISO-8859-1"));
		} else if (name.endsWith(".txt")) {
			os.write("hello\n".getBytes());
		} else if (!name.startsWith("empty")) {
			ZipOutputStream zip = new ZipOutputStream(os);
			zip.putNextEntry(new ZipEntry("[Content_Types].xml"));
			zip.write("<Types/>".getBytes());
			zip.closeEntry();
			// finish writes the zip's central directory without closing os, which is closed below
			// on every branch.
			zip.finish();
		}
		os.close();
		return f;
	}

	static String pdf(String... objects) {
		StringBuilder b = new StringBuilder("%PDF-1.4\n");
		// at[i] keeps the byte offset where object i+1 starts, which the xref table needs.
		int[] at = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			at[i] = b.length();
			b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		// The offset of the "xref" keyword is written after startxref so a reader can find the
		// table from the end of the file.
		int xref = b.length();
		// The size is objects+1 because entry 0 is the free-list head; with the seven objects of
		// PDF the subsection header reads "0 8".
		b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int a : at)
			b.append(String.format("%010d 00000 n \n", a));
		b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return b.toString();
	}

	String open(String name, Class<?> screen) {
		String s = phone.run("tap " + name);
		// Compares the class of the top activity, so a wrong route fails even when the screen text
		// shows the right name.
		assertEquals(s, screen, phone.top().getClass());
		return s;
	}

	@Test
	public void eachTypeOpensInItsScreenFromTheBrowserAndTheCarousel() throws Exception {
		phone = start(host, "report.docx", "sheet.xlsx", "slides.pptx", "notes.pdf", "readme.txt");
		phone.run("tap home_ico_browser");
		open("readme.txt", TextEditorActivity.class);
		phone.run("back");
		String[] names = { "report.docx", "sheet.xlsx", "notes.pdf", "slides.pptx" };
		Class<?>[] screens = { WordEditorActivity.class, EvBaseViewerActivity.class, PDFViewerActivity.class, SlideShowActivity.class };
		for (int i = 0; i < names.length; i++) {
			String s = open(names[i], screens[i]);
			assertTrue(s, s.contains("[common_actionbar_title] TextView \"" + names[i] + "\""));
			// Index 2 is notes.pdf, the only two-page document, so it alone shows "1 / 2".
			assertTrue(s, s.contains(i == 2 ? "\"1 / 2\"" : "\"1 / 1\""));
			s = phone.run("back");
			assertEquals(s, OfficeFileBrowser.class, phone.top().getClass());
		}

		// The last document viewed leads the carousel, with its first page as the thumbnail.
		assertTrue(ThumbnailManager.getInstance(phone.app).getThumbnail(phone.app, new PLFile("/document/slides.pptx")) != null);
		// Back from the browser returns to the home; the wait lets the carousel reload its recent
		// list before its surface is tapped.
		phone.run("back");
		phone.run("wait 3000");
		// Tapping the carousel surface opens the item it leads with, the last document viewed.
		String s = phone.run("tap glsurfaceview");
		assertEquals(s, SlideShowActivity.class, phone.top().getClass());
		assertTrue(s, s.contains("\"slides.pptx\""));
		s = phone.run("back");
		assertEquals(s, OfficeHomeActivity.class, phone.top().getClass());
	}

	@Test
	public void aFileTheEngineCannotOpenShowsTheErrorAndCloses() throws Exception {
		phone = start(host, "empty.docx", "report.docx");
		phone.run("tap home_ico_browser");
		String s = phone.run("tap empty.docx");
		// The viewer closes on the failed open, so the browser is on top again with the error
		// toast.
		assertEquals(s, OfficeFileBrowser.class, phone.top().getClass());
		assertTrue(s, s.contains("toast: \"The document cannot be opened.\""));

		// A recent document removed since it was opened: the carousel still offers it.
		open("report.docx", WordEditorActivity.class);
		phone.run("back");
		phone.run("back");
		// The app's /document lives under files/container, so deleting this file removes the
		// document behind the recent entry.
		assertTrue(new File(phone.app.getFilesDir(), "container/document/report.docx").delete());
		phone.run("wait 3000");
		s = phone.run("tap glsurfaceview");
		assertEquals(s, OfficeHomeActivity.class, phone.top().getClass());
		assertTrue(s, s.contains("toast: \"The document cannot be opened.\""));
		// After the failed open from the carousel, no viewer is left registered as current.
		assertTrue(MyApplication.getInstance().getCurrentViewer() == null);
	}
}
