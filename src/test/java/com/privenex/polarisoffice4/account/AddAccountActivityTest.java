/*
 * Tests adding and removing cloud accounts through the Clouds popup, against a local CloudServer
 * that setUp starts on the port of the Google Docs base-URL string and tearDown stops. resetCloud
 * clears the four account and storage singletons so each test builds them from its own
 * application. addAccount fills the Google Docs form. config and account build the rows that
 * accountStoreRules inserts straight into WebAccountManager. The UI tests cover a wrong password,
 * a disabled OK for bad input, a duplicate account, keeping accounts across a restart, removal,
 * and a password with a leading space.
 */
package com.privenex.polarisoffice4.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import cloud.CloudServer;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice.entbiz.gd.viewer.GDServiceEventListenerTest;
import com.privenex.polarisoffice.entbiz.gd.viewer.StartTest;
import device.Phone;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AddAccountActivityTest {
	/**
	 * Public because GoogleServiceOperationTest logs in to the same server with this account.
	 */
	public static final String EMAIL = "ann@example.com", PASSWORD = "secret";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	CloudServer server;

	/** The cloud singletons outlive a test's application: each test starts with none. */
	public static void resetCloud() {
		ReflectionHelpers.setStaticField(WebAccountManager.class, "m_oInstance", null);
		ReflectionHelpers.setStaticField(WebFileManager.class, "m_oInstance", null);
		ReflectionHelpers.setStaticField(WebStorage.class, "m_oInstance", null);
		ReflectionHelpers.setStaticField(WebStorageAPI.class, "m_oInstance", null);
	}

	/** The stand-in cloud on the port the plug-in's setting names, with one account. */
	public static CloudServer startCloud(File root) throws Exception {
		Map<String, String> accounts = new HashMap<String, String>();
		accounts.put(EMAIL, PASSWORD);
		// The server listens on the port this URL names, so the app's requests reach it.
		String url = RuntimeEnvironment.getApplication().getString(R.string.google_docs_base_url);
		CloudServer server = new CloudServer(Uri.parse(url).getPort(), root, accounts);
		server.start();
		return server;
	}

	/** From the Clouds popup: Google Docs, the account's e-mail and password. */
	public static String addAccount(Phone phone, String password) {
		phone.run("tap Google Docs");
		phone.run("type po_account_id " + EMAIL);
		phone.run("type po_account_password " + password);
		phone.run("tap btn_confirm");
		// The wait lets the login round trip to the server finish before the screen is captured.
		return phone.run("wait 1000");
	}

	@Before
	public void setUp() throws Exception {
		resetCloud();
		server = startCloud(tmp.getRoot());
	}

	@After
	public void tearDown() {
		// Stopped after each test so the next setUp can bind the same fixed port again.
		server.stop();
	}

	@Test
	public void addAndRemoveAnAccount() {
		Phone phone = GDServiceEventListenerTest.signIn();
		String s = phone.run("tap home_ico_clouds");
		assertTrue(s, s.contains("\"Google Docs\""));
		s = addAccount(phone, "wrong");
		assertTrue(s, s.contains("[po_account_error] TextView \"The account or password is not correct.\""));
		phone.run("tap button1");
		// A blank password keeps OK disabled.
		s = phone.run("type po_account_password  ");
		assertTrue(s, s.contains("[btn_confirm] Button \"OK\" (disabled)"));
		// An id without "@" keeps OK disabled even with the right password.
		phone.run("type po_account_id ann.example.com");
		s = phone.run("type po_account_password " + PASSWORD);
		assertTrue(s, s.contains("[btn_confirm] Button \"OK\" (disabled)"));
		phone.run("type po_account_id " + EMAIL);
		phone.run("tap btn_confirm");
		s = phone.run("wait 1000");
		assertTrue(s, s.contains("[cm_cloud_menu_name] \"" + EMAIL + "\"") && s.contains("The account has been added."));

		// Adding the same e-mail a second time is refused with a message.
		phone.run("tap Add account");
		phone.run("tap Google Docs");
		phone.run("type po_account_id " + EMAIL);
		phone.run("type po_account_password " + PASSWORD);
		s = phone.run("tap btn_confirm");
		assertTrue(s, s.contains("This account has already been added."));
		phone.run("tap button1");
		phone.run("back");

		// Left and started again: the account is still there.
		phone.run("back");
		phone.run("launch");
		StartTest.unlock(phone, "abcde");
		phone.run("wait 3000");
		s = phone.run("tap home_ico_clouds");
		assertTrue(s, s.contains("[cm_cloud_menu_name] \"" + EMAIL + "\""));

		// A long tap offers removal; Yes removes the account and leaves the Google Docs service
		// row.
		phone.run("longtap " + EMAIL);
		s = phone.run("tap Yes");
		assertFalse(s, s.contains(EMAIL));
		assertTrue(s, s.contains("\"Google Docs\""));
	}

	/** The password goes to the service as typed; a service row without an account offers no removal. */
	@Test
	public void passwordAsTypedAndNoRemovalOfAServiceRow() throws Exception {
		// The server is restarted on the same port with a password that starts with a space, so
		// the add succeeds only if the app sends the space as typed.
		server.stop();
		Map<String, String> accounts = new HashMap<String, String>();
		accounts.put(EMAIL, " " + PASSWORD);
		server = new CloudServer(server.getPort(), tmp.getRoot(), accounts);
		server.start();
		Phone phone = GDServiceEventListenerTest.signIn();
		phone.run("tap home_ico_clouds");
		String s = addAccount(phone, " " + PASSWORD);
		assertTrue(s, s.contains("The account has been added."));

		// Box gets a service row but no account, and a long tap on it offers no Yes.
		WebStorageAPI.WSConfigDataList.add(config("Box"));
		phone.run("back");
		phone.run("wait 600");
		phone.run("tap home_ico_clouds");
		s = phone.run("longtap Box");
		assertFalse(s, s.contains("\"Yes\""));
	}

	@Test
	public void accountStoreRules() throws Exception {
		// The app finds its plug-ins at start (Google Docs answers); a second service is made up.
		WebStorageAPI.clearConfigData();
		// Polls up to 500 rounds of 10 ms, about 5 s, until Google Docs is service 0 again. Idling
		// the main looper runs the tasks that reload the plug-ins.
		for (int i = 0; i < 500 && WebStorageAPI.getServiceTypeByName("Google Docs") != 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		WebStorageAPI.WSConfigDataList.add(config("Box"));
		WebAccountManager store = WebAccountManager.getInstance(RuntimeEnvironment.getApplication());
		// Service 0 is Google Docs and service 1 is the Box row added above.
		store.insertWebAccount(account(0, "a@x.com"));
		store.insertWebAccount(account(1, "b@x.com"));

		assertTrue(store.isExist(account(0, "a@x.com")));
		// isExist matches service and name together, so the same name under service 1 is not
		// found.
		assertFalse(store.isExist(account(1, "a@x.com")));
		assertEquals(2, store.getWebAccountCount());
		ArrayList<WebAccountListItem> list = store.getWebAccountList();
		assertEquals("a@x.com", list.get(0).nickName);
		assertEquals("t-a@x.com", list.get(0).authToken1);
		assertTrue(list.get(1).isAccount && list.get(1).serviceType == 1);
		assertEquals(1, store.getWebAccountList("Box").size());

		// An account whose plug-in no longer answers is not offered; its service moves up.
		WebStorageAPI.WSConfigDataList.remove(0);
		list = store.getWebAccountList();
		assertEquals(1, list.size());
		assertEquals(0, list.get(0).serviceType);

		// Deleting the listed Box account leaves one stored row, the Google Docs account, which is
		// still not offered.
		store.deleteAccount(list.get(0));
		assertEquals(1, store.getWebAccountCount());
		assertTrue(store.getWebAccountList().isEmpty());
	}

	static WebStorageConfigData config(String name) {
		WebStorageConfigData data = new WebStorageConfigData();
		data.WSName = name;
		return data;
	}

	/**
	 * The token is "t-" plus the id, so a read-back can be told apart from the name.
	 */
	static WebAccountListItem account(int service, String id) {
		WebAccountListItem item = new WebAccountListItem();
		item.serviceType = service;
		item.name = id;
		item.authToken1 = "t-" + id;
		return item;
	}
}
