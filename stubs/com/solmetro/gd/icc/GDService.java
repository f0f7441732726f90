package com.solmetro.gd.icc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GD SDK's service side of inter-container communication (ICC): requests from
 * other apps of the container reach the listener kept here, and this app's replies and
 * bring-to-front calls go out through here. There are no other apps in the stand-in: replies and
 * bring-to-front targets are recorded (getReplies, getBroughtToFront), and deliverRequest hands
 * the listener a request as the container would.
 */
public class GDService {
	/**
	 * One reply sent with replyTo.
	 */
	public static final class Reply {
		public final String application;
		public final Object params;
		public final GDICCForegroundOptions option;
		public final String[] attachments;
		public final String requestID;

		Reply(String application, Object params, GDICCForegroundOptions option, String[] attachments, String requestID) {
			this.application = application;
			this.params = params;
			this.option = option;
			this.attachments = attachments;
			this.requestID = requestID;
		}
	}

	private static GDServiceListener s_listener = null;
	private static final List<Reply> s_replies = new ArrayList<Reply>();
	private static final List<String> s_broughtToFront = new ArrayList<String>();

	public static void setServiceListener(GDServiceListener listener) throws GDServiceException {
		s_listener = listener;
	}

	public static void replyTo(String application, Object params, GDICCForegroundOptions option,
			String[] attachments, String requestID) throws GDServiceException {
		synchronized (s_replies) {
			s_replies.add(new Reply(application, params, option, attachments, requestID));
		}
	}

	/**
	 * target is "<application id>.IccReceivingActivity" of the app to bring forward.
	 */
	public static void bringToFront(String target) throws GDServiceException {
		synchronized (s_broughtToFront) {
			s_broughtToFront.add(target);
		}
	}

	/**
	 * Stand-in only: another app of the container sends this app a request. The listener gets it
	 * on the main thread, as the container delivers it. The attachments are paths inside this
	 * app's container.
	 */
	public static void deliverRequest(final String application, final String service, final String version,
			final String method, final Object params, final String[] attachments, final String requestID) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (s_listener != null)
					s_listener.onReceiveMessage(application, service, version, method, params, attachments, requestID);
			}
		});
	}

	/**
	 * Stand-in only: the replies sent so far, oldest first.
	 */
	public static List<Reply> getReplies() {
		return s_replies;
	}

	/**
	 * Stand-in only: the bring-to-front targets so far, oldest first.
	 */
	public static List<String> getBroughtToFront() {
		return s_broughtToFront;
	}
}
