/*
 * Runs a file-browser screen: it lays out the title bar, opens the new-form, more and
 * storage-switch dropdown popups, and carries out the chosen entries through child activities and
 * dialogs. Each popup first rebuilds the shared m_oActionList through setActionBarList. It then
 * shows that list, and m_oItemClickListener reads the chosen entry back by its list position.
 * Child activities report back through onActivityResult, keyed by the request codes used when
 * starting them. Extracting an archive goes from dialog 100 to unzip, which builds an
 * UnzipProgressHandler that calls back into unzipCallbackHandler; that handler can raise dialog
 * 101, whose Yes answer is sent back to the same UnzipProgressHandler. Popup sizes and offsets
 * come from fields that onOrientationChanged fills, so it must run before any popup opens.
 */
package com.privenex.polarisoffice4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.b2b.B2BConfig;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.notice.NoticeNotifyManager;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.FileInfoActivity;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.DRM;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice4.browser.OfficeFileManager;
import com.privenex.polarisoffice4.dialog.FileActionBarAdapter;
import com.privenex.polarisoffice4.dialog.FileActionBarItem;
import com.privenex.polarisoffice4.dialog.FileManagerDialog;
import com.privenex.polarisoffice4.dialog.FileManagerInputDialog;
import com.privenex.polarisoffice4.dialog.FileManagerMenuActivity;
import com.privenex.polarisoffice4.setting.SettingActivity;
import com.privenex.polarisoffice4.zip.UnzipFileListActivity;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.zip.UnzipProgressHandler;
import com.privenex.porting.config.PLConfig;
import com.privenex.porting.file.PLFile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Extends the base file browser with office-specific title bar handling, popups and file actions.
 * It also implements SdCardListener so the media-event receiver registered in onCreate can call
 * back into it.
 */
public class OfficeFileBaseActivity extends FileBaseActivity implements SdCardListener {
	public final float TITLE_BUTTON_WIDTH_PORT = 48.0f;
	public final float TITLE_BUTTON_WIDTH_LAND = 48.0f;
	public final float POPUP_RIGHT_MARGIN = 2.0f;
	public final float POPUP_RIGHT_MARGIN_3MENU = 25.0f;
	public final int POPUP_HEIGHT_MARGIN = 8;
	
	/**
	 * Popup sizes in dp, converted to pixels with Utils.dipToPixel where they are used.
	 * NEW_FORM_POPUP_WIDTH also sets the new-form popup's x offset, for example (203.33 - 48) =
	 * 155.33 dp, halved after conversion. The MOVE values bound the width of the storage-switch
	 * popup.
	 */
	public final float NEW_FORM_POPUP_WIDTH = 203.33f;
	public final float MORE_POPUP_WIDTH = 146.67f;
	public final float MOVE_POPUP_MIN_WIDTH = 233.33f;
	public final float MOVE_POPUP_MAX_WIDTH_PORT = 301.33f;
	public final float MOVE_POPUP_MAX_WIDTH_LAND = 368.0f;
	
	/**
	 * Chooses the title-bar layout, the entries in the popups and the preference key used for
	 * sorting. The value -1 matches no case in setTitleBar, setSortField or setActionBarList, so
	 * those methods leave things unchanged until it is set.
	 */
	public int m_nListType = -1;
	public String m_strVendor = "";
	public RuntimeConfig m_oSetting = null;
	
	/**
	 * Pixel offsets and widths for the popups, computed by onOrientationChanged for the current
	 * orientation. They stay 0 until it runs.
	 */
	public int	m_nMoveOffsetX = 0,	m_nMoveOffsetY = 0;
	public int	m_nMoveWidthMin = 0, m_nMoveWidthMax = 0;
	public int	m_nFormOffsetX = 0;
	public int	m_nMoreOffsetX = 0;
	public int	m_nMenuOffsetY = 0;
	/**
	 * Row count above which a popup no longer grows row by row and instead takes the screen height
	 * less the title bar height.
	 */
	public int	m_nMaxItem = 0;
	
	/**
	 * Rebuilt each time a popup opens. The item click listener indexes it by list position, so it
	 * must be the same list the adapter of the visible popup was given.
	 */
	public ArrayList<FileActionBarItem> m_oActionList;
	
	/**
	 * At most one dropdown is tracked at a time. It is set to null both by dismissPopupWindow and
	 * by the dismiss listener.
	 */
	public PopupWindow m_oMenuPopup = null;
	public FileManagerDialog m_oFileDialog = null;
	
	/**
	 * Private and never assigned in this class, so every extract and preview receives false for
	 * it.
	 */
	private boolean m_bIsMove;
	private SdCardEvent m_oSDReceiver = null;
	
	/**
	 * Records which dialog id built the duplicate dialog, so its Yes handler knows which action to
	 * take. Only 101 is acted on.
	 */
	private int			m_nPopupType = 0;
	private AlertDialog m_oDuplicatePopup = null;
	private AlertDialog m_oExtractPopup = null;
	
	public UnzipProgressHandler unzipProgressHandler;

