/*
 * Stands in for the phone, for tests: the device driver's commands (as the start command reads them)
 * run one at a time from code, each answering what the screen then shows.
 */
package device;

import android.app.Activity;
import android.app.Application;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.robolectric.RuntimeEnvironment;

public class Phone {
	public final Application app;
	final Device device;
	final Screen screen;

	public Phone() {
		app = RuntimeEnvironment.getApplication();
		device = new Device(app);
		screen = new Screen(device);
	}

	/** The activity on top, or null. */
	public Activity top() {
		return device.top();
	}

	/** Runs one command line; answers the screen's printout. A failed command throws. */
	public String run(String line) {
		String[] w = line.trim().split("\\s+", 2);
		String err;
		try {
			err = Start.run(device, screen, app, w[0], w.length > 1 ? w[1] : "");
			device.settle();
		} catch (Exception e) {
			throw new AssertionError(line + " failed", e);
		}
		if (err == null && !device.problems.isEmpty())
			err = device.problems.toString();
		device.problems.clear();
		if (err != null)
			throw new AssertionError(line + ": " + err);
		return screen();
	}

	/** What the screen shows now, as the driver prints it. */
	public String screen() {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		screen.print(new PrintStream(b, true));
		return b.toString();
	}
}
