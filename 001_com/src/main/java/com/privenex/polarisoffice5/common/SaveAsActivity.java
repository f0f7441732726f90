/*
 * Shows a save-as screen where the user picks a new file name and a target folder, then returns
 * the chosen path to the caller through setResult. onCreate reads the launching Intent's extras
 * into shared fields. These are the FileListItem m_oItem for the local folder, name and extension,
 * plus the sync service type, path, storage id and target id for cloud targets. onCreate also
 * fills the widgets and registers SD-card and close broadcast receivers, which onDestroy
 * unregisters. checkFile is the availability test that onCreate, onResume, onActivityResult and
 * the text watcher all use to enable or disable the action-bar save button. Folder changes come
 * back from FileSelectActivity through onActivityResult, and actionTitleBarButtonClick builds the
 * result Intent.
 */
package com.privenex.polarisoffice5.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.dialog.FileSelectActivity;
import com.privenex.porting.file.PLFile;

import java.io.File;

/**
 * Receives save clicks through actionTitleBarButtonClick and SD-card unmount notices through
 * isSdCardAction, after onCreate hands itself to SdCardEvent as the listener.
 */
public class SaveAsActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT, E.EV_DOCEXTENSION_TYPE
{
	private FileInputFilter		m_oInputFilter	= null;
	private SdCardEvent			m_oSDReceiver	= null;
	/**
	 * path holds the target folder, name holds the base name without extension, and ext holds the
	 * extension; getPath joined with the edited name and ext forms every local existence check and
	 * the local result path.
	 */
	protected FileListItem 		m_oItem			= new FileListItem();
	private int					m_nOrientation	= 0;
	/**
	 * Decoded from key_content_mode: m_nMode chooses how m_strOriginFile is taken from m_oItem,
	 * and m_nType chooses the extension through FileUtils.getFileExtension.
	 */
	private int 				m_nMode;
	private int 				m_nType;
	/**
	 * Passed to the folder picker as key_current_file, and probed on SD-card unmount to decide
	 * whether to close the screen.
	 */
	protected String 			m_strOriginFile;
	private int 				m_nLocaleCode;

	/**
	 * -1 means a local target; any other value sends checks and the result through the cloud
	 * branch, using m_strCurPath, m_strTargetId and m_strStorageId.
	 */
	private int					m_nServiceType = -1;
	private String 				m_strCurPath 	= null;
	private String 				m_strTargetId 	= null;
	private String 				m_strStorageId 	= null;

	private IntentFilter 		m_oCloseFilter 		= null;
	private CloseActionReceiver	m_oCloseReceiver 	= null;

	private AlertTextWatcher	m_oTextWatcher	= null;

	private TextView mExtentionType = null;
	private TextView mFilePathError = null;
	private ImageView mEditIcon = null;
	/**
	 * Resource id of the last error text shown; onConfigurationChanged reapplies it after a locale
	 * change so the visible message is re-translated.
	 */
	private int 		m_nErrorMsgId	= R.string.fm_err_already_exist;
	protected EditText 	m_etFileName 	= null;

	private CheckBox 		mSavePenDrawCheckBox = null;
	private LinearLayout 	mFilePathErrorLayout = null;

	/**
	 * Command id from the INTCMD extra; it is forwarded to the folder picker and compared against
	 * close broadcasts, so only a matching broadcast finishes this screen.
	 */
	private int 			mInternalCmdType = -1;

