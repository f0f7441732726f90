/*
 * Pushes a one-byte report.docx and checks that the browser lists it with its extension. It then
 * turns the show-extensions switch off in Settings and on again. After each Back, the browser must
 * show "report" and then "report.docx". Settings is reached by a menu command, and a 600 ms wait
 * comes before each menu.
 */
package com.privenex.polarisoffice4.setting;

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

/** Menu, Settings: the version and the show-extensions switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Rule
	public TemporaryFolder host = new TemporaryFolder();

	@Test
	public void extensionSwitchIsSeenInTheBrowser() throws Exception {
		Phone phone = GDServiceEventListenerTest.signIn();
		File f = host.newFile("report.docx");
		FileOutputStream os = new FileOutputStream(f);
		os.write(1);
		os.close();
		phone.run("push " + f + " /document");
		assertTrue(phone.run("tap home_ico_browser").contains("\"report.docx\""));
		phone.run("wait 600");

		String s = phone.run("menu Settings");
		// Settings shows the version, and the switch starts as (on).
		assertTrue(s, s.contains("SettingActivity") && s.contains("Version 1.0") && s.contains("(on)"));
		phone.run("tap setting_show_ext");
		s = phone.run("back");
		assertTrue(s, s.contains("OfficeFileBrowser") && s.contains("\"report\""));
		phone.run("wait 600");

		// The switch keeps its off state when Settings is opened again.
		assertTrue(phone.run("menu Settings").contains("(off)"));
		phone.run("tap setting_show_ext");
		assertTrue(phone.run("back").contains("\"report.docx\""));
	}
}
