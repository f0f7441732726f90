/*
 * Runs Google storage requests sent as Intents and reports each outcome by broadcast. Each start
 * hands the Intent straight to onHandleIntent, which counts the request and starts a new worker
 * thread for it. The worker reads a numeric request code and the shared extras into a
 * ResponseMessage, builds a GoogleServiceOperation for the login id, and dispatches on the code.
 * Most branches turn a thrown exception into result 4001 and build their reply through
 * getResponse, adding extras for that branch. After broadcasting, the worker lowers the shared
 * counter under the service's lock and stops the service once no request is left.
 */
package com.privenex.filemanager.webstorage.google;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.privenex.filemanager.webstorage.parcel.FileInfoParcel;

import java.util.ArrayList;

/**
 * Requests do not wait in the IntentService queue: onStartCommand calls onHandleIntent itself and
 * each request gets its own thread, so several requests can run at the same time.
 */
public class WSGoogleService extends IntentService {

	// Service에서 사용하기 위함.
	private Context context;
	// Service thread
	private Thread runningThread = null;
	// 처리 중인 요청 수
	private int activeRequests = 0;

	// 결과 Broadcast에 담을 데이타
	private class ResponseMessage {
		/**
		 * Request code sent back so the receiver can match the reply; it is -1 when the service
		 * was started with a null Intent and 0 when the REQUEST extra is missing.
		 */
		int request;
		/**
		 * Starts as 4001 for every worker message, so a request code with no case, such as 0,
		 * falls to the default branch and is answered with 4001.
		 */
		int result;
		/**
		 * Package and action named in the caller's extras; getResponse uses them as the
		 * broadcast's target package and action.
		 */
		String packageName;
		String action;
		/**
		 * Taken from the SERVICE extra, -1 when absent, and sent back unchanged.
		 */
		int service;

		/**
		 * Sent back in the reply and also given to GoogleServiceOperation as its account id.
		 */
		String loginId;
		
		public ResponseMessage(int request, int result) {
			this.request = request;
			this.result = result;
		}
	}

	public WSGoogleService() {
		super("WSGoogleService");
	}
	/**
	 * 결과값을 전달하기 위한 Intent 생성하기 위한 공통 함수
	 */
	private Intent getResponse(ResponseMessage msg) {
		Intent response = new Intent();
		response.putExtra("com.privenex.filemanager.webstorage.REQUEST", msg.request);
		response.putExtra("com.privenex.filemanager.webstorage.RESPONSE", msg.result);
		response.putExtra("com.privenex.filemanager.webstorage.SERVICE", msg.service);
		response.putExtra("com.privenex.filemanager.webstorage.LOGINID", msg.loginId);
		// setPackage limits delivery to receivers in the caller's package; for the null-Intent
		// reply both the package and the action are null.
		response.setPackage(msg.packageName);
		response.setAction(msg.action);
		return response ;
	}

