package com.privenex.polarisoffice.entbiz.gd.viewer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.solmetro.gd.icc.GDICCForegroundOptions;
import com.solmetro.gd.icc.GDService;
import com.solmetro.gd.icc.GDServiceClientListener;
import com.solmetro.gd.icc.GDServiceError;
import com.solmetro.gd.icc.GDServiceException;
import com.solmetro.gd.icc.GDServiceListener;
import com.privenex.polarisoffice5.MyApplication;

import java.util.Arrays;

/**
 * Listens for and handles incoming service requests and replies.
 */
public class GDServiceEventListener implements GDServiceListener, GDServiceClientListener {

	/**
	 * Singleton, so all GD service callbacks share the flags and handler below.
	 */
	private static GDServiceEventListener _instance = null;
	
	/**
	 * Static, so the latest launcher activity stays referenced until an ICC event finds it
	 * finishing, or it is replaced.
	 */
	private static POLauncherActivity       _poLauncherActivity =null;
	
    /**
     * Bound to the main looper, so delayed work runs on the UI thread whichever thread delivers
     * the callback.
     */
    Handler _handler = new Handler(Looper.getMainLooper());
    
    /**
     * Allows only one pending error toast. It is cleared after the toast is shown, so later errors
     * can show again.
     */
    private boolean isShowingToastMessage =false;
    
	/**
	 * onReceiveMessage() : GDServiceListener callback for incoming service requests. <br>
	 * A front request brings the consumer to the foreground; any other request is answered and its first
	 * attachment is handed to ExternalInterActionActivity.
	 * 
	 * @param application
	 *            : Name of application from which request was received.
	 * @param service
	 *            : Id of the service that the request was sent to.
	 * @param version
	 *            : Version of the service that the request was sent to.
	 * @param method
	 *            : Name of the method to invoke.
	 * @param params
	 *            : The method parameters.
	 * @param attachments
	 *            : The method attachments.
	 * @param requestID
	 *            : The ID of the request.
	 */
	@Override
	public void onReceiveMessage(final String application, final String service, final String version,
			final String method, final Object params, final String[] attachments, final String requestID) {
		GDEventHelper _gdEventHelper = GDEventHelper.getInstance();

		_gdEventHelper.logStatus(new StringBuilder("GDServiceEventListener / onReceiveMessage() / onReceiveMessage invocation:\n")
				.append("application ").append("\"").append(application).append("\"\n").append("service ")
				.append("\"").append(service).append("\"\n").append("version ").append("\"").append(version).append("\"\n")
				.append("method ").append("\"").append(method).append("\"\n").append("params ")
				.append((params == null) ? "null" : "non-null").append("\n").append("attachments: ")
				.append((attachments == null) ? "null" : Arrays.toString(attachments)).append("\n").append("requestID ")
				.append("\"").append(requestID).append("\"\n").toString());
		
		// Front requests are handled here and get no reply.
		if (consumeFrontRequestService(service, application, method, version)) {
			_gdEventHelper.logStatus("GDServiceEventListener / onReceiveMessage() / Foreground");
		} else {
			try {
				// The empty reply is sent before the attachment is handled. A reply failure is
				// only logged, and the attachment is still processed.
				GDService.replyTo(application, null, GDICCForegroundOptions.NoForegroundPreference, null, requestID);
			} catch (GDServiceException sException) {
				_gdEventHelper.logStatus("GDServiceEventListener / onReceiveMessage() / Error replying to the consumer service");
			}
			
			// check ICC event
			if (attachments != null && attachments.length > 0 && !TextUtils.isEmpty(attachments[0])) {
				// Only the first attachment is used. The ICC flag makes POLauncherActivity finish
				// instead of starting GD again.
				_gdEventHelper.setICCEvent(true);
				_gdEventHelper.setAttachment(attachments[0].toString());

				Intent intent = new Intent();
				Context context;
				
				// An activity context can start the activity directly. The application context
				// needs FLAG_ACTIVITY_NEW_TASK.
				if (_poLauncherActivity != null && _poLauncherActivity.isFinishing()) {
					_poLauncherActivity = null;
				}
				if (_poLauncherActivity != null && _poLauncherActivity instanceof POLauncherActivity) {
					context = _poLauncherActivity;
				} else {
					context = MyApplication.getInstance().getApplicationContext();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}

				intent.setClass(context, ExternalInterActionActivity.class);
				// After 1000 ms ExternalInterActionActivity starts. It reads the path from
				// GDEventHelper, not from the intent.
				final Context tempContext = context;
				final Intent  tempIntent = intent;
				// Start the activity after a short delay
				_handler.postDelayed(new java.lang.Runnable() {
					@Override
					public void run() {
						tempContext.startActivity(tempIntent);							
					}
				}, 1000);
					
			} else {
				_gdEventHelper.logStatus("GDServiceEventListener / onReceiveMessage() / attachment is null");
			}
		}
	}
	
