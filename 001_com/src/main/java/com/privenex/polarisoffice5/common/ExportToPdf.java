/*
 * Lets the user pick a file name and folder for exporting the current document as a PDF, then
 * hands the chosen target back to the caller as a result intent. onCreate decodes the launch
 * extras, derives a default folder and base name, registers the unmount and close receivers, and
 * wires up the name field and folder-picker button. checkFile is the one rule every path uses: the
 * text watcher, onResume, the picker result and the save click all call it to enable the save
 * button and show or hide the already-exists notice. The picker result sets a service type; while
 * it stays -1 the save returns a local path, otherwise it checks the web file list and returns a
 * temp path plus sync extras.
 */
package com.privenex.polarisoffice5.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
 * The save button on the action title bar is handled by actionTitleBarButtonClick, which is the
 * only place a result is set with RESULT_OK.
 */
public class ExportToPdf extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT, E.EV_DOCEXTENSION_TYPE
{
    private FileInputFilter m_oInputFilter = null;
    private SdCardEvent m_oSDReceiver = null;
    /**
     * Holds the export target: path is the folder, name is the base name without extension, and
     * ext is derived from the document type.
     */
    private FileListItem m_oItem = new FileListItem();
    private int m_nLocaleCode;
    private int m_nOrientation = 0;
    /**
     * m_nMode and m_nType are both decoded from the packed key_content_mode extra in onCreate.
     */
    private int m_nMode;
    private int m_nType;
    private boolean m_bUseEmail = false;
    /**
     * Stays -1 until the folder picker returns a service type; -1 selects the local save branch in
     * actionTitleBarButtonClick.
     */
    private int m_nServiceType = -1;
    /**
     * m_strCurPath is filled from the picker's key_new_folder and is used to build the remote path
     * when a service type is set.
     */
    private String m_strOriginFile, m_strCurPath = null, m_strTargetId = null, m_strStorageId = null;
    private IntentFilter m_oCloseFilter = null;
    private CloseActionReceiver m_oCloseReceiver = null;

    private AlertTextWatcher m_oTextWatcher = null;

    private TextView mExtentionType = null;
    private TextView mFilename = null;
    private TextView mFolderpath = null;
    private TextView mFilePathError = null;
    private LinearLayout mFilePathErrorLayout = null;
    private ImageView mEditIcon = null;

    private EditText m_etFileName = null;
    private CheckBox mSavePendrawCheckBox = null;

    /**
     * Read from the INTCMD extra, forwarded to the folder picker, and compared by
     * CloseActionReceiver so that only a matching close broadcast finishes this screen.
     */
    protected int mInternalCmdType = 0;

    /**
     * One Toast is kept and reused, so repeated errors replace its text instead of queueing new
     * toasts.
     */
    private Toast m_ToastMsg = null;

    /**
     * Resets the name field's text colour to black whenever the field is tapped.
     */
    View.OnClickListener mEditTextClick = new View.OnClickListener() {
        public void onClick(View v) {
            ((EditText)v).setTextColor(Color.BLACK);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be inflated first, because the title bar and every findViewById below
        // look up views inside it.
        setContentView(R.layout.fm_export_pdf);

        // 타이틀바를 생성한다.
        mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout, 2, 2 );
        mActionTitleBar.setTitle( R.string.dm_export_to_pdf );
        mActionTitleBar.setButtonImage_ex( R.drawable.actionbar_save_pdf, R.string.bc_tooltip_save );
        mActionTitleBar.show();

        m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );

        m_nOrientation = getResources().getConfiguration().orientation;
        // The screen mode is applied for the current orientation only when the indicator bar is
        // not configured as hidden.
        if( !CMModelDefine.B.HIDE_INDICATOR_BAR() ) {
            Utils.setScreenMode( getWindow(), m_nOrientation );
        }

        m_oItem.type = 1;

        Intent intent = getIntent();

        mFilePathError = (TextView)findViewById( R.id.save_error );
        mFilePathErrorLayout = (LinearLayout)findViewById( R.id.save_attention_layout );

        intent.getIntExtra( "key_filename", 0 );

