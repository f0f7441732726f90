/*
 * Routes progress and completion messages from file operations to the screen held as context.
 * Message.what selects the update kind (0 to 12, named by local constants), arg1 carries the
 * operation code, arg2 a value, and obj a string, a path or a file item. The type of the context
 * decides the target: FileSyncActivity and FileBaseActivity each get their own progress calls, and
 * an OfficeFileBaseActivity is told to close its file manager after most stop, cancel and failure
 * cases. Update kind 12 writes web storage database changes for the move, copy, delete, upload and
 * download codes, using the storage id and move folder held by this handler.
 */
package com.privenex.polarisoffice5;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.OfficeFileBaseActivity;
import com.privenex.polarisoffice4.browser.OfficeFileManager;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;
import com.privenex.porting.file.PLFile;

public class OfficeFileUpdateHandler extends Handler
{
	private Context context;
	private int storageType;
	private int serviceType;
	private String storageId;
	private String curPath;
	private String moveFolderId;
	private String moveFolderPath;
	private int downloadMode;
	private boolean isSaveUpload = false;
	
	/**
	 * The move folder, download mode and save-upload flag are not set here and are set through the
	 * setters afterwards.
	 */
	public OfficeFileUpdateHandler(final Context a_oContext, final int a_nServiceType, final int a_nStorageType, final String a_sStorageId, final String a_sCurPath)
	{
		context = a_oContext;
		serviceType = a_nServiceType;
		storageType = a_nStorageType;
		storageId = a_sStorageId;
		curPath = a_sCurPath;
	}

	/**
	 * Used only by the move case of UPDATE_DB, which gives the moved item this parent id and
	 * stores the second argument as its path.
	 */
	public void setMoveFolderItem(String a_sFolderId, String a_sFolderName)
	{
		moveFolderId = a_sFolderId;
		moveFolderPath = a_sFolderName;
	}
	
	/**
	 * Mode 1 routes the start and finish of operation 12 to a FileSyncActivity instead.
	 */
	public void setDownloadMode(int a_nMode)
	{
		downloadMode = a_nMode;
	}
	
	/**
	 * When true, UPDATE_DB for operation 11 skips inserting the uploaded item.
	 */
	public void setIsSaveUpload(boolean a_isSaveUpload)
	{
		isSaveUpload = a_isSaveUpload;
	}
	
