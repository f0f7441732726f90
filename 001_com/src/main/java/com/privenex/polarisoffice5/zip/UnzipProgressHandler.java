/*
 * Extracts a zip archive on a background thread while a progress dialog on this handler's thread
 * shows progress, and reports outcomes to a separate callback handler. The constructor picks the
 * entry-name character set, reads the archive's central directory to classify it and count
 * entries, and derives the target folder. It then asks the callback handler for a password or an
 * overwrite decision, or posts the first command to itself. Commands then advance one message at a
 * time: CMD_START or CMD_OPEN_START shows the dialog and creates the folder, CMD_REMAIN runs the
 * extraction on a single-thread executor, and the worker posts progress, end or error commands
 * back. The worker shares curIndex, length, fileSize, fileNameToUnzip, errorMsg and isCancel with
 * the handler through fields, writing each one before posting the command that reads it.
 */
package com.privenex.polarisoffice5.zip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.dialog.FileManagerProgressDialog;
import com.privenex.porting.file.PLFile;
import com.privenex.porting.file.PLFileInputStream;
import com.privenex.porting.file.PLFileOutputStream;
import com.privenex.porting.memory.PLStatFs;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class UnzipProgressHandler extends Handler {

	/**
	 * Result of getZipType: Encryption makes the constructors request a password before
	 * extracting, and NotSupported stops with a toast instead of starting.
	 */
	enum ZipType {
		Normal,
		Encryption,
		NotSupported;
	}

	/**
	 * CMD_* codes are handled by this handler's handleMessage; the CB_* codes below are only sent
	 * to the callback handler.
	 */
	public static final int 	CMD_START 			= 0;
	public static final int 	CMD_REMAIN 			= 1;
	public static final int 	CMD_END 			= 2;
	public static final int 	CMD_ERROR 			= 3;
	public static final int 	CMD_RESPONSE_PASSWORD 		= 4;
	public static final int 	CMD_RESPONSE_OVERWRITE		= 5;
	public static final int 	CMD_OPEN_END		= 6;
	public static final int 	CMD_OPEN_START		= 7;
	public static final int 	CMD_START_SUB				= 8;
	public static final int 	CMD_PROGRESS_SUB             = 9;
	public static final int 	CMD_PROGRESS_INDEX           = 10;
	public static final int 	CMD_PROGRESS_MESSAGE         = 11;

	public static final int 	CB_INPUT_PASSWORD	= 0;
	public static final int	CB_SHOW_DIALOG		= 1;
	public static final int 	CB_SHOW_TOAST_MESSAGE = 2;
	public static final int 	CB_UPDATE_MEDIA		= 3;
	public static final int 	CB_MOVE_TO_FOLDER	= 4;
	public static final int CB_OPEN_FILE = 5;

	/**
	 * Bytes copied per read, 65536, with one sub-progress update posted per read.
	 */
	public static final int 	CHANNEL_BUFFER_SIZE = 64 * 1024;
	/**
	 * 5242880 bytes, the size above which the free-space margin becomes a fixed amount instead of
	 * half the entry size.
	 */
	public static final int   HUGE_FILE_SIZE = 5 * 1024 * 1024;


	private ExecutorService executor;
	private Context context;
	private Handler unzipCallbackHandler;

	private String zipFileName;			// 압축 파일명
	private String zipFullFileName;
	private PLFile targetFile;			// 압축 해제 된 결과 파일
	private PLFile targetDir;			// 압축 해제 할 대상 폴더
	private String fileNameToUnzip;		// 압축 해제 할 파일명

	/**
	 * Set to 0 by the constructors and incremented before each entry is handled, so the first
	 * entry reports progress 1.
	 */
	private int curIndex = -1;			// 현재 처리 중인 파일 index

	private FileManagerProgressDialog progressDialog;

	private boolean moveToFolder = false;

	/**
	 * Written on the UI thread by the cancel button or back key, and read by the worker after each
	 * buffer is written.
	 */
	private boolean isCancel = false;

	private String password;
	/**
	 * Opened by the worker task; closing it while a read is pending is how a cancel interrupts the
	 * copy loop.
	 */
	private ZipArchiveInputStream zis;

	/**
	 * Left null unless the worker sets it, in which case CMD_ERROR shows the generic extract
	 * error.
	 */
	private String errorMsg;
	/**
	 * Bytes written so far for the current entry, reset to 0 before each file entry.
	 */
	private int length;
	/**
	 * Entry count from the central directory, set only when getZipType parses it fully; used as
	 * the main progress maximum.
	 */
	private int fileCount;

	private ZipType zipType = ZipType.Normal;
	private String charSet = null;

	/**
	 * Null for full extraction; when set, only file entries whose path ends with it are written,
	 * and the path is returned for opening.
	 */
	private String filePath = null;
	private String openPath = null;
	/**
	 * Size of the current entry as an int, used as the sub progress maximum; distinct from the
	 * local long fileSize in the worker.
	 */
	private int fileSize;

	/**
	 * 압축 해제 시작
	 * 순서 압축 해제 대상 디렉토리 생성 - 압축 파일 오픈 - 압축해제 - 종료
	 */
	public UnzipProgressHandler(Context context, Handler handler, String fileName, boolean moveToFolder, String charSet) {
		this.context = context;
		this.moveToFolder = moveToFolder;
		this.zipFileName = fileName;
		this.unzipCallbackHandler = handler;

		// Charset.isSupported throws IllegalArgumentException for a null or illegal name, so an
		// unusable name simply leaves charSet null.
		try {
			if (this.charSet == null) {
				if (Charset.isSupported(charSet)) {
					this.charSet = charSet;
				}
			}
		} catch (IllegalArgumentException e) {
		}

		// A supported model default replaces both a missing name and an explicit "UTF-8", so
		// passing "UTF-8" ends with the model default whenever one is supported.
		if (this.charSet == null || 0 == this.charSet.compareTo("UTF-8")) {
			// 미지정 또는 UTF-8 인 경우 모델 기본 문자셋이 있으면 사용한다.
			try {
				if (CMModelDefine.S.DEFAULT_CHAR_SET() != null && CMModelDefine.S.DEFAULT_CHAR_SET().length() != 0) {
					if (Charset.isSupported(CMModelDefine.S.DEFAULT_CHAR_SET())) {
						this.charSet = CMModelDefine.S.DEFAULT_CHAR_SET();
					}
				}
			} catch (IllegalCharsetNameException e) {
			}
		}

		if (this.charSet == null) {
			// 아무것도 지정 되지 않았는 경우 기본 값으로 UTF-8 세팅한다.
			this.charSet = "UTF-8";
		}

		// Must run before CMD_START, because it also sets fileCount, which the dialog uses as its
		// maximum.
		zipType = getZipType(zipFileName);

		// single executor 생성
		executor = Executors.newSingleThreadExecutor();

		// 압축 파일 디렉토리명 생성
		try {
			PLFile zipFile = new PLFile(fileName);
			String tmpParentPath = zipFile.getParent();
			zipFullFileName = zipFile.getName();

			String tmpZipFileName = zipFullFileName;
			// Only a dot within the last four characters counts as an extension, so "photos.zip"
			// becomes "photos" (dot at 6, 6 > 10-5), while "a.docx" and "name.backup" keep their
			// full names; pos > 0 keeps a name starting with a dot whole.
			int pos = tmpZipFileName.lastIndexOf(".");

			/*
			 * 마지막 부분에 . 이 나온 경우에만 확장자를 제거.
			 * ex) qer.df.zip -> qer.df
			 * ex2) zip.zip.zip -> zip.zip
			 */
			if(pos>0){
				if(pos > tmpZipFileName.length()-5){
					tmpZipFileName = tmpZipFileName.substring(0, pos);
				}
			}

			// The extraction folder sits next to the archive and carries the archive's name
			// without its extension.
			targetDir = new PLFile(tmpParentPath + "/" + tmpZipFileName);
			curIndex = 0;
		} catch (Exception e) {
			this.sendEmptyMessage(CMD_ERROR);
			return;
		}

		// An existing folder is handed to the callback handler with dialog id 101; the
		// CMD_RESPONSE_OVERWRITE case continues from the answer.
		if (targetDir.exists()) {	// 압축 해제 폴더 중복 처리
			sendMessageToCallbackHandler(CB_SHOW_DIALOG, 101);
		} else {
			if(ZipType.Encryption == this.zipType) {
				unzipCallbackHandler.sendEmptyMessage(CB_INPUT_PASSWORD);
			} else if(ZipType.NotSupported == this.zipType) {
				sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE, context.getResources().getString(R.string.fm_err_extract_zipfile));
			} else {
				this.sendEmptyMessage(CMD_START);
			}
		}
	}

	/**
	 * Same setup as the constructor above, but extracts into the temp folder, never asks about an
	 * existing folder, and starts with CMD_OPEN_START.
	 */
	public UnzipProgressHandler(Context context, Handler handler, String fileName, boolean moveToFolder, String charSet, String filePath) {
		this.context = context;
		this.moveToFolder = moveToFolder;
		this.zipFileName = fileName;
		this.unzipCallbackHandler = handler;
		this.filePath = filePath;

		try {
			if (this.charSet == null) {
				if (Charset.isSupported(charSet)) {
					this.charSet = charSet;
				}
			}
		} catch (IllegalArgumentException e) {
		}

		if (this.charSet == null || 0 == this.charSet.compareTo("UTF-8")) {
			// 미지정 또는 UTF-8 인 경우 모델 기본 문자셋이 있으면 사용한다.
			try {
				if (CMModelDefine.S.DEFAULT_CHAR_SET() != null && CMModelDefine.S.DEFAULT_CHAR_SET().length() != 0) {
					if (Charset.isSupported(CMModelDefine.S.DEFAULT_CHAR_SET())) {
						this.charSet = CMModelDefine.S.DEFAULT_CHAR_SET();
					}
				}
			} catch (IllegalCharsetNameException e) {
			}
		}

		if (this.charSet == null) {
			// 아무것도 지정 되지 않았는 경우 기본 값으로 UTF-8 세팅한다.
			this.charSet = "UTF-8";
		}

		zipType = getZipType(zipFileName);

		// single executor 생성
		executor = Executors.newSingleThreadExecutor();

		// 압축 파일 디렉토리명 생성
		try {
			PLFile zipFile = new PLFile(fileName);

			String tmpZipFileName = zipFile.getName();
			int pos = tmpZipFileName.lastIndexOf(".");

			/*
			 * 마지막 부분에 . 이 나온 경우에만 확장자를 제거.
			 * ex) qer.df.zip -> qer.df
			 * ex2) zip.zip.zip -> zip.zip
			 */
			if(pos>0){
				if(pos > tmpZipFileName.length()-5){
					tmpZipFileName = tmpZipFileName.substring(0, pos);
				}
			}

			targetDir = new PLFile(CMDefine.OfficeDefaultPath.TEMP_PATH+"/"+tmpZipFileName);
			curIndex = 0;
		} catch (Exception e) {
			this.sendEmptyMessage(CMD_ERROR);
			return;
		}

		if(ZipType.Encryption == this.zipType) {
			unzipCallbackHandler.sendEmptyMessage(CB_INPUT_PASSWORD);
		} else if(ZipType.NotSupported == this.zipType) {
			sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE, context.getResources().getString(R.string.fm_err_extract_zipfile));
		} else {
			this.sendEmptyMessage(CMD_OPEN_START);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs on the handler's looper thread; every case except CMD_REMAIN works with the dialog
		// directly.
		switch (msg.what) {
			case CMD_START:
				//Action : Popup 다이얼로그 생성, 압축 대상 디렉토리 생성.

				// 압축 해제 알림창 생성
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					progressDialog = new FileManagerProgressDialog(context, CMModelDefine.I.DIALOG_THEME());
				} else {
					progressDialog = new FileManagerProgressDialog(context);
				}
				progressDialog.setTitle(context.getResources().getString(R.string.po_title_extract));
				progressDialog.setMessage(zipFullFileName + " " + context.getString(R.string.fm_msg_progress_extract));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// The button only raises the flag; the worker notices it after its next buffer
				// write.
				progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE,
						context.getResources().getString(R.string.cm_btn_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								isCancel = true;
							}
						});
				// Back sets the cancel flag and is returned unconsumed; any other key that
				// Utils.isSystemKey rejects is consumed, and system keys pass through.
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean bSystemKey = false;
						if (!Utils.isSystemKey(keyCode)){
							//Back Key
							if (keyCode == KeyEvent.KEYCODE_BACK){
								isCancel = true;
							} else {
								bSystemKey = true;
							}
						}

						return bSystemKey;
					}});

				// Every dismissal, including those done in CMD_END, CMD_OPEN_END and CMD_ERROR,
				// posts CMD_ERROR's code to the callback handler.
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						unzipCallbackHandler.sendEmptyMessage(CMD_ERROR);
					}
				});
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMax(fileCount);
				progressDialog.show();

				// 압축 해제할 대상 디렉토리 생성
				if(targetDir == null) {
					sendEmptyMessage(CMD_ERROR);
					break;
				}
				if(!targetDir.exists()){
					targetDir.mkdir();
				}
				// CMD_REMAIN is posted only after the folder exists, so the worker can create
				// files under it.
				sendEmptyMessage(CMD_REMAIN);
				break;

			case CMD_REMAIN:
				//Action : 압축 해제 시작.

				executor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							// 압축 파일 오픈 및 압축 대상 파일 오픈
							if(zipType == ZipType.Encryption) {
								UnzipDecryptInputStream zdis = new UnzipDecryptInputStream(new PLFileInputStream(zipFileName), password);
								zis = new ZipArchiveInputStream(zdis, charSet, false);
							} else {
								zis = new ZipArchiveInputStream(new PLFileInputStream(zipFileName), charSet, false);
							}

							ZipArchiveEntry ze;
							// 압축 파일 내부의 엔트리를 차례로 처리
							while((ze = zis.getNextZipEntry()) != null) {
								curIndex++;

								if(filePath == null) {
									sendEmptyMessage(CMD_PROGRESS_INDEX);
								}

								// 압축 해제할 파일 풀 경로(디렉토리 + 파일명) 생성
								fileNameToUnzip = ze.getName();
								// 유효한 파일명으로 변환
								fileNameToUnzip = FileUtils.convertFileNameToValid(fileNameToUnzip);

								if(filePath == null) {
									sendEmptyMessage(CMD_PROGRESS_MESSAGE);
								}

								// The converted name may contain subfolders, which are created
								// from the file's parent path below.
								targetFile = new PLFile(targetDir, fileNameToUnzip);

								// An entry that already exists on disk and reports size 0 is
								// skipped without being rewritten.
								if(targetFile.exists()){
									if(ze.getSize() == 0){
										continue;
									}
								}

								// 압축 해제할 대상이 디렉토리인 경우
								if (ze.isDirectory()) {
									targetDir.mkdir();
								} else {
									// 결과 파일의 디렉토리가 존재가 하지 않아 생성
									if(targetFile.getParentFile() != null) {
										if(!targetFile.getParentFile().exists()) {
											targetFile.getParentFile().mkdirs();
										}
									}

									// In open mode, non-matching file entries are skipped; if
									// several match, the last one's path is kept.
									if(filePath != null) {
										if(!targetFile.getPath().endsWith(filePath)) {
											continue;
										} else {
											openPath = targetFile.getPath();
										}
									}

								    // 메모리체크
									 // 파일 사이즈에 여유분을 더한 만큼의 공간을 요구함
									 int blockSize =0 ;
									 int availableBlocks = 0;
									 try{
										 // Free space is measured on the entry's own parent
										 // folder; an IllegalArgumentException from PLStatFs is
										 // reported as insufficient memory.
										 PLStatFs sf = new PLStatFs(targetFile.getParent());
										 availableBlocks = sf.getAvailableBlocks();
										 blockSize = sf.getBlockSize();
									 }catch(IllegalArgumentException e){
										 errorMsg = context.getString(R.string.fm_err_insufficient_memory);
										 sendEmptyMessage(CMD_ERROR);
										 return;
									 }
									 // 5M이하는 50% 5M 이상은 2.5M
									 long fileSize =   ze.getSize();
									 long reqFileSize =fileSize;

									 if(fileSize > HUGE_FILE_SIZE ){
										 reqFileSize += 512*1024*5; // 5M 이상 일경우는 2.5M.
									 }
									 else{
										 reqFileSize += fileSize/2; // 5M 이하일경우는 50%
									 }

									 // 요청 사이즈를 블럭 단위로 변환하여 가용 블럭과 비교.
									 reqFileSize /=blockSize;
									 if(availableBlocks<reqFileSize){
										 errorMsg = context.getString(R.string.fm_err_insufficient_memory);
										 sendEmptyMessage(CMD_ERROR);
										 // Returning ends the task early without CMD_END; the
										 // outer finally still closes the archive stream.
										 return;
									 }

									// Sub ProgressBar Max 설정.
									length = 0;
									UnzipProgressHandler.this.fileSize = (int)ze.getSize();

									// Posted after length and fileSize are set, so the handler
									// reads this entry's values.
									sendEmptyMessage(CMD_START_SUB);

									// 결과 파일 생성 할 output stream 생성
									PLFileOutputStream	fos = null;
									boolean bSuccess = false;
									try{
										fos = new PLFileOutputStream(targetFile);
										byte[] buffer = new byte[CHANNEL_BUFFER_SIZE];
										int len;
										// 압축 파일 read 하면서 output stream으로 write
										while((len = zis.read(buffer)) != -1){
											fos.write(buffer, 0, len);
											length += len;

											// ProgressBar 설정
											sendEmptyMessage(CMD_PROGRESS_SUB);

											// 취소 설정 시 압축 파일 close 수행 -> Exception 발생 > cancel 처리.
											if(isCancel) {
												zis.close();
											}
										}
										bSuccess = true;
									}finally{
										if(fos != null){
											fos.close();
										}

										// 미디어 DB 등록 처리
										if(bSuccess) {
											MediaItem item = new MediaItem("");
											item.dbAction = 1;
											item.targetPath = targetFile.getAbsolutePath();
											FileBaseActivity.onAddMedia(item);
										}
									}
								}
							}

							// 자원 반납
							zis.close();

							// Open mode ends with CMD_OPEN_END, which returns openPath; full
							// extraction ends with CMD_END.
							if(filePath != null) {
								sendEmptyMessage(CMD_OPEN_END);
							} else {
								sendEmptyMessage(CMD_END);
							}

						} catch(Exception e){
							if(isCancel) {
								errorMsg = context.getString(R.string.fm_msg_unzip_cancel);
							} else {
								// On a failure that is not a cancel, the entry being written is
								// deleted before the message is chosen.
								if(targetFile != null) {
									targetFile.delete();
								}

								String msg = e.getMessage();
								// An exception message of exactly "data error", ignoring case, is
								// reported as a wrong password.
								if (msg != null && msg.compareToIgnoreCase("data error") == 0) {
									//password 오류.
									errorMsg = context.getString(R.string.fm_err_extract_password);
								} else {
									errorMsg = context.getString(R.string.fm_err_extract_unknown);
								}
							}
							sendEmptyMessage(CMD_ERROR);
						} finally {
							// Also runs after the normal close above and after early returns.
							if(zis != null) {
								try {
									zis.close();
								} catch (java.io.IOException e) {
								}
							}
						}
					}
				});
				// The submitted task still runs, but no further task is accepted, so each instance
				// extracts only once.
				executor.shutdown();
				break;

			// These cases only copy fields that the worker wrote before posting them into the
			// dialog.
			case CMD_PROGRESS_SUB:
				progressDialog.setProgressSub(this.length);
				break;
			case CMD_START_SUB:
				progressDialog.setSubMax(fileSize);
				break;
			case CMD_PROGRESS_INDEX:
				progressDialog.setProgress(curIndex);
				break;
			case CMD_PROGRESS_MESSAGE:
				progressDialog.setFileName(fileNameToUnzip);
				break;
			// Shows the success toast, closes the dialog, and sends the folder name when
			// moveToFolder is true.
			case CMD_END:
				// 압축 해제 성공 후 종료
				sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE, context.getResources().getString(R.string.fm_msg_unzip_success));
				if(progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if(moveToFolder == true) {
					// 압축 해제 성공 후 해당 폴더로 이동 시 해당 폴더명 전송
					sendMessageToCallbackHandler(CB_MOVE_TO_FOLDER, targetDir.getName());
				}
				break;

			case CMD_OPEN_END:
				// 압축 해제 성공 후 종료
				if(progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// If no entry matched filePath, openPath is still null here.
				sendMessageToCallbackHandler(CB_OPEN_FILE, openPath);
				break;

			case CMD_ERROR:
				// 압축 해제 도중 실패
				if(this.errorMsg == null) {
					sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE, context.getResources().getString(R.string.fm_err_extract_zipfile));
				} else {
					sendMessageToCallbackHandler(CB_SHOW_TOAST_MESSAGE, errorMsg);
				}
				if(progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;

			// Same setup as CMD_START, but with a spinner and no title or maximum, because open
			// mode posts no index or name progress.
			case CMD_OPEN_START:

				// 압축 해제 알림창 생성
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					progressDialog = new FileManagerProgressDialog(context, CMModelDefine.I.DIALOG_THEME());
				} else {
					progressDialog = new FileManagerProgressDialog(context);
				}
				progressDialog.setMessage(context.getString(R.string.fm_msg_progress_web_load));
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setButton(ProgressDialog.BUTTON_POSITIVE,
						context.getResources().getString(R.string.cm_btn_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								isCancel = true;
							}
						});
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean bSystemKey = false;
						if (!Utils.isSystemKey(keyCode)){
							//Back Key
							if (keyCode == KeyEvent.KEYCODE_BACK){
								isCancel = true;
							} else {
								bSystemKey = true;
							}
						}

						return bSystemKey;
					}});

				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface arg0) {
						unzipCallbackHandler.sendEmptyMessage(CMD_ERROR);
					}
				});
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();

				// 압축 해제할 대상 디렉토리 생성
				if(targetDir == null) {
					sendEmptyMessage(CMD_ERROR);
					break;
				}
				if(!targetDir.exists()){
					targetDir.mkdir();
				}
				sendEmptyMessage(CMD_REMAIN);
				break;

			case CMD_RESPONSE_PASSWORD:
				// 비밀번호 응답 처리
				password = (String) msg.obj;
				sendEmptyMessage(CMD_START);
				break;

			case CMD_RESPONSE_OVERWRITE:
				// 덮어쓰기 여부 응답 처리
				if(ZipType.Encryption == this.zipType) {
					unzipCallbackHandler.sendEmptyMessage(CB_INPUT_PASSWORD);
				} else {
					sendEmptyMessage(CMD_START);
				}
				break;
		}
	}

	/**
	 * Sends the code with an int argument (a dialog id here) to the callback handler; the obtained
	 * message replaces the newly created one.
	 */
	private void sendMessageToCallbackHandler(int what, int arg1_resid) {
		Message callbackMsg = new Message();
		callbackMsg = unzipCallbackHandler.obtainMessage();
		callbackMsg.what = what;
		callbackMsg.arg1 = arg1_resid;
		unzipCallbackHandler.sendMessage(callbackMsg);
	}

	/**
	 * Same as the int variant, but the string travels in obj, such as a toast text, folder name or
	 * file path.
	 */
	private void sendMessageToCallbackHandler(int what, String obj) {
		Message callbackMsg = new Message();
		callbackMsg = unzipCallbackHandler.obtainMessage();
		callbackMsg.what = what;
		callbackMsg.obj = obj;
		unzipCallbackHandler.sendMessage(callbackMsg);
	}

	/**
	 * Reads the file's end record and central directory. A file without them, or with an entry
	 * in a stronger encryption than the traditional one (flag bit 6, method 99), is NotSupported.
	 * An entry with the traditional encryption makes it Encryption, otherwise it is Normal. The
	 * number of entries is kept as the progress maximum.
	 */
	private ZipType getZipType(String filePath) {
		ZipType resultType = ZipType.NotSupported;
		try {
			long nLength = new PLFile(filePath).length();
			// The end record is 22 bytes plus up to a 65535-byte comment, so the last 65557 bytes
			// always contain it; a shorter file is read whole.
			int nTailSize = (int) Math.min(nLength, 0xFFFF + 22);
			byte[] tail = readFileBytes(filePath, nLength - nTailSize, nTailSize);

			// The end record is the last "PK\5\6" with room for its 22 bytes.
			int nEnd = -1;
			// Scanning backward from the last position with 22 bytes left finds the record closest
			// to the end of the file.
			for (int i = nTailSize - 22; i >= 0; i--) {
				if (getZipInt(tail, i) == 0x06054b50) {
					nEnd = i;
					break;
				}
			}
			if (nEnd < 0)
				return resultType;

			// Offsets 10, 12 and 16 hold the total entry count, the directory size and the
			// directory offset; masking reads the two 32-bit values as unsigned.
			int nEntries = getZipShort(tail, nEnd + 10);
			long nDirSize = getZipInt(tail, nEnd + 12) & 0xffffffffL;
			long nDirOffset = getZipInt(tail, nEnd + 16) & 0xffffffffL;
			if (nDirOffset + nDirSize > nLength)
				return resultType;

			byte[] dir = readFileBytes(filePath, nDirOffset, (int) nDirSize);
			resultType = ZipType.Normal;
			int nPos = 0;
			for (int i = 0; i < nEntries; i++) {
				// A header needs at least its 46 fixed bytes and its signature; a short or
				// mismatched header rejects the whole archive.
				if (nPos + 46 > dir.length || getZipInt(dir, nPos) != 0x02014b50)
					return ZipType.NotSupported;
				int nFlags = getZipShort(dir, nPos + 8);
				int nMethod = getZipShort(dir, nPos + 10);
				if ((nFlags & 0x40) != 0 || nMethod == 99)
					return ZipType.NotSupported;
				if ((nFlags & 1) != 0)
					resultType = ZipType.Encryption;
				// Advances past the fixed part plus the name, extra and comment lengths at 28, 30
				// and 32; an 8-byte name with no extra or comment moves 54 bytes.
				nPos += 46 + getZipShort(dir, nPos + 28) + getZipShort(dir, nPos + 30) + getZipShort(dir, nPos + 32);
			}
			fileCount = nEntries;
		} catch (Exception e) {
			return ZipType.NotSupported;
		}
		return resultType;
	}

	/**
	 * Skips to nOffset and then fills exactly nSize bytes; a skip of zero or less, or an end of
	 * stream before the buffer is full, throws EOFException.
	 */
	private static byte[] readFileBytes(String filePath, long nOffset, int nSize) throws java.io.IOException {
		byte[] buf = new byte[nSize];
		PLFileInputStream in = new PLFileInputStream(filePath);
		try {
			long nSkipped = 0;
			while (nSkipped < nOffset) {
				long n = in.skip(nOffset - nSkipped);
				if (n <= 0)
					throw new java.io.EOFException();
				nSkipped += n;
			}
			int nRead = 0;
			while (nRead < nSize) {
				int n = in.read(buf, nRead, nSize - nRead);
				if (n < 0)
					throw new java.io.EOFException();
				nRead += n;
			}
		} finally {
			in.close();
		}
		return buf;
	}

	/**
	 * Little-endian unsigned 16-bit value: bytes 0x34, 0x12 give 0x1234.
	 */
	private static int getZipShort(byte[] b, int off) {
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8);
	}

	/**
	 * Little-endian 32-bit value; a set top bit makes it negative as an int, which is why callers
	 * mask it with 0xffffffffL.
	 */
	private static int getZipInt(byte[] b, int off) {
		return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | ((b[off + 3] & 0xff) << 24);
	}
}
