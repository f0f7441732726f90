/*
 * Stands in for the phone: the device driver that the README's start command runs.
 * It runs the app on Robolectric as a phone would and reads one command a line from standard input:
 *   launch | tap <id-name or text> | longtap <id-name or text> | type <id-name> <text> | key <KEYCODE name>
 *   menu <item text> | back | rotate | wait <ms> | shot <file.png> | push <file on this machine> <container folder>
 *   deliver [<file on this machine>] | front | view <file on this machine>
 *   cloud stop | cloud start | cloud put <file on this machine> <cloud folder> | quit
 * A tap's target "x in row y" is the view x within the list row that shows y (e.g. a row's star).
 * After each command it prints the top activity, the ids and texts on its screen, and the toasts shown.
 * It is the host's part only: it creates no class of the app but the manifest's launcher activity. On this
 * machine it also runs the stand-in document cloud (cloud.CloudServer) that the app's cloud plug-in calls.
 */
package device;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.MimeTypeMap;
import cloud.CloudServer;
import com.solmetro.gd.icc.GDService;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	static PrintStream out = System.out;
	/** The other app of the container that sends requests (deliver, front). */
	static final String SENDER = "com.example.sender";
	static int requests;
	/** The stand-in cloud's one account, and where its folders are kept between runs. */
	static final String CLOUD_EMAIL = "user@example.com", CLOUD_PASSWORD = "cloudpass";
	static final File CLOUD_ROOT = new File("target/cloud");
	static CloudServer cloud;

	/** Runs the driver without JUnit's own report (exit code 0 when every command worked). */
	public static void main(String[] args) {
		Result r = new JUnitCore().run(Start.class);
		for (Failure f : r.getFailures()) {
			out.println("! " + f.getMessage());
			if (!(f.getException() instanceof AssertionError))
				f.getException().printStackTrace(out);
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		if (System.getProperty("device.log") != null)
			ShadowLog.stream = System.err; // the app's log, with -Ddevice.log
		Application app = RuntimeEnvironment.getApplication();
		out.println("device: " + app.getPackageName() + " on Android SDK " + Build.VERSION.SDK_INT);
		Device device = new Device(app);
		Screen screen = new Screen(device);
		startCloud(app);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		int failed = 0;
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			String[] w = line.split("\\s+", 2);
			String cmd = w[0];
			String arg = w.length > 1 ? w[1] : "";
			if (cmd.equals("quit"))
				break;
			out.println("> " + line);
			try {
				String err = run(device, screen, app, cmd, arg);
				if (err != null) {
					out.println("! " + err);
					failed++;
				}
			} catch (Throwable e) {
				out.println("! " + cmd + " failed:");
				trace(e);
				failed++;
			}
			try {
				device.settle();
			} catch (Throwable e) {
				out.println("! the app failed:");
				trace(e);
				failed++;
			}
			for (String p : device.problems)
				out.println("! " + p);
			failed += device.problems.size();
			device.problems.clear();
			screen.print(out);
		}
		out.println("> quit");
		if (cloud != null)
			cloud.stop();
		if (failed > 0)
			throw new AssertionError(failed + " command(s) failed");
	}

	/** Does one command; answers null, or what went wrong. */
	static String run(Device device, Screen screen, Application app, String cmd, String arg) throws Exception {
		if (cmd.equals("launch")) {
			device.launch();
		} else if (cmd.equals("tap") || cmd.equals("longtap")) {
			return screen.tap(arg, cmd.equals("longtap"));
		} else if (cmd.equals("type")) {
			String[] a = arg.split(" ", 2);
			return screen.type(a[0], a.length > 1 ? a[1] : "");
		} else if (cmd.equals("key")) {
			int code = KeyEvent.keyCodeFromString(arg.startsWith("KEYCODE_") ? arg : "KEYCODE_" + arg);
			if (code == KeyEvent.KEYCODE_UNKNOWN)
				return "no such key: " + arg;
			return screen.key(code);
		} else if (cmd.equals("back")) {
			return screen.key(KeyEvent.KEYCODE_BACK);
		} else if (cmd.equals("menu")) {
			return screen.menu(arg);
		} else if (cmd.equals("rotate")) {
			device.rotate();
		} else if (cmd.equals("wait")) {
			device.waitFor(Long.parseLong(arg));
		} else if (cmd.equals("shot")) {
			return screen.shot(new File(arg));
		} else if (cmd.equals("push")) {
			String[] a = arg.split("\\s+");
			if (a.length != 2)
				return "push <file> <container folder>";
			push(app, new File(a[0]), a[1]);
		} else if (cmd.equals("deliver") || cmd.equals("front")) {
			return request(device, app, cmd, arg);
		} else if (cmd.equals("view")) {
			// Another app asks the phone to show a file: a VIEW intent with the file's type.
			File f = new File(arg);
			String ext = MimeTypeMap.getFileExtensionFromUrl(f.getName());
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(f), MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			device.start(i, -1, null);
		} else if (cmd.equals("cloud") && cloud != null && arg.equals("stop")) {
			cloud.stop();
		} else if (cmd.equals("cloud") && cloud != null && arg.equals("start")) {
			startCloud(app);
		} else if (cmd.equals("cloud") && cloud != null && arg.startsWith("put ")) {
			String[] a = arg.split("\\s+");
			if (a.length != 3)
				return "cloud put <file> <cloud folder>";
			File dir = new File(cloud.getAccountFolder(CLOUD_EMAIL), a[2].replaceAll("^/+", ""));
			dir.mkdirs();
			copy(new File(a[1]), new File(dir, new File(a[1]).getName()));
		} else {
			return "unknown command: " + cmd + (cmd.equals("cloud") ? " " + arg + " (or the cloud was not started here)" : "");
		}
		return null;
	}

	/**
	 * Starts the stand-in document cloud on this machine, at the port of the app's string
	 * google_docs_base_url (the plug-in's setting), with one account; its folders are kept in CLOUD_ROOT.
	 * A server already on that port (started by hand) is left to answer.
	 */
	static void startCloud(Application app) throws Exception {
		int id = app.getResources().getIdentifier("google_docs_base_url", "string", app.getPackageName());
		if (id == 0)
			return;
		Map<String, String> accounts = new HashMap<String, String>();
		accounts.put(CLOUD_EMAIL, CLOUD_PASSWORD);
		try {
			cloud = new CloudServer(Uri.parse(app.getString(id)).getPort(), CLOUD_ROOT, accounts);
		} catch (BindException e) {
			out.println("cloud: " + app.getString(id) + " is taken: the server there answers");
			return;
		}
		cloud.start();
		out.println("cloud: " + app.getString(id) + ", account " + CLOUD_EMAIL + " / " + CLOUD_PASSWORD
				+ ", folders in " + CLOUD_ROOT.getAbsolutePath());
	}

	/**
	 * Another app of the container sends this app a request through the SDK: deliver <file> hands over
	 * the file (copied into the container's /inbox, as the SDK hands attachments over), deliver alone
	 * sends no attachment, front asks for the sender to be brought to the front. Prints what the app
	 * sent back through the SDK.
	 */
	static String request(Device device, Application app, String cmd, String arg) throws Exception {
		String[] files = null;
		if (arg.length() > 0) {
			File src = new File(arg);
			if (!src.isFile())
				return "no such file: " + arg;
			files = new String[] { push(app, src, "/inbox") };
		}
		int replies = GDService.getReplies().size();
		int fronts = GDService.getBroughtToFront().size();
		if (cmd.equals("front"))
			GDService.deliverRequest(SENDER, "com.solmetro.gd.icc", "1.0.0.0", "FRONT_REQ", null, null, "request-" + ++requests);
		else
			GDService.deliverRequest(SENDER, "com.solmetro.gdservice.transfer-file", "1.0.0.0", "transferFile", null, files, "request-" + ++requests);
		device.settle();
		List<GDService.Reply> r = GDService.getReplies();
		for (; replies < r.size(); replies++)
			out.println("icc: reply to " + r.get(replies).application + " (" + r.get(replies).requestID + ")");
		List<String> f = GDService.getBroughtToFront();
		for (; fronts < f.size(); fronts++)
			out.println("icc: bring to front " + f.get(fronts));
		return null;
	}

	/** The app's part of a stack trace: its frames down to the driver's or the test runner's. */
	static void trace(Throwable e) {
		for (String head = ""; e != null; e = e.getCause(), head = "caused by: ") {
			out.println(head + e);
			for (StackTraceElement f : e.getStackTrace()) {
				if (f.getClassName().startsWith("device.") || f.getClassName().startsWith("org.junit."))
					break;
				out.println("\tat " + f);
			}
		}
	}

	/** Copies a file of this machine into a container folder; answers its container path. */
	static String push(Application app, File src, String folder) throws Exception {
		String rel = folder.replaceAll("^/+", "");
		File dir = new File(app.getFilesDir(), "container/" + rel);
		dir.mkdirs();
		copy(src, new File(dir, src.getName()));
		return "/" + rel + (rel.length() > 0 ? "/" : "") + src.getName();
	}

	static void copy(File from, File to) throws Exception {
		InputStream is = new FileInputStream(from);
		OutputStream os = new FileOutputStream(to);
		byte[] buf = new byte[8192];
		int n;
		while ((n = is.read(buf)) > 0)
			os.write(buf, 0, n);
		os.close();
		is.close();
	}
}