        mExtentionType = (TextView)findViewById( R.id.saveas_editformat );
        mEditIcon      = (ImageView)findViewById( R.id.saveas_editicon );

        mExtentionType.setText(".pdf");

        mFilename = (TextView)findViewById( R.id.saveas_filename );
        mFolderpath = (TextView)findViewById( R.id.saveas_location );

        // upper part holds the mode, lower 16 bits the document type
        int nOption = intent.getIntExtra( "key_content_mode", 0 );
        // The extra packs two values as mode * 65536 + type; for example 65539 decodes to mode 1
        // and type 3.
        m_nMode = nOption / 65536;
        m_nType = nOption % 65536;
        if(intent.getBooleanExtra( "PDFSaveToEmail" , false )){
            m_bUseEmail = true;
        }

        // The extra must be present, because lastIndexOf is called on it directly and a null value
        // would throw.
        String curFile = intent.getStringExtra( "key_current_file" );

        // For "/sdcard/Docs/report.docx" the folder becomes "/sdcard/Docs" and curFile becomes
        // "report.docx"; the length cap is applied before the extension is stripped, so it can cut
        // into the extension.
        int index = curFile.lastIndexOf( '/' );
        if( index >= 0 ) {
            m_oItem.path = curFile.substring( 0, index );
            curFile = curFile.substring( index+1 );

            if( curFile.length() > FMDefine.MAX_FILENAME_LENGTH ) {
                curFile = curFile.substring( 0, FMDefine.MAX_FILENAME_LENGTH );
            }

            // Paths inside app data or the office root are replaced with the default document
            // folder; any other path is kept only if, after dropping a leading slash, it lies
            // under that folder.
            if( m_oItem.path.contains( "data/com." ) || m_oItem.path.contains( CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH) ) {
                m_oItem.path = "/"+CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
            } else {
                String tempPath = m_oItem.path;
                if (tempPath.startsWith("/")) {
                    tempPath = tempPath.substring(1);
                }

                if (!tempPath.startsWith(CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER)) {
                    m_oItem.path = "/"+CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
                }
            }
        }
        else {
            m_oItem.path = "/"+CMDefine.OfficeDefaultPath.GOOD_OFFICE_DOC_FOLDER;
        }

        // When the device cloud option is on and its folder exists, it overrides every folder
        // chosen above.
        if (DeviceConfig.DropboxDI.USE_DROPBOX_DI()) {
            String szTempPath = DeviceConfig.DropboxDI.getDeviceCloudPath();
            PLFile oFile = new PLFile(szTempPath);
            if (oFile.exists() == true) {
                m_oItem.path = szTempPath;
            }
        }

        // Only the last extension is removed, so "report.v2.docx" gives "report.v2"; a name
        // without a dot is used whole.
        index = curFile.lastIndexOf( '.' );
        if( index >= 0 )
            m_oItem.name = curFile.substring( 0, index );
        else
            m_oItem.name = curFile;

        m_oItem.ext = FileUtils.getFileExtension(m_nType, false);

