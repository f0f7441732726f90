package com.privenex.polarisoffice.entbiz.gd.viewer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice4.home.UiTiffanyRecent;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.solmetro.gd.ui.LoginManager;
import com.solmetro.gd.ui.ProvisionState;
import device.Phone;
import java.util.concurrent.Executors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: sign-in (provisioning, refusal, unlock) and the licence gate, run as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static final String OK_DISABLED = "[COM_GOOD_GD_EPROV_ACCESS_BUTTON] Button \"OK\" (disabled)";

	@Before
	public void setUp() {
		freshProcess();
	}

	/** A new phone is a new process: the statics the start keeps are fresh. */
	public static void freshProcess() {
		ReflectionHelpers.setStaticField(MyApplication.class, "m_oOfficeHomeActivity", null);
		ReflectionHelpers.setStaticField(UiTiffanyRecent.class, "mUiTiffanyRecent", null);
		ReflectionHelpers.setStaticField(Utils.class, "m_lButtonDisabledAt", -1L);
		ReflectionHelpers.setStaticField(ProvisionState.class, "instance", null);
		ReflectionHelpers.setStaticField(LoginManager.class, "s_instance", null);
		ReflectionHelpers.setStaticField(TextEditorActivity.class, "s_oBufferWorker", Executors.newSingleThreadExecutor());
	}

	/** First start: provisioning with a good e-mail and key, past the logo to the licence screen. */
	public static String provision(Phone phone) {
		phone.run("launch");
		phone.run("type COM_GOOD_GD_EPROV_EMAIL_FIELD user@example.com");
		phone.run("type editTextForPin1 abcde");
		phone.run("type editTextForPin2 fghij");
		phone.run("type editTextForPin3 klmno");
		phone.run("tap COM_GOOD_GD_EPROV_ACCESS_BUTTON");
		return phone.run("wait 3000");
	}

	public static String unlock(Phone phone, String first) {
		phone.run("type editTextForPin1 " + first);
		phone.run("type editTextForPin2 fghij");
		phone.run("type editTextForPin3 klmno");
		phone.run("wait 600");
		return phone.run("tap COM_GOOD_GD_GDE_PROVISION_VIEW_NEXT_BUTTON");
	}

	@Test
	public void signInProvisionsThenUnlocksWithTheSameKey() {
		Phone phone = new Phone();
		String s = phone.run("launch");
		assertTrue(s, s.contains("GDInternalActivity") && s.contains("COM_GOOD_GD_EPROV_EMAIL_FIELD"));
		// The view refuses an empty e-mail and a short key by keeping OK disabled.
		phone.run("type editTextForPin1 abcde");
		phone.run("type editTextForPin2 fghij");
		s = phone.run("type editTextForPin3 klmno");
		assertTrue(s, s.contains(OK_DISABLED));
		phone.run("type COM_GOOD_GD_EPROV_EMAIL_FIELD user@example.com");
		s = phone.run("type editTextForPin3 klm");
		assertTrue(s, s.contains(OK_DISABLED));
		// A full key that fails the key check gets the view's alert.
		phone.run("type editTextForPin3 klm-o");
		s = phone.run("tap COM_GOOD_GD_EPROV_ACCESS_BUTTON");
		assertTrue(s, s.contains("Invalid PIN"));
		phone.run("tap OK");
		phone.run("type editTextForPin3 klmno");
		s = phone.run("tap COM_GOOD_GD_EPROV_ACCESS_BUTTON");
		assertTrue(s, s.contains("OfficeMainLogo"));
		s = phone.run("wait 3000");
		assertTrue(s, s.contains("LicenseAgreement"));
		s = phone.run("tap license_btn_agree");
		assertTrue(s, s.contains("OfficeHomeActivity") && s.contains("home_ico_browser") && s.contains("glsurfaceview"));

		// Leaving the app locks it: the unlock screen refuses another key and takes the first one.
		s = phone.run("back");
		assertTrue(s, s.contains("activity: none"));
		s = phone.run("launch");
		assertTrue(s, s.contains("COM_GOOD_GD_LOGIN_VIEW_ENTER_ACCESS_KEY"));
		// A short key sent by the keyboard's Done is not sent, and the fields stay open for the rest.
		phone.run("type editTextForPin1 abcde");
		phone.run("type editTextForPin3 klm");
		s = phone.run("key ENTER");
		assertTrue(s, s.contains("[editTextForPin3] EditText \"klm\"\n"));
		s = unlock(phone, "zzzzz");
		assertTrue(s, s.contains("Unlock Failed"));
		phone.run("tap OK");
		s = unlock(phone, "abcde");
		assertTrue(s, s.contains("OfficeMainLogo"));
		s = phone.run("wait 3000");
		assertTrue(s, s.contains("OfficeHomeActivity"));
		assertFalse(s, s.contains("LicenseAgreement"));
	}

	@Test
	public void decliningTheLicenceLeavesNoHomeAndAsksAgain() {
		Phone phone = new Phone();
		provision(phone);
		String s = phone.run("tap license_btn_decline");
		assertTrue(s, s.contains("activity: none"));
		phone.run("launch");
		unlock(phone, "abcde");
		s = phone.run("wait 3000");
		assertTrue(s, s.contains("LicenseAgreement"));
	}
}
