/*
 * Singleton listener for both sides of GD service messaging. The client-side onReceiveMessage
 * turns a reply into a readable summary. The reply may be a string, an integer, or a
 * GDServiceError with its message, details and error code, and the summary also lists attachments
 * and the request ID. The summary is only written to the log, and nothing is returned or stored.
 * The service-side onReceiveMessage and onMessageSent have empty bodies, so incoming service
 * requests and send confirmations are ignored.
 */
package com.privenex.polarisoffice.entbiz.gd.viewer;

import android.util.Log;

import com.solmetro.gd.icc.GDServiceClientListener;
import com.solmetro.gd.icc.GDServiceError;
import com.solmetro.gd.icc.GDServiceErrorCode;
import com.solmetro.gd.icc.GDServiceListener;

public class GDClientSerivceListener implements GDServiceClientListener, GDServiceListener{

    /**
     * Created lazily. getInstance is synchronized, so concurrent first calls still share one
     * object.
     */
    static GDClientSerivceListener _instance = null;

    public static synchronized GDClientSerivceListener getInstance() {
        if (_instance == null)
            _instance = new GDClientSerivceListener();

        return _instance;
    }
    @Override
    public void onReceiveMessage(final String application, final Object content, final String[] attachmentPaths,
            final String requestID) {
    	Log.e("GD", "GDClientSerivceListener GD onReceiveMessage params : " + content);
    	Log.e("GD", "GDClientSerivceListener GD onReceiveMessage requestID : " + requestID);
        // Accumulates the summary that is logged at the end of the method.
        String supplemental = "Reply: ";

        // Content of any other type, or null content, adds nothing here. The attachment and
        // request ID parts are still appended.
        if (content != null) {
            // Content is a string
            if (content instanceof String) {
                String replyContent = (String) content;
                supplemental += replyContent;
                Log.d("", "GD onReceiveMessage reply=" + supplemental );
                // Content is an integer
            } else if (content instanceof Integer) {
                // An Integer reply is labelled with the "AGE: " prefix.
                supplemental += "AGE: " + ((Integer) content).toString();
                Log.d("GD", "GD onReceiveMessage reply=" + supplemental );
            }// Content is the error thrown by the service
            else if (content instanceof GDServiceError) {
                final GDServiceError replyError = (GDServiceError) content;

                // Get the error message
                String errorMsg = replyError.getMessage();
                Log.e("GD", "GD onReceiveMessage errorMessage : " + errorMsg);
                if (errorMsg != null) {
                    supplemental += "\nGDServiceError: " + errorMsg;
                }

                // Get the error details (if exists)
                final Object errorDetails = replyError.getDetails();
                Log.e("GD", "GD onReceiveMessage errorDetails : " + errorDetails);
                if (errorDetails != null) {
                    supplemental += "\nGDServiceError Details: " + errorDetails.toString();
                }

                // Determine the type of GDServiceError
                final GDServiceErrorCode errorCode = replyError.getErrorCode();
                Log.e("GD", "GD onReceiveMessage serviceErrorCode : " + errorCode);
                // Custom errors carry their own numeric code. Code 1 gets fixed text, and any
                // other code is appended as a number.
                if (errorCode == GDServiceErrorCode.GDServicesErrorCustom) {
                    // Custom service error thrown by server
                    final int customErrorCode = replyError.getCustomErrorCode();
                    Log.e("GD", "GD onReceiveMessage customErrorCode : " + customErrorCode);
                    switch (customErrorCode) {
                        case 1:
                            supplemental += "\nGDServiceError - Custom Service Error: Name Not Found";
                            break;
                        default:
                            supplemental += "\nGDServiceError - Custom Error Code: " + customErrorCode;
                    }
                }
                else // Not a custom error
                {
                    // Standard service error
                    switch (errorCode) {
                        // Each standard code maps to fixed text; codes not listed fall through to
                        // the "Unhandled Error" text.
                        case GDServicesErrorGeneral:
                            supplemental += "\nGDServiceError: General Error";
                            break;
                        case GDServicesErrorApplicationNotFound:
                            supplemental += "\nGDServiceError: Application Not Found";
                            break;
                        case GDServicesErrorServiceNotFound:
                            supplemental += "\nGDServiceError: Service Not Found";
                            break;
                        case GDServicesErrorServiceVersionNotFound:
                            supplemental += "\nGDServiceError: Service Version Not Found";
                            break;
                        case GDServicesErrorMethodNotFound:
                            supplemental += "\nGDServiceError: Method Not Found";
                            break;
                        case GDServicesErrorNotAllowed:
                            supplemental += "\nGDServiceError: Not Allowed";
                            break;
                        case GDServicesErrorInvalidParams:
                            supplemental += "\nGDServiceError: Invalid Parameters";
                            break;
                        case GDServicesErrorInUse:
                            supplemental += "\nGDServiceError: In Use";
                            break;
                        default:
                            supplemental += "\nGDServiceError: Unhandled Error";
                            break;
                    }
                }
            }

        }

        // Check for any returned attachments
        if (attachmentPaths != null && attachmentPaths.length > 0) {
            // Attachments are numbered from 1, so paths p0 and p1 become "1 p0" and "2 p1", each
            // on its own line.
            supplemental += "\nAttachments received: ";
            for (int i = 0; i < attachmentPaths.length; i++) {
                supplemental += "\n" + (i + 1) + " " + attachmentPaths[i];
            }
        }
        else {
            // Covers both a null and an empty attachment array.
            supplemental += "\nNo attachments.";
        }

        // A null requestID is appended as the text "null" by string concatenation.
        supplemental += "\nRequestID: " + requestID;
        Log.e("GD", "GD OnReceiveMessage : " + supplemental);
    }
    /**
     * Requests sent to this app as a service are ignored, and no reply is sent.
     */
    @Override
    public void onReceiveMessage(String application, String service, String version,
            String method, Object params, String[] attachments, String requestID) {
    }
	@Override
	public void onMessageSent(String requestID, String serviceName, String[] attachments) {
	}

}
