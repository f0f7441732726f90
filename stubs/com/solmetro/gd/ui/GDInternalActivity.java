package com.solmetro.gd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.ndkproxy.GDLog;
import com.solmetro.gd.ndkproxy.ui.types.LearnMoreType;
import com.solmetro.gd.service.login.LoginCredentials;
import com.solmetro.gd.service.request.ProvisionRequest;
import com.solmetro.gd.utils.Localizer;
import com.solmetro.gd.utils.uistate.LearnMoreState;
import com.solmetro.gd.utils.uistate.ProvisionOptionsState;

/**
 * Stand-in for the GD SDK's sign-in activity and the engine behind its screens. GDAndroid opens it
 * while the app is locked.
 *
 * First start: ProvisionView asks for the user's e-mail address and 15-character access key;
 * provisioning keeps both in the app's private preferences. Later: GDLoginView asks for the access
 * key; the one given at provisioning unlocks, another one gets the screen's failure alert.
 * "Password Lost" and Reset forget the key: ProvisionView asks for a new one. Back leaves the app
 * locked.
 */
public class GDInternalActivity extends Activity implements UiCallback, UniversalActivityController {
	private static final int MSG_PROVISION = 1004;
	private static final int MSG_LOGIN = 1007;
	private static final int MSG_RESULT_SEEN = 1009;
	private static final int MSG_RESET = 1011;

	private static final String PREFS_NAME = "gd_container";
	private static final String PREF_EMAIL = "email";
	private static final String PREF_ACCESS_KEY = "access_key";
	private static final String STATE_VIEW = "gd_view_state";

	private static GDInternalActivity s_current = null;

	Dialog currentDialog;
	int currentDialogId;

	private ProvisionView m_provisionView = null;
	private GDLoginView m_loginView = null;
	private LearnMoreScreen m_learnMoreScreen = null;
	private boolean m_bResumed = false;
	private boolean m_bDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_current = this;
		if (getPrefs().contains(PREF_ACCESS_KEY))
			showLoginView();
		else
			showProvisionView(false);

		if (savedInstanceState != null) {
			Bundle viewState = savedInstanceState.getBundle(STATE_VIEW);
			if (m_provisionView != null)
				m_provisionView.callbacks.restoreState(viewState);
			else
				m_loginView.callbacks.restoreState(viewState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_bResumed = true;
		onViewShown();
	}

	@Override
	protected void onPause() {
		m_bResumed = false;
		if (m_provisionView != null) {
			m_provisionView.callbacks.updateFocusedField();
			m_provisionView.callbacks.onHide();
		}
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle viewState = new Bundle();
		if (m_provisionView != null)
			m_provisionView.callbacks.saveState(viewState);
		else
			m_loginView.callbacks.saveState(viewState);
		outState.putBundle(STATE_VIEW, viewState);
	}

	@Override
	protected void onDestroy() {
		if (currentDialog != null && currentDialog.isShowing())
			currentDialog.dismiss();
		if (s_current == this)
			s_current = null;
		// Closed some other way than by the user's answer: the app stays locked.
		if (isFinishing() && !m_bDone)
			GDAndroid.getInstance().signInCancelled();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (m_learnMoreScreen != null)
			hideLearnMore();
		else if (m_provisionView != null)
			m_provisionView.handleBack();
		else
			m_loginView.handleBack();
	}

	/**
	 * The engine: the screens' requests.
	 */
	@Override
	public void sendMessage(Message msg) {
		switch (msg.what) {
		case MSG_PROVISION: {
			ProvisionRequest request = (ProvisionRequest) msg.obj;
			getPrefs().edit().putString(PREF_EMAIL, request.getEmail()).putString(PREF_ACCESS_KEY, request.getPin()).commit();
			accept();
			break;
		}
		case MSG_LOGIN: {
			LoginCredentials credentials = (LoginCredentials) msg.obj;
			String accessKey = getPrefs().getString(PREF_ACCESS_KEY, null);
			if (accessKey != null && accessKey.equalsIgnoreCase(credentials.getValue())) {
				accept();
			} else {
				LoginManager.getInstance().onLoginFailed(Localizer.localize("Unlock Failed"),
						Localizer.localize("The access key is not correct. Please try again."));
				m_loginView.refreshState();
			}
			break;
		}
		case MSG_RESET: {
			getPrefs().edit().remove(PREF_ACCESS_KEY).commit();
			// The new key is asked for with the e-mail address filled in.
			ProvisionState state = ProvisionState.getInstance();
			state.clearCredentials();
			state.setCredentials(getPrefs().getString(PREF_EMAIL, null), null);
			showProvisionView(true);
			break;
		}
		case MSG_RESULT_SEEN:
			// The screen has cleared the result itself.
			break;
		default:
			GDLog.log(16, "GDInternalActivity: unhandled request " + msg.what);
			break;
		}
	}

	@Override
	public void closeScreen() {
		leave();
	}

	@Override
	public void performBack() {
		leave();
	}

	public static void openLearnMore(LearnMoreType type) {
		if (s_current != null)
			s_current.showLearnMore(type);
	}

	public static void closeLearnMore() {
		if (s_current != null && s_current.m_learnMoreScreen != null)
			s_current.hideLearnMore();
	}

	private SharedPreferences getPrefs() {
		return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * reset: a new key after "Password Lost", in the screen's unlock and forgot-password mode.
	 */
	private void showProvisionView(boolean reset) {
		ProvisionState.getInstance().applyState(new ProvisionOptionsState(reset, false, reset));
		m_loginView = null;
		m_provisionView = new ProvisionView(this, this);
		setContentView(m_provisionView);
		if (m_bResumed)
			onViewShown();
	}

	private void showLoginView() {
		m_provisionView = null;
		m_loginView = new GDLoginView(this, this);
		setContentView(m_loginView);
		// A failure the user has not yet acknowledged is shown again.
		m_loginView.refreshState();
	}

	private void onViewShown() {
		if (m_provisionView != null)
			m_provisionView.callbacks.onShow();
		else
			m_loginView.callbacks.onShown();
	}

	private void showLearnMore(LearnMoreType type) {
		LearnMoreContent.getInstance().applyState(new LearnMoreState(type));
		m_learnMoreScreen = new LearnMoreScreen(this);
		setContentView(m_learnMoreScreen);
	}

	private void hideLearnMore() {
		m_learnMoreScreen = null;
		setContentView(m_provisionView != null ? m_provisionView : m_loginView);
		onViewShown();
	}

	private void accept() {
		m_bDone = true;
		GDAndroid.getInstance().signInAccepted();
		finish();
	}

	private void leave() {
		m_bDone = true;
		GDAndroid.getInstance().signInCancelled();
		finish();
	}
}
