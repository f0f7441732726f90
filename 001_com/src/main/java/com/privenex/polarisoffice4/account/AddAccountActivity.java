/*
 * Collects an account id and password for one web storage service, checks them, logs in, and then
 * stores the account or sets up folder sync before closing with RESULT_OK. The service comes from
 * the launching intent or from CloudListActivity. The confirm button runs local checks and then
 * posts action codes to m_oEventHandler. A LoginThread reports back through uiUpdateHandler, and
 * login success leads to addAccount. On the sync path, makeSyncData, an optional folder dialog,
 * addAccount and setSyncSetting pass m_oSyncData along in that order. Every message to
 * m_oEventHandler first dismisses any showing progress dialog, so the spinners started before
 * background work close when that work posts its next step.
 */
package com.privenex.polarisoffice4.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.util.MailInputFilter;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.LoginThread;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.dialog.FileManagerInputDialog;
import com.privenex.porting.activity.PLActivity;
import com.privenex.porting.file.PLFile;

import java.util.List;

/**
 * Runs as a dialog-sized window whose title bar layout is hidden. The screen is filled only once
 * m_nServiceType holds a valid index into WebStorageAPI.WSConfigDataList.
 */
public class AddAccountActivity extends PLActivity
{
	/**
	 * These are the msg.what values for m_oEventHandler. The check and add codes sit at 100 and
	 * 101, the three sync steps at 200 to 202, and close at 900.
	 */
	public static final int ACCOUNT_ACTION_CHECK = 100;
	public static final int ACCOUNT_ACTION_ADD = ACCOUNT_ACTION_CHECK +1;
	public static final int ACCOUNT_ACTION_SYNC_DATA = 200;
	public static final int ACCOUNT_ACTION_SYNC_POPUP = ACCOUNT_ACTION_SYNC_DATA +1;
	public static final int ACCOUNT_ACTION_SYNC_SET = ACCOUNT_ACTION_SYNC_POPUP +1;
	public static final int ACCOUNT_ACTION_CLOSE = 900;
	
	/**
	 * These are dialog ids for showDialog and are never sent as messages, so their overlap with
	 * the action codes has no effect.
	 */
	public static final int ACCOUNT_POPUP_MSG = 100;
	public static final int ACCOUNT_POPUP_SET = 200;
	
	private LinearLayout m_layoutTitle = null;
	private ImageView m_ivCloudIcon = null;
    private TextView m_tvCloudName = null;
    private EditText m_etEmail = null;
    private EditText m_etPassword = null;
    private TextView m_tvError = null;
    private TextView m_tvSignUp = null;
    private TextView m_tvTerms = null;
	
	private int m_nOrientation = 0;
	private int m_nLocaleCode = 0;
	
	/**
	 * Holds an index into WebStorageAPI.WSConfigDataList; -1 means no service has been chosen yet.
	 */
	private int m_nServiceType = 0;
	/**
	 * Set when DeviceConfig.Selvas is enabled and the chosen service's name matches it. It
	 * switches the confirm flow to makeSyncData and addAccount to its sync branch.
	 */
	private boolean m_bUseSync = false;
	
	/**
	 * Both URLs are filled by setScreen and read by the click listeners at click time, so a later
	 * setScreen call replaces what a click opens.
	 */
	private String m_strSignUnURL = "";
	private String m_strTermsURL = "";
	
	/**
	 * Holds a snapshot of the stored accounts taken once a service is chosen. addAccount appends
	 * each new account to it, and isAccountExist skips the database lookup while it is empty.
	 */
	private List<WebAccountListItem> m_oAccountList = null;
	
	private ProgressDialog m_oProgressDialog = null;
	private AlertDialog m_oErrorDialog = null;
	private AlertDialog m_oMsgDialog = null;
	private AlertDialog m_oSetDialog = null;
	/**
	 * Built by makeSyncData. The rename dialog, the background thread in addAccount and
	 * setSyncSetting all read it afterwards, so makeSyncData must run first.
	 */
	private WebSyncSettingItem m_oSyncData = null;
	private Intent m_oResultIntent = null;
	/**
	 * Holds the string resource shown by ACCOUNT_POPUP_MSG. It must be set before showDialog, and
	 * onConfigurationChanged reuses it to relocalize the open dialog.
	 */
	private int m_nPopupMsgId = 0;
	/**
	 * Stores the folder choice as 0 to use the existing folder and 1 to rename it. It outlives the
	 * dialog, so a rebuilt dialog keeps the choice.
	 */
	private int m_nSelectedId = 0;
	
	/**
	 * One Toast is reused so that a new message replaces the shown text instead of stacking
	 * another toast.
	 */
	private Toast m_oToastMsg = null;
	private String m_strToastMsg = null;
	
	private Button mBtnConfirm = null;
	private Button mBtnCancel = null;
	
