/*
 * Drives UpdateService under Robolectric against a real HTTP server on the loopback address, which
 * hands out the version XML held in the field xml for any path ending in .xml and the fixed APK
 * bytes for any other path. Each check rewrites xml, binds a new service with the check URL and
 * CURRENT as the installed version, polls until the service stops itself, and then insists on
 * exactly one answer broadcast. The first test walks through update, download, latest, Wi-Fi only,
 * no network and a dead server; the second pins the version rule and the device match.
 */
package com.privenex.common.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The update check against a version server on loopback: its three answers, the version rule, the download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	static final String CURRENT = "1.0.5100.0";
	/**
	 * Served for every path not ending in .xml; the downloaded file is compared with it byte for
	 * byte.
	 */
	static final byte[] APK = "new app".getBytes();

	HttpServer server;
	String base;
	/**
	 * Read by the handler on each request, so a test may change it between checks without
	 * restarting the server.
	 */
	String xml;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, and base is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws java.io.IOException {
				byte[] body = x.getRequestURI().getPath().endsWith(".xml") ? xml.getBytes("UTF-8") : APK;
				x.sendResponseHeaders(200, body.length);
				OutputStream os = x.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		// base ends in a slash, so base + "version.xml" and the DownloadURL base + "new.apk" both
		// resolve to this server.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		// Null when the first test has already stopped the server itself.
		if (server != null)
			server.stop(0);
	}

	String versionXml(String model, String android, String version) {
		// One Device entry whose DownloadURL points back at this server; FileName carries a
		// folder, yet the test expects the saved file to be just new.apk.
		return "<Update><Device model=\"" + model + "\"><AndroidMajorVersion>" + android + "</AndroidMajorVersion>"
				+ "<Version>" + version + "</Version><DownloadURL>" + base + "new.apk</DownloadURL>"
				+ "<FileName>office/new.apk</FileName></Device></Update>";
	}

	/** Binds a fresh service to the check URL and answers the broadcasts it sent (waiting for stopSelf). */
	List<Intent> check(UpdateService[] out, String version, String url) throws Exception {
		// The Android major is RELEASE before its first dot, so "4.4.2" would give "4"; with the
		// device's own model this leaves the version as the only deciding field.
		xml = versionXml(Build.MODEL, Build.VERSION.RELEASE.split("\\.")[0], version);
		return bind(out, url);
	}

	List<Intent> bind(UpdateService[] out, String url) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Clears earlier broadcasts so answer sees only this service's.
		shadowOf(app).clearBroadcastIntents();
		Intent intent = new Intent(app, UpdateService.class);
		intent.putExtra("DOWNLOAD_URL", url);
		intent.putExtra("CURRENT_VER", CURRENT);
		UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().bind().get();
		if (out != null)
			out[0] = service;
		return waitForBroadcast(service);
	}

	static List<Intent> waitForBroadcast(UpdateService service) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Up to 500 polls 20 ms apart, about ten seconds.
		for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++)
			Thread.sleep(20);
		assertTrue("the service did not finish", shadowOf(service).isStoppedBySelf());
		return shadowOf(app).getBroadcastIntents();
	}

	/** The service's one answer among the app's broadcasts. */
	static Intent answer(List<Intent> sent) {
		List<Intent> answers = new ArrayList<Intent>();
		for (Intent i : sent)
			if (i.getAction().startsWith("com.privenex.polarisoffice5.entbiz.ACTION_"))
				answers.add(i);
		// No answer or two answers fail, printing what was found.
		assertEquals("one answer: " + answers, 1, answers.size());
		return answers.get(0);
	}

	@Test
	public void answersUpdateLatestOrNetworkErrorAndDownloads() throws Exception {
		UpdateService[] service = new UpdateService[1];
		Intent sent = answer(check(service, "1.0.5101.0", base + "version.xml"));
		assertEquals(UpdateService.DOCMASTER_UPDATE_AVAILABE, sent.getAction());
		assertEquals("1.0.5101.0", sent.getStringExtra("NEW_VERSION"));

		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		// Clears the shadow's stop flag left by the check, so the wait below ends only at the stop
		// after the download.
		ReflectionHelpers.setField(shadowOf(service[0]), "selfStopped", false);
		service[0].downloadProcess();
		sent = answer(waitForBroadcast(service[0]));
		assertEquals(UpdateService.DOCMASTER_DOWNLOAD_COMPLETE, sent.getAction());
		String name = sent.getStringExtra(UpdateService.APK_FILE_NAME_FOR_INSTALL);
		assertEquals("new.apk", name);
		File saved = new File(RuntimeEnvironment.getApplication().getDir("polarisTemp", Context.MODE_PRIVATE), name);
		assertArrayEquals(APK, Files.readAllBytes(saved.toPath()));

		// A server version equal to CURRENT is no update.
		assertEquals(UpdateService.DOCMASTER_LATEST_VERSION, answer(check(null, CURRENT, base + "version.xml")).getAction());

		// A device with Wi-Fi alone checks too; with no network at all the answer is a network error.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the Wi-Fi entry remains connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(UpdateService.DOCMASTER_UPDATE_AVAILABE, answer(check(null, "1.0.5101.0", base + "version.xml")).getAction());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertEquals(UpdateService.DOCMASTER_NETWORK_ERROR, answer(check(null, "1.0.5101.0", base + "version.xml")).getAction());

		server.stop(0);
		server = null;
		// With nothing listening the request fails, and that failure too is answered as a network
		// error; the null keeps stopServer from stopping it twice.
		assertEquals(UpdateService.DOCMASTER_NETWORK_ERROR, answer(check(null, "1.0.5101.0", base + "version.xml")).getAction());
	}

	@Test
	public void updateOnlyForANewerBuildOfTheSameLine() throws Exception {
		String url = base + "version.xml";
		// Same major, minor and build type: a higher build, or the same build with a higher UI number.
		assertEquals(UpdateService.DOCMASTER_UPDATE_AVAILABE, answer(check(null, "1.0.5100.1", url)).getAction());
		// 5099 is below 5100, so the higher last field does not help.
		assertEquals(UpdateService.DOCMASTER_LATEST_VERSION, answer(check(null, "1.0.5099.9", url)).getAction());
		// This and the next check are newer but on another minor or major line, so neither is
		// offered.
		assertEquals(UpdateService.DOCMASTER_LATEST_VERSION, answer(check(null, "1.1.5200.0", url)).getAction());
		assertEquals(UpdateService.DOCMASTER_LATEST_VERSION, answer(check(null, "2.0.5200.0", url)).getAction());
		assertEquals(UpdateService.DOCMASTER_LATEST_VERSION, answer(check(null, "1.0.4101.0", url)).getAction());
		// Offered for another device or another Android major version only: no update.
		xml = versionXml("other-model", Build.VERSION.RELEASE.split("\\.")[0], "1.0.5101.0");
		// bind instead of check, which would overwrite the hand-made xml.
		assertEquals(UpdateService.DOCMASTER_LATEST_VERSION, answer(bind(null, url)).getAction());
		xml = versionXml(Build.MODEL, "1", "1.0.5101.0");
		assertEquals(UpdateService.DOCMASTER_LATEST_VERSION, answer(bind(null, url)).getAction());
	}
}
