package com.privenex.polarisoffice.entbiz.gd.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solmetro.gd.icc.GDService;
import device.Phone;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Files that another app of the container sends (ICC), and view requests from apps outside it. */
@RunWith(RobolectricTestRunner.class)
public class GDServiceEventListenerTest {
	@Rule
	public TemporaryFolder host = new TemporaryFolder();

	/** Signs in on a fresh start (a new process: the app's statics fresh) and agrees to the licence: the home shows. */
	public static Phone signIn() {
		StartTest.freshProcess();
		Phone phone = new Phone();
		StartTest.provision(phone);
		phone.run("tap license_btn_agree");
		phone.run("wait 600");
		return phone;
	}

	@Before
	public void freshProcess() {
		// The app's ICC state lives in static singletons, one per process.
		ReflectionHelpers.setStaticField(GDEventHelper.class, "_instance", null);
		ReflectionHelpers.setStaticField(GDServiceEventListener.class, "_instance", null);
		ReflectionHelpers.setStaticField(GDServiceEventListener.class, "_poLauncherActivity", null);
	}

	File file(String name) throws Exception {
		File f = new File(host.getRoot(), name);
		FileOutputStream os = new FileOutputStream(f);
		os.write(name.getBytes());
		os.close();
		return f;
	}

	@Test
	public void receivedFilesOpenInTheViewerAndTheHomeStillOpensLater() throws Exception {
		Phone phone = signIn();
		phone.run("push " + file("mine.docx") + " /document");
		phone.run("tap home_ico_browser");
		phone.run("wait 600");
		assertTrue(phone.run("tap mine.docx").contains("\"mine.docx\""));
		int replies = GDService.getReplies().size();

		phone.run("deliver " + file("sent.docx"));
		String s = phone.run("wait 1500");
		assertTrue(s, s.contains("WordEditorActivity") && s.contains("\"sent.docx\""));
		phone.run("deliver " + file("second.docx"));
		s = phone.run("wait 1500");
		assertTrue(s, s.contains("\"second.docx\""));
		assertEquals(replies + 2, GDService.getReplies().size());

		// No attachment: only the reply. A front request brings the sender's receiving activity forward.
		phone.run("deliver");
		s = phone.run("front");
		assertTrue(s, s.contains("\"second.docx\""));
		assertEquals(replies + 3, GDService.getReplies().size());
		assertEquals("com.example.sender.IccReceivingActivity",
				GDService.getBroughtToFront().get(GDService.getBroughtToFront().size() - 1));

		// The viewers opened before were closed: Back leaves the browser, the home, then the app.
		assertTrue(phone.run("back").contains("OfficeFileBrowser"));
		phone.run("wait 600");
		assertTrue(phone.run("back").contains("OfficeHomeActivity"));
		phone.run("wait 600");
		phone.run("back");
		assertNull(phone.top());
		phone.run("launch");
		StartTest.unlock(phone, "abcde");
		s = phone.run("wait 3000");
		assertTrue(s, s.contains("OfficeHomeActivity"));
	}

	@Test
	public void viewRequestsFromOutsideAreRefused() throws Exception {
		Phone phone = new Phone();
		String s = phone.run("view " + file("outside.docx"));
		assertTrue(s, s.contains("toast: \"" + phone.app.getString(R.string.str_not_support_3rd_party_app) + "\""));
		assertNull(phone.top());
	}
}