	@Override
	public void onCreate() {
		// Assigned before super.onCreate; the worker threads read this field when they create
		// GoogleServiceOperation.
		this.context = this;
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Calls onHandleIntent directly instead of super.onStartCommand, so startId and flags are
		// not used; the work itself runs on the thread that onHandleIntent starts.
		onHandleIntent(intent);

		// START_STICKY lets the system recreate the service after it is killed, and it may then
		// deliver a null Intent, which onHandleIntent answers with request -1.
		return Service.START_STICKY;
	}
	@Override
	protected void onHandleIntent(final Intent intent) {

		// A null Intent carries no request, so a failure reply with request -1 is sent at once and
		// the counter is not changed.
		if (null == intent) {
			// 4001: 예외 발생 결과 코드
			Intent response = getResponse(new ResponseMessage(-1, 4001));
			this.sendBroadcast(response);
		} else {

			synchronized (this) {
				// Counted before the worker starts: with A running the count is 1, B arrives and
				// raises it to 2, and when A finishes it drops to 1, so the service is not stopped
				// while B runs.
				activeRequests++;
			}
			runningThread = new Thread(new Runnable() {
				@Override
				public void run() {
					final GoogleServiceOperation googleOperation = new GoogleServiceOperation(context);

					// Intent 에서 전달된 데이타 처리 및 Broadcast Intent 사용할 데이타 추출.
					ResponseMessage message = new ResponseMessage(intent.getIntExtra("com.privenex.filemanager.webstorage.REQUEST", 0), 4001);
					message.packageName = intent.getStringExtra("com.privenex.filemanager.webstorage.FM_PACKAGE");
					message.action = intent.getStringExtra("com.privenex.filemanager.webstorage.FM_ACTION");
					message.service = intent.getIntExtra("com.privenex.filemanager.webstorage.SERVICE", -1);
					message.loginId = intent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID");

					googleOperation.setAccountId( message.loginId );

					Intent response = null;
					// Operation에 따라 Request Data를 Operation에 전달하여 처리한다.
					switch (message.request) {
						case 1000: // login
							try {
								// The login id is read again from its extra; the token from
								// getAuthToken1 is added in finally, so the reply carries it
								// whether login returned or threw.
								message.result = googleOperation.login(
										intent.getStringExtra("com.privenex.filemanager.webstorage.LOGINID"),
										intent.getStringExtra("com.privenex.filemanager.webstorage.PASSWORD"));
							} catch (Exception e) {
								message.result = 4001;
							} finally {
								response = getResponse(message);
								response.putExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1", googleOperation.getAuthToken1());
							}

							break;

						case 1001: // logout
							try {
								// Each case that needs a session first loads the two tokens from
								// the request's extras, because every request gets a new
								// GoogleServiceOperation.
								googleOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1"),intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2"));
								message.result = googleOperation.logout();
							} catch (Exception e) {
								message.result = 4001;
							} finally {
								response = getResponse(message);
							}
							break;

						case 1002: // file list
							ArrayList<FileInfoParcel> fileList = new ArrayList<FileInfoParcel>();
							FileInfoParcel srcFile = new FileInfoParcel();
							try {
								googleOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1"),intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2"));

								// fileList is filled by getFileList and is put into the reply even
								// after an exception, so a 4001 reply may carry an empty or partly
								// filled list.
								message.result = googleOperation.getFileList(null,
										intent.getStringExtra("com.privenex.filemanager.webstorage.FILEID"),
										intent.getStringExtra("com.privenex.filemanager.webstorage.PATH"), fileList, srcFile);

							} catch (Exception e) {
								message.result = 4001;
							} finally {
								response = getResponse(message);
								response.putExtra("com.privenex.filemanager.webstorage.FILE_LIST", fileList);
							}
							break;

						case 1003: // create folder
							FileInfoParcel folderInfo = new FileInfoParcel();
							try {
								googleOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1"),intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2"));
								message.result = googleOperation.createFolder(intent.getStringExtra("com.privenex.filemanager.webstorage.FILEID"),
											intent.getStringExtra("com.privenex.filemanager.webstorage.PATH2"),
											intent.getStringExtra("com.privenex.filemanager.webstorage.PATH"), folderInfo);

							} catch (Exception e) {
								message.result = 4001;
							} finally {
								response = getResponse(message);
								// folderInfo is attached even when createFolder threw, holding
								// whatever it had at that point.
								response.putExtra("com.privenex.filemanager.webstroage.FILE_INFO", folderInfo);
							}
							break;

