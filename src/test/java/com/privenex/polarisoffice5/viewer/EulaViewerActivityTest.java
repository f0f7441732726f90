/*
 * Signs in through a shared helper and opens Settings. For each of three legal-text entries it
 * taps the entry, checks the viewer's title and the first line of its body, then goes back to
 * Settings before the next entry.
 */
package com.privenex.polarisoffice5.viewer;

import static org.junit.Assert.assertTrue;

import com.privenex.polarisoffice.entbiz.gd.viewer.GDServiceEventListenerTest;
import device.Phone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The legal texts that Settings opens: licence, copyright and help. */
@RunWith(RobolectricTestRunner.class)
public class EulaViewerActivityTest {
	@Test
	public void legalTextsOpenAndBackReturns() throws Exception {
		Phone phone = GDServiceEventListenerTest.signIn();
		phone.run("menu Settings");
		// Each row holds the tap target, the expected title and the body's first line; the check
		// adds a newline after that line, so only the start of the text must match.
		String[][] texts = { { "setting_eula", "EULA", "Licence agreement" },
				{ "setting_copyright", "Copyrights information", "Copyright" }, { "setting_help", "Help", "Help" } };
		for (String[] t : texts) {
			String s = phone.run("tap " + t[0]);
			assertTrue(s, s.contains("EulaViewerActivity") && s.contains("[view_title] TextView \"" + t[1] + "\"")
					&& s.contains("[view_text] TextView \"" + t[2] + "\n"));
			assertTrue(phone.run("back").contains("SettingActivity"));
		}
	}
}
