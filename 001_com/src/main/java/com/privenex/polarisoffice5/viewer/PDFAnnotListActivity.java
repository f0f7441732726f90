/*
 * Lists the annotations of the open PDF and lets the user jump to one or delete the checked ones.
 * onResume shows progress dialog 10, registers this activity as the engine's annotation listener
 * and asks for the count. The engine answers through OnPDFAnnotationCount, which calls attach to
 * fill the list, title and empty placeholder, then posts a handler message that dismisses the
 * dialog. Delete mode is tracked only by whether llBtnView is visible. Key focus is held in
 * currItem and selectChild, where null and -1 mean the title bar button or nothing has focus. A
 * close broadcast carrying the same INTCMD value finishes the activity.
 */
package com.privenex.polarisoffice5.viewer;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice.entbiz.gd.viewer.R;
import com.privenex.polarisoffice5.common.DlgFactory;

public class PDFAnnotListActivity extends BaseSwitchableActivity implements EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.PopupDialogEventType, EvListener.PdfAnnotListener {

	/*****************************************************************************************************
	 * define
	 ******************************************************************************************************/

	protected static final int					HANDLE_MODE_CLOSE_DIALOG	= 3;
	/**
	 * Bundle key under which fillMsg stores the dialog id; the handler reads the id back from it
	 * to know which dialog to dismiss.
	 */
	static protected final String			dialogId					= new String("DIALOG_ID");
	
	/*****************************************************************************************************
	 * member of object
	 ****************************************************************************************************/
	private EvInterface			m_EvInterface		= null;

	/*****************************************************************************************************
	 * member of primitive data types
	 ******************************************************************************************************/
	int							nCount;

	ImageView					noTocImg			= null;
	TextView					noTocText			= null;

	LinearLayout				llBtnView			= null;
	LinearLayout				llDelBtn			= null;

	/**
	 * Holds the annotation rows; the rows are the children of its first child, a LinearLayout,
	 * which nextItem and prevItem index by selectChild.
	 */
	PDFAnnotListView			treeView			= null;	
	
	/**
	 * Row that currently has key focus, paired with selectChild as its index; both are reset
	 * together to null and -1 whenever focus leaves the rows.
	 */
	PDFAnnotListItemView		currItem			= null;
	int							selectChild			= -1;
	/**
	 * Number of checked rows from the last onSelectAnnotItem call.
	 */
	int							nCountCheckItem		= 0;
	
	/**
	 * Read from the INTCMD extra, -1 when absent; CloseActionReceiver only finishes when a
	 * broadcast carries this same value.
	 */
	protected int mInternalCmdType = 0;
	
