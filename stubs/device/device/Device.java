/*
 * Stands in for the phone's system side (the device driver's part): the activity stack (started, for
 * result, finished, back), started services, and the main looper with the app's own threads.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

public class Device {
	/** One activity of the task. */
	static class Rec {
		ActivityController<? extends Activity> ctrl;
		Activity act;
		Rec caller;
		int request = -1;
		boolean resumed;
		boolean stopped;
		List<Object[]> results = new ArrayList<Object[]>();
	}

	/** One running service. */
	static class Svc {
		ServiceController<? extends Service> ctrl;
		int lastStart;
	}

	final Application app;
	final ShadowApplication shadowApp;
	final ShadowPausedLooper looper;
	final List<Rec> stack = new ArrayList<Rec>();
	final Map<String, Svc> services = new HashMap<String, Svc>();
	final Set<Thread> hostThreads = new HashSet<Thread>();
	/** What went wrong on the system's side since the last command (printed by Start). */
	final List<String> problems = new ArrayList<String>();
	int broadcastsSeen;

	Device(Application app) {
		this.app = app;
		shadowApp = shadowOf(app);
		looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		hostThreads.addAll(Thread.getAllStackTraces().keySet());
		// The phone's storage: mounted, with free space (Robolectric reports none by default).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 19, 1 << 19);
		// The app is installed signed, as every package on a phone is (Robolectric leaves it unsigned).
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("0a") };
	}

	Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).act;
	}

	Rec topRec() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** The launcher icon: starts the manifest's launcher activity, or brings the task back. */
	void launch() throws Exception {
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (i == null)
			throw new IllegalStateException("the manifest names no launcher activity");
		Rec r = topRec();
		if (r == null) {
			start(i, -1, null);
		} else if (r.stopped) {
			r.ctrl.restart();
			r.stopped = false;
			resume(r);
		}
	}

	/** Turns the phone between portrait and landscape: each activity gets the change as Android gives it. */
	void rotate() {
		boolean land = app.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
		for (Rec r : new ArrayList<Rec>(stack)) {
			r.ctrl.configurationChange(new Configuration(app.getResources().getConfiguration()));
			r.act = r.ctrl.get();
		}
	}

	/** Runs the main looper and follows what the app asked of the system until all is quiet. */
	void settle() throws Exception {
		long quiet = System.currentTimeMillis();
		long end = quiet + 20000;
		while (System.currentTimeMillis() < end) {
			if (step()) {
				quiet = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quiet > (appBusy() ? 3000 : 100)) {
				break;
			} else {
				Thread.sleep(10);
			}
		}
	}

	/** Lets the clock run for ms milliseconds, following the app as it goes. */
	void waitFor(long ms) throws Exception {
		long end = SystemClock.uptimeMillis() + ms;
		settle();
		while (SystemClock.uptimeMillis() < end) {
			long next = looper.getNextScheduledTaskTime().toMillis();
			long now = SystemClock.uptimeMillis();
			long to = next == 0 ? end : Math.min(next > now ? next : now + 10, end);
			looper.idleFor(Duration.ofMillis(Math.max(1, to - now)));
			while (step())
				;
		}
		settle();
	}

	/** Threads the app started that are still at work (not parked or waiting on a socket). */
	boolean appBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			if (hostThreads.contains(t) || t == Thread.currentThread() || e.getValue().length == 0)
				continue;
			Thread.State s = t.getState();
			StackTraceElement[] st = e.getValue();
			String at = st[0].getClassName() + "." + st[0].getMethodName();
			if (s == Thread.State.RUNNABLE && !at.matches(".*(accept|Accept|poll|Poll|read0|socketRead|epollWait).*"))
				return true;
			if (s == Thread.State.TIMED_WAITING && at.contains("Thread.sleep") && !jdkOnly(st))
				return true;
		}
		return false;
	}

	/** A thread of the Java runtime itself (such as its HTTP keep-alive timer): no app code on its stack. */
	static boolean jdkOnly(StackTraceElement[] st) {
		for (StackTraceElement f : st)
			if (!f.getClassName().matches("(java|javax|jdk|sun)\\..*"))
				return false;
		return true;
	}

	/** One round: the looper's due tasks, then activities and services; true when anything happened. */
	boolean step() throws Exception {
		boolean did = !looper.isIdle();
		looper.idle();
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		ShadowActivity.IntentForResult ifr;
		while ((ifr = shadowApp.getNextStartedActivityForResult()) != null)
			started.add(0, ifr);
		shadowApp.clearNextStartedActivities();
		Rec caller = topRec();
		for (ShadowActivity.IntentForResult s : started) {
			start(s.intent, s.requestCode, caller);
			did = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (i < stack.size() && stack.get(i).act.isFinishing()) {
				finish(stack.get(i));
				did = true;
			}
		}
		Intent si;
		while ((si = shadowApp.getNextStartedService()) != null) {
			startService(si);
			did = true;
		}
		while ((si = shadowApp.getNextStoppedService()) != null) {
			Svc s = services.remove(serviceName(si));
			if (s != null)
				s.ctrl.destroy();
			did = true;
		}
		for (String name : new ArrayList<String>(services.keySet())) {
			Svc s = services.get(name);
			ShadowService ss = shadowOf(s.ctrl.get());
			if (ss.isStoppedBySelf()) {
				int id = Math.max(ss.getStopSelfId(), ss.getStopSelfResultId());
				ReflectionHelpers.setField(ss, "selfStopped", false);
				ReflectionHelpers.setField(ss, "stopSelfId", 0);
				ReflectionHelpers.setField(ss, "stopSelfResultId", 0);
				if (id <= 0 || id == s.lastStart) {
					services.remove(name);
					s.ctrl.destroy();
					did = true;
				}
			}
		}
		List<Intent> sent = shadowApp.getBroadcastIntents();
		for (; broadcastsSeen < sent.size(); broadcastsSeen++)
			homeScreen(sent.get(broadcastsSeen));
		return did;
	}

	/** The home screen's launcher: it takes the shortcuts that apps ask it to install. */
	void homeScreen(Intent b) {
		if (!"com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction()))
			return;
		Intent target = b.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		Start.out.println("(home screen: shortcut \"" + b.getStringExtra(Intent.EXTRA_SHORTCUT_NAME) + "\""
				+ (b.hasExtra(Intent.EXTRA_SHORTCUT_ICON) ? " with an icon" : "") + " opens " + target
				+ (target == null || target.getExtras() == null ? "" : " " + target.getExtras()) + ")");
	}

	/** Starts an activity as the system would, with the intent's flags and the manifest's launch mode. */
	void start(Intent intent, int request, Rec caller) throws Exception {
		PackageManager pm = app.getPackageManager();
		ResolveInfo ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (ri == null) {
			if (intent.getComponent() != null)
				problems.add("the manifest has no activity " + intent.getComponent().getClassName() + " (a phone throws ActivityNotFoundException)");
			else
				Start.out.println("(another app would answer " + intent + ")");
			if (request >= 0 && caller != null && caller.resumed) {
				caller.results.add(new Object[] { request, Activity.RESULT_CANCELED, null });
				caller.ctrl.pause();
				resume(caller);
			}
			return;
		}
		ActivityInfo ai = ri.activityInfo;
		ComponentName cn = new ComponentName(ai.packageName, ai.name);
		int flags = intent.getFlags();
		Rec top = topRec();
		Rec found = null;
		for (Rec r : stack)
			if (r.act.getClass().getName().equals(cn.getClassName()) && !r.act.isFinishing())
				found = r;
		boolean single = ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
		if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty())
				close(topRec());
		} else if (found != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || single)) {
			while (topRec() != found)
				close(topRec());
			if (single || ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
				newIntent(found, intent);
				return;
			}
			close(found);
		} else if (top != null && top.act.getClass().getName().equals(cn.getClassName())
				&& (ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
			newIntent(top, intent);
			return;
		}
		Rec prev = topRec();
		if (prev != null && prev.resumed) {
			prev.ctrl.pause();
			prev.resumed = false;
		}
		Intent copy = new Intent(intent);
		copy.setComponent(cn);
		Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
		Rec r = new Rec();
		r.ctrl = Robolectric.buildActivity(cls, copy);
		r.act = r.ctrl.get();
		if (request >= 0 && caller != null) {
			r.caller = caller;
			r.request = request;
			shadowOf(r.act).setCallingActivity(caller.act.getComponentName());
		}
		stack.add(r);
		r.ctrl.create();
		if (r.act.isFinishing()) {
			r.stopped = true;
		} else {
			r.ctrl.start().postCreate(null).resume().visible().topActivityResumed(true);
			r.resumed = true;
		}
		if (prev != null && stack.contains(prev) && !prev.stopped && !r.act.getWindow().isFloating()) {
			prev.ctrl.stop();
			prev.ctrl.saveInstanceState(new Bundle());
			prev.stopped = true;
		}
	}

	void newIntent(Rec r, Intent intent) {
		Rec top = topRec();
		if (top != r && top.resumed) {
			top.ctrl.pause();
			top.resumed = false;
		}
		if (r.resumed) {
			r.ctrl.pause();
			r.resumed = false;
		}
		if (r.stopped) {
			r.ctrl.restart();
			r.stopped = false;
		}
		r.ctrl.newIntent(intent);
		resume(r);
	}

	/** An activity that called finish(): gone, its result to its caller, the one below resumed. */
	void finish(Rec r) {
		boolean wasTop = r == topRec();
		if (r.resumed) {
			r.ctrl.pause();
			r.resumed = false;
		}
		stack.remove(r);
		if (r.caller != null && stack.contains(r.caller)) {
			ShadowActivity sa = shadowOf(r.act);
			r.caller.results.add(new Object[] { r.request, sa.getResultCode(), sa.getResultIntent() });
		}
		// The first one below that is not finishing too comes back; finishing ones go next.
		Rec below = null;
		for (int i = stack.size() - 1; i >= 0 && below == null; i--)
			if (!stack.get(i).act.isFinishing())
				below = stack.get(i);
		if (wasTop && below != null && !below.resumed) {
			if (below.stopped) {
				below.ctrl.restart();
				below.stopped = false;
			}
			resume(below);
		}
		if (!r.stopped)
			r.ctrl.stop();
		r.ctrl.destroy();
	}

	void resume(Rec r) {
		for (Object[] res : r.results)
			shadowOf(r.act).internalCallDispatchActivityResult(null, (Integer) res[0], (Integer) res[1], (Intent) res[2]);
		r.results.clear();
		r.ctrl.resume().topActivityResumed(true);
		r.resumed = true;
	}

	/** Finishes an activity that a flag or launch mode clears away. */
	void close(Rec r) {
		if (r.resumed) {
			r.ctrl.pause();
			r.resumed = false;
		}
		if (!r.stopped)
			r.ctrl.stop();
		r.act.finish();
		r.ctrl.destroy();
		stack.remove(r);
	}

	String serviceName(Intent i) {
		ResolveInfo ri = app.getPackageManager().resolveService(i, 0);
		return ri == null ? null : ri.serviceInfo.name;
	}

	void startService(Intent i) throws Exception {
		String name = serviceName(i);
		if (name == null) {
			problems.add("the manifest has no service for " + i);
			return;
		}
		Svc s = services.get(name);
		if (s == null) {
			s = new Svc();
			Class<? extends Service> cls = Class.forName(name).asSubclass(Service.class);
			s.ctrl = Robolectric.buildService(cls, i).create();
			services.put(name, s);
		} else {
			s.ctrl.withIntent(i);
		}
		s.ctrl.startCommand(0, ++s.lastStart);
	}
}