						case 1004: // delete
							try {
								googleOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1"),intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2"));
								message.result = googleOperation.delete(intent.getStringExtra("com.privenex.filemanager.webstorage.FILEID"),
												intent.getStringExtra("com.privenex.filemanager.webstorage.PATH"),
												intent.getBooleanExtra("com.privenex.filemanager.webstorage.ISFOLDER", false));
							} catch (Exception e) {
								message.result = 4001;
							} finally {
								response = getResponse(message);
							}
							break;

						case 1005: // download
							googleOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1"),intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2"));
							try {
								// The file id, content source, two extension extras and the local
								// file path are passed to download unchanged.
								message.result = googleOperation.download(intent.getStringExtra("com.privenex.filemanager.webstorage.FILEID"),
										intent.getStringExtra("com.privenex.filemanager.webstorage.CONTENT_SOURCE"),
										intent.getStringExtra("com.privenex.filemanager.webstorage.EXT"),
										intent.getStringExtra("com.privenex.filemanager.webstorage.EXT2"),
										intent.getStringExtra("com.privenex.filemanager.webstorage.FILE_PATH"));

							} catch (Exception e) {
								message.result = 4001;
							} finally {
								response = getResponse(message);
							}
							break;

						case 1006: // upload

							FileInfoParcel folder = new FileInfoParcel();
							googleOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1"),intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2"));
							try {
								// The caller's package and action go to upload as well as to the
								// final reply; folder is filled by upload and attached in finally.
								message.result = googleOperation.upload(intent.getStringExtra("com.privenex.filemanager.webstorage.FILE_PATH"),
										intent.getStringExtra("com.privenex.filemanager.webstorage.FILEID"),
										intent.getStringExtra("com.privenex.filemanager.webstorage.PATH"),
										folder, message.packageName, message.action);

							} catch (Exception e) {
								message.result = 4001;
							} finally {
								response = getResponse(message);
								response.putExtra("com.privenex.filemanager.webstroage.FILE_INFO", folder);
							}
							break;

						case 1012: // delete check
							try {
								googleOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1"),
																						intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2"));

								message.result = googleOperation.delete(intent.getStringExtra("com.privenex.filemanager.webstorage.FILEID"),
																intent.getStringExtra("com.privenex.filemanager.webstorage.PATH"),
																intent.getBooleanExtra("com.privenex.filemanager.webstorage.ISFOLDER", false));
								// The value delete returns is overwritten: any call that returns
								// without throwing reports 4000, and only an exception gives 4001.
								message.result = 4000;
							} catch (Exception e) {
								message.result = 4001;
							} finally {
								response = getResponse(message);
							}
							break;

						case 1007: // rename
							try {
								googleOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1"),intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2"));
								message.result = googleOperation.rename(intent.getStringExtra("com.privenex.filemanager.webstorage.FILEID"),
										intent.getStringExtra("com.privenex.filemanager.webstorage.PATH2"),
										intent.getBooleanExtra("com.privenex.filemanager.webstorage.ISFOLDER", false));
							} catch (Exception e) {
								message.result = 4001;
							} finally {
								response = getResponse(message);
							}
							break;
						case 1008: // search
							ArrayList<FileInfoParcel> searchResult = new ArrayList<FileInfoParcel>();
							try {
								googleOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1"), intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2"));
								// searchResult is filled by search and attached even on failure,
								// like the file list.
								message.result = googleOperation.search(intent.getStringExtra("com.privenex.filemanager.webstorage.SEARCH_TEXT"), searchResult);
							} catch(Exception e) {
								message.result = 4001;
							} finally {
								response = getResponse(message);
								response.putExtra("com.privenex.filemanager.webstorage.FILE_LIST", searchResult);
							}
							break;
						case 1009: // is empty
							try {
								googleOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1"), intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2"));
								message.result = googleOperation.isEmpty(
										intent.getStringExtra("com.privenex.filemanager.webstorage.FILEID"),
										intent.getStringExtra("com.privenex.filemanager.webstorage.PATH"));
							} catch(Exception e) {
								message.result = 4001;
							} finally {
								response = getResponse(message);
							}
							break;
						case 1010: // property
							FileProperty property = new FileProperty();
							try {
								googleOperation.setAuthToken(intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN1"), intent.getStringExtra("com.privenex.filemanager.webstorage.AUTHTOKEN2"));
								message.result = googleOperation.getProperty(
										intent.getStringExtra("com.privenex.filemanager.webstorage.FILEID"),
										intent.getIntExtra("com.privenex.filemanager.webstorage.ENTRY_NO", 0),
										property);
							} catch(Exception e) {
								message.result = 4001;
							} finally {
								response = getResponse(message);
								// The four property values are read from property even when
								// getProperty threw; they then hold whatever FileProperty had on
								// construction or up to the failure.
								response.putExtra("com.privenex.filemanager.webstorage.FOLDER_COUNT", property.folderCount);
								response.putExtra("com.privenex.filemanager.webstorage.FILE_COUNT", property.fileCount);
								response.putExtra("com.privenex.filemanager.webstorage.SIZE", property.size);
								response.putExtra("com.privenex.filemanager.webstorage.ENTRY_NO", property.entryNo);
							}
							break;
						default:
							response = getResponse(message);
							break;
					}

				if( null != response )
					sendBroadcast(response);

				// Locks on the service instance, the same monitor onHandleIntent uses; inside the
				// anonymous Runnable a plain this would be a different object.
				synchronized (WSGoogleService.this) {
					if (--activeRequests == 0)
						stopSelf();
				}
				}
				});
				 
				// The thread is started and not joined, so onHandleIntent returns at once.
				runningThread.start();
			}
	}
}