        // A null extension means the document type has no known extension, so the screen cancels;
        // super.onCreate is still called first because an Activity must call it before finishing.
        if( m_oItem.ext == null ) {
            super.onCreate( savedInstanceState );
            setResult( RESULT_CANCELED );
            finish();
        }
        else
        {
            // Mode 0 and mode 1 choose which form of the item's path is recorded as the origin
            // file; any other mode cancels and returns before receivers are registered.
            if( m_nMode == 0 )  m_strOriginFile = m_oItem.getAbsolutePath();
            else if( m_nMode == 1 ) m_strOriginFile = m_oItem.getPath();
            else {
                super.onCreate( savedInstanceState );
                setResult( RESULT_CANCELED );
                finish();
                return;
            }

            mInternalCmdType = getIntent().getIntExtra("INTCMD", -1);

            // Both receivers are registered only on this success path, which is why onDestroy
            // checks them for null before unregistering.
            m_oSDReceiver = new SdCardEvent();
            m_oSDReceiver.setSdListener( this );
            registerReceiver( m_oSDReceiver, getSdcardIntentFilter() );

            m_oCloseReceiver = new CloseActionReceiver();
            m_oCloseFilter = new IntentFilter();
            m_oCloseFilter.addAction( "com.privenex.polarisoffice5.entbiz.CLOSE" );
            registerReceiver( m_oCloseReceiver, m_oCloseFilter );

            m_etFileName = (EditText)findViewById( R.id.saveas_editname );
            m_etFileName.setHighlightColor( getResources().getColor( R.color.cm_edit_text_highlight ) );
            // The whole default name is selected, so the first keystroke replaces it.
            m_etFileName.setText( m_oItem.name );
            m_etFileName.setSelection( 0, m_oItem.name.length() );
            m_etFileName.requestFocus();
            m_etFileName.setOnClickListener( mEditTextClick );
            m_oInputFilter = new FileInputFilter( this );
            // The input filter restricts which characters can be typed into the file name.
            m_etFileName.setFilters( m_oInputFilter.getFilters() );

            Button btn = (Button)findViewById( R.id.saveas_btn );

            if( m_strCurPath != null ) {
                btn.setText( m_strCurPath );
            } else {
                btn.setText( m_oItem.path );
            }

            btn.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The picker is started with request code 1 and receives the origin file, the
                    // current folder and the command id; its answer arrives in onActivityResult.
                    Intent intent = new Intent( ExportToPdf.this, FileSelectActivity.class );

                    intent.putExtra( "key_current_file", m_strOriginFile );
                    intent.putExtra( "key_current_folder", m_oItem.getPath() );
                    intent.putExtra( "key_interanl_mode" , 13);
                    intent.putExtra("INTCMD", mInternalCmdType);
                    startActivityForResult( intent, 1 );
                }
            });

            // The watcher is attached only after the default text is set, so the initial name is
            // checked explicitly just below instead of through the watcher.
            m_oTextWatcher = new AlertTextWatcher(mActionTitleBar.getButton());
            m_etFileName.addTextChangedListener(m_oTextWatcher);

            if( !checkFile(m_etFileName.getText().toString()) ) {
                mFilePathErrorLayout.setVisibility(View.VISIBLE);

                mActionTitleBar.setButtonEnabled( false );
            }

            // Keeps the keyboard visible and pans the window rather than resizing it, so the name
            // field stays in view.
            getWindow().setSoftInputMode(
                    (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            );

            super.onCreate( savedInstanceState );

            mSavePendrawCheckBox = (CheckBox)findViewById(R.id.save_pendraw_checkbox);
            LinearLayout savePenDrawLayout = (LinearLayout)findViewById(R.id.save_pendraw);
            // Clicking anywhere on the row toggles the pen-drawing checkbox, not just the box
            // itself.
            savePenDrawLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSavePendrawCheckBox.toggle();
                }
            });
        }
    }

    /**
     * On an unmount, the screen closes if the source document is gone; otherwise, if only the
     * target folder is gone, the folder falls back to the external storage root and the button
     * label is updated to match.
     */
    @Override
    public void isSdCardAction(String nowAction) {
        if( nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED ) )
        {
            PLFile file = new PLFile( m_strOriginFile );
            if( !file.exists() ) {
                finish();
            } else {
                file = new PLFile( m_oItem.getPath() );
                if( !file.exists() ) {
                    m_oItem.path = Environment.getExternalStorageDirectory().toString();
                    Button btn = (Button)findViewById( R.id.saveas_btn );
                    btn.setText( m_oItem.path );
                }
            }
        }
    }

    /**
     * Reloads the visible labels, the error text and the hint from resources so that they follow
     * the new locale.
     */
    @Override
    public void onLocaleChange( int nLocale )
    {
        mFilename.setText( R.string.fm_saveas_filename );
        mFolderpath.setText( R.string.dm_folder_path );

        if(mSavePendrawCheckBox != null) {
            mSavePendrawCheckBox.setText(R.string.dm_save_pendraw);
        }
        if(mFilePathError != null){
            mFilePathError.setText(R.string.fm_err_already_exist);
        }

        if( m_etFileName != null ) {
            m_etFileName.setHint(R.string.cm_hint_filename);
        }
    }

    @Override
    public IntentFilter getSdcardIntentFilter()
    {
        // Media broadcasts carry a file URI, and an IntentFilter without a data scheme does not
        // match intents that have data, so the file scheme is needed for the unmount action to
        // arrive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addDataScheme("file");

        return intentFilter;
    }

    public void onToastMessage( int err )
    {
        // The message text is looked up from the error code through FileError.
        String errMsg = FileError.getErrorMessage( this, err );

        if( m_ToastMsg == null ) {
            m_ToastMsg = Toast.makeText( this, errMsg, Toast.LENGTH_SHORT );
        }
        else {
            m_ToastMsg.setText( errMsg );
        }

        m_ToastMsg.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        m_ToastMsg.show();
    }

    /**
     * Returns true only for a non-blank name whose target "<folder>/<name>.pdf" does not yet
     * exist; for example "a" in "/Docs" is rejected if "/Docs/a.pdf" exists, and "   " is rejected
     * without touching the disk.
     */
    private boolean checkFile( String newName )
    {
        boolean isPossible = false;

        if(newName == null || newName.equals("") || newName.trim().length() == 0) {
            isPossible = false;
        } else {
            PLFile file = new PLFile(m_oItem.getPath() + "/" + newName + "." + "pdf");
            isPossible = !file.exists();
        }

        return isPossible;
    }

    private class AlertTextWatcher implements TextWatcher
    {
        private Button button;

        public AlertTextWatcher( Button button )
        {
            this.button = button;
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            String value = s.toString();
            int nLen = value.trim().length();

            // The error notice is hidden first and shown again only when the file exists, so a
            // blank name disables saving without showing the notice.
            mFilePathErrorLayout.setVisibility(View.GONE);

            if( nLen == 0 ) {
                mActionTitleBar.setButtonEnabled( false );
            }
            else if( !checkFile( value ) ) {
                mFilePathErrorLayout.setVisibility(View.VISIBLE);
                mActionTitleBar.setButtonEnabled(false);
            }
            else{
                mActionTitleBar.setButtonEnabled(true);
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Hides the keyboard when the screen pauses; getCurrentFocus can return null, and the
        // catch absorbs the resulting NullPointerException.
        final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm !=  null){
            try{
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
            catch (NullPointerException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        if( m_oSDReceiver != null ) unregisterReceiver( m_oSDReceiver );
        if( m_oCloseReceiver != null ) unregisterReceiver( m_oCloseReceiver );
        // Drawables under the root view are unbound after both receivers are removed and before
        // the framework teardown runs.
        if( mFilePathError != null ) Utils.unbindDrawables( mFilePathError.getRootView() );
        super.onDestroy();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );

        // Only a successful pick changes anything; a cancelled picker leaves the folder, the
        // service type and the button state as they were.
        if( resultCode == RESULT_OK ) {
            // The service type defaults to -1 when the picker sends none, which keeps the save on
            // the local branch.
            m_nServiceType = data.getIntExtra( "key_sync_service_type", -1 );
            m_strCurPath = data.getStringExtra( "key_new_folder" );

            Button btn = (Button)findViewById( R.id.saveas_btn );
            btn.setText( data.getStringExtra( "key_new_folder" ) );

            // The item's folder is read back from the button label, so m_oItem.path and
            // m_strCurPath both hold the picked folder.
            m_oItem.path = (String)btn.getText();

            EditText et = (EditText)findViewById( R.id.saveas_editname );

            // The existing name is checked again against the new folder, because a name that was
            // free in the old folder may already exist in this one.
            if( !checkFile( et.getText().toString() ) ) {

                mActionTitleBar.setButtonEnabled( false );
                mFilePathErrorLayout.setVisibility(View.VISIBLE);
            }
            else {
                mActionTitleBar.setButtonEnabled( true );
                mFilePathErrorLayout.setVisibility(View.GONE);
            }

        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // Re-evaluates the name when the screen returns, since files in the target folder may have
        // changed while it was paused.
        EditText et = (EditText)findViewById( R.id.saveas_editname );

        String newName = et.getText().toString();

        if(newName == null || newName.equals("") || newName.trim().length() == 0) {

            mActionTitleBar.setButtonEnabled( false );
            mFilePathErrorLayout.setVisibility(View.GONE);
        }
        else {

            if( checkFile( newName ) ) {
                mActionTitleBar.setButtonEnabled( true );
                mFilePathErrorLayout.setVisibility(View.GONE);
            }
            else {

                mActionTitleBar.setButtonEnabled( false );
                mFilePathErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void actionTitleBarButtonClick()
    {
        EditText et = (EditText)findViewById( R.id.saveas_editname );
        // Local target path, for example "/Docs" plus "a" gives "/Docs/a.pdf".
        String filepath = m_oItem.getPath()+"/"+et.getText().toString() + "."+"pdf";

        if( m_nServiceType == -1 ) {
            // On the local branch, the name is checked once more at click time; if the file now
            // exists, a toast is shown and the screen stays open.
            if( checkFile( et.getText().toString() ) ) {
                // The watcher is detached before the result is set and the screen finishes.
                et.removeTextChangedListener( m_oTextWatcher );
                Intent intent = new Intent();
                intent.putExtra( "key_new_file", filepath );
                intent.putExtra("key_save_include_pendraw", mSavePendrawCheckBox.isChecked());
                // The email flag is passed back only when the screen was opened with
                // PDFSaveToEmail, and both branches return RESULT_OK.
                if(m_bUseEmail == true){
                    intent.putExtra("PDFSaveToEmail", true);
                    setResult( RESULT_OK, intent );
                    finish();
                }
                else{
                    setResult( RESULT_OK, intent );
                    finish();
                }
            }
            else {
                onToastMessage( -3 );
            }
        } else {
            WebFileManager webFileManager = WebFileManager.getInstance( this );

            String absolutepath = "";

            // Avoids a double slash at the root: "/" gives "/a.pdf", while "/Docs" gives
            // "/Docs/a.pdf".
            if(m_strCurPath.equals("/")){
                absolutepath = "/"+et.getText().toString()+ "." +"pdf";
            }
            else{
                absolutepath = m_strCurPath+"/"+et.getText().toString()+ "." +"pdf";
            }

            // Existence is checked in the web file list for the service and storage id instead of
            // on the local disk.
            if( !webFileManager.isExistWebFile( m_nServiceType, m_strStorageId, absolutepath ) ) {
                et.removeTextChangedListener( m_oTextWatcher );
                Intent intent = new Intent();
                intent.putExtra( "key_new_file", filepath );

                if( m_nServiceType != -1 ) {
                    File defaultDir = new File( CMDefine.OfficeDefaultPath.TEMP_PATH );

                    // The caller gets a file in the temp folder as key_new_file, plus the picked
                    // folder, service type, storage id and target id as sync extras.
                    String temSavePath = defaultDir.getAbsoluteFile()+"/"+et.getText().toString()+".pdf";
                    intent.putExtra( "key_new_file", temSavePath );
                    intent.putExtra( "key_sync_file_path", m_strCurPath );
                    intent.putExtra( "key_sync_service_type", m_nServiceType );
                    intent.putExtra( "key_sync_storage_id", m_strStorageId );
                    intent.putExtra( "key_sync_target_id", m_strTargetId );
                    intent.putExtra("key_save_include_pendraw", mSavePendrawCheckBox.isChecked());
                }

                setResult( RESULT_OK, intent );
                finish();
            }
            else {
                // An existing remote file blocks the save with the same error toast as on the
                // local branch.
                onToastMessage( -3 );
            }
        }
    }

    public class CloseActionReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if( action!= null ) {
                if( action.equals(  "com.privenex.polarisoffice5.entbiz.CLOSE" ) ) {
                    // Only a close broadcast carrying this screen's INTCMD value finishes it;
                    // broadcasts with any other command id are ignored.
                    if( intent.getIntExtra("INTCMD", -1) == mInternalCmdType ) {
                        finish();
                    }
                }
            }
        }
    }
}