	/*****************************************************************************************************
	 * overriding of Activity
	 ******************************************************************************************************/
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		
		switch (id) {
		// Dialog 10 is the progress dialog that onResume shows and the handler dismisses through
		// HANDLE_MODE_CLOSE_DIALOG.
		case 10:
			dialog = DlgFactory.getInstance().createSearchProgressDlg(this);
			break;

		default:
			dialog = super.onCreateDialog(id, args);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		nCount = 0;
		m_EvInterface = EvInterface.getInterface();

		setContentView(R.layout.annot_listview);

		Intent targetIntent = getIntent();
		mInternalCmdType = targetIntent.getIntExtra("INTCMD", -1);
		
		// Receiver 정보 설정
		m_oCloseReceiver	= new CloseActionReceiver();
		// Intent Filter 정보 설정
		m_oCloseFilter	= new IntentFilter();
		// Must match the action string that CloseActionReceiver compares against, or the broadcast
		// reaches the receiver but is ignored.
		m_oCloseFilter.addAction("com.privenex.polarisoffice5.entbiz.CLOSE");
		// Receiver 등록
		registerReceiver(m_oCloseReceiver, m_oCloseFilter);
				
		llBtnView = (LinearLayout) findViewById(R.id.annot_ll_btn);

		llDelBtn = (LinearLayout) findViewById(R.id.annot_btn_delete);
		llDelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes first and only then asks for the count, so the reply through
				// OnPDFAnnotationCount rebuilds the list without the deleted rows; delete mode is
				// then left and the button bar hidden.
				treeView.deleteSelectedAnnotation();
				EvInterface.getInterface().IGetPDFAnnotationCount();
				treeView.setDeleteMode(false);
				llBtnView.setVisibility(View.GONE);
			}
		});

		treeView = (PDFAnnotListView) findViewById(R.id.annot_list_view);
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 86);

		// The title bar is set up here only when setView returns true; nCount is still 0, so the
		// title reads "(0)" until attach reports the real count.
		if(treeView.setView(this))
		{
			mActionTitleBar.setButtonImage_ex(R.drawable.fm_manage_button_delete, R.string.po_menu_item_delete);
			mActionTitleBar.setTitle(getText(R.string.dm_PDFAnnotList_title) + " (" + nCount + ")");
			mActionTitleBar.getImageButton().setFocusable(false);
			mActionTitleBar.show();
		}

		// The empty placeholder is shown and the title button disabled until attach reports a
		// nonzero count, so delete mode cannot be entered on an empty list.
		noTocImg = (ImageView) findViewById(R.id.no_annot_img);
		noTocImg.setImageResource(R.drawable.img_no_toc);
		noTocImg.setVisibility(View.VISIBLE);

		noTocText = (TextView) findViewById(R.id.no_annot_text);
		noTocText.setText(getApplicationContext().getResources().getString(R.string.dm_annot_list_no_annot));
		noTocText.setVisibility(View.VISIBLE);
		mActionTitleBar.setButtonEnabled(false);
		EvInterface.getInterface().IGetPDFAnnotationCount();
	}

	@Override
	protected void onDestroy() {
		
		// Releases the layout's drawables and unregisters the close receiver before the base class
		// tears the activity down.
		Utils.unbindDrawables(findViewById(R.id.pdf_annotlist_rootview));

		// Receiver 삭제
		if (m_oCloseReceiver != null)
			this.unregisterReceiver(m_oCloseReceiver);
		
		super.onDestroy();
	}
	
	/**
	 * Called from OnPDFAnnotationCount with the engine's count. For 5 the list gets 5 rows, the
	 * title ends in "(5)", the placeholder is hidden and the title button enabled; for 0 the
	 * placeholder is looked up again, shown, and the button disabled.
	 */
	public void attach(final int nAnnotCnt) {
		nCount = nAnnotCnt;
		treeView.Attach(nCount);
		
		mActionTitleBar.setButtonImage_ex(R.drawable.fm_manage_button_delete, R.string.po_menu_item_delete);
		mActionTitleBar.setTitle(getText(R.string.dm_PDFAnnotList_title) + " (" + nCount + ")");
		mActionTitleBar.show();

		if (nCount != 0) {
			noTocImg.setVisibility(View.INVISIBLE);
			noTocText.setVisibility(View.INVISIBLE);
			mActionTitleBar.setButtonEnabled(true);
		}
		else {
			noTocImg = (ImageView) findViewById(R.id.no_annot_img);
			noTocImg.setImageResource(R.drawable.img_no_toc);
			noTocImg.setVisibility(View.VISIBLE);

			noTocText = (TextView) findViewById(R.id.no_annot_text);
			noTocText.setText(getApplicationContext().getResources().getString(R.string.dm_annot_list_no_annot));
			noTocText.setVisibility(View.VISIBLE);
			mActionTitleBar.setButtonEnabled(false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Up, Down and Tab are consumed on key-down so that onKeyUp alone moves focus; Space or
		// Enter in delete mode only shows the focused checkbox as pressed, and onKeyUp releases
		// and toggles it.
		boolean nResult = true;

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			judge: switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_TAB:
					break judge;

				case KeyEvent.KEYCODE_SPACE:
				case KeyEvent.KEYCODE_ENTER:
					if (currItem != null) {
						if (llBtnView.getVisibility() == View.VISIBLE) {
							currItem.getSelectBtn().setPressed(true);
						}
					}
					break judge;

				default:
					nResult = super.onKeyDown(keyCode, event);
					break judge;
			}
		} else {
			nResult = super.onKeyDown(keyCode, event);
		}

		return nResult;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			// Key navigation runs only when the list has rows; with nCount 0 every key goes to the
			// base class.
			if (nCount > 0) {
				
				// Any key other than Enter or Space takes the highlight off the delete button, so
				// it can only be activated right after Tab put focus on it.
				if (llDelBtn.isSelected() && keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_SPACE) {
					llDelBtn.setSelected(false);
				}
				switch (keyCode) {

					case KeyEvent.KEYCODE_DPAD_UP:
						prevItem();
						break;

					case KeyEvent.KEYCODE_DPAD_DOWN:
						nextItem();
						break;

					// Alt keys drop focus from any row and move it to the title bar button.
					case KeyEvent.KEYCODE_ALT_LEFT:
					case KeyEvent.KEYCODE_ALT_RIGHT:
						if (currItem != null) {
							currItem.setSelected(false);
						}
						selectChild = -1;
						currItem = null;
						mActionTitleBar.getImageButton().setSelected(true);
						break;

					// Tab cycles focus: from the title button to the delete button when delete
					// mode is on and it is enabled, else to the first row; from no focus to the
					// first row; from a row back to the title button.
					case KeyEvent.KEYCODE_TAB:
						if (mActionTitleBar.getImageButton().isSelected()) {
							// 삭제 모드이면 타이틀 버튼에서 삭제 버튼으로 포커스를 옮긴다.
							if (llBtnView.getVisibility() == View.VISIBLE && llDelBtn.isEnabled()) {
								mActionTitleBar.getImageButton().setSelected(false);
								llDelBtn.setSelected(true);
								selectChild = -1;
								currItem = null;
							} else {
								currItem = null;
								nextItem();
							}
						} else if (currItem == null) {
							nextItem();
						} else {
							currItem.setSelected(false);
							selectChild = -1;
							currItem = null;
							mActionTitleBar.getImageButton().setSelected(true);
						}
						break;

					case KeyEvent.KEYCODE_SPACE: 
					case KeyEvent.KEYCODE_ENTER:
						// With no row focused, Enter acts on whichever of the delete button or the
						// title button is highlighted, the same as clicking it.
						if (currItem == null) {
							if (llDelBtn.isSelected()) {
								treeView.deleteSelectedAnnotation();
								EvInterface.getInterface().IGetPDFAnnotationCount();
								treeView.setDeleteMode(false);
								llBtnView.setVisibility(View.GONE);
							} else if (mActionTitleBar.getImageButton().isSelected()) {
								actionTitleBarButtonClick();
							}
							break;
						}
						// In delete mode Enter toggles the row's checkbox and refreshes the
						// checked count; otherwise it jumps to that annotation's page and
						// rectangle in the document and closes the list.
						if (llBtnView.getVisibility() == View.VISIBLE) {
							currItem.getSelectBtn().setPressed(false);
							currItem.getSelectBtn().setChecked(!currItem.getSelectBtn().isChecked());
							onSelectAnnotItem();
						} else {
							EV.PDF_ANNOT_ITEM data = currItem.getData();
							EvInterface.getInterface().IGotoAnnotation(0, data.nType, data.nPageNum, data.nIndex, data.rect[0], data.rect[1],
									data.rect[2], data.rect[3], false);
							treeView.invalidate();
							finish();
						}
						break;
					/* Edit Target Mode */
					case KeyEvent.KEYCODE_FORWARD_DEL:
						// Forward-delete works like pressing the title button, but only while that
						// button is enabled.
						if (mActionTitleBar.getImageButton() != null)	{
							if (mActionTitleBar.getImageButton().isEnabled()) {		
								actionTitleBarButtonClick();
							}
						}
						break;
						
					default:
						return super.onKeyUp(keyCode, event);
				}
				// Every key handled by the switch is reported as consumed; only the default branch
				// defers to the base class.
				return true;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLocaleChange(int nLocale) {
		// Reapplies the localized title and placeholder text after a locale change.
		setTitle(R.string.dm_PDFAnnotList_title);

		if (noTocText != null)
			noTocText.setText(getApplicationContext().getResources().getString(R.string.dm_annot_list_no_annot));
	}
	
	@Override
	public void onBackPressed() {
		// In delete mode Back leaves delete mode and asks for the count again so the list is
		// rebuilt without checkboxes, instead of closing the activity.
		if (llBtnView.getVisibility() == View.VISIBLE) {	// DELETE MODE일 때 취소 버튼
			EvInterface.getInterface().IGetPDFAnnotationCount(); 
			treeView.setDeleteMode(false);
			llBtnView.setVisibility(View.GONE);
		} else {							// 아닐 때 뒤로가기
			super.onBackPressed();
		}
	}

	/**
	 * The title button does two jobs: in delete mode it checks every row; otherwise it enters
	 * delete mode with a check icon. onSelectAnnotItem runs before the bar is shown so the title
	 * and delete button already reflect the checked count.
	 */
	public void actionTitleBarButtonClick() {
		if (llBtnView.getVisibility() == View.VISIBLE) {
			treeView.setSelectAll();
			onSelectAnnotItem();
		} else {
			mActionTitleBar.setButtonImage(R.drawable.title_ico_check);
			onSelectAnnotItem();
			llBtnView.setVisibility(View.VISIBLE);
			treeView.setDeleteMode(true);
		}

	}

	/**
	 * Moves key focus to the next row, starting at row 0 when nothing is focused. With nCount 3
	 * and selectChild 2, the index becomes 3, which is past the end, so focus goes to the title
	 * button when it is enabled, or wraps back to row 0.
	 */
	public void nextItem() {
		PDFAnnotListItemView selItem = currItem;
		
		if (mActionTitleBar.getImageButton().isSelected())
			mActionTitleBar.getImageButton().setSelected(false);
		
		// 처음 포커스할때는 첫번째 아이템을 선택하도록한다. -1에서 0으로 변환.
		if (currItem == null) {
			selectChild = 0;
			currItem = (PDFAnnotListItemView) ((LinearLayout) treeView.getChildAt(0)).getChildAt(selectChild);
		}
		// 현재 선택된 아이템의 옆으로 이동시킨다.
		else {
			selectChild++;

			if (selectChild >= nCount) {
				// 포커스가 가능한 다른 뷰가 있다면 -1로 이루어지도록한다.
				if (mActionTitleBar.getImageButton() != null && mActionTitleBar.getImageButton().isEnabled()) {
					selectChild = -1;
					currItem = null;
					mActionTitleBar.getImageButton().setFocusable(true);
				} else {
					selectChild = 0;
					currItem = (PDFAnnotListItemView) ((LinearLayout) treeView.getChildAt(0)).getChildAt(selectChild);
				}
			} else {
				currItem = (PDFAnnotListItemView) ((LinearLayout) treeView.getChildAt(0)).getChildAt(selectChild);
			}
		}
		
		if (currItem == null)
			mActionTitleBar.getImageButton().setSelected(true);

		// 기존에 포커스가 있던 아이템과 다르면 포커스를 초기화 시켜준다.
		if (selItem != null && selItem != currItem) {
			selItem.setSelected(false);
		} else {
			mActionTitleBar.getImageButton().setSelected(false);
		}
		// 현재 선택된 아이템의 포커스를 시킨다.
		if (currItem != null) {
			currItem.setSelected(true);
		}

		// 현재 포커스된 아이템이 리스트뷰 영역을 넘어가는지 판단한다.
		int nTreeViewLoc[] = new int[2];
		int nTreeViewIndex = 0, nTreeViewHeight = 0;

		treeView.getLocationOnScreen(nTreeViewLoc);
		nTreeViewIndex = nTreeViewLoc[1];
		nTreeViewHeight = treeView.getHeight();

		int nFocusViewLoc[] = new int[2];
		int nFocusViewIndex = nTreeViewLoc[1];
		int nFocusViewHeight = 0;

		if (currItem != null) {
			currItem.getLocationOnScreen(nFocusViewLoc);
			nFocusViewIndex = nFocusViewLoc[1];
			nFocusViewHeight = currItem.getHeight();
		}

		if (nTreeViewIndex + nTreeViewHeight < nFocusViewIndex + nFocusViewHeight) {
			treeView.scrollBy(0, (nFocusViewIndex + nFocusViewHeight) - (nTreeViewIndex + nTreeViewHeight));
		} else if (nFocusViewIndex < nTreeViewIndex) {
			treeView.scrollBy(0, nFocusViewIndex - nTreeViewIndex);
		}
	}

	/**
	 * Mirrors nextItem upward: starts at the last row, nCount - 1, when nothing is focused, and
	 * going past row 0 moves focus to the title button or wraps to the last row.
	 */
	public void prevItem() {
		PDFAnnotListItemView selItem = currItem;
		
		if (mActionTitleBar.getImageButton().isSelected())
			mActionTitleBar.getImageButton().setSelected(false);

		// 처음 포커스할때는 마지막 아이템을 선택하도록한다. -1에서 nCount - 1로 변환.
		if (currItem == null) {
			selectChild = nCount - 1;
			currItem = (PDFAnnotListItemView) ((LinearLayout) treeView.getChildAt(0)).getChildAt(selectChild);
		}
		// 현재 선택된 아이템의 옆으로 이동시킨다.
		else {
			selectChild--;

			if (selectChild < 0) {
				// 포커스가 가능한 다른 뷰가 있다면 -1로 이루어지도록한다.
				if (mActionTitleBar.getImageButton() != null && mActionTitleBar.getImageButton().isEnabled()) {
					selectChild = -1;
					currItem = null;
				} else {
					selectChild = nCount - 1;
					currItem = (PDFAnnotListItemView) ((LinearLayout) treeView.getChildAt(0)).getChildAt(selectChild);
				}
			} else {
				currItem = (PDFAnnotListItemView) ((LinearLayout) treeView.getChildAt(0)).getChildAt(selectChild);
			}
		}
		
		if (currItem == null)
			mActionTitleBar.getImageButton().setSelected(true);
       
		// 기존에 포커스가 있던 아이템과 다르면 포커스를 초기화 시켜준다.
		if (selItem != null && selItem != currItem) {
			selItem.setSelected(false);
		} else {
			mActionTitleBar.getImageButton().setSelected(false);
		}
		// 현재 선택된 아이템의 포커스를 시킨다.
		if (currItem != null) {
			currItem.setSelected(true);
		}

		// 현재 포커스된 아이템이 리스트뷰 영역을 넘어가는지 판단한다.
		int nTreeViewLoc[] = new int[2];
		int nTreeViewIndex = 0, nTreeViewHeight = 0;

		treeView.getLocationOnScreen(nTreeViewLoc);
		nTreeViewIndex = nTreeViewLoc[1];
		nTreeViewHeight = treeView.getHeight();

		int nFocusViewLoc[] = new int[2];
		int nFocusViewIndex = nTreeViewLoc[1];

		if (currItem != null) {
			currItem.getLocationOnScreen(nFocusViewLoc);
			nFocusViewIndex = nFocusViewLoc[1];
		}

		// Unlike nextItem, this scroll puts the row's top at the list's top whenever the row
		// sticks out on either side. With the list top at 100, a row at 60 scrolls by -40, and a
		// row at 580 scrolls by 480.
		if (nTreeViewIndex > nFocusViewIndex || nFocusViewIndex + (currItem != null ? currItem.getHeight() : 0) > nTreeViewIndex + nTreeViewHeight) {
			treeView.scrollBy(0, nFocusViewIndex - nTreeViewIndex);
		}
	}

	/**
	 * Replaces the title with the number of checked rows and enables the delete button, its image
	 * and its text only when that number is above zero.
	 */
	public void onSelectAnnotItem() {
		nCountCheckItem = treeView.getSelectCount();

		mActionTitleBar.setTitle(String.format(this.getString(R.string.fm_msg_item_select_singular), nCountCheckItem));
		mActionTitleBar.show();
		if (nCountCheckItem == 0) {
			llDelBtn.setEnabled(false);
			findViewById(R.id.annot_btn_delete_image).setEnabled(false);
			findViewById(R.id.annot_btn_delete_text).setEnabled(false);
		} else {
			llDelBtn.setEnabled(true);
			findViewById(R.id.annot_btn_delete_image).setEnabled(true);
			findViewById(R.id.annot_btn_delete_text).setEnabled(true);
		}
	}

	/*****************************************************************************************************
	 * Handler, Thread, Message
	 ******************************************************************************************************/
	Handler					mHandler			= new Handler() {
																@Override
																public void handleMessage(Message msg) {
																	Bundle objBundle = msg.getData();

																	switch (msg.what) {
																	
																	// The message's bundle carries the dialog id under
																	// dialogId; both onResume and OnPDFAnnotationCount
																	// post it with id 10.
																	case HANDLE_MODE_CLOSE_DIALOG:
																		// dismis dialog
																		DlgFactory.getInstance().dismisProgress(PDFAnnotListActivity.this, objBundle.getInt(dialogId));
																		break;
																	default:
																		break;
																	}
																};
															};

	/** OnResume
	 */
	@Override
	protected void onResume() {

		// The dialog is shown before the listener is registered and the count requested, so it
		// covers the wait. In delete mode no count is requested; the checked-count title is
		// refreshed and the dialog is closed straight away.
		showDialog(10);

		m_EvInterface.ISetPdfAnnotListener(this);

		if (llBtnView.getVisibility() == View.VISIBLE) {
			onSelectAnnotItem();
			mHandler.sendMessage(fillMsg(HANDLE_MODE_CLOSE_DIALOG, dialogId, 10, null, 0));
		} else {
			EvInterface.getInterface().IGetPDFAnnotationCount();
		}

		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Registers this activity as the listener again whenever its window regains focus, so
		// count replies come back here.
		if (hasFocus && m_EvInterface != null) {
			m_EvInterface.ISetPdfAnnotListener(this);
		}
	}
	
	/**
	 * Builds a handler message whose bundle holds up to two int entries, skipping any null key.
	 * fillMsg(3, "DIALOG_ID", 10, null, 0) gives what 3 and a bundle with DIALOG_ID set to 10.
	 */
	protected Message fillMsg(int nWhat, String strKey1, int nValue1, String strKey2, int nValue2) {
		Message msg = mHandler.obtainMessage();
		msg.what = nWhat;

		Bundle objBundle = new Bundle();
		if (strKey1 != null)
			objBundle.putInt(strKey1, nValue1);
		if (strKey2 != null)
			objBundle.putInt(strKey2, nValue2);

		msg.setData(objBundle);

		return msg;
	}

	/*****************************************************************************************************
	 * Inter-Object Event Listener
	 ******************************************************************************************************/

	@Override
	public int OnPDFAnnotationCount(int nAnnotCnt) {
		// Rebuilds the list from the count, then closes the progress dialog through a handler
		// message; the count is returned unchanged.
		attach(nAnnotCnt);
		mHandler.sendMessage(fillMsg(HANDLE_MODE_CLOSE_DIALOG, dialogId, 10, null, 0));
		return nAnnotCnt;
	}
	/*****************************************************************************************************
	 * BroadcastReceiver
	 ******************************************************************************************************/
	private CloseActionReceiver	m_oCloseReceiver	= null;
	private IntentFilter		m_oCloseFilter		= null;
	
	// mInternalCmdType으로 불필요한 리시버 처리 제거 
	public class CloseActionReceiver extends BroadcastReceiver {
		public CloseActionReceiver() {
		}
		@Override
		public void onReceive(Context context, final Intent intent) {

			String action = intent.getAction();
			
			if (action != null) {
				if ( action.equals("com.privenex.polarisoffice5.entbiz.CLOSE") ) {
					// Both sides default to -1, so a broadcast without INTCMD closes an activity
					// that was started without one.
					if ( intent.getIntExtra("INTCMD", -1) == mInternalCmdType ) finish();
				}
			}
		}
	}
}
