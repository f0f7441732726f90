/*
 * Pushes a two-byte report.docx, then opens and closes it from the browser. It reads the carousel
 * by tapping its GL surface and checking the screen that opens. The front panel opens report.docx,
 * and after one step right the next panel opens Sample_eng.docx.
 */
package com.privenex.polarisoffice4.home;

import static org.junit.Assert.assertTrue;

import com.privenex.polarisoffice.entbiz.gd.viewer.GDServiceEventListenerTest;
import device.Phone;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home's recent-documents carousel: a file opened once heads it, the sample documents follow,
 * and a tapped panel opens its document.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCarouselTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void carouselListsARecentFileThenTheSamples() throws Exception {
		File doc = tmp.newFile("report.docx");
		FileOutputStream os = new FileOutputStream(doc);
		os.write("PK".getBytes());
		os.close();
		Phone phone = GDServiceEventListenerTest.signIn();
		phone.run("push " + doc.getPath() + " /document");
		phone.run("tap home_ico_browser");
		phone.run("tap report.docx");
		phone.run("back");
		// The two backs leave the document and then the browser, returning to the home.
		phone.run("back");
		// A 3000 ms wait comes before each tap on the carousel.
		phone.run("wait 3000");
		String s = phone.run("tap glsurfaceview");
		assertTrue(s, s.contains("report.docx"));
		phone.run("back");
		phone.run("wait 3000");
		// One step right moves the carousel to the panel after the recent file.
		phone.run("key KEYCODE_DPAD_RIGHT");
		s = phone.run("tap glsurfaceview");
		assertTrue(s, s.contains("Sample_eng.docx"));
	}
}