	/**
	 * The handler is created with the activity on the main thread. Worker threads post here so
	 * that dialogs and finish() run on that thread.
	 */
	private Handler m_oEventHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			// Only dismisses and keeps the reference, which differs from stopProgressing, which
			// also clears it.
			if(m_oProgressDialog != null)
			{
				if(m_oProgressDialog.isShowing() == true)
					m_oProgressDialog.dismiss();
			}
			
			switch(msg.what)
			{
				case ACCOUNT_ACTION_CHECK:
				{
					checkAccount();
				}
				break;
				case ACCOUNT_ACTION_ADD:
				{
					addAccount();
				}
				break;
				case ACCOUNT_ACTION_SYNC_DATA:
				{
					makeSyncData();
				}
				break;
				case ACCOUNT_ACTION_SYNC_POPUP:
				{
					// Asks whether to reuse or rename the sync folder that makeSyncData found on
					// disk.
					showDialog(ACCOUNT_POPUP_SET);
				}
				break;
				case ACCOUNT_ACTION_SYNC_SET:
				{
					setSyncSetting();
				}
				break;
				case ACCOUNT_ACTION_CLOSE:
				{
					finish();
				}
				break;
			}
		}
	};
	
	private Runnable m_runToastMsg = new Runnable()
	{
		@Override
		public void run()
		{
			// The first call creates the toast, and later calls only swap its text before showing
			// it again.
			if(m_oToastMsg == null)
				m_oToastMsg = Toast.makeText(getApplicationContext(), m_strToastMsg, Toast.LENGTH_SHORT);
			else
				m_oToastMsg.setText(m_strToastMsg);
					
			m_oToastMsg.show();
		}
	};
	
	// OK 버튼 클릭 리스너  
	View.OnClickListener mActionBarButtonListener = new View.OnClickListener()
	{
		// The checks run in this order: both fields filled, account not already stored, fewer than
		// 20 stored accounts, then email format. The first failure shows its message and stops.
		@Override
		public void onClick(View v)
		{
			// 1. ID/PW(입력값)가 모두 입력되었는지 확인
			// 2. 이미 계정이 생성되어있는지 확인
			// 3. 최대 등록가능한 계정을 초과했는지 확인
			// Step 4. ID형식의 입력값 validation 
			// Step 5. 해당 폴더가 생성되어 있는지 확인하는 단계 (선벌 Only)
			// 6. ID/PW를 이용하여 account 검증처리 (해당 단말의 네트워크 연결 상태 확인 필요..)
			
			String email = m_etEmail.getText().toString().trim();
			// Both fields are trimmed here; checkAccount trims the id but sends the password as typed.
			String password = m_etPassword.getText().toString().trim();
			
			// soft keyboard 감추기
			  InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			  inputManager.hideSoftInputFromWindow(m_etEmail.getWindowToken(), 0);
			  inputManager.hideSoftInputFromWindow(m_etPassword.getWindowToken(), 0);
			
			if(email.length() > 0 && password.length() > 0)
			{
				if(isAccountExist() == true)
				{
					m_nPopupMsgId = R.string.cm_err_already_exist_userid;
					showDialog(ACCOUNT_POPUP_MSG);
				}
				else if(WebAccountManager.getInstance(AddAccountActivity.this).getWebAccountCount() >= 20)
				{
					m_nPopupMsgId = R.string.cm_err_max_account_exceed;
					showDialog(ACCOUNT_POPUP_MSG);
				}
				else if(isValidEmailAddress(email) == false)
				{
					m_nPopupMsgId = R.string.cm_err_invalid_email;
					showDialog(ACCOUNT_POPUP_MSG);
				}
				else
				{
					// The sync path first builds m_oSyncData and resolves any folder conflict, and
					// makeSyncData itself ends by posting ACCOUNT_ACTION_CHECK. Login therefore
					// runs on both paths.
					if(m_bUseSync == true)
						m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_SYNC_DATA);
					else
						m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CHECK);
				}
			}
			else
			{
				// When both fields are empty, only the email message is shown.
				if(email.length() == 0)
				{
					m_nPopupMsgId = R.string.cm_msg_enter_email;
					showDialog(ACCOUNT_POPUP_MSG);
				}
				else if(password.length() == 0)
				{
					m_nPopupMsgId = R.string.cm_msg_enter_password;
					showDialog(ACCOUNT_POPUP_MSG);
				}
			}
		}
	};
	
	// Cancel 버튼 클릭 리스너  
	View.OnClickListener mDialogCloseListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	
	/**
	 * Passed to FileAsyncControlHandler in checkAccount, this handler receives progress and login
	 * results as msg.what codes. Code 1 carries an Integer string resource for the spinner text.
	 */
	protected Handler uiUpdateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			final int updateType = msg.what;
			final Object msgObj = msg.obj;
			
			switch ( updateType )
			{
				case 1: // 진행 표시 시작
				{
					startProgressing(AddAccountActivity.this, (Integer)msgObj);
				}
				break;
				
				case 5: // 진행 표시 종료
				{
					stopProgressing();
				}
				break;
				
				case 6: // 로그인 성공
				{
					// Success goes through m_oEventHandler, so the pending progress dialog is
					// dismissed before addAccount runs.
					m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_ADD);
				}
				break;
				
				case 0: // 로그인 실패
				{
					// Here msg.obj is an AlertDialog. It is kept so that a locale change can
					// relocalize it through Utils.onLocaleChanged, while the failure itself is
					// shown inline in m_tvError.
					m_oErrorDialog = (AlertDialog)msgObj;
					
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					 
					// 네트워크 연결 상태를 판단해서 실패 메시지를 하나만 출력
					// (네트워크 연결 실패, 로그인 실패)
				     if (!Utils.isNetworkConnected(AddAccountActivity.this))
				     {
				        m_tvError.setText(R.string.cm_err_network_connect); 
				     }
				     else
				     {
				        m_tvError.setText(R.string.fm_err_invalid_account);
				     }
					 
					 m_tvError.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_add_account);
		
		// The default of -1 stands for an intent that named no service, which sends the user to
		// CloudListActivity further down.
		m_nServiceType = getIntent().getIntExtra("key_service_type", -1);
		
		
		// title
	    m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
	    m_layoutTitle.setVisibility(View.GONE);
	    
	    setTitle(R.string.fm_title_add_account);
	    
		m_ivCloudIcon = (ImageView)findViewById(R.id.po_cloud_icon);
	    m_tvCloudName = (TextView)findViewById(R.id.po_cloud_name);
	    
	    m_etEmail = (EditText)findViewById(R.id.po_account_id);
	    m_etEmail.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		m_etPassword = (EditText)findViewById(R.id.po_account_password);
		m_etPassword.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
	    
	    m_tvError = (TextView)findViewById(R.id.po_account_error);
	    m_tvError.setVisibility(View.GONE);
	    
	    m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
	    
	    m_tvSignUp = (TextView)findViewById(R.id.po_signup_text);
	    m_tvTerms = (TextView)findViewById(R.id.po_terms_text);
	    
	    // Records the current orientation, which onConfigurationChanged compares against to detect
	    // a later rotation.
	    onOrientationChanged();
	    
	    // Replaces the email field's filters with those supplied by MailInputFilter.
	    MailInputFilter filter = new MailInputFilter(this);
		m_etEmail.setFilters(filter.getFilters());
	    
	    // Any edit hides the error line and re-evaluates the confirm button.
	    m_etEmail.addTextChangedListener(new TextWatcher()
	    {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				m_tvError.setVisibility(View.GONE);
				setButtonStatus();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	    // Caps the password at 50 characters. Returning null accepts the input unchanged, while a
	    // shorter subsequence truncates it.
	    InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter()
		{
	        @Override
	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,int dend)
	        {
	            // nRest is the room left after the replaced span is removed. For example, with 48
	            // characters present, nothing selected and a 5-character paste, nRest is 2, so
	            // only the first 2 characters are kept and a toast appears.
	            int nRest = 50 - (dest.length() - (dend - dstart));
	            CharSequence sequence = null;
	            if(nRest >= 0)
	            {
	                if (source.length() > nRest)
	                {                	
	                	String message = getString(R.string.cm_err_account_password_over);
	    				onToastMessage(message);	                
	                	sequence = source.subSequence(0, nRest);
	                }	            	
	            }
	            return sequence;
			}
	    };
	    m_etPassword.setFilters(filters);
	    
	    m_etPassword.addTextChangedListener(new TextWatcher()
	    {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				m_tvError.setVisibility(View.GONE);
				setButtonStatus();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
	    });
	    
	    // Consumes only the release of the search key on the password field and lets every other
	    // key through.
	    m_etPassword.setOnKeyListener(new View.OnKeyListener()
	    {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean isDown = (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE);
				boolean bReturn = false;
				
				if(isDown == false)
				{
					switch (keyCode)
					{
						case KeyEvent.KEYCODE_SEARCH:
						{
							bReturn = true;
						}
						break;
					}
				}
				
				return bReturn;
			}
	    });
	    
		// 서비스 타입을 받지 못했을 경우, 클라우드 목록 화면에서 선택하도록 한다.
	    if(m_nServiceType == -1)
		{
			Intent intent = new Intent(this, CloudListActivity.class);
			startActivityForResult(intent, 259);
		}
	    else
	    {
			// DeviceCloud 서비스는 단말의 SignIn 화면을 요청하고 종료
			String serviceName = ""; 
			if ( WebStorageAPI.WSConfigDataList != null )
				serviceName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;

			// For the device cloud service, a sign-in request is broadcast, the activity returns
			// result 4101 and finishes. The return skips the rest of onCreate, including the
			// button wiring.
			if (DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(serviceName))
			{
				sendBroadcast(new Intent(DeviceConfig.DeviceCloud.getRequestSignInAction()));
				setResult(4101);
				finish();
				return;
			}
			
			if (DeviceConfig.Selvas.useSelvas() && WebStorageAPI.WSConfigDataList != null
					&& WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName.equals(DeviceConfig.Selvas.getServiceName()))
			{
		    		m_bUseSync = true;
			}
			else
					m_bUseSync = false;
			
	    	// 계정정보화면 구성
			setScreen();
			
	    	// 등록된 계정정보 캐쉬
			m_oAccountList = WebAccountManager.getInstance(this).getWebAccountList();
		}
	    
		// Width and height both use the preference dialog width dimension.
		getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.common_preference_dialog_width), getResources().getDimensionPixelSize(R.dimen.common_preference_dialog_width));
	    
	 // 확인/취소 버튼 설정
		mBtnConfirm = (Button)findViewById(R.id.btn_confirm);
		mBtnCancel = (Button)findViewById(R.id.btn_cancel);
		mBtnConfirm.setOnClickListener(mActionBarButtonListener);
		mBtnCancel.setOnClickListener(mDialogCloseListener);
		// Starts with confirm disabled until both fields hold text and the email matches.
		setButtonStatus();
		
		 // Keeps the soft keyboard visible and resizes the window around it.
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Runs only when the locale type changes. The open message dialog is updated in place, but the
	 * sync dialog is dismissed and shown again because its texts are set in onCreateDialog, and
	 * m_nSelectedId carries the choice across.
	 */
	@Override public void onConfigurationChanged(Configuration _newConfig)
	{
		int nlocale = Utils.getLocaleType(_newConfig.locale);
		if(m_nLocaleCode != nlocale)
		{
			m_nLocaleCode = nlocale;
			// setScreen needs a chosen service, so it is skipped while the cloud list is still
			// pending.
			if(m_nServiceType >= 0)
				setScreen();
			
			if(m_oMsgDialog != null && m_oMsgDialog.isShowing() == true)
			{
				m_oMsgDialog.setTitle(R.string.cm_notification_title);
				m_oMsgDialog.setMessage(getString(m_nPopupMsgId));
				m_oMsgDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
			}
			if(m_oSetDialog != null && m_oSetDialog.isShowing() == true)
			{
				m_oSetDialog.dismiss();
				
				showDialog(ACCOUNT_POPUP_SET);
			}
			if(m_tvError.getVisibility() == View.VISIBLE)
				m_tvError.setText(R.string.fm_err_invalid_account);
			if(m_oErrorDialog != null)
				Utils.onLocaleChanged(this, m_oErrorDialog);
		}
		
		// Reapplies the screen mode only when the orientation actually differs from the one last
		// recorded.
		if(m_nOrientation != _newConfig.orientation)
			onOrientationChanged();
		
		super.onConfigurationChanged(_newConfig);
	}
	
	/**
	 * Removing the cached dialog means the next showDialog builds a fresh one through
	 * onCreateDialog, so the current m_nPopupMsgId and m_nSelectedId are read each time.
	 */
	@Override public void onPrepareDialog(int id, Dialog dialog, Bundle args)
	{
		switch(id)
		{
			case ACCOUNT_POPUP_MSG:
			case ACCOUNT_POPUP_SET:
				removeDialog(id);
			break;
			default:
				super.onPrepareDialog(id, dialog, args);
			break;
		}
	}

	@Override public Dialog onCreateDialog(int id, Bundle args)
	{
		Dialog dialog = null;
		
		switch(id)
		{
			case ACCOUNT_POPUP_MSG:
			{
				// The OK button only closes the dialog; the user stays on the form to correct
				// input.
				m_oMsgDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.cm_notification_title))
					.setMessage(m_nPopupMsgId)
					.setPositiveButton(R.string.cm_btn_ok, null)
					.create();
				m_oMsgDialog.setCanceledOnTouchOutside(false);
				dialog = m_oMsgDialog;
			}
			break;
			case ACCOUNT_POPUP_SET:
			{
				// make popup layout
				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = (View)inflater.inflate(R.layout.po_add_account_sync, null);
				
				// layout view setting
				final TextView tvMessage = (TextView)view.findViewById(R.id.po_exist_message);
				final TextView tvRadio1 = (TextView)view.findViewById(R.id.po_radio_text1);
				final TextView tvRadio2 = (TextView)view.findViewById(R.id.po_radio_text2);
				final RadioButton rbRadio1 = (RadioButton)view.findViewById(R.id.po_radio_button1);
				final RadioButton rbRadio2 = (RadioButton)view.findViewById(R.id.po_radio_button2);
				
				// Preselects the radio button for the last choice; any other value leaves both
				// unchecked.
				switch(m_nSelectedId)
				{
					case 0:
						rbRadio1.setChecked(true);
						break;
					case 1:
						rbRadio2.setChecked(true);
						break;
				}
				
				// set description
				String message = String.format(getString(R.string.po_msg_sync_folder_exist), getString(R.string.fm_name_sync_folder));
				tvMessage.setText(message);
				tvRadio1.setText(R.string.po_msg_sync_folder_use);
				tvRadio2.setText(R.string.po_msg_sync_folder_rename);
				
				// show popup
				m_oSetDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.fm_title_add_account))
					.setView(view)
					.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// For a rename, FileManagerInputDialog opens with the sync path's
							// parent and name. An OK result under request 4137 resumes with the
							// login check.
							if(m_nSelectedId == 1)
							{
								PLFile file = new PLFile(m_oSyncData.syncPath);
								Intent intent = new Intent(AddAccountActivity.this, FileManagerInputDialog.class);
								intent.putExtra("key_action_type", 1);
								intent.putExtra("key_file_path"		, file.getParent());
								intent.putExtra("key_file_name"		, file.getName());
								intent.putExtra("key_file_ext"			, "");
								startActivityForResult(intent, 4137);
							}
							else
							{
								m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CHECK);
							}
						}
					})
					.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener()
					{
						// Cancelling only closes the dialog, so no login starts and the form stays
						// open.
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							return;
						}
					})
					.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
						{
							// Returns true for every non-system key, so the dialog swallows them
							// and only system keys act on it.
							return (Utils.isSystemKey(keyCode) == false);
						}
					})
					.create();
				
				// Radio buttons and their labels share one listener, so tapping a label selects
				// its option. Both buttons are set explicitly so that exactly one stays checked.
				View.OnClickListener m_oSetClickListener = new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if(view == tvRadio1 || view == rbRadio1)
						{
							m_nSelectedId = 0;
							rbRadio1.setChecked(true);
							rbRadio2.setChecked(false);
						}
						else if(view == tvRadio2 || view == rbRadio2)
						{
							m_nSelectedId = 1;
							rbRadio1.setChecked(false);
							rbRadio2.setChecked(true);
						}
					}
				};
				
				rbRadio1.setOnClickListener(m_oSetClickListener);
				rbRadio2.setOnClickListener(m_oSetClickListener);
				tvRadio1.setOnClickListener(m_oSetClickListener);
				tvRadio2.setOnClickListener(m_oSetClickListener);
				
				m_oSetDialog.setCanceledOnTouchOutside(false);
				dialog = m_oSetDialog;
			}
			break;
		}
		
		return dialog;
	}
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode)
		{
			case 259:
			{
				// The break inside leaves the switch before finish() once a service is set up. Any
				// other outcome, such as cancel, another result code or a missing service type,
				// reaches finish(), and cancel first sets RESULT_CANCELED.
				if(resultCode == RESULT_OK)
				{
					// 선택한 서비스 타입
					m_nServiceType = data.getIntExtra("key_service_type", -1);
						
					// SignIn Page 화면 생성 및 사용자 입력 대기
					if(m_nServiceType != -1)
					{
						// DeviceCloud 서비스는 단말의 SignIn 화면을 요청하고 종료
						String serviceName = ""; 
						if ( WebStorageAPI.WSConfigDataList != null )
							 serviceName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;

						// Same device cloud branch as in onCreate, so a service picked from the
						// list gets the same broadcast and result 4101.
						if (DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(serviceName))
						{
							sendBroadcast(new Intent(DeviceConfig.DeviceCloud.getRequestSignInAction()));
							setResult(4101);
							finish();
							return;
						}
						
						if (DeviceConfig.Selvas.useSelvas() && WebStorageAPI.WSConfigDataList != null && DeviceConfig.Selvas.getServiceName().equals(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName))
						{
					    		m_bUseSync = true;
						}
						else
								m_bUseSync = false;
				    	
				    	// 계정정보화면 구성
						setScreen();
				    	
				    	// 등록된 계정정보 캐쉬
						m_oAccountList = WebAccountManager.getInstance(this).getWebAccountList();
						break;
					}
				}
				else if(resultCode == RESULT_CANCELED)
				{
					setResult(RESULT_CANCELED);
				}
				
				finish();
			}
			break;
			// The sign-up screen may hand back an id and password to prefill. setText fires the
			// text watchers, which update the confirm button.
			case 260:
			{
				if(resultCode == RESULT_OK)
				{
					String id = data.getStringExtra("key_signup_id");
					String password = data.getStringExtra("key_login_password");
					
					if(id != null && id.length() != 0)
						m_etEmail.setText(id);
					
					if(password != null && password.length() != 0)
						m_etPassword.setText(password);
				}
			}
			break;
			// Request 4137 serves both the rename path and the file-conflict path of makeSyncData.
			// Only RESULT_OK continues to login; otherwise the user stays on the form.
			case 4137:
			{
				if(resultCode == RESULT_OK)
					m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CHECK);
			}
			break;
		}
	}
	
	/**
	 * Null or empty messages are ignored, and shown ones are posted to m_oEventHandler's thread
	 * through m_runToastMsg.
	 */
	private void onToastMessage(String message)
	{
		m_strToastMsg = message;
		if(m_strToastMsg != null && m_strToastMsg.length() != 0)
			m_oEventHandler.post(m_runToastMsg);
	}
	
	private void onOrientationChanged()
	{
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
	}
	
	/**
	 * Refills title, icon, name, hints and the sign-up and terms links for m_nServiceType. Its
	 * callers run it only once a service is chosen, since the list lookups below use that index
	 * directly.
	 */
	private void setScreen()
	{
		setTitle(R.string.fm_title_add_account);
		
		if(m_nServiceType >= 0 && WebStorageAPI.WSConfigDataList != null)
		{
			m_ivCloudIcon.setImageBitmap(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon1);
			m_tvCloudName.setText(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName);
		}
		
		m_etEmail.setHint(R.string.cm_hint_email);
		m_etPassword.setHint(R.string.cm_hint_password);
		
		// signup 	부분..
		// 설정에서 받아온 값이 없을경우엔 하드코딩으로 처리
		
		if ( WebStorageAPI.WSConfigDataList != null )
		{
			m_strSignUnURL = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSUrlSignup;
			
			// When the configuration gives no sign-up URL, a fixed address is used for three known
			// service names, and any other name hides the link.
			if ( m_strSignUnURL == null || m_strSignUnURL.length() == 0 )
			{
				String WSName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;
				
				if(WSName.equals("Box"))
					m_strSignUnURL = "https://www.box.com";
				else if(WSName.equals("Dropbox"))
					m_strSignUnURL = "https://www.dropbox.com";
				else if(WSName.equals("Google Docs"))
					m_strSignUnURL = "https://accounts.google.com";
				else
					m_strSignUnURL = "";
			}
		}
		else
			m_strSignUnURL = "";
		
		if(m_strSignUnURL != null && m_strSignUnURL.length() != 0)
		{
			// 앞의 http://를 붙여주지않으면 처리가 안됨
			if(!m_strSignUnURL.startsWith("http://") && !m_strSignUnURL.startsWith("https://"))
				m_strSignUnURL = "http://" + m_strSignUnURL;

			m_tvSignUp.setText(Html.fromHtml("<u>" + getString(R.string.po_msg_signup) + "</u>"));
			m_tvSignUp.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Chosen at click time: the DeviceConfig.Selvas service opens SignUpActivity,
					// whose result comes back under 260. Any other service opens the URL in a
					// viewer, and exceptions such as no matching app are caught.
					if (WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(AddAccountActivity.this.m_nServiceType).WSName.equals(DeviceConfig.Selvas.getServiceName()))
					{
						// 모바일 회원 가입(팝업)을 호출 한다.
						Intent intent = new Intent(AddAccountActivity.this, SignUpActivity.class);
						intent.putExtra("key_service_type", m_nServiceType);
						startActivityForResult(intent, 260);
					}
					else
					{
						// singup web page로 이동한다.
						try
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_strSignUnURL));
							startActivity(intent);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			});
		}
		else
			m_tvSignUp.setVisibility(View.GONE);
		
		// terms 부분..
		// 설정에서 받아온 값이 없을경우엔 하드코딩으로 처리
		
		if ( WebStorageAPI.WSConfigDataList != null )
		{
			m_strTermsURL = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSUrlTerms;
			
			// Uses the same fallback rule as the sign-up URL.
			if ( m_strTermsURL == null || m_strTermsURL.length() == 0 )
			{
				String WSName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;
				
				if(WSName.equals("Box"))
					m_strTermsURL = "https://www.box.com/static/html/terms.html";
				else if(WSName.equals("Dropbox"))
					m_strTermsURL = "https://www.dropbox.com/terms";
				else if(WSName.equals("Google Docs"))
					m_strTermsURL = "http://www.google.com/policies/terms";
				else
					m_strTermsURL = "";
			}
		}
		else
			m_strTermsURL = "";
		
		if(m_strTermsURL != null && m_strTermsURL.length() != 0)
		{
			// 앞의 http://를 붙여주지않으면 처리가 안됨
			if(!m_strTermsURL.startsWith("http://") && !m_strTermsURL.startsWith("https://"))
				m_strTermsURL = "http://" + m_strTermsURL;

			m_tvTerms.setText(Html.fromHtml("<u>" + getString(R.string.po_msg_terms) + "</u>"));
			m_tvTerms.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// term web page로 이동한다.
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_strTermsURL));
						startActivity(intent);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		else m_tvTerms.setVisibility(View.GONE);
	}

	/**
	 * Shows a spinner that cannot be cancelled and consumes non-system keys. The next
	 * m_oEventHandler message dismisses it, which happens when the background thread posts
	 * ACCOUNT_ACTION_SYNC_SET or ACCOUNT_ACTION_CLOSE.
	 */
	private void startSyncProgress()
	{
		m_oProgressDialog = new ProgressDialog(this);
		m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_progress));
		m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_oProgressDialog.setCanceledOnTouchOutside(false);
		m_oProgressDialog.setCancelable(false);
		m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				return (Utils.isSystemKey(keyCode) == false);
			}
		});
		m_oProgressDialog.show();
	}
	
	/**
	 * Without the DeviceConfig.Selvas sync setting, the folder step and close run directly on the
	 * main thread. Otherwise a worker thread also saves the settings through setWebSyncSettings,
	 * behind a spinner, before posting close.
	 */
	private void setSyncSetting()
	{
		if(DeviceConfig.Selvas.useSelvasSyncSetting() == false )
		{
			RuntimeConfig oConfig = RuntimeConfig.getInstance();
			// Boolean preference 80 defaults to true. While it is true, the sync folder is created
			// when absent.
			boolean bSync = oConfig.getBooleanPreference(getBaseContext(), 80, true);
			if(bSync == true)
			{
				PLFile file = new PLFile(m_oSyncData.syncPath);
				if(file.exists() == false)
					file.mkdirs();
			}
			
			m_oResultIntent = new Intent();
			setResult(RESULT_OK, m_oResultIntent);
			m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CLOSE);
		}
		else
		{
			startSyncProgress();
			
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					RuntimeConfig oConfig = RuntimeConfig.getInstance();
					boolean bSync = oConfig.getBooleanPreference(getBaseContext(), 80, true);
					if(bSync == true)
					{
						PLFile file = new PLFile(m_oSyncData.syncPath);
						if(file.exists() == false)
							file.mkdirs();
					}
					
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					webAPI.setWebSyncSettings(getApplicationContext(), 0, m_oSyncData.syncID, m_oSyncData.syncToken1, m_oSyncData.syncToken2, m_oSyncData);	
					
					m_oResultIntent = new Intent();
					setResult(RESULT_OK, m_oResultIntent);
					m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CLOSE);
				}
			}).start();
		}
	}
	
	/**
	 * Enables confirm only when both trimmed fields are non-empty and the email matches
	 * isValidEmailAddress. The text watchers call it after every edit.
	 */
	private void setButtonStatus()
	{
		String strEmail = m_etEmail.getText().toString();
		String strPw  = m_etPassword.getText().toString();
	
		strEmail = strEmail.trim();
		strPw = strPw.trim();
	
		if ( strEmail.length() > 0 && strPw.length() > 0 )
		{
			if(isValidEmailAddress(strEmail))
			{
				mBtnConfirm.setEnabled(true);
			}
			else
			{
				mBtnConfirm.setEnabled(false);
			}
		}
		else
		{
			mBtnConfirm.setEnabled(false);
		}
		
		if ( mBtnConfirm.isEnabled() )
		{
			mBtnConfirm.setEnabled(true);
		}
		else
		{
			mBtnConfirm.setEnabled(false);
		}
			
	}
	
	private boolean isValidEmailAddress(String emailAddress) {
	    String expression = "^[\\w-]+(\\.[\\w-]+)*@([\\w-]+\\.)+[\\w-]{2,4}$";
		     
	    return emailAddress.matches(expression); 
	}
	
	/**
	 * Compares the untrimmed email text for the current service against stored accounts. The
	 * database is only asked when the cached list is non-empty.
	 */
	private boolean isAccountExist()
	{
		boolean result = false;
		if(m_oAccountList != null && m_oAccountList.isEmpty() == false)
		{
			WebAccountListItem item = new WebAccountListItem();
			item.serviceType = m_nServiceType;
			item.name = m_etEmail.getText().toString();

			if(WebAccountManager.getInstance(this).isExist(item) == true)
				result = true;
		}
		return result;
	}
	
	/**
	 * Starts a login only when no web storage thread is running and the network is up; otherwise a
	 * toast explains why. The result comes back later through uiUpdateHandler, and the returned
	 * flag only says whether the thread started.
	 */
	private boolean checkAccount()
	{
		boolean result = false;
		WebStorageAPI webAPI = WebStorageAPI.getInstance();
		if (webAPI.checkThreadAlive() == true)
			onToastMessage(getString(R.string.fm_err_webstorage_busy));
		else if(!Utils.isNetworkConnected(this))
			onToastMessage(getString(R.string.cm_err_network_connect));
		else if(m_nServiceType > -1)
		{
			int serviceType = m_nServiceType;
			String loginId = m_etEmail.getText().toString().trim();
			String password = m_etPassword.getText().toString();
			FileAsyncControlHandler handler = new FileAsyncControlHandler(this, null, uiUpdateHandler);
			// The cast expects the "LOGIN" type to produce a LoginThread. The password is set
			// before start() so that the thread can read it.
			LoginThread loginThread = (LoginThread)webAPI.createThreadByType("LOGIN", serviceType, loginId, handler);
			loginThread.setPassword(password);
			loginThread.setMode(0);
			loginThread.start();
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Fills m_oSyncData from preferences. The period is read from 81 (default 0) only when 80 is
	 * true and is 0 otherwise. Network becomes 0 when 82 is true and 1 when false. Max size comes
	 * from 83 with a default of 500.
	 */
	private void makeSyncData()
	{
		String syncId = m_etEmail.getText().toString();
		String syncPath = DeviceConfig.Selvas.getSelvasSyncPath(syncId);
		
		m_oSyncData = new WebSyncSettingItem(syncId, null, null, syncPath);
		RuntimeConfig oConfig = RuntimeConfig.getInstance();
		boolean bSync = oConfig.getBooleanPreference(getBaseContext(), 80, true);
		if(bSync == true)
		{
			m_oSyncData.syncPeriod = oConfig.getIntPreference(getBaseContext(), 81, 0);
		}
		else
			m_oSyncData.syncPeriod = 0;
		
		boolean network = oConfig.getBooleanPreference(getBaseContext(), 82, true);
		if(network == true)
			m_oSyncData.syncNetwork = 0;
		else
			m_oSyncData.syncNetwork = 1;
		m_oSyncData.syncMaxSize = oConfig.getIntPreference(getBaseContext(), 83, 500);
		
		PLFile file = new PLFile(m_oSyncData.syncPath);
		// When sync is on and the path exists, a directory leads to the reuse-or-rename popup and
		// a plain file leads to FileManagerInputDialog with action type 2. Otherwise login starts
		// right away.
		if(bSync == true && file.exists() == true)
		{
			if(file.isDirectory() == true)
				m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_SYNC_POPUP);
			else
			{
				Intent intent = new Intent(this, FileManagerInputDialog.class);
				intent.putExtra("key_action_type", 2);
				intent.putExtra("key_file_path"		, file.getParent());
				intent.putExtra("key_file_name"		, file.getName());
				intent.putExtra("key_file_ext"			, "");
				startActivityForResult(intent, 4137);
			}
		}
		else	m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CHECK);
	}
	
	/**
	 * Reads the tokens that the login stored in WebStorage for this service and id. If no data is
	 * found, nothing happens and the form stays open.
	 */
	private void addAccount()
	{
		final String userId = m_etEmail.getText().toString();
		
	    WebStorage webStorage = WebStorage.getInstance();
		WebStorageData webData = webStorage.getData(m_nServiceType, userId);
		if(webData != null)
		{
			if(m_bUseSync == true)
			{
				// The tokens are copied into final locals so that the worker thread can use them.
				// That thread registers the account with the sync path and then hands off to
				// setSyncSetting.
				final String authToken1 = webData.authToken1;
				final String authToken2 = webData.authToken2;
				
				startSyncProgress();
				
				// docs-sync
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						WebStorageAPI webAPI = WebStorageAPI.getInstance();
						webAPI.AddAccountInfo(getApplicationContext(), m_nServiceType, userId, authToken1, authToken2, m_oSyncData.syncPath);
						m_oSyncData.setTokens(authToken1, authToken2);
						m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_SYNC_SET);
					}
				}).start();
			}
			else
			{
				// Without sync, the account is appended to the cache, inserted into
				// WebAccountManager, and the activity closes with RESULT_OK.
				WebAccountListItem item = new WebAccountListItem();
		    	item.serviceType = m_nServiceType;
		    	item.name = userId;
		    	item.authToken1 = webData.authToken1;
		    	item.authToken2 = webData.authToken2;
		    	m_oAccountList.add(item);
		    	WebAccountManager.getInstance(this).insertWebAccount(item);
		    	
		    	m_oResultIntent = new Intent();
		    	setResult(RESULT_OK, m_oResultIntent);
		    	m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CLOSE);
			}
		}
	}
	
	/**
	 * A dialog is built only while m_oProgressDialog is null, so repeated start codes reuse it.
	 * Cancelling it closes the service for the trimmed id and finishes with RESULT_CANCELED.
	 */
	private void startProgressing(final Context aActivityCtx, int aTitleID)
	{
		if(m_oProgressDialog == null)
		{
			m_oProgressDialog = new ProgressDialog(aActivityCtx);
			m_oProgressDialog.setMessage(getString(aTitleID));
			m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_oProgressDialog.setCanceledOnTouchOutside(false);

			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override public void onCancel(DialogInterface dialog)
				{
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					webAPI.closeService(aActivityCtx, m_nServiceType, m_etEmail.getText().toString().trim());
					
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Back returns false so that the dialog handles it as a cancel, while other
					// non-system keys are consumed.
					switch(keyCode)
					{
					case KeyEvent.KEYCODE_BACK:
						return false;
					default:
						return !Utils.isSystemKey(keyCode);
					}
				}
			});
			m_oProgressDialog.show();
		}
	}
	
	/**
	 * Clearing the reference lets the next startProgressing build a new dialog, and any exception
	 * from dismiss is ignored.
	 */
	private void stopProgressing()
	{
		if(m_oProgressDialog != null)
		{
			try {
				m_oProgressDialog.dismiss();
			}catch(Exception e) {}
			m_oProgressDialog = null;
		}
	}

	/**
	 * Releasing back finishes with RESULT_CANCELED before the default handling runs.
	 */
	@Override public boolean onKeyUp( int keyCode , KeyEvent event )
	{
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
		
		return super.onKeyUp( keyCode ,event );
	}
}