	/**
	 * Posted to m_oHandler by onMoveStorage, so finish runs on a later pass of the message queue,
	 * after setResult has stored the chosen storage.
	 */
	private Runnable m_runFinish = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_strVendor = this.getString(R.string.javaui_vendor).trim();
		m_oSetting = RuntimeConfig.getInstance();
		
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		// Listens only for the media actions with a file scheme that getSdcardIntentFilter lists;
		// matching broadcasts reach this activity through setSdListener.
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		
		registerForContextMenu(m_lvFileList);
	}
	
	@Override
	public void onPause() {
		// Closes any open dropdown before pausing, so it is not left attached to a window that is
		// going to the background.
		dismissPopupWindow();
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Asks for the device cloud account again on every resume while that feature is on, not
		// only on the first start.
		if (DeviceConfig.DeviceCloud.useDeviceCloud()) {
			DeviceConfig.DeviceCloud.requestDeviceCloudAccount(this);
		}
	}
	
	@Override
	public void onDestroy() {
		// Undoes the setup done in onCreate: the popup, the media receiver and the context-menu
		// registration. The null check covers a receiver that was never created.
		dismissPopupWindow();
		
		if (m_oSDReceiver != null) {
			unregisterReceiver(m_oSDReceiver);
		}
		
		unregisterForContextMenu(m_lvFileList);
		super.onDestroy();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		FileListItem fileItem;
		if (m_oSelectedItem == null) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			fileItem = (FileListItem) info.targetView.getTag(R.integer.tag_file_item);
			m_oSelectedItem = fileItem;
		} else {
			fileItem = m_oSelectedItem;
		}

		if (item.getItemId() == R.id.fm_file_send)			onSendFile(fileItem);
		else if (item.getItemId() == R.id.fm_file_info)		onFileInfo(fileItem);
		else if (item.getItemId() == R.id.fm_account_remove) {
			// Removing an account only acts when the all-types home is enabled; it opens a delete
			// dialog for the file's full name.
			if (CMModelDefine.HOME.USE_ALLTYPES(this) == true) {
				m_oFileDialog = new FileManagerDialog(this, fileItem);
				m_oFileDialog.deleteFileDlg(fileItem.getFullFileName());
			}
		}

		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false hides the options menu while buttons are disabled or while a depth
		// change is still pending, that is while m_nCurDepth differs from m_nTmpDepth.
		if (Utils.isButtonEnable() == false || m_nCurDepth != m_nTmpDepth) {
			return false;
		}
		
		// Saves the scroll position before the menu opens: the adapter index of the first visible
		// row and its top pixel, keyed by the current depth.
		View firstView = m_lvFileList.getChildAt(0);
		if (firstView != null) {
			FileListItem firstItem = (FileListItem) firstView.getTag(R.integer.tag_file_item);
			m_oMapItemIdx.put(m_nCurDepth, m_oFileAdapter.getPosition(firstItem));
			m_oMapItemTop.put(m_nCurDepth, firstView.getTop());
		}
		
		// The menu is rebuilt on every call. When the list cannot be updated or the path list is
		// showing, it is left empty but true is still returned.
		menu.clear();
		if (isUpdatable() == false || m_lvPathList.getVisibility() == View.VISIBLE) {
			return true;
		}
		
		// Ids 7 and 8 are the ones onOptionsItemSelected dispatches, and nIndex keeps their order.
		// Help is left out when the SDK user config is read-only.
		int nIndex = 0;
    	if (InterfaceManager.getInstance().getSdkInterface().mIUserConfig.bReadOnly == false) {
            menu.add(0, 7, nIndex++, R.string.po_menu_item_help)
            	.setIcon(R.drawable.ico_menu_help);
        }
        menu.add(0, 8, nIndex++, R.string.po_menu_item_setting)
        	.setIcon(R.drawable.ico_menu_settings);
       
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A null item and any id other than 7 or 8 go to the base class; handled ids return true.
		if (item == null) {
			return super.onOptionsItemSelected(item);
		}

		switch (item.getItemId()) {
			case 7:		onHelp();			break;
			case 8:		onSetting();		break;
			default:	return super.onOptionsItemSelected(item);
		}

		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
    	// Popups are dismissed because their size and offsets were computed for the old
    	// orientation.
    	dismissPopupWindow();
        super.onConfigurationChanged(newConfig);
    }
	
	@Override
	public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
			case 100:
			case 101:
				removeDialog(id);
				break;
			default:
				super.onPrepareDialog(id, dialog, args);
				break;
		}
	}
	
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog oDialog = null;
		switch (id) {
			case 100:
				if (m_oSelectedItem != null) {
					// The message is formatted with the selected file's full name; onLocaleChanged
					// rebuilds the same string when the language changes.
					String extractMsg = String.format(getString(R.string.po_msg_extract_file), m_oSelectedItem.getFullFileName());
					m_oExtractPopup = new AlertDialog.Builder(this)
						.setIcon(R.drawable.ico_share)
						.setTitle(R.string.po_title_extract)
						.setMessage(extractMsg)
						.setPositiveButton(R.string.cm_btn_extract, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The archive's name charset comes from the ANSI charset of the
								// current locale. When there is none for that locale, UTF-8 is
								// used.
								int locale = Utils.getLocaleType(OfficeFileBaseActivity.this.getResources().getConfiguration().locale);
								String charSet = Utils.getANSICharSet(locale);
								if (charSet == null)				charSet = "UTF-8";
								
								OfficeFileBaseActivity.this.unzip(OfficeFileBaseActivity.this.m_oSelectedItem.getAbsolutePath(), charSet, m_bIsMove);
							}
						}).setNeutralButton(R.string.cm_btn_preview, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Preview lists the archive's entries in a separate activity,
								// started with request code 4118, instead of extracting them.
								OfficeFileBaseActivity.this.fileOperationExtract(m_oSelectedItem, m_bIsMove);
							}
						}).setNegativeButton(R.string.cm_btn_cancel, null).create();
					// Touching outside does not close the dialog, so one of its buttons must be
					// chosen.
					m_oExtractPopup.setCanceledOnTouchOutside(false);
					
					oDialog = m_oExtractPopup;
				}
				break;
			case 101:
				// Saved so that the Yes handler below can tell which action the dialog belongs to.
				m_nPopupType = id;
				
				String duplicateMsg = getString(R.string.fm_err_already_exist) + " " + getString(R.string.cm_msg_overwrite);
				m_oDuplicatePopup = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ico_share)
					.setTitle(R.string.cm_notification_title)
					.setMessage(duplicateMsg)
					.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface popup, int id) {
							switch (m_nPopupType) {
								case 101:
									// Yes forwards a message with what 5 to the running unzip
									// handler. This relies on unzip having created
									// unzipProgressHandler before this dialog is shown.
									Message msg = new Message();
									msg.what = 5;
									OfficeFileBaseActivity.this.unzipProgressHandler.sendMessage(msg);
									break;
							}
						}
					}).setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface popup, int id) {
							// No resets the update state to false, ending the current operation.
							OfficeFileBaseActivity.this.setUpdateState(false);
						}
					}).setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Any key, not only back, resets the update state. Returning false
							// still lets the dialog handle the key itself, for example cancelling
							// on back.
							OfficeFileBaseActivity.this.setUpdateState(false);
							return false;
						}
					}).create();
				m_oDuplicatePopup.setCanceledOnTouchOutside(false);
				
				oDialog = m_oDuplicatePopup;
				break;
			default:
				oDialog = super.onCreateDialog(id, args);
				break;
		}

		return oDialog;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			case 4117:
				onUpdateList();
				break;
			case 4126:
				onUpdateMedia();
				break;
			case 4136:
				if (resultCode == Activity.RESULT_OK) {
					String strPath = data.getStringExtra("path");
            		// The media database is told about the new folder only on API 11 and later,
            		// but the list is reloaded on every API level.
            		if (Build.VERSION.SDK_INT >= 11)	onMediaDBUpdate(strPath, strPath, 1);
					
            		onUpdateList();
				}
				break;
			case 4147:
				setSortField();
				break;
			case 4146:
				if (resultCode == Activity.RESULT_OK) {
					String strFilePath = data.getStringExtra("key_file_path");
					int nContentType = data.getIntExtra("key_content_type", 0);
					// Content types 4, 5 and 6 first go through the template chooser, whose answer
					// comes back as 4156. Every other type opens a new document straight away.
					switch (nContentType) {
						case 4:
						case 5:
						case 6:
							Intent intent = new Intent(this, TemplateListActivity.class);
							intent.putExtra("key_content_type", nContentType);
							intent.putExtra("key_current_file", strFilePath);
							startActivityForResult(intent, 4156);
							break;
						default:
							openNewForm(nContentType, strFilePath, null);
							break;
					}
				}
				break;
			case 4156:
				if (resultCode == Activity.RESULT_OK && data != null) {
					String strTemplate = data.getStringExtra("key_template_file");
					String strFilePath = data.getStringExtra("key_current_folder");
					// The default of -1 makes openNewForm return without doing anything when the
					// result carries no content type.
					int nContentType = data.getIntExtra("key_content_type", -1);
					openNewForm(nContentType, strFilePath, strTemplate);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onButtonClick(View viewTarget) {
		// Dispatches title-bar buttons by view id; any other view goes to the base class.
		if (viewTarget.getId() == R.id.title_menu_new)				showActionBarNewFormPopup();
		else if (viewTarget.getId() == R.id.title_menu_more)		showActionBarMorePopup();
		else if (viewTarget.getId() == R.id.title_menu_sort)		onSortBy();
		else														super.onButtonClick(viewTarget);
	}
	
	@Override
	public void onLocaleChanged(int nLocale) {
		m_nLocaleCode = nLocale;
	
		closeContextMenu();
		
		setTitleBar();
		
		if (m_oExtractPopup != null && m_oExtractPopup.isShowing()) {
			String extractMsg = String.format(getString(R.string.po_msg_extract_file), m_oSelectedItem.getFullFileName());
			m_oExtractPopup.setTitle(R.string.po_title_extract);
			m_oExtractPopup.setMessage(extractMsg);
			m_oExtractPopup.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_extract);
			m_oExtractPopup.getButton(DialogInterface.BUTTON_NEUTRAL).setText(R.string.cm_btn_preview);
			m_oExtractPopup.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_cancel);
		}
		if (m_oDuplicatePopup != null && m_oDuplicatePopup.isShowing()) {
			String duplicateMsg = getString(R.string.fm_err_already_exist) + " " + getString(R.string.cm_msg_overwrite);
			m_oDuplicatePopup.setTitle(R.string.cm_notification_title);
			m_oDuplicatePopup.setMessage(duplicateMsg);
			m_oDuplicatePopup.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
			m_oDuplicatePopup.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
		}
		
		super.onLocaleChanged(nLocale);
	}
	
	@Override
	public void onOrientationChanged() {
		// Stores the new orientation first, because the popup code later compares m_nOrientation
		// with portrait.
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
		
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) m_layoutTitle.getLayoutParams();
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			// The title bar is 44 dp high in portrait and 36.67 dp in landscape, and every title
			// button gets the drawable for the matching orientation.
			layoutParam.height = Utils.dipToPixel(this, 44.0f);
			m_layoutTitle.setLayoutParams(layoutParam);
			m_layoutTitle.setBackgroundResource(R.drawable.title_bg_logo);
			m_btnTitleMenuNew.setBackgroundResource(R.drawable.fm_actionbar_newform_port);
			m_btnTitleMenuRefresh.setBackgroundResource(R.drawable.fm_actionbar_refresh_port);
			m_btnTitleMenuSearch.setBackgroundResource(R.drawable.fm_actionbar_search_port);
			m_btnTitleMenuSort.setBackgroundResource(R.drawable.fm_actionbar_sort_port);
			m_btnTitleMenuMore.setBackgroundResource(R.drawable.fm_actionbar_more_port);
			// Storage type 1 gets the larger title text and zero padding; type 2 gets the smaller
			// text. Any other type keeps its current text size.
			if(m_nStorageType == 1) {
				m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
				m_tvTitle.setPadding(0, 0, 0, 0);
			} else if(m_nStorageType == 2)
				m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.67f);
			
				// Runs for every storage type; it is not part of the else-if branch above.
				m_tvTitle.setGravity(Gravity.CENTER_VERTICAL);
			m_nMoveOffsetX = Utils.dipToPixel(this, 3.33f);
			m_nMoveOffsetY = Utils.dipToPixel(this, 10.0f);
				m_nMoveWidthMin = Utils.dipToPixel(this, MOVE_POPUP_MIN_WIDTH);
				m_nMoveWidthMax = Utils.dipToPixel(this, MOVE_POPUP_MAX_WIDTH_PORT);
			switch (m_nListType) {
				case 5:
					m_nFormOffsetX = Utils.dipToPixel(this, 109.33f);
					break;
				default:
					// List type 5 uses a fixed 109.33 dp offset. Every other list type centres on
					// the 48 dp title button: 155.33 dp converted to pixels, then halved.
					m_nFormOffsetX = Utils.dipToPixel(this, (NEW_FORM_POPUP_WIDTH - 48.0f)) / 2;
					break;
			}
			m_nMoreOffsetX = Utils.dipToPixel(this, 100.67f);
			m_nMenuOffsetY = Utils.dipToPixel(this, 10.0f);
			m_nMaxItem = 10;
		} else {
			layoutParam.height = Utils.dipToPixel(this, 36.67f);
			m_layoutTitle.setLayoutParams(layoutParam);
			m_layoutTitle.setBackgroundResource(R.drawable.title_bg_land_logo);
			m_btnTitleMenuNew.setBackgroundResource(R.drawable.fm_actionbar_newform_land);
			m_btnTitleMenuRefresh.setBackgroundResource(R.drawable.fm_actionbar_refresh_land);
			m_btnTitleMenuSearch.setBackgroundResource(R.drawable.fm_actionbar_search_land);
			m_btnTitleMenuSort.setBackgroundResource(R.drawable.fm_actionbar_sort_land);
			m_btnTitleMenuMore.setBackgroundResource(R.drawable.fm_actionbar_more_land);
			if(m_nStorageType == 1) {
				m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
				m_tvTitle.setPadding(0, 0, 0, 0);
			} else if (m_nStorageType == 2)
				m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.33f);
			
				m_tvTitle.setGravity(Gravity.CENTER_VERTICAL);
			m_nMoveOffsetX = Utils.dipToPixel(this, 3.33f);
			m_nMoveOffsetY = Utils.dipToPixel(this, 6.67f);
				m_nMoveWidthMin = Utils.dipToPixel(this, MOVE_POPUP_MIN_WIDTH);
				m_nMoveWidthMax = Utils.dipToPixel(this, MOVE_POPUP_MAX_WIDTH_LAND);
			switch (m_nListType) {
				case 5:
					m_nFormOffsetX = Utils.dipToPixel(this, 109.33f);
					break;
				default:
					m_nFormOffsetX = Utils.dipToPixel(this, (NEW_FORM_POPUP_WIDTH - 48.0f)) / 2;
					break;
			}
			
			m_nMoreOffsetX = Utils.dipToPixel(this, 100.67f);
			m_nMenuOffsetY = Utils.dipToPixel(this, 10.0f);
			
			// In landscape the number of rows depends on the device. A pad gets 10. Otherwise the
			// shorter screen edge in pixels decides: 720x1280 gives 720 > 500, so 7 rows, and
			// 480x800 gives 480, so 6 rows.
			DisplayMetrics oMetric = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(oMetric);
			
			int nSmallEdge = oMetric.heightPixels;
			if (oMetric.widthPixels < nSmallEdge) nSmallEdge = oMetric.widthPixels; 
			
			if (MyApplication.getIsPad() == true) {
				m_nMaxItem = 10;
			} else if (nSmallEdge > 500) {
				m_nMaxItem = 7;
			} else {
				m_nMaxItem = 6;
			}
		}
		
		// Calls the base class only after all offsets are set.
		super.onOrientationChanged();
	}
	
	@Override
	public void onUpdateState(boolean bAble) {
		// Enables or disables the title and all five title buttons together, then lets the base
		// class do the same for its own views.
		m_tvTitle.setEnabled(bAble);
		m_btnTitleMenuNew.setEnabled(bAble);
		m_btnTitleMenuRefresh.setEnabled(bAble);
		m_btnTitleMenuSearch.setEnabled(bAble);
		m_btnTitleMenuSort.setEnabled(bAble);
		m_btnTitleMenuMore.setEnabled(bAble);
		
		super.onUpdateState(bAble);
	}
	
	/**
	 * Maps the menu id 61 to 65 onto list types 1 to 5. For a cloud account (62) it also sends the
	 * account name and service type. The activity returns result code 4096 with that intent and
	 * finishes. An unknown id sends an intent with no list type.
	 */
	public void onMoveStorage(int nMenuId, String strName, int nServiceType) {
		Intent intent = new Intent();
		switch (nMenuId) {
			case 61:
				intent.putExtra("key_list_type", 1);
				break;
			case 62:
				intent.putExtra("key_list_type", 2);
				intent.putExtra("key_account_id", strName);
				intent.putExtra("key_service_type", nServiceType);
				break;
			case 63:
				intent.putExtra("key_list_type", 3);
				break;
			case 64:
				intent.putExtra("key_list_type", 4);
				break;
			case 65:
				intent.putExtra("key_list_type", 5);
				break;
		}
		
		int nResultCode = 4096;
		this.setResult(nResultCode, intent);
		m_oHandler.post(m_runFinish);
	}
	
	public void onNewFolder() {
		// Storage other than type 1 needs a network connection before a folder can be created.
		if (m_nStorageType != 1 && Utils.isNetworkConnected(this) == false) {
			onToastMessage(getString(R.string.cm_err_network_connect));
			return;
		}
		
		Intent intent = new Intent(this, FileManagerInputDialog.class);
		intent.putExtra("key_action_type", 0);
		intent.putExtra("key_file_path", m_strCurPath);
		// For web storage the parent folder's file id is looked up from the cached web folders; it
		// is sent as null when the current path is not found there.
		if (m_nStorageType != 1) {
			String strRetFileID = null;
			FileListItem oWebItem = WebFileManager.getInstance(this).getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath);
			if (oWebItem != null) {
				strRetFileID = oWebItem.fileId;
			}
			intent.putExtra("key_service_type", m_nServiceType);
			intent.putExtra("key_account_id", m_strStorageId);
			intent.putExtra("key_file_id", strRetFileID);
		}
		startActivityForResult(intent, 4136);
	}
	
	/**
	 * Does nothing when there is no adapter, and shows a toast when the list is empty. Web storage
	 * (type 2) passes the account id, both tokens and the service type. Below the root it also
	 * passes the current folder's file id, when that id is known.
	 */
	public void onManageFile() {
		if (m_oFileAdapter != null) {
			if (m_oFileAdapter.isEmpty()) {
				String strMsg = getString(R.string.fm_err_src_not_defined);
				onToastMessage(strMsg);
			} else {
				Intent intent = new Intent(this, OfficeFileManager.class);
				intent.putExtra("key_storage_type", m_nStorageType);
				if (m_nStorageType == 2) {
					intent.putExtra("key_account_id", m_strStorageId);
					intent.putExtra("key_account_token1", m_strStorageToken1);
					intent.putExtra("key_account_token2", m_strStorageToken2);
					intent.putExtra("key_service_type", m_nServiceType);
					
					if (m_strCurPath.equalsIgnoreCase(getRootPath(m_nStorageType)) == false) {
						FileListItem oWebItem = WebFileManager.getInstance(this).getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath);
						if (oWebItem != null) {
							String strRetFileID = oWebItem.fileId;
							intent.putExtra("key_file_id", strRetFileID);
						}
					}
				}
				intent.putExtra("key_storage_path", m_strCurPath);
				startActivityForResult(intent, 4126);
			}
		}
	}
	
	/**
	 * Ends file management once an operation is over: the select mode is left, as the browser
	 * does when an operation finishes.
	 */
	public void fileManageClose() {
		setSelectMode(0);
	}
	
	public void onSortBy() {
		// Opens the sort chooser (menu id 6). Its result, 4147, calls setSortField, which reads
		// the chosen field back from preferences instead of from the result intent.
		Intent intent = new Intent(this, FileManagerMenuActivity.class);
		intent.putExtra("key_menu_id", 6);
		intent.putExtra("key_list_type", m_nListType);
		intent.putExtra("key_service_type", m_nServiceType);
		startActivityForResult(intent, 4147);
	}
	
	public void onUpload() {
	}
	
	public void onSyncStart()
	{
		// Starts a sync only while the sync status is 0, using the account id and tokens kept in
		// WebStorageAPI.WSSyncData.
		if (WebStorageAPI.getSyncStatus() == 0) {
			WebStorageAPI oWebStorage = WebStorageAPI.getInstance();
			oWebStorage.startSync(this, 0, WebStorageAPI.WSSyncData.syncID, WebStorageAPI.WSSyncData.syncToken1, WebStorageAPI.WSSyncData.syncToken2);
		}
	}
	
	public void onSyncCancel()
	{
		// Cancels only while the sync status is non-zero, so it acts as the counterpart of
		// onSyncStart.
		if (WebStorageAPI.getSyncStatus() != 0) {
			WebStorageAPI oWebStorage = WebStorageAPI.getInstance();
			oWebStorage.cancelSync(this, 0, WebStorageAPI.WSSyncData.syncID, WebStorageAPI.WSSyncData.syncToken1, WebStorageAPI.WSSyncData.syncToken2);
		}
	}
	
	public void onHelp() {
		// Uses the help URL from the notice manager when it has one; when it returns null, the URL
		// stored in the resources is used.
		String strUrl = NoticeNotifyManager.getHelpUrl(this);
		if (strUrl == null) {
			strUrl = getString(R.string.po_url_help);
		}
		
		Intent intent = new Intent(this, OfficeWebView.class);
		intent.putExtra("key_web_title", R.string.po_web_title_help);
		intent.putExtra("key_web_url", strUrl);
		startActivity(intent);
	}
	
	public void onSetting() {
		// Result 4117 reloads the list when settings close.
		Intent intent = new Intent(this, SettingActivity.class);
		intent.putExtra("key_version", this.getString(R.string.engine_version));
		intent.putExtra("key_interanl_mode", true);
		startActivityForResult(intent, 4117);
	}
	
	public void onSendFile(FileListItem oItem) {
		String strPath = oItem.getAbsolutePath();
		// The extension is the text after the last dot of the file name. With no dot it is empty.
		int nExtPos = strPath.lastIndexOf('.');
		String strExt = "";
		if (nExtPos < 0 || nExtPos < strPath.lastIndexOf('/')) {
			strExt = "";
		} else {
			strExt = strPath.substring(nExtPos+1);
		}
		
		// A DRM file whose forwarding is not supported stops here with a toast, and no share
		// intent is sent.
		if (DRM.isDRMExt(strExt)) {
			DRM oDrm = DRM.getInstance();
			if (oDrm.isDRM(strPath, this) > 0) {
				if (!oDrm.isActionSupported()) {
					String strMsg = getString(R.string.cm_err_drm_forward_locked);
					onToastMessage(strMsg);
					return;
				}
			}
		}
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		CMDefine.MimeInfo oMimeInfo = Utils.getMimeInfo(this, strPath);
		if (oMimeInfo == null) {
			String strMsg = getString(R.string.fm_err_unknown);
			onToastMessage(strMsg);
		} else {
			// Media types 1 to 3 are shared by content URI, and every other type by file URI.
			switch (oMimeInfo.mediaType) {
				case 1:
				case 2:
				case 3:
					intent.putExtra(Intent.EXTRA_STREAM, oMimeInfo.contentUri);
					break;
				default:
					intent.putExtra(Intent.EXTRA_STREAM, oMimeInfo.fileUri);
					break;
			}
			
			// A missing MIME type is built from the extension, for example "application/hwp". With
			// an empty extension the type becomes "application/".
			if (oMimeInfo.mimeType == null) {
				oMimeInfo.mimeType = "application/" + strExt.toLowerCase();
			}
			
			if (oMimeInfo.mimeType.compareToIgnoreCase("text/plain") == 0) {	// text/plain -> application/text
				oMimeInfo.mimeType = "application/text";
				// On models that use it, the share also carries the file's text, read with a limit
				// argument of 2000, as EXTRA_TEXT, plus two model-specific extras.
				if (CMModelDefine.Cylazo.isSendTextFileAsExtraText(this)) {
					String strExtraText = FileUtils.getTextFromFile(getApplicationContext(), strPath, 2000);
					intent.putExtra(CMModelDefine.Cylazo.getExtraAppName(), "PolarisOffice");
					intent.putExtra(CMModelDefine.Cylazo.getExtraTextKey(), true);
					intent.putExtra(Intent.EXTRA_TEXT, strExtraText);
				}
			}
			intent.setType(oMimeInfo.mimeType);
			
			// The chooser title depends on whether the all-types home is enabled.
			if (CMModelDefine.HOME.USE_ALLTYPES(this) == true) {
				intent = Intent.createChooser(intent, getString(R.string.lg_menu_item_share_via));
			} else {
				intent = Intent.createChooser(intent, getString(R.string.po_menu_title_send));
			}
			try {
				// A failure to start the chooser becomes a toast instead of a crash.
				startActivity(intent);
			} catch (Exception e) {
				onToastMessage(getString(R.string.fm_err_unknown));
			}
		}
	}
	
	public void onFileInfo(FileListItem oItem) {
		// Showing info for a folder on web storage needs a network connection.
		if (m_nStorageType == 2 && oItem.isFolder == true && Utils.isNetworkConnected(this) == false) {
			onToastMessage(getString(R.string.cm_err_network_connect));
			return;
		}
		
		ByteArrayOutputStream bos;
		try {
			// The item is sent as a Java-serialized byte array. The 100 KB buffer is only a
			// starting size and grows as needed. A write failure, such as a field that cannot be
			// serialized (NotSerializableException is an IOException), ends in a toast.
			bos = new ByteArrayOutputStream(100 * 1024);
			ObjectOutputStream os = new ObjectOutputStream(bos);
			os.writeObject(oItem);
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
			onToastMessage(getString(R.string.fm_err_unknown));
			return;
		}
		
		Intent intent = new Intent(this, FileInfoActivity.class);
		intent.putExtra("key_storage_type", m_nStorageType);
		intent.putExtra("key_service_id", m_strStorageId);
		intent.putExtra("key_file_item", bos.toByteArray());
		startActivity(intent);
	}
	
	/**
	 * Opens a file whose extension is not handled here in another app. A DRM file with an expired
	 * license (judge value 0) stops with a toast. Otherwise its category is added to the intent.
	 * No intent, or an intent that fails to start, ends in the "not supported" toast.
	 */
	public void onUnknownExt(String strFilePath) {
		DRM oDrm = DRM.getInstance();
		// drm check
		String strCategory = null;
		if (oDrm.isDRM(strFilePath, this) > 0) {
			int nLicense = oDrm.getDrmContentJudge(oDrm.getContentType(strFilePath));
			if (nLicense == 0) {
				String strMsg = getString(R.string.cm_err_drm_license_expired);
				onToastMessage(strMsg);
				return;
			}
			int nMediaType = oDrm.getContentType(strFilePath);
			strCategory = oDrm.getContentCategory(nMediaType);
    	}
		
		boolean bOpened = false;
		Intent intent = Utils.getUnknownIntent(this, strFilePath, null);
		if (intent != null) {
			try {
				if(strCategory != null && strCategory.length() != 0) {
					intent.addCategory(strCategory);
				}
				
				startActivity(intent);
				bOpened = true;
			} catch (Exception e) {
			}
		}
		
		if (bOpened == false) {
			String strMsg = getString(R.string.po_msg_not_support_app);
			onToastMessage(strMsg);
		}
	}
	
	public void setTitleBar() {
		// Each list type sets its title and which buttons are shown. The title text gets two
		// trailing spaces after it. Types 1 to 5 make the title open the storage-switch popup;
		// type 7 does not set that listener. Any other list type leaves the bar as it was.
		switch (m_nListType) {
			case 1:
				m_layoutTitleBar.setVisibility(View.VISIBLE);
				m_nTitleId = R.string.po_title_browser;
				m_tvTitle.setText(m_nTitleId);
				m_tvTitle.append("  ");
				m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
				m_tvTitle.setOnClickListener(m_oTitleClickListener);
				m_tvTitle.setFocusable(true);
				// The new-form button is hidden when PLConfig reports the viewer-only build.
				if (PLConfig.isGoodViewer()) {
					m_btnTitleMenuNew.setVisibility(View.GONE);
				} else {
					m_btnTitleMenuNew.setVisibility(View.VISIBLE);
				}
				m_btnTitleMenuSearch.setVisibility(View.VISIBLE);
				// At the root of the storage list with external SD in use, the more button is
				// hidden.
				if (DeviceConfig.ExternalSD.useExternalSD() && m_strCurPath.equals(getRootPath(m_nStorageType))) {
					// no more menu at the storage root
					m_btnTitleMenuMore.setVisibility(View.GONE);
				} else {
					m_btnTitleMenuMore.setVisibility(View.VISIBLE);
				}
				m_btnTitleMenuRefresh.setVisibility(View.GONE);
				m_btnTitleMenuSort.setVisibility(View.GONE);
				
				break;
			case 2:
				m_layoutTitleBar.setVisibility(View.VISIBLE);
				m_nTitleId = 0;
				// Cloud lists show the account id as the title, and m_nTitleId is set to 0 because
				// no string resource applies.
				m_tvTitle.setText(m_strStorageId);
				m_tvTitle.append("  ");
				m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
				m_tvTitle.setOnClickListener(m_oTitleClickListener);
				m_tvTitle.setFocusable(true);
				m_btnTitleMenuRefresh.setVisibility(View.VISIBLE);
				m_btnTitleMenuSearch.setVisibility(View.VISIBLE);
				m_btnTitleMenuMore.setVisibility(View.VISIBLE);
				m_btnTitleMenuNew.setVisibility(View.GONE);
				m_btnTitleMenuSort.setVisibility(View.GONE);
				
				break;
			case 3:
				m_layoutTitleBar.setVisibility(View.VISIBLE);
				m_nTitleId = R.string.po_title_all_types;
				m_tvTitle.setText(m_nTitleId);
				m_tvTitle.append("  ");
				m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
				m_tvTitle.setOnClickListener(m_oTitleClickListener);
				m_tvTitle.setFocusable(true);
				if (PLConfig.isGoodViewer()) {
					m_btnTitleMenuNew.setVisibility(View.GONE);
				} else {
					m_btnTitleMenuNew.setVisibility(View.VISIBLE);
				}
				m_btnTitleMenuRefresh.setVisibility(View.GONE);
				m_btnTitleMenuSort.setVisibility(View.VISIBLE);
				m_btnTitleMenuSearch.setVisibility(View.VISIBLE);
				m_btnTitleMenuMore.setVisibility(View.GONE);
				
				break;
			case 4:
				m_layoutTitleBar.setVisibility(View.VISIBLE);
				m_nTitleId = R.string.po_title_types;
				m_tvTitle.setText(m_nTitleId);
				m_tvTitle.append("  ");
				m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
				m_tvTitle.setOnClickListener(m_oTitleClickListener);
				m_tvTitle.setFocusable(true);
				if (PLConfig.isGoodViewer()) {
					m_btnTitleMenuNew.setVisibility(View.GONE);
				} else {
					m_btnTitleMenuNew.setVisibility(View.VISIBLE);
				}
				m_btnTitleMenuRefresh.setVisibility(View.VISIBLE);
				m_btnTitleMenuSort.setVisibility(View.VISIBLE);
				m_btnTitleMenuSearch.setVisibility(View.GONE);
				m_btnTitleMenuMore.setVisibility(View.GONE);
				break;
			case 5:
				m_layoutTitleBar.setVisibility(View.VISIBLE);
				m_nTitleId = R.string.po_title_favorite;
				m_tvTitle.setText(m_nTitleId);
				m_tvTitle.append("  ");
				m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
				m_tvTitle.setOnClickListener(m_oTitleClickListener);
				m_tvTitle.setFocusable(true);
				if (PLConfig.isGoodViewer()) {
					m_btnTitleMenuNew.setVisibility(View.GONE);
				} else {
					m_btnTitleMenuNew.setVisibility(View.VISIBLE);
				}
				m_btnTitleMenuSort.setVisibility(View.VISIBLE);
				m_btnTitleMenuRefresh.setVisibility(View.GONE);
				m_btnTitleMenuSearch.setVisibility(View.GONE);
				m_btnTitleMenuMore.setVisibility(View.GONE);
				break;
			case 7:
				m_layoutTitleBar.setVisibility(View.VISIBLE);
				m_nTitleId = R.string.po_title_all_types;
				m_tvTitle.setText(m_nTitleId);
				m_tvTitle.append("  ");
				m_tvTitle.setBackgroundResource(R.drawable.cm_title_text_bg);
				
				m_btnTitleMenuNew.setVisibility(View.GONE);
				m_btnTitleMenuRefresh.setVisibility(View.GONE);
				m_btnTitleMenuSort.setVisibility(View.VISIBLE);
				m_btnTitleMenuSearch.setVisibility(View.GONE);
				m_btnTitleMenuMore.setVisibility(View.GONE);
				break;
		}
		
		// Runs after the switch for every list type. Whichever of this and onOrientationChanged
		// runs later decides the title padding.
		m_tvTitle.setPadding(0, 0, 0, 5);
		// Without an editor the new-form button is hidden whatever the switch chose.
		if (!CMModelDefine.B.HAS_EDITOR()) {
			m_btnTitleMenuNew.setVisibility(View.GONE);
		}
	}

	/**
	 * Each list type reads its own preference key: 31 for types 1 and 2, then 32, 33 and 34. The
	 * adapter's current field is the default. Other list types keep the adapter's field, with
	 * ascending set to true.
	 */
	public void setSortField() {
		int nSortField = m_oFileAdapter.getSortField();
		boolean bAscending = true;
		
		switch (m_nListType) {
			case 1:
			case 2:
				nSortField = m_oSetting.getIntPreference(this, 31, m_oFileAdapter.getSortField());
				bAscending = m_oSetting.isAscending(this, 31, nSortField);
				break;
			case 3:
				nSortField = m_oSetting.getIntPreference(this, 32, m_oFileAdapter.getSortField());
				bAscending = m_oSetting.isAscending(this, 32, nSortField);
				break;
			case 4:
				nSortField = m_oSetting.getIntPreference(this, 33, m_oFileAdapter.getSortField());
				bAscending = m_oSetting.isAscending(this, 33, nSortField);
				break;
			case 5:
				nSortField = m_oSetting.getIntPreference(this, 34, m_oFileAdapter.getSortField());
				bAscending = m_oSetting.isAscending(this, 34, nSortField);
				break;
		}
		
		// Nothing happens when neither the field nor the direction changed. Otherwise the adapter
		// is updated and either resorted in place or reloaded.
		if (nSortField != m_oFileAdapter.getSortField() || bAscending != m_oFileAdapter.isAscending()) {
			m_oFileAdapter.setSortField(nSortField);
			m_oFileAdapter.setAscending(bAscending);
			
			// the favorite list sorted by access is reloaded instead of resorted
			if (m_nListType == 5 && nSortField == 6) {
				onUpdateList();
			} else {
				m_oFileAdapter.sortFileList();
				m_oFileAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Returns true only when a popup was open and has now been closed.
	 */
	public boolean dismissPopupWindow() {
		boolean bDismissed = false;
		if (m_oMenuPopup != null) {
			m_oMenuPopup.dismiss();
			m_oMenuPopup = null;
			bDismissed = true;
		}
		
		return bDismissed;
	}
	
	private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The popup is closed before acting, so an action that opens another popup or activity
			// starts from a clean state.
			dismissPopupWindow();
			// Position indexes m_oActionList, which is valid only because the adapter of the
			// visible popup was built from this same list.
			FileActionBarItem oItem = m_oActionList.get(position);
			
			switch (oItem.m_nMenuId) {
				case 1:
					onNewFolder();
					break;
				case 3:
					onManageFile();
					break;
				case 4:
					onUpload();
					break;
				case 6:
					onSortBy();
					break;
				case 9: {
					// Opens the sync dialog through selvasSyncDlg, with no file item.
					m_oFileDialog = new FileManagerDialog(OfficeFileBaseActivity.this, null);
					m_oFileDialog.selvasSyncDlg();
					break;
				}
				case 10:
					onSyncCancel();
					break;
				case 61:
				case 62:
				case 63:
				case 64:
				case 65:
					onMoveStorage(oItem.m_nMenuId, oItem.m_strText, oItem.m_nServiceType);
					break;
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26: {
					// map the new-form menu id to its content type
					int nContentType = 1;
					if (oItem.m_nMenuId == 20) {
						nContentType = 1;
					} else if (oItem.m_nMenuId == 21) {
						nContentType = 4;
					} else if (oItem.m_nMenuId == 22) {
						nContentType = 3;
					} else if (oItem.m_nMenuId == 23) {
						nContentType = 6;
					} else if (oItem.m_nMenuId == 24) {
						nContentType = 2;
					} else if (oItem.m_nMenuId == 25) {
						nContentType = 5;
					} else if (oItem.m_nMenuId == 26) {
						nContentType = 8;
					}
					
					switch (nContentType) {
						case 4:
						case 5:
						case 6:
							Intent intent = new Intent(OfficeFileBaseActivity.this, TemplateListActivity.class);
							intent.putExtra("key_content_type", nContentType);
							intent.putExtra("key_current_file", m_strCurPath);
							startActivityForResult(intent, 4156);
							break;
						default:
							openNewForm(nContentType, m_strCurPath, null);
							break;
					}
					break;
				}
			}
		}
	};

	/**
	 * Sizes the storage-switch popup from its entries' text, measured at 17.33 dp. Each glyph
	 * width plus 1 px is summed, and 53 dp is added for the rest of the row. For example, ten
	 * glyphs of 20 px give 210 px plus 53 dp. The widest row sets the width, starting from the
	 * minimum and capped at the maximum.
	 */
	private void showActionBarMovePopup() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setActionBarList(60);
		
		FileActionBarAdapter adapter = new FileActionBarAdapter(this, m_oActionList);
		View oPopupView = inflater.inflate(R.layout.fm_actionbar_popup, null);
		ListView listView = (ListView) oPopupView.findViewById(R.id.fm_more_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(m_oItemClickListener);
		
		TextView tvWidthTest = new TextView(this);
		tvWidthTest.setWidth(m_nMoveWidthMax);
		tvWidthTest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.33f);
		int nPopupWidth = m_nMoveWidthMin;
		int nWidth = 0;
		float afWidth[];
		int nCount = 0;
		int nListCnt = adapter.getCount();
		FileActionBarItem oItem;
		for (int i = 0; i < nListCnt; i++) {
			oItem = (FileActionBarItem) adapter.getItem(i);
			nWidth = 0;
			afWidth = new float[oItem.m_strText.length()];
			nCount = tvWidthTest.getPaint().getTextWidths(oItem.m_strText, afWidth);
			for (int j = 0; j < nCount; j++) {
				nWidth += afWidth[j] + 1;
			}
			if (Utils.dipToPixel(this, 53.0f) + nWidth > nPopupWidth) {
				nPopupWidth = nWidth + Utils.dipToPixel(this, 53.0f);
			}
		}
		if (nPopupWidth > m_nMoveWidthMax) nPopupWidth = m_nMoveWidthMax;
		
		// Height is 7 dp plus 43.34 dp per row. With m_nMaxItem at 6, eight entries go over the
		// limit, so the popup instead takes the screen height less the title bar and 9 dp, and its
		// list scrolls.
		int nPopupHeight = (Utils.dipToPixel(this, 7.0f) + (m_oActionList.size() * Utils.dipToPixel(this, 43.34f)));
		if (nPopupHeight > (Utils.dipToPixel(this, 7.0f) + (m_nMaxItem * Utils.dipToPixel(this, 43.34f)))) {
			DisplayMetrics oMetric = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(oMetric);
			nPopupHeight =  oMetric.heightPixels - m_layoutTitle.getHeight() - Utils.dipToPixel(this, 9.0f);
		}
		m_oMenuPopup = new PopupWindow(oPopupView, nPopupWidth, nPopupHeight);
		m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg_05));
		m_oMenuPopup.setFocusable(true);
		m_oMenuPopup.setTouchable(true);
		m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setOnDismissListener(m_oDismissListener);

		m_oMenuPopup.showAsDropDown(m_tvTitle, -m_nMoveOffsetX, -m_nMoveOffsetY);
		m_oMenuPopup.update();

		// Marks the title as pressed while the popup is open; m_oDismissListener clears the mark.
		m_tvTitle.setSelected(true);
	}
	
	/**
	 * Starts from the fixed MORE_POPUP_WIDTH. fitToTheItemWidth may then widen it and shift its
	 * offset, and the same height rule applies with a 15 dp padding.
	 */
	private void showActionBarMorePopup() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setActionBarList(99);
		
		FileActionBarAdapter adapter = new FileActionBarAdapter(this, m_oActionList);
		View oPopupView = inflater.inflate(R.layout.fm_actionbar_popup, null);
		ListView listView = (ListView) oPopupView.findViewById(R.id.fm_more_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(m_oItemClickListener);
		int nPopupWidth;
		int nPopupHeight;
		int nOffsetX = m_nMoreOffsetX;
		int nOffsetY = m_nMenuOffsetY;
		nPopupWidth = Utils.dipToPixel(this, MORE_POPUP_WIDTH); 
		nPopupHeight = (Utils.dipToPixel(this, 15.0f) + (m_oActionList.size() * Utils.dipToPixel(this, 43.34f)));
		
		if (nPopupHeight > (Utils.dipToPixel(this, 15.0f) + (m_nMaxItem * Utils.dipToPixel(this, 43.34f)))) {
			DisplayMetrics oMetric = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(oMetric);
			nPopupHeight =  oMetric.heightPixels - m_layoutTitle.getHeight() - Utils.dipToPixel(this, 17.0f);
		}
		int[] temp = fitToTheItemWidth(nPopupWidth, nOffsetX);
		nPopupWidth = temp[0];
		nOffsetX = temp[1];
		
		m_oMenuPopup = new PopupWindow(oPopupView, nPopupWidth, nPopupHeight);
		m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_bg_01));
		m_oMenuPopup.setFocusable(true);
		m_oMenuPopup.setTouchable(true);
		m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setClippingEnabled(false);	// let the popup extend past the screen edge
		m_oMenuPopup.setOnDismissListener(m_oDismissListener);

		// The negated offsets shift the popup left and up from the more button's lower-left
		// corner.
		m_oMenuPopup.showAsDropDown(m_btnTitleMenuMore, -nOffsetX, -nOffsetY);
		m_oMenuPopup.update();

		m_btnTitleMenuMore.setSelected(true);
	}
	
	/**
	 * Builds the new-form list first, because both the height and fitToTheItemWidth depend on its
	 * size. The height adds 8 px on top of the 15 dp padding and 43.34 dp per row.
	 */
	private void showActionBarNewFormPopup() {		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.setActionBarList(0);
		FileActionBarAdapter adapter = new FileActionBarAdapter(this, m_oActionList);
		View oPopupView = inflater.inflate(R.layout.fm_actionbar_popup, null);
		ListView listView = (ListView) oPopupView.findViewById(R.id.fm_more_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(m_oItemClickListener);
		int nPopupWidth = Utils.dipToPixel(this, NEW_FORM_POPUP_WIDTH);
		int nPopupHeight = (Utils.dipToPixel(this, 15.0f) + ((m_oActionList.size() * Utils.dipToPixel(this, 43.34f))+8));
		if (nPopupHeight > (Utils.dipToPixel(this, 15.0f) + (m_nMaxItem * Utils.dipToPixel(this, 43.34f)))) {
			DisplayMetrics oMetric = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(oMetric);
			nPopupHeight =  oMetric.heightPixels - m_layoutTitle.getHeight() - Utils.dipToPixel(this, 17.0f);
		}
		
		int nBgImgId;
		int nOffsetX = m_nFormOffsetX;
		// Every case uses popover_bg_07. The offset is 109.33 dp (203.33 - 94) at the external-SD
		// root, and 106.33 dp (203.33 - 97) elsewhere for list type 1 and any other list type.
		// List type 5 keeps m_nFormOffsetX from onOrientationChanged.
		switch (m_nListType) {
			case 1:
				if (DeviceConfig.ExternalSD.useExternalSD() && m_strCurPath.equals(getRootPath(m_nStorageType))) {
					nBgImgId = R.drawable.popover_bg_07;  
					if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
						nOffsetX = Utils.dipToPixel(this, NEW_FORM_POPUP_WIDTH - 94.0f);
					} else {
						nOffsetX = Utils.dipToPixel(this, NEW_FORM_POPUP_WIDTH - 94.0f);						
					}
				}
				else {
					nBgImgId = R.drawable.popover_bg_07;  
					if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
						nOffsetX = Utils.dipToPixel(this, NEW_FORM_POPUP_WIDTH - 97.0f);
					} else {
						nOffsetX = Utils.dipToPixel(this, NEW_FORM_POPUP_WIDTH - 97.0f);
					}
				}
				break;
			case 5:
				nBgImgId = R.drawable.popover_bg_07;  
				break;
			default:
				nBgImgId = R.drawable.popover_bg_07;  
				if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
					nOffsetX = Utils.dipToPixel(this, NEW_FORM_POPUP_WIDTH - 97.0f);
				} else {
					nOffsetX = Utils.dipToPixel(this, NEW_FORM_POPUP_WIDTH - 97.0f);
				}
				break;
		}
		
		// widen the popup for larger font scales
		float fDensity = getResources().getConfiguration().fontScale;
		if (fDensity >= 1.3f) {
			nPopupWidth += 220;
			nOffsetX += 220;
			
		} else if (fDensity >= 1.15f) {
			nPopupWidth += 150;
			nOffsetX += 150;
			
		} else if (fDensity >= 1.0f) {
			nPopupWidth += 70;
			nOffsetX += 65;
		}
		
		int[] temp = fitToTheItemWidth(nPopupWidth, nOffsetX);
		nPopupWidth = temp[0];
		nOffsetX = temp[1];
		
		m_oMenuPopup = new PopupWindow(oPopupView, nPopupWidth, nPopupHeight);
		m_oMenuPopup.setBackgroundDrawable(getResources().getDrawable(nBgImgId));
		m_oMenuPopup.setFocusable(true);
		m_oMenuPopup.setTouchable(true);
		m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setClippingEnabled(false);	// let the popup extend past the screen edge
		m_oMenuPopup.setOnDismissListener(m_oDismissListener);
		
		m_oMenuPopup.showAsDropDown(m_btnTitleMenuNew, -nOffsetX, -m_nMenuOffsetY);
		m_oMenuPopup.update();
		
		m_btnTitleMenuNew.setSelected(true);
	}
	
	/**
	 * A negative content type means no type was given and returns at once.
	 */
	private void openNewForm(int nContentType, String strFilePath, String strTemplate) {
		if (nContentType < 0) {
			return;
		}
		
		String strFolder = null;
		// At the external-SD root the new file goes to the first SD card whose free-block count is
		// non-zero. When none has free blocks, a low-memory toast is shown.
		if (DeviceConfig.ExternalSD.useExternalSD() && m_strCurPath.equals(getRootPath(m_nStorageType))) {
			for (int i = 0; i < m_oSDCardList.size(); i++) {
				FileListItem oItem = m_oSDCardList.get(i);
				if (FileUtils.getFreeBlock(oItem.path) != 0) {
					strFolder = oItem.path;
					break;
				}
			}
			if (strFolder == null) {
				onToastMessage(getString(R.string.fm_err_insufficient_memory));
				return;
			}
		} else {
			// Outside the root, the target folder itself must report free blocks.
			if (FileUtils.getFreeBlock(strFilePath) == 0) {
				onToastMessage(getString(R.string.fm_err_insufficient_memory));
				return;
			}
			strFolder = strFilePath;
		}
		
		// A content type with no extension stops here without a message.
		String strExt = FileUtils.getFileExtension(nContentType, true);
		if (strExt == null || strExt.length() == 0) {
			return;
		}
		
		Intent intent = new Intent(this, OfficeLauncherActivity.class);
		intent.putExtra("key_content_type", nContentType);
		// The new file's name is chosen by FileUtils.decideFileName from the extension and the
		// chosen folder.
		intent.putExtra("key_new_file", FileUtils.decideFileName(this, strExt, strFolder));
		// INTCMD 2 opens from a template and 1 opens a blank document; the template path is sent
		// only in the first case.
		if (strTemplate != null && strTemplate.length() != 0) {
			intent.putExtra("INTCMD", 2);
			intent.putExtra("key_template_file", strTemplate);
		} else {
			intent.putExtra("INTCMD", 1);
		}
		startActivityForResult(intent, 4116);
	}
	
	private View.OnClickListener m_oTitleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View viewTarget) {
			showActionBarMovePopup();
		}
	};
	
	/**
	 * Runs however the popup closes, by item, outside touch or dismissPopupWindow. It clears the
	 * reference and the pressed look of all three anchors, since it does not know which one opened
	 * the popup.
	 */
	private PopupWindow.OnDismissListener m_oDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			m_oMenuPopup = null;
			m_tvTitle.setSelected(false);
			m_btnTitleMenuNew.setSelected(false);
			m_btnTitleMenuMore.setSelected(false);
		}
	};
	
	/**
	 * Always replaces the list with a new one. Id 99 builds the more menu, 0 the new-form menu and
	 * 60 the storage switch. Any other id, or a list type with no case, leaves it empty.
	 */
	private void setActionBarList(int nMenuId) {
		m_oActionList = new ArrayList<FileActionBarItem>();
		switch (nMenuId) {
			case 99:
				switch (m_nListType) {
					case 1:
						// Without the standard UI, "new folder" sits in the more menu. With it,
						// the entry is added to the new-form popup further down instead.
						if (!CMModelDefine.B.USE_STANDARD_UI())
							m_oActionList.add(new FileActionBarItem(1, 0, getString(R.string.po_menu_item_new_folder)));
						m_oActionList.add(new FileActionBarItem(3, 0, getString(R.string.po_menu_item_manage)));
						m_oActionList.add(new FileActionBarItem(6, 0, getString(R.string.po_menu_item_sort)));
						// The sync entry is a start (9) while the sync status is 0 and a cancel
						// (10) otherwise.
						if (WebStorageAPI.useSyncFolder(this) == true) {
							if (WebStorageAPI.getSyncStatus() == 0) {
								m_oActionList.add(new FileActionBarItem(9, 0, getString(R.string.po_menu_item_sync_folder)));
							} else {
								m_oActionList.add(new FileActionBarItem(10, 0, getString(R.string.po_menu_item_sync_cancel)));
							}
						}
						break;
					case 2:
						m_oActionList.add(new FileActionBarItem(1, 0, getString(R.string.po_menu_item_new_folder)));
						m_oActionList.add(new FileActionBarItem(3, 0, getString(R.string.po_menu_item_manage)));
						m_oActionList.add(new FileActionBarItem(4, 0, getString(R.string.po_menu_item_upload)));
						m_oActionList.add(new FileActionBarItem(6, 0, getString(R.string.po_menu_item_sort)));
						break;
				}
				break;
			case 0:
				if (CMModelDefine.B.USE_DEFAULT_FORMAT()) {
					// Preference 11 equal to 1, the default, offers the docx, xlsx and pptx
					// entries (21, 23, 25); any other value offers doc, xls and ppt (20, 22, 24).
					// Without the default-format model, all six are offered, each with its
					// extension in the label.
					if (RuntimeConfig.getInstance().getIntPreference(this, 11, 1) == 1) {
						m_oActionList.add(new FileActionBarItem(21, R.drawable.ico_file_docx,
								getString(R.string.po_menu_item_new_doc)));
						m_oActionList.add(new FileActionBarItem(23, R.drawable.ico_file_xlsx,
								getString(R.string.po_menu_item_new_xls)));
						m_oActionList.add(new FileActionBarItem(25, R.drawable.ico_file_pptx,
								getString(R.string.po_menu_item_new_ppt)));
					} else {
						m_oActionList.add(new FileActionBarItem(20, R.drawable.ico_file_doc,
								getString(R.string.po_menu_item_new_doc)));
						m_oActionList.add(new FileActionBarItem(22, R.drawable.ico_file_xls,
								getString(R.string.po_menu_item_new_xls)));
						m_oActionList.add(new FileActionBarItem(24, R.drawable.ico_file_ppt,
								getString(R.string.po_menu_item_new_ppt)));
					}
						
				} else {
					m_oActionList.add(new FileActionBarItem(20, R.drawable.ico_file_doc, 
										getString(R.string.po_menu_item_new_doc) + " (.doc)"));
					m_oActionList.add(new FileActionBarItem(21, R.drawable.ico_file_docx,
										getString(R.string.po_menu_item_new_doc) + " (.docx)"));
					m_oActionList.add(new FileActionBarItem(22, R.drawable.ico_file_xls,
										getString(R.string.po_menu_item_new_xls) + " (.xls)"));
					m_oActionList.add(new FileActionBarItem(23, R.drawable.ico_file_xlsx,
										getString(R.string.po_menu_item_new_xls) + " (.xlsx)"));
					m_oActionList.add(new FileActionBarItem(24, R.drawable.ico_file_ppt,
										getString(R.string.po_menu_item_new_ppt) + " (.ppt)"));
					m_oActionList.add(new FileActionBarItem(25, R.drawable.ico_file_pptx,
										getString(R.string.po_menu_item_new_ppt) + " (.pptx)"));
				}
				
				m_oActionList.add(new FileActionBarItem(26, R.drawable.ico_file_txt,
										getString(R.string.po_menu_item_new_txt)));
				if (CMModelDefine.B.USE_STANDARD_UI()) {
					if (m_nListType == 1 && m_nStorageType == 1) {
						// At the local root, "new folder" appears only when B2BConfig allows
						// folders there.
						if (!m_strCurPath.equals(getRootPath(m_nStorageType)) || B2BConfig.canMakeFolderOnRoot()) {
							m_oActionList.add(new FileActionBarItem(1, R.drawable.ico_file_folder_nosub,
									getString(R.string.po_menu_item_new_folder)));
						}
					}
				}
					break;
			case 60:
				// The storage the user is already in is left out: the browser for list type 1, and
				// in the same way all types, types and favourites for types 3, 4 and 5.
				if (m_nListType != 1 && CMModelDefine.HOME.USE_BROWSER(this)) {
					m_oActionList.add(new FileActionBarItem(61, R.drawable.ico_list_local,
										getString(R.string.po_title_browser)));
				}
				if (CMModelDefine.HOME.USE_CLOUDS(this)) {
					ArrayList<WebAccountListItem> arrList = WebAccountManager.getInstance(this).getWebAccountList();
					if (arrList != null && arrList.size() > 0) {
						WebAccountListItem oWebItem;
						for (int i = 0; i < arrList.size(); i++) {
							oWebItem = arrList.get(i);
							if (oWebItem == null) {
								continue;
							}
							// A cloud entry is skipped only when both the name and the service
							// type match the open account. Null entries in the account list are
							// skipped as well.
							if (m_nListType == 2 && oWebItem.name.equals(m_strStorageId) && oWebItem.serviceType == m_nServiceType) {
								continue;
							}
							FileActionBarItem oItem = new FileActionBarItem(62, 0, oWebItem.name);
							oItem.m_nServiceType = oWebItem.serviceType;
							m_oActionList.add(oItem);
						}
					}
				}
				if (m_nListType != 3 && CMModelDefine.HOME.USE_ALLTYPES(this)) {
					m_oActionList.add(new FileActionBarItem(63, R.drawable.ico_list_allview,
										getString(R.string.po_title_all_types)));
				}
				if (m_nListType != 4 && CMModelDefine.HOME.USE_TYPES(this)) {
					m_oActionList.add(new FileActionBarItem(64, R.drawable.ico_list_type,
										getString(R.string.po_title_types)));
				}
				if (m_nListType != 5 && CMModelDefine.HOME.USE_FAVORITE(this)) {
					m_oActionList.add(new FileActionBarItem(65, R.drawable.ico_list_favorites,
										getString(R.string.po_title_favorite)));
				}
				break;
		}
	}
	
	/**
	 * Media broadcasts carry a file URI as their data, so the filter needs the "file" scheme as
	 * well as the actions to match them.
	 */
	private IntentFilter getSdcardIntentFilter() {
		final String SDCARD_CAL_ACTION_SCEMA = "file";
		IntentFilter cardFilter = new IntentFilter();
		cardFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		cardFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		cardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		cardFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		cardFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		cardFilter.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        cardFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        cardFilter.addAction(Intent.ACTION_MEDIA_NOFS);
        cardFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        cardFilter.addDataScheme(SDCARD_CAL_ACTION_SCEMA);
		return cardFilter;
	}

	@Override
	public void isSdCardAction(String audioAction) {
	}
	
	/**
	 * Opens the archive's entry list with request code 4118, passing the move flag along.
	 */
	public void fileOperationExtract(FileListItem oItem, boolean bMoved) {
		Intent intent = new Intent(this, UnzipFileListActivity.class);
		intent.putExtra("key_zip_file", oItem.getAbsolutePath());
		intent.putExtra("key_zip_move", bMoved);
		startActivityForResult(intent, 4118);
	}
	
	/**
	 * A null path does nothing. Otherwise a new UnzipProgressHandler takes over the archive and
	 * reports back through unzipCallbackHandler, and replaces any earlier handler kept in
	 * unzipProgressHandler.
	 */
	public void unzip(String strSrcFile, String strCharset, boolean bMoved) {
		if (strSrcFile != null) {
			unzipProgressHandler = new UnzipProgressHandler(OfficeFileBaseActivity.this, unzipCallbackHandler,
							strSrcFile, bMoved, strCharset);
		}
	}

	/**
	 * Created while the activity is built on the main thread, so these callbacks run on that
	 * thread and can touch views and dialogs. Each message kind carries its value in a different
	 * slot: the toast text and the target folder in obj, and the dialog id in arg1.
	 */
	public Handler unzipCallbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case UnzipProgressHandler.CB_INPUT_PASSWORD:
					onInputPassword();
					break;
					
				case UnzipProgressHandler.CB_UPDATE_MEDIA:
					onUpdateMedia();
					break;
					
				case UnzipProgressHandler.CB_SHOW_TOAST_MESSAGE:
					String strMsg = (String) msg.obj;
					onToastMessage(strMsg);
					break;
					
				case UnzipProgressHandler.CB_SHOW_DIALOG:
					int nDialogId = msg.arg1;
					showDialog(nDialogId);
					break;
				case UnzipProgressHandler.CB_MOVE_TO_FOLDER:
					String strPath = (String) msg.obj;
					moveFolder(strPath);
					break;
			}
		}
	};

	public void onInputPassword() {
		// Asks for the archive password with action type 3 and request code 4138.
		Intent intent = new Intent(this, FileManagerInputDialog.class);
		intent.putExtra("key_action_type", 3);
		startActivityForResult(intent, 4138);
	}

	public void refreshList() {
		onUpdateList();
	}

	public void onConfirmDelete() {
		// The list is reloaded only when the delete returned 0.
		if (onDeleteFile(m_oSelectedItem) == 0) {
			refreshList();
		}
	}

	/**
	 * Returns 0 on success, -1 for a null item and -21 when the file could not be deleted. Only
	 * after a successful delete are the media, the recent list, the thumbnail cache and, for a
	 * favourite, the favourite list updated for the same path.
	 */
	public int onDeleteFile(FileListItem oItem) {
		int nResultId = 0;
		if (oItem == null) {
			nResultId = -1;
		} else {
			PLFile oFile = new PLFile(oItem.getAbsolutePath());
			
			if (!oFile.delete()) {
				nResultId = -21;
			} else {
				onUpdateMedia();
				RecentFileManager.getInstance().deleteFile(this, oFile.getAbsolutePath());
				ThumbnailManager.getInstance(this).deleteFile(oFile.getAbsolutePath());
				// 즐겨찾기 제거
				if (oItem.isFavorite) {
					FavoriteListManager.getInstance(this).deleteFile(oItem.getAbsolutePath());
					oItem.isFavorite = false;
				}
			}
		}

		return nResultId;
	}

	public void fileOperationAddShortcut(FileListItem selectedItem)
	{
		if(selectedItem != null)
		{
			// Asks the home screen, by broadcast, to add a shortcut that reopens the file through
			// OfficeLauncherForShortcutActivity with INTCMD 0. FLAG_ACTIVITY_NEW_TASK is set
			// because the shortcut is started from outside this app's task.
			final String action = "com.android.launcher.action.INSTALL_SHORTCUT";
			
			Intent intentShortcut = new Intent(getApplicationContext(), OfficeLauncherForShortcutActivity.class);
			intentShortcut.putExtra("INTCMD", 0);				
			intentShortcut.putExtra("key_filename", selectedItem.getAbsolutePath());
			intentShortcut.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			Intent intent = new Intent(action);
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentShortcut);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, FileUtils.getFileName(selectedItem.getAbsolutePath()));
			
			Drawable icon = null;
			
			String fileExt = selectedItem.ext;
			// The icon is chosen by a case-insensitive match on the extension. Related formats
			// share icons: dot with doc, dotx with docx, pps and ppsx together, csv with xls, and
			// rtf with txt.
			if(fileExt.compareToIgnoreCase("doc") == 0)
			{
				icon = getResources().getDrawable(R.drawable.ico_file_shortcut_doc);
			}
			else if(fileExt.compareToIgnoreCase("docx") == 0)
			{
				icon = getResources().getDrawable(R.drawable.ico_file_shortcut_docx);
			}
			else if(fileExt.compareToIgnoreCase("dot") == 0)
			{
				icon = getResources().getDrawable(R.drawable.ico_file_shortcut_doc); 
			}
			else if(fileExt.compareToIgnoreCase("dotx") == 0)
			{
				icon = getResources().getDrawable(R.drawable.ico_file_shortcut_docx);
			}
			else if(fileExt.compareToIgnoreCase("ppt") == 0)
			{
				icon = getResources().getDrawable(R.drawable.ico_file_shortcut_ppt);
			}
			else if(fileExt.compareToIgnoreCase("pptx") == 0)
			{
				icon = getResources().getDrawable(R.drawable.ico_file_shortcut_pptx);
			}
			else if(fileExt.compareToIgnoreCase("pps") == 0)
			{
				icon = getResources().getDrawable(R.drawable.ico_file_shortcut_pps);
			}
			else if(fileExt.compareToIgnoreCase("ppsx") == 0)
			{
				icon = getResources().getDrawable(R.drawable.ico_file_shortcut_pps);
			}
			else if(fileExt.compareToIgnoreCase("xls") == 0)
			{
				icon = getResources().getDrawable(R.drawable.ico_file_shortcut_xls);
			}
			else if(fileExt.compareToIgnoreCase("xlsx") == 0)
			{
				icon = getResources().getDrawable(R.drawable.ico_file_shortcut_xlsx);
			}
			else if(fileExt.compareToIgnoreCase("csv") == 0)
			{
				icon = getResources().getDrawable(R.drawable.ico_file_shortcut_xls);
			}
			else if(fileExt.compareToIgnoreCase("txt") == 0)
			{
				icon = getResources().getDrawable(R.drawable.ico_file_shortcut_txt); 
			}	
			else if(fileExt.compareToIgnoreCase("rtf") == 0)
			{
				icon = getResources().getDrawable(R.drawable.ico_file_shortcut_txt); 
			}				
			else if(fileExt.compareToIgnoreCase("pdf") == 0)
			{
				icon = getResources().getDrawable(R.drawable.ico_file_shortcut_pdf); 
			}		
			else if(fileExt.compareToIgnoreCase("hwp") == 0)
			{
				icon = getResources().getDrawable(R.drawable.ico_file_shortcut_hwp); 
			}									
			// Any other extension leaves icon null, and the shortcut is then sent with no icon
			// extra.
			BitmapDrawable oBD = (BitmapDrawable) icon;
			if(oBD != null)
				intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, oBD.getBitmap());
			
			sendBroadcast(intent);					
		}
	}

	/**
	 * Returns {width, offsetX}. Each row's width is its text measured at 17.33 sp, plus one pixel
	 * per character and 4 dp on each side. Rows 20 to 26 also add a 42.67 dp icon and 1 dp. When
	 * the widest row exceeds the popup, both are raised by the difference. For example, a width of
	 * 300 with a widest row of 340 gives width 340 and offset plus 40. Because the offset is
	 * negated when the popup is shown, its right edge stays where it was.
	 */
	public int[] fitToTheItemWidth(int nPopupWidth, int nOffsetX)
	{
		int nItemWidth = 0, nItemTextWidth;
		TextView tvTemp = new TextView(this);
		if(tvTemp != null) {
			tvTemp.setWidth(nPopupWidth);
			tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
			
			int nTxtMargin = Utils.dipToPixel(this, 4.0f);
			int nImageMargin = Utils.dipToPixel(this, 1.0f);
			int nImageWidth = Utils.dipToPixel(this, 42.67f);
			FileActionBarItem oItem;
			int itemTotalNumber = m_oActionList.size();
			for(int i=0; i<itemTotalNumber; i++) {
				oItem = m_oActionList.get(i);
				nItemTextWidth = 0;
				// new-form entries (20..26) carry an icon
				if (oItem.m_nMenuId >= 20 && oItem.m_nMenuId <= 26) {
					nItemTextWidth += nImageWidth + nImageMargin;
				}
				nItemTextWidth += (int) tvTemp.getPaint().measureText(oItem.m_strText);
				nItemTextWidth += oItem.m_strText.length();
				nItemTextWidth += nTxtMargin * 2;
				
				if(nItemWidth < nItemTextWidth) {
					nItemWidth = nItemTextWidth;
				}
			}
			
			if(nPopupWidth < nItemWidth) {
				nOffsetX += nItemWidth - nPopupWidth;
				nPopupWidth = nItemWidth;
			}
		}
		int[] temp = {nPopupWidth, nOffsetX};
		return temp;
	}
}