	public synchronized static GDServiceEventListener getInstance() {
		
		if (_instance == null) {
			_instance = new GDServiceEventListener();
		}
		
		return _instance;
	}

	/**
	 * onMessageSent() : GDServiceClientListener callback after a request was sent. Nothing is done here.
	 * 
	 * @param application
	 *            : Name of the application the request was sent to.
	 * @param requestID
	 *            : The ID of the request.
	 * @param attachments
	 *            : The attachments that were sent.
	 */
	@Override
	public void onMessageSent(String application, String requestID, String[] attachments) {
	}	

	/**
	 * consumeFrontRequestService() : Handles a front request by bringing the requesting application's
	 * IccReceivingActivity to the foreground.
	 * 
	 * @param serviceID
	 *            : Id of the service that the request was sent to.
	 * @param application
	 *            : Name of application from which request was received.
	 * @param method
	 *            : Name of the method to invoke.
	 * @param version
	 *            : Version of the service that the request was sent to.
	 * @return : boolean : true if the request was a front request, else false
	 */
	private boolean consumeFrontRequestService(final String serviceID, final String application, final String method,
			final String version) {
		boolean returnVal = false;

		// Tells the consumer to bring back consumer application window from background
		if ((serviceID.equals("com.solmetro.gd.icc")) && (version.equals("1.0.0.0"))) {
			if (method.equals("FRONT_REQ")) {
				// The target is the requesting application's name with ".IccReceivingActivity"
				// appended.
				try {
					// bring only the consumer's IccReceivingActivity foreground
					GDService.bringToFront(application + ".IccReceivingActivity");
				} catch (GDServiceException sException) {
					// error bringing the consumer foreground
					returnVal = true;
				}
				returnVal = true;
			}
		}
		return returnVal;
	}

	/**
	 * onReceiveMessage() : GDServiceClientListener callback for replies. Shows a reported error as a toast,
	 * or closes the current viewer after a reply to a save-edited-file request.
	 * 
	 * @param applicationID
	 *            : Name of application from which the reply was received.
	 * @param params
	 *            : The reply parameters.
	 * @param attachments
	 *            : The reply attachments.
	 * @param requestID
	 *            : The ID of the request.
	 */

	@Override
	public void onReceiveMessage(String applicationID, Object params, String[] attachments, String requestID) {

		GDEventHelper.getInstance();

		if (params != null && params instanceof GDServiceError) {
			
			final GDServiceError gdServiceError = (GDServiceError) params;
			// check an Error
			final String errorMessage = gdServiceError.getMessage();

			if (!TextUtils.isEmpty(errorMessage) && !isShowingToastMessage) {	
				// The toast is posted 500 ms later on the main thread; the flag blocks further
				// toasts until it shows.
				isShowingToastMessage = true;
				
				// Show the error on the main thread after a short delay
				_handler.postDelayed(new java.lang.Runnable() {
					@Override
					public void run() {
						// handle error message
						Toast.makeText(MyApplication.getInstance().getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
						isShowingToastMessage = false;
					}
				}, 500);
			}
		} else if (requestID.contains(GDEventHelper.save_edited_serviceId)) {
			// A reply whose requestID contains the save-edited service id closes the current
			// viewer.
			MyApplication.getInstance().finishCurrentViewer();
		}

	}
	
	/**
	 * Keeps the latest launcher activity, which is then used to start activities for later ICC events.
	 */
	public void setPOLauncherActivity(POLauncherActivity activity) {
		
		// The latest activity replaces any earlier one.
		_poLauncherActivity = activity;
		
	}
}