	public void handleMessage(Message msg)
	{
		int updateType = msg.what;
		int operation = msg.arg1;
		int nExtValue = msg.arg2;
		Object msgObj = msg.obj;
		
		final int UPDATE_INITIALIZE = 0;
		final int UPDATE_START = 1;
		final int UPDATE_UNIT = 2;
		final int UPDATE_INCREMENT = 3;
		final int UPDATE_VALUE = 4;
		final int UPDATE_SUB_USE = 5;
		final int UPDATE_SUB_START = 6;
		final int UPDATE_SUB_INCREMENT = 7;
		final int UPDATE_STOP = 8;
		final int UPDATE_STOP_AND_UPDATE = 9;
		final int UPDATE_CANCEL = 10;
		final int UPDATE_FAIL = 11;
		final int UPDATE_DB = 12;
		
		String sSrcPath;
		String sTargetPath;
		boolean IsActivityFinish = false;
		
		WebFileManager webDB = WebFileManager.getInstance(context);
		FileBaseActivity actBase = null;
		// actBase is non-null only for a FileBaseActivity context, and every later use sits behind
		// the same instanceof check.
		if (context instanceof FileBaseActivity)
		{
			actBase = (FileBaseActivity)context;
		}
		FileSyncActivity actSync;
		
		// Only an OfficeFileManager context gets true passed to stopProgressing on the two stop
		// paths.
		if (this.context instanceof OfficeFileManager)
			IsActivityFinish = true;
		
		switch(updateType)
		{
			case UPDATE_INITIALIZE:
				if (context instanceof FileBaseActivity)
				{
					actBase.onInitState();
				}
				break;
			case UPDATE_START:
				// When operation is 12 and downloadMode is 1, a FileSyncActivity shows the
				// web-load message and a FileBaseActivity gets no start call at all.
				if (operation == 12 && downloadMode == 1)
				{
					if (context instanceof FileSyncActivity)
					{
						actSync = (FileSyncActivity)context;
						actSync.startProgressing(R.string.fm_msg_progress_web_load);
					}
				}
				else
				{
					if (context instanceof FileSyncActivity)
					{
						actSync = (FileSyncActivity)context;
						actSync.startProgressing();// 현재 값 설한하지 못함
					}
					else if (context instanceof FileBaseActivity)
					{
						// obj must be an Integer here; a null obj fails when it is unboxed.
						actBase.startProgressing(operation, nExtValue, (Integer)msgObj);
					}
				}
				break;
			case UPDATE_UNIT:
				if (context instanceof FileBaseActivity)
				{
					actBase.setProgressUnit(nExtValue);
				}
				else if (context instanceof FileSyncActivity)
				{
					actSync = (FileSyncActivity)context;
					actSync.setProgressUnit(nExtValue);
				}
				break;
			case UPDATE_INCREMENT:
				// Only the file name of a String path is shown; any other obj gives empty text.
				String strMessage = "";
				if (msgObj instanceof String)
				{
					PLFile file = new PLFile ((String)msgObj);
					strMessage = file.getName();
				}
				
				if (context instanceof FileSyncActivity)
				{
					actSync = (FileSyncActivity)context;
					actSync.incrementProgressing(nExtValue, strMessage);
				}
				else if (context instanceof FileBaseActivity)
				{
					actBase.incrementProgressing(nExtValue, strMessage);
				}
				break;
			case UPDATE_VALUE:
				if (context instanceof FileSyncActivity)
				{
					actSync = (FileSyncActivity)context;
					// obj is cast to String, so any other type throws ClassCastException.
					actSync.setValueProgressing(nExtValue, (String)msgObj);
				}
				else if (context instanceof FileBaseActivity)
				{
					actBase.setValueProgressing(nExtValue, (String)msgObj);
				}
				break;
			case UPDATE_SUB_USE:
				if (context instanceof FileBaseActivity)
				{
					actBase.setSubProgressUse(nExtValue);
				}
				break;
			case UPDATE_SUB_START:
				if (context instanceof FileBaseActivity)
				{
					actBase.startSubProgressing(nExtValue);
				}
				break;
			case UPDATE_SUB_INCREMENT:
				if (context instanceof FileBaseActivity)
				{
					actBase.setValueProgressingSub(nExtValue);
				}
				break;
			case UPDATE_STOP:
				if (context instanceof FileSyncActivity)
				{
					actSync = (FileSyncActivity)context;
					actSync.stopProgressing();
				}
				else if (context instanceof FileBaseActivity)
				{
					actBase.stopProgressing(IsActivityFinish);
				}
				break;
			case UPDATE_STOP_AND_UPDATE:
				if (context instanceof FileSyncActivity)
				{
					actSync = (FileSyncActivity)context;
					actSync.stopProgressing();
				}
				else if (context instanceof FileBaseActivity)
				{
					actBase.stopProgressing(IsActivityFinish);
				}
				
				// Progress has already been stopped, so the follow-up below depends only on the
				// operation code.
				switch (operation)
				{
					case 11: // upload
						if (context instanceof FileBaseActivity)
						{
							if (CMModelDefine.B.SHOW_SUCCESS_RESULT() == true)
								actBase.onToastMessage(context.getString(R.string.fm_msg_success_upload));
							actBase.onUpdateList();
						}
						else if (context instanceof FileSyncActivity)
						{
							actSync = (FileSyncActivity)context;
							actSync.progSuccess();
						}
						break;
					case 12: // download
						if (downloadMode == 1)
						{
							if (context instanceof FileSyncActivity)
							{
								actSync = (FileSyncActivity)context;
								actSync.onDownload(true);
							}
						}
						else
						{
							if (context instanceof FileBaseActivity)
							{
								if (CMModelDefine.B.SHOW_SUCCESS_RESULT() == true)
									actBase.onToastMessage(context.getString(R.string.fm_msg_success_download));
								actBase.onUpdateMedia();
							}
						}
						break;
					default:
						if (context instanceof FileBaseActivity)
						{
							actBase.onUpdateMedia();
							// 파일 정보 갱신 (file category)
							if (operation == 2)
								actBase.typesListUpdate();
						}
						break;
				}
				
				// Operation 11 leaves the file manager open, and every other code closes it.
				if (operation != 11 && context instanceof OfficeFileBaseActivity)
				{
					if (context instanceof OfficeFileBaseActivity)
					{
						OfficeFileBaseActivity oActivity = (OfficeFileBaseActivity)context;
						oActivity.fileManageClose();
					}
				}
				break;
			case UPDATE_CANCEL:
				if (context instanceof FileSyncActivity)
				{
					actSync = (FileSyncActivity)context;
					actSync.stopProgressing();
				}
				else if (context instanceof FileBaseActivity)
				{
					actBase.stopProgressing(false);
				}
				
				if (context instanceof FileBaseActivity)
				{
					// A cancelled operation 11 or 12 does not refresh the list.
					if (operation != 12 && operation != 11)
						actBase.onUpdateList();
				}
				
				if (operation != 11 && context instanceof FileBaseActivity)
				{
					if (context instanceof OfficeFileBaseActivity)
					{
						OfficeFileBaseActivity oActivity = (OfficeFileBaseActivity)context;
						oActivity.fileManageClose();
					}
				}
				break;
			case UPDATE_FAIL:
				if (context instanceof FileSyncActivity)
				{
					actSync = (FileSyncActivity)context;
					actSync.stopProgressing();
					actSync.progFail((String)msgObj);
					// For a sync screen, failure handling ends here after obj is passed as the
					// failure text.
					break;
				}
				else if (context instanceof FileBaseActivity)
				{
					actBase.stopProgressing(false);
				}
				
				if ( !(context instanceof FileSyncActivity) )
				{
					// The alert appears only when obj is a non-empty string.
					if (((String)msgObj) != null && ((String)msgObj).length() != 0)
						Utils.showAlert(context, "", (String)msgObj);
				}
				
				// Operations 2 and 11 refresh the list and close the file manager; other codes
				// refresh media instead.
				if (operation == 2 || operation == 11)
				{
					if (context instanceof FileBaseActivity)
						actBase.onUpdateList();
					
					if (context instanceof OfficeFileBaseActivity){
						OfficeFileBaseActivity oActivity = (OfficeFileBaseActivity)context;
						oActivity.fileManageClose();
					}else if(context instanceof FileSyncActivity){
						actSync = (FileSyncActivity)context;
						actSync.progFail((String)msgObj);
					}
				}
				else
				{
					if (context instanceof FileBaseActivity)
					{
						if (operation != 12 && operation != 11)
							actBase.onUpdateMedia();
					}
					
					if (context instanceof FileBaseActivity)
					{
						if (context instanceof OfficeFileBaseActivity)
						{
							OfficeFileBaseActivity oActivity = (OfficeFileBaseActivity)context;
							oActivity.fileManageClose();
						}
					}
				}
				break;
			case UPDATE_DB:
				switch (operation)
				{
					case 5: // move
						// A move is a delete followed by an insert of the same item with the new
						// parent id and path, and it clears the favourite flag.
						FileListItem item = ((FileListItem)msgObj);
						webDB.deleteFile(item, storageId);
						item.isFavorite = false;
						item.parentFileId = moveFolderId;
						item.path = moveFolderPath;
						webDB.insertWebFile(item, storageId);
						break;
					case 4: // copy
						// Copy reads the static WebStorageAPI.copyFileItem rather than obj and
						// does nothing when it is null.
						if(WebStorageAPI.copyFileItem != null)
							webDB.insertWebFile(WebStorageAPI.copyFileItem, storageId);
						break;
					case 2: // delete
						FileListItem delItem = (FileListItem)msgObj;
						// Only items of type 2 are deleted, keyed by the item's own accountId
						// rather than storageId.
						if(delItem.type == 2)
							webDB.deleteFile((FileListItem)msgObj, delItem.accountId);
						break;
					case 11: // upload
						if(!isSaveUpload)
							webDB.insertWebFile(WebStorageAPI.uploadFileItem, storageId);
						break;
					case 12: // download, msgObj is "srcPath**targetPath"
						String path = (String)msgObj;
						// Splits at the first "**": "a/b.doc**/sdcard/b.doc" gives src "a/b.doc"
						// and target "/sdcard/b.doc".
						int i = path.indexOf("**");
						sSrcPath = path.substring(0, i);
						sTargetPath = path.substring(i+2);

						MediaItem mediaItem = new MediaItem(sSrcPath);
						mediaItem.dbAction = 1;
						mediaItem.setTargetPath(sTargetPath);
						FileBaseActivity.onAddMedia(mediaItem);

						// Notifies DropboxDI only when it is enabled and the download target lies
						// under its device cloud path.
						if (DeviceConfig.DropboxDI.USE_DROPBOX_DI() && sTargetPath.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))
						{
							DeviceConfig.DropboxDI.requestOperation(context, "FILE_CREATED", "", sTargetPath);
						}
						break;
				}
				break;
		}
	}
}