	/**
	 * Reused across calls, so a new message replaces the text of the existing toast instead of
	 * stacking further toasts.
	 */
	private Toast				m_ToastMsg = null;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_saveas_dialog);
		mActionTitleBar		= new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 1);
		mActionTitleBar.setTitle(R.string.dm_save_as);
		mActionTitleBar.setButtonImage_ex(R.drawable.actionbar_save, R.string.bc_tooltip_save);		
		mActionTitleBar.show();

		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
		m_nOrientation = getResources().getConfiguration().orientation;

		Utils.setScreenMode(getWindow(), m_nOrientation);

		m_oItem.type = 1; // directory = 1;
		Intent i = getIntent();

		// For local saves these extras are absent and read as null or -1; when m_strCurPath is
		// present it is shown on the location button.
		m_nServiceType = i.getIntExtra("key_sync_service_type", -1);
		m_strCurPath   = i.getStringExtra("key_sync_file_path");
		m_strStorageId = i.getStringExtra("key_sync_storage_id");
		m_strTargetId  =  i.getStringExtra("key_sync_target_id");
		mInternalCmdType = i.getIntExtra("INTCMD",-1);
		// Broadcast mode hides the pen-drawing option further down, whatever the file type.
		boolean mbBroadcastMode= i.getBooleanExtra("key_broadcast_mode", false);
		mFilePathError = (TextView)findViewById(R.id.save_error);

		mFilePathErrorLayout = (LinearLayout)findViewById(R.id.save_attention_layout);
		mFilePathErrorLayout.setVisibility(View.GONE);

        // This extra carries a numeric document type code, not a name; codes the switch does not
        // list leave the extension label and icon unchanged.
        int nType = i.getIntExtra("key_filename", 0);		
        mExtentionType = (TextView)findViewById(R.id.saveas_editformat);
        mEditIcon = (ImageView)findViewById(R.id.saveas_editicon);
        
        switch(nType)
        {
        case 2:		  mExtentionType.setText(".doc"); 	mEditIcon.setImageResource(R.drawable.ico_file_doc); 	break;
        case 5:		  mExtentionType.setText(".xls"); 	mEditIcon.setImageResource(R.drawable.ico_file_xls); 	break;
        case 1:		  mExtentionType.setText(".ppt"); 	mEditIcon.setImageResource(R.drawable.ico_file_ppt); 	break;
        case 6:		  mExtentionType.setText(".pdf"); 	mEditIcon.setImageResource(R.drawable.ico_file_pdf); 	break;
        case 39:	  mExtentionType.setText(".pps"); 	mEditIcon.setImageResource(R.drawable.ico_file_pps);	break;
        case 12:	  mExtentionType.setText(".txt"); 	mEditIcon.setImageResource(R.drawable.ico_file_txt); 	break;
        case 3:		  mExtentionType.setText(".hwp"); 	mEditIcon.setImageResource(R.drawable.ico_file_hwp); 	break;
        case 18:	  mExtentionType.setText(".docx"); 	mEditIcon.setImageResource(R.drawable.ico_file_docx);	break;
        case 20:	  mExtentionType.setText(".xlsx"); 	mEditIcon.setImageResource(R.drawable.ico_file_xlsx);	break;
        case 19:	  mExtentionType.setText(".pptx"); 	mEditIcon.setImageResource(R.drawable.ico_file_pptx);	break;
        case 40:	  mExtentionType.setText(".ppsx"); 	mEditIcon.setImageResource(R.drawable.ico_file_pps);	break;
        }        


		// 파일타입과 모드를 구분한다.
		int nOption = i.getIntExtra("key_content_mode", 0);
		// The option packs two values: the quotient by 65536 is the mode and the remainder is the
		// type, so 65554 gives mode 1 and type 18.
		m_nMode = nOption/65536;
		m_nType = nOption%65536;

		String curFile = i.getStringExtra("key_current_file");
		// Splits at the last slash into folder and file name; for example, /a/b/report.docx gives
		// path /a/b and file report.docx.
		int index = curFile.lastIndexOf('/');
		if(index >= 0)
		{
			m_oItem.path = curFile.substring(0, index);
			curFile = curFile.substring(index+1);

			//파일이름 최대 길이 지정
			if(curFile.length() > FMDefine.MAX_FILENAME_LENGTH)
				curFile = curFile.substring(0, FMDefine.MAX_FILENAME_LENGTH);

			// Paths inside an app data folder or under the office root are replaced by the
			// document folder constant. So is any path not already under that folder, judged after
			// dropping a leading slash. Local saves therefore default into the document folder.
			if(m_oItem.path.contains("data/com.") || m_oItem.path.contains(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH)){
				m_oItem.path = "/" + CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
			} else {
				String tempPath = m_oItem.path;
				if(tempPath.startsWith("/")){
					tempPath = tempPath.substring(1);
				}

				if(!tempPath.startsWith(CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER)){
					m_oItem.path = "/" + CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
				}
			}
		}
		else
		{
			// With no slash, the whole string is the file name and the folder falls back to the
			// document folder.
			m_oItem.path = "/" + CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
		}

		// Dropbox SDK 가 연동된 업체는 dropbox 폴더에 저장 되도록 [S]
		if(DeviceConfig.DropboxDI.USE_DROPBOX_DI() == true)
		{
			String szTempPath = DeviceConfig.DropboxDI.getDeviceCloudPath();
			PLFile file = new PLFile(szTempPath);

			if(file.exists())
				m_oItem.path = szTempPath;
		}
		// Dropbox SDK 가 연동된 업체는 dropbox 폴더에 저장 되도록 [E]

		index = curFile.lastIndexOf('.');	// get (name)
		if(index >= 0)
		{
			m_oItem.name = curFile.substring(0, index);
		}
		else
		{
			m_oItem.name = curFile;
		}

		m_oItem.ext = FileUtils.getFileExtension(m_nType, false);	// get (.ext)
		// An unknown type yields no extension and cancels the screen. This happens before any
		// receiver is registered, so onDestroy's null checks skip unregistering.
		if(m_oItem.ext == null)
		{
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		// set origin name
		if(m_nMode == 1)
		{
			// Mode 1 uses the absolute path of folder, name and extension, mode 0 uses getPath,
			// and any other mode cancels the screen.
			m_strOriginFile = m_oItem.getAbsolutePath();
		}
		else if(m_nMode == 0)
		{
			m_strOriginFile = m_oItem.getPath();
		}
		else		// not supported
		{
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		int saveMenu = i.getIntExtra("key_save_menu", 0);
		if( saveMenu == 0 || saveMenu == 1)
		{
			mActionTitleBar.setTitle(R.string.dm_save_as);
		}
		mActionTitleBar.show();

		// SD Card Receiver
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		// Registered here and unregistered in onDestroy; SdCardEvent reports unmounts back through
		// isSdCardAction.
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

		m_oCloseReceiver = new CloseActionReceiver();
		m_oCloseFilter = new IntentFilter();
		// Close broadcasts are filtered by action here and by INTCMD inside CloseActionReceiver.
		m_oCloseFilter.addAction("com.privenex.polarisoffice5.entbiz.CLOSE");
		registerReceiver(m_oCloseReceiver, m_oCloseFilter);

		//widget instance
		m_etFileName = (EditText)findViewById(R.id.saveas_editname);
		m_etFileName.setText(m_oItem.name);
		m_etFileName.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		// Selecting the whole base name lets the first keystroke replace it.
		m_etFileName.setSelection(0, m_oItem.name.length());
		m_etFileName.requestFocus();

		//Input Filter
		m_oInputFilter = new FileInputFilter(this);
		// FileInputFilter supplies the filters that constrain what can be typed into the name
		// field.
		m_etFileName.setFilters(m_oInputFilter.getFilters());

		Button btnPath = (Button) findViewById(R.id.saveas_btn);

		// Cloud saves show the remote folder path; local saves show the local folder.
		if(m_strCurPath != null)
			btnPath.setText(m_strCurPath);
		else
			btnPath.setText(m_oItem.path);

		btnPath.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// save for file picker
				Intent folderSelect 	= new Intent(SaveAsActivity.this, FileSelectActivity.class);
				folderSelect.putExtra("key_current_file", 	m_strOriginFile );
				folderSelect.putExtra("key_service_type", m_nServiceType);
				folderSelect.putExtra("key_interanl_mode", 13);

				// Local targets open the picker on local storage at m_oItem.path; cloud targets
				// pass the remote folder plus the target and account ids.
				if(m_nServiceType == -1)
				{
					folderSelect.putExtra("key_storage_type", 1);
					folderSelect.putExtra("key_current_folder", m_oItem.path);
				}
				else
				{
					folderSelect.putExtra("key_storage_type", 2);
					folderSelect.putExtra("key_current_folder", m_strCurPath);
					folderSelect.putExtra("key_file_id",m_strTargetId);
					folderSelect.putExtra("key_account_id", m_strStorageId);
				}

				folderSelect.putExtra("INTCMD",	mInternalCmdType);
				// Request code 1 comes back through onActivityResult, which replaces the folder.
				startActivityForResult(folderSelect, 1);
			}
		});

		// Attached after the initial setText, so filling in the suggested name does not run the
		// watcher.
		m_oTextWatcher = new AlertTextWatcher(mActionTitleBar.getButton());
		m_etFileName.addTextChangedListener(m_oTextWatcher);

		// When checkFile rejects the initial name, save is disabled and the already-exists message
		// is shown.
		mActionTitleBar.setButtonEnabled(checkFile(m_etFileName.getText().toString()));
		if(checkFile(m_etFileName.getText().toString()) == false)
		{
			m_nErrorMsgId	= R.string.fm_err_already_exist;
			mFilePathError.setText(m_nErrorMsgId);
			mFilePathErrorLayout.setVisibility(View.VISIBLE);
		}
    	// Adjust-pan keeps the name field visible above the soft keyboard, which is shown on
    	// entry.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|
    								 WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		mSavePenDrawCheckBox = (CheckBox)findViewById(R.id.save_pendraw);
		LinearLayout savePenDrawLayout = (LinearLayout)findViewById(R.id.save_pendraw_layout);
		// A tap anywhere on the row toggles the checkbox.
		savePenDrawLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				mSavePenDrawCheckBox.toggle();
			}});
		// pdf, txt, hwp, pps, doc, ppt, xls
		if( mbBroadcastMode || nType == 6 || nType == 12 || nType == 3
		  || nType == 39 || nType == 2 || nType == 1 || nType == 5 )
		{
			// Reached in broadcast mode and for the seven listed codes, so the option stays
			// visible only for codes 18, 19, 20 and 40 and for codes the switch does not map.
			savePenDrawLayout.setVisibility(View.GONE);
			TextView savePenDrawComment = (TextView)findViewById(R.id.save_pendraw_comment);
			savePenDrawComment.setVisibility(View.GONE);
		}
	}

    /**
     * Save handler. Local targets recheck the name with checkFile and return key_new_file as
     * folder, name and ext joined with a slash and a dot. Cloud targets ask WebFileManager whether
     * the remote path exists; if it does not, a temp-folder path and the sync extras are returned.
     * A file that already exists shows error toast -3 and keeps the screen open.
     */
    public void actionTitleBarButtonClick()
    {
        EditText et = (EditText)findViewById(R.id.saveas_editname);
        // This local path is overwritten in the cloud branch below.
        String filepath = m_oItem.getPath() + "/" + et.getText().toString() +"." + m_oItem.ext;

        if(m_nServiceType == -1)
        {
        	if (checkFile(et.getText().toString()))
        	{
				et.removeTextChangedListener(m_oTextWatcher);
				Intent result 	= new Intent();
				result.putExtra("key_new_file", filepath);
				result.putExtra("key_save_include_pendraw", mSavePenDrawCheckBox.isChecked());
				setResult(RESULT_OK, result);
				finish();
        	}
        	else
        	{
        		onToastMessage(-3);
        	}
        }
        else
        {
        	WebFileManager webFileManager = WebFileManager.getInstance(this);
        	String absolutepath;
        	// A root remote folder avoids a double slash: / with name report gives /report plus
        	// the extension, not //report.
        	if(m_strCurPath.equals("/"))
        	{
        		absolutepath = "/"+ et.getText().toString() +"." + m_oItem.ext;
        	}
        	else
        	{
        		absolutepath = m_strCurPath+"/"+et.getText().toString() +"." + m_oItem.ext;
        	}

        	if (!webFileManager.isExistWebFile(m_nServiceType, m_strStorageId,  absolutepath  ))
        	{
        		et.removeTextChangedListener(m_oTextWatcher);
				Intent result 	= new Intent();
				result.putExtra("key_new_file", filepath);

				// In this branch the service type is never -1, so the result always carries the
				// temp-folder path of the same name, plus the remote folder, ids and service type.
				if(m_nServiceType != -1)	// if synch -> temp path
				{
					File defaultDir = new File(CMDefine.OfficeDefaultPath.TEMP_PATH);
					String temSavePath = defaultDir.getAbsoluteFile() + "/" +  et.getText().toString() +"." + m_oItem.ext;
					result.putExtra("key_new_file", temSavePath);

                	result.putExtra("key_sync_file_path", m_strCurPath);	// sync
    	            result.putExtra("key_sync_target_id",m_strTargetId);			// sync(itemId)
    	            result.putExtra("key_sync_storage_id", m_strStorageId);		// sync(storageId)
    	            result.putExtra("key_sync_service_type", m_nServiceType);		// sync
    	    		result.putExtra("key_save_include_pendraw", mSavePenDrawCheckBox.isChecked());

				}

				setResult(RESULT_OK, result);
				finish();

        	}
        	else
        	{
        		onToastMessage(-3);
        	}
        }
    }

	/**
	 * Revalidates the typed name each time the screen resumes, since checkFile reads the folder's
	 * current contents. Blank names disable save with no message; rejected names disable it and
	 * show the error line.
	 */
	@Override protected void onResume()
	{
		super.onResume();
		EditText et = (EditText)findViewById(R.id.saveas_editname);
		String newName = et.getText().toString();

		if((newName==null) || (newName.equals("")) || (newName.trim().length() == 0) )
		{
			mActionTitleBar.setButtonEnabled(false);
			mFilePathErrorLayout.setVisibility(View.GONE);
		}
		else
		{
			if(checkFile(newName))
			{
				mActionTitleBar.setButtonEnabled(true);
				mFilePathErrorLayout.setVisibility(View.GONE);
			}
			else
			{
				PLFile file = new PLFile(m_oItem.getPath() + "/" + newName + "." + m_oItem.ext);
				if( file.exists() )
				{
				}
				mActionTitleBar.setButtonEnabled(false);
				mFilePathErrorLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hides the soft keyboard from the focused view when leaving the screen; with no focused view
	 * there is no window token to pass.
	 */
	public void onPause()
    {
		super.onPause();
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

		if(getWindow().getCurrentFocus() != null)
		{   
            imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);   
		}
	}

	/**
	 * Receivers are unregistered only when set, because onCreate can finish before registering
	 * them; drawables are unbound from the whole view tree before the base class tears down.
	 */
	public void onDestroy()
	{
		if (m_oSDReceiver != null)
			unregisterReceiver(m_oSDReceiver);
		if (m_oCloseReceiver != null)
			unregisterReceiver(m_oCloseReceiver);
		if (mEditIcon != null)
			Utils.unbindDrawables(mEditIcon.getRootView());
		super.onDestroy();
	}

	/**
	 * Handles the folder picker result; a cancelled pick keeps the previous folder. The service
	 * type is reread, with -1 meaning local, because the pick may switch between local and cloud.
	 * key_new_folder then becomes both m_strCurPath and m_oItem.path before the name is rechecked
	 * against the new folder.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;

		m_nServiceType = data.getIntExtra("key_sync_service_type",-1);
		m_strCurPath   = data.getStringExtra("key_new_folder");

		Button btnPath = (Button) findViewById(R.id.saveas_btn);
		btnPath.setText(data.getStringExtra("key_new_folder"));
		m_oItem.path = (String) btnPath.getText();

		EditText et = (EditText)findViewById(R.id.saveas_editname);

		if(checkFile(et.getText().toString()) == false)
		{
			mActionTitleBar.setButtonEnabled(false);
			mFilePathErrorLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mActionTitleBar.setButtonEnabled(true);
			mFilePathErrorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false for null, empty or whitespace-only names and true for any other name on a
	 * cloud target. Otherwise it returns true only when folder/name.ext does not exist locally, so
	 * checkFile("report") is false when report plus the extension is already in the folder.
	 */
	private boolean checkFile(String newName)
	{
		boolean bResult = false;

		if((newName==null) || (newName.equals("")) || (newName.trim().length() == 0) )
			return bResult;

		// Cloud targets are checked against WebFileManager when save is pressed.
		if(m_nServiceType != -1)
			return true;

		PLFile file = new PLFile(m_oItem.getPath() + "/" + newName + "." + m_oItem.ext);
		bResult = !file.exists();

		return bResult;
	}

    /**
     * FileError maps the numeric code to a localized message, which is shown centred vertically.
     */
    public void onToastMessage(int err)
    {
		String errmsg = FileError.getErrorMessage(this, err);

		if(m_ToastMsg == null) {
			m_ToastMsg = Toast.makeText(this, errmsg, Toast.LENGTH_SHORT);
		} else {
			m_ToastMsg.setText(errmsg);
		}

		m_ToastMsg.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		m_ToastMsg.show();
    }

    /**
     * Refreshes the screen in place on configuration changes. A new orientation reapplies the
     * screen mode unless the model hides the indicator bar. A new locale reloads each label, the
     * last error message and the name hint from resources.
     */
    @Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
    	int nlocale = Utils.getLocaleType(_newConfig.locale);

		if(m_nOrientation != _newConfig.orientation)
		{
			m_nOrientation = _newConfig.orientation;
			if(!CMModelDefine.B.HIDE_INDICATOR_BAR())
				Utils.setScreenMode(getWindow(), m_nOrientation);
		}

		if(m_nLocaleCode != nlocale)
		{
			m_nLocaleCode = nlocale;
			setTitle(R.string.fm_saveas_title);

			TextView tv = (TextView)findViewById(R.id.saveas_filename);
			tv.setText(R.string.cm_hint_filename);
			tv = (TextView)findViewById(R.id.saveas_location);
			tv.setText(R.string.fm_saveas_location);

			// save pendraw checkbox
			TextView savePendraw = (TextView)findViewById(R.id.save_pendraw_textview);
			// Null-checked because findViewById returns null when the id is not in the current
			// layout.
			if(savePendraw != null)
				savePendraw.setText(R.string.dm_save_pendraw);

			TextView savePendrawComment = (TextView)findViewById(R.id.save_pendraw_comment);
			if(savePendrawComment != null)
				savePendrawComment.setText(R.string.dm_save_pendraw_comment);


			if(m_nErrorMsgId != 0)
				mFilePathError.setText(m_nErrorMsgId);

			if (m_etFileName != null)
				m_etFileName.setHint(R.string.cm_hint_filename);
		}

    	super.onConfigurationChanged(_newConfig);
	}

	/**
	 * Validates the name on every edit, in this order: a blank trimmed name disables save with no
	 * message; a leading dot shows the invalid-name message; otherwise checkFile chooses between
	 * the already-exists message and enabling save.
	 */
	private class AlertTextWatcher implements TextWatcher
	{
		public AlertTextWatcher(Button button)
		{

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

            String value = s.toString();
            int nLen = value.trim().length();

            m_etFileName.setTextColor(Color.BLACK);

            if (nLen == 0)
            {
            	mFilePathErrorLayout.setVisibility(View.GONE);
                mActionTitleBar.setButtonEnabled(false);
			}
            else if (value.charAt(0) == '.')
            {
				// A name such as .hidden is rejected before any existence check.
				m_nErrorMsgId 	= R.string.fm_err_invalid_filename;
				mFilePathError.setText(m_nErrorMsgId);
				mFilePathErrorLayout.setVisibility(View.VISIBLE);
                mActionTitleBar.setButtonEnabled(false);
        	}
        	else
        	{
        		// 여기서 사용 가능한 확장자인지도 판단해야 합니다.
				mFilePathErrorLayout.setVisibility(View.GONE);

				// A name whose file already exists in the local folder disables save; on cloud
				// targets checkFile accepts any non-blank name here.
				if(!checkFile(value))
				{
					//false case => 경로에 이미 파일이 존재 하는 경우
					m_nErrorMsgId	= R.string.fm_err_already_exist;
					mFilePathError.setText(m_nErrorMsgId);
					mFilePathErrorLayout.setVisibility(View.VISIBLE);
		            mActionTitleBar.setButtonEnabled(false);
				}
				else
				{
					mActionTitleBar.setButtonEnabled(true);
				}
			}
		}
	}

    /*
     * 	BroadcastReceiver class
     * 		1. Close
     */
	public class CloseActionReceiver extends BroadcastReceiver
	{
		/**
		 * Finishes only for the close action whose INTCMD matches mInternalCmdType; a missing
		 * INTCMD reads as -1, so it matches a screen launched without one.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
	    	String action = intent.getAction();
	    	int nCmd = -1;

	    	if(action != null)
			{
	    		if(action.equals("com.privenex.polarisoffice5.entbiz.CLOSE"))
	    		{
	    			nCmd = intent.getIntExtra("INTCMD", -1);

	    			if(nCmd == mInternalCmdType)
	    			{
	    				finish();
	    			}
	    		}
			}
		}

	}

	/////////////////////////////////////////////////////////////////
	//	SD Card Event
	//
	@Override
	public IntentFilter getSdcardIntentFilter()
	{
		// Media broadcasts carry file URIs, so the file scheme must be added or the filter would
		// not match the unmount intent.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addDataScheme("file");
		return intentFilter;
	}

	/**
	 * On unmount, the screen closes if the original file is gone. If only the chosen folder
	 * vanished, the folder resets to the external storage root and the button shows it.
	 */
	@Override
	public void isSdCardAction(String nowAction)
	{
		if(nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED))
		{
			PLFile file = new PLFile(m_strOriginFile);
			if(file.exists() == false) {
				// SD카드가 파일일 경우
				finish();
			} else {
				// SD카드의 폴더일 경우
				PLFile file2 = new PLFile(m_oItem.getPath());
				if(file2.exists() == false) {
					m_oItem.path = Environment.getExternalStorageDirectory().toString();
					Button btnPath = (Button) findViewById(R.id.saveas_btn);
					btnPath.setText(m_oItem.path);
				}
			}
		}
	}

	@Override public void onLocaleChange(int nLocale){	}


}
