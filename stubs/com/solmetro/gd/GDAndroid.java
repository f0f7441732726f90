package com.solmetro.gd;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.solmetro.gd.ui.GDInternalActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the GD SDK's entry point: the secure container's sign-in state, its application
 * configuration and policy, and the services of the other apps of the container.
 *
 * While the app is locked, activityInit opens the sign-in screen (GDInternalActivity); once the
 * user's key is accepted the app's listener and the waiting activities get onAuthorized. The app
 * locks again when it is left: when its last started activity stops while finishing (Back out of
 * its last screen). The state belongs to one Application instance (one process).
 */
public class GDAndroid {
	private static GDAndroid s_instance = null;
	private static Method s_currentApplication = null;

	private GDStateListener m_listener = null;
	private Application m_app = null;
	private boolean m_bAuthorized = false;
	private boolean m_bSignInOpen = false;
	private int m_nStarted = 0;
	private final ArrayList<android.app.Activity> m_waiting = new ArrayList<android.app.Activity>();
	private final Map<String, Object> m_config = new HashMap<String, Object>();
	private final Map<String, Object> m_policy = new HashMap<String, Object>();

	private GDAndroid() {
		// The administrator's configuration of the app: copyPasteOn is off.
		m_config.put("copyPasteOn", Boolean.FALSE);
	}

	public static synchronized GDAndroid getInstance() {
		if (s_instance == null)
			s_instance = new GDAndroid();
		return s_instance;
	}

	public void setGDStateListener(GDStateListener listener) {
		m_listener = listener;
	}

	/**
	 * Authorized: the app's listener and then the activity (when it is a GDStateListener) get
	 * onAuthorized at once. Locked: the activity waits and the sign-in screen opens.
	 */
	public void activityInit(android.app.Activity activity) {
		attach(activity.getApplication());
		if (m_bAuthorized) {
			if (m_listener != null)
				m_listener.onAuthorized();
			if (activity instanceof GDStateListener)
				((GDStateListener) activity).onAuthorized();
			return;
		}
		if (!m_waiting.contains(activity))
			m_waiting.add(activity);
		if (!m_bSignInOpen) {
			m_bSignInOpen = true;
			activity.startActivity(new Intent(activity, GDInternalActivity.class));
		}
	}

	/**
	 * Stand-in only: the sign-in screen accepted the user's key.
	 */
	public void signInAccepted() {
		m_bSignInOpen = false;
		m_bAuthorized = true;
		ArrayList<android.app.Activity> waiting = new ArrayList<android.app.Activity>(m_waiting);
		m_waiting.clear();
		if (m_listener != null)
			m_listener.onAuthorized();
		for (android.app.Activity activity : waiting) {
			if (activity instanceof GDStateListener && !activity.isFinishing())
				((GDStateListener) activity).onAuthorized();
		}
	}

	/**
	 * Stand-in only: the user left the sign-in screen. The app stays locked, so the activities
	 * that waited for it close with it.
	 */
	public void signInCancelled() {
		m_bSignInOpen = false;
		for (android.app.Activity activity : m_waiting)
			activity.finish();
		m_waiting.clear();
	}

	public Map<String, Object> getApplicationConfig() {
		return m_config;
	}

	/**
	 * No policy is set, so everything is allowed.
	 */
	public Map<String, Object> getApplicationPolicy() {
		return m_policy;
	}

	/**
	 * No other app of the container offers a service here.
	 */
	public Vector<GDAppDetail> getApplicationDetailsForService(String serviceId, String version) {
		return new Vector<GDAppDetail>();
	}

	/**
	 * The app's id in the container: its package name. Other apps address it by this id (front
	 * requests go to "<id>.IccReceivingActivity").
	 */
	public String getApplicationId() {
		Application app = getApplication();
		return app != null ? app.getPackageName() : null;
	}

	/**
	 * Stand-in only: the running application (the container's files live in its files folder).
	 */
	public Application getApplication() {
		try {
			if (s_currentApplication == null)
				s_currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
			return (Application) s_currentApplication.invoke(null);
		} catch (Exception e) {
			return m_app;
		}
	}

	/**
	 * A new Application instance is a new process: the sign-in state starts locked, and the
	 * activities of that application are counted from here on.
	 */
	private void attach(Application app) {
		if (app == m_app)
			return;
		m_app = app;
		m_bAuthorized = false;
		m_bSignInOpen = false;
		m_nStarted = 0;
		m_waiting.clear();
		app.registerActivityLifecycleCallbacks(new LockTracker(app));
	}

	private void lock() {
		if (m_bAuthorized) {
			m_bAuthorized = false;
			if (m_listener != null)
				m_listener.onLocked();
		}
	}

	private final class LockTracker implements Application.ActivityLifecycleCallbacks {
		private final Application m_owner;

		LockTracker(Application owner) {
			m_owner = owner;
		}

		@Override
		public void onActivityStarted(android.app.Activity activity) {
			if (m_owner == m_app)
				m_nStarted++;
		}

		@Override
		public void onActivityStopped(android.app.Activity activity) {
			if (m_owner != m_app)
				return;
			m_nStarted--;
			// Back out of the last screen: nothing of the app is left on screen.
			if (m_nStarted <= 0 && activity.isFinishing()) {
				m_nStarted = 0;
				lock();
			}
		}

		@Override
		public void onActivityCreated(android.app.Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityResumed(android.app.Activity activity) {
		}

		@Override
		public void onActivityPaused(android.app.Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(android.app.Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(android.app.Activity activity) {
		}
	}
}
